package lib.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * GridBagLayout helper: sets a component's constraints on the container's GridBagLayout and adds
 * the component to the container.
 */
public class Constrain
{
	public static void constrain(Container container, Component component,
								 int grid_x, int grid_y, int grid_width, int grid_height,
								 int fill, int anchor, double weight_x, double weight_y,
								 int top, int left, int bottom, int right)
	{
		// A fresh constraints object per call; setConstraints keeps its own copy, so nothing
		// carries over to the next component.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = grid_x;
		c.gridy = grid_y;
		c.gridwidth = grid_width;
		c.gridheight = grid_height;
		c.fill = fill;
		c.anchor = anchor;
		c.weightx = weight_x;
		c.weighty = weight_y;
		// Insets are in pixels, in the parameter order top, left, bottom, right.
		c.insets = new Insets(top, left, bottom, right);
		((GridBagLayout)container.getLayout()).setConstraints(component, c);
		container.add(component);
	}

	/**
	 * Places the component with no fill, centred, without weight or insets.
	 */
	public static void constrain(Container container, Component component,
								 int grid_x, int grid_y, int grid_width, int grid_height)
	{
		constrain(container, component, grid_x, grid_y, grid_width, grid_height,
				  GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0, 0, 0, 0, 0);
	}
}
