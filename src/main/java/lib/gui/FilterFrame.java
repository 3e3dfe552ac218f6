/*
 * A dialog for editing a FilterData in place. Opening it ticks each checkbox whose stored value is
 * not empty and copies that value in. Execute writes each ticked field back, stores "" for each
 * unticked one, calls the notifier and closes. Close and the window's close button discard edits.
 * The variation field has no checkbox and follows the opening checkbox.
 */
package lib.gui;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class FilterFrame extends Frame
{
	protected FilterNotifier filter_notifier;
	protected FilterData filter_data;
	
	TextField moves, eco, player, opening, variation;
	Checkbox by_moves, by_eco, by_player, by_opening;
	Button execute, close;

	public FilterFrame(FilterNotifier f_ntfr, FilterData data)
	{
		super("Filter Options");
		filter_notifier = f_ntfr;
		filter_data = data;
		initFrame();
	}
	
	void initFrame()
	{
		GridBagLayout gl = new GridBagLayout();
		setLayout(gl);
		setBackground(Color.lightGray);
		setFont(new Font("Helvetica", Font.BOLD, 12));
		
		Panel p = new Panel();
		Panel pp = new Panel();

		// One GridBagLayout is shared by the frame and all three panels; it stores constraints per
		// component.
		p.setLayout(gl);
		pp.setLayout(gl);
		
		Constrain.constrain(p, by_moves = new Checkbox("Filter by moves"), 
						 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 
						 1.0, 0.0, 2, 2, 2, 2 );
		Constrain.constrain(p, moves = new TextField(64),
						0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
						1.0, 0.0, 2, 2, 2, 2);
		Constrain.constrain(p, by_eco = new Checkbox("Filter by ECO"), 
						 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 
						 1.0, 0.0, 2, 2, 2, 2 );
		Constrain.constrain(p, eco = new TextField(64),
						0, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
						1.0, 0.0, 2, 2, 2, 2);
		Constrain.constrain(p, by_opening = new Checkbox("Filter by Opening"), 
						 0, 4, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 
						 1.0, 0.0, 2, 2, 2, 2 );
		Constrain.constrain(p, opening = new TextField(64),
						0, 5, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
						1.0, 0.0, 2, 2, 2, 2);
		Constrain.constrain(pp, new Label("   Variation:"),
						0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
						1.0, 0.0, 2, 2, 2, 2);
		Constrain.constrain(pp, variation = new TextField(64),
						1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
						1.0, 0.0, 2, 2, 2, 2);
		// The variation row sits in its own panel, so its label and field share one row of the
		// outer grid.
		Constrain.constrain(p, pp, 0, 6, 1, 1);
		Constrain.constrain(p, by_player = new Checkbox("Filter by Player"), 
						 0, 7, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 
						 1.0, 0.0, 2, 2, 2, 2 );
		Constrain.constrain(p, player = new TextField(64),
						0, 8, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
						1.0, 0.0, 2, 2, 2, 2);
		TextField fields[] = { moves, eco, opening, variation, player };
		// Turns off input method composition for every text field.
		for (int i = 0; i < fields.length; i++)
			fields[i].enableInputMethods(false);

		Panel bp = new Panel();
		bp.setLayout(gl);
		Constrain.constrain(bp, execute = new Button("Execute >"), 
							0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 
							0.0, 0.0, 2, 2, 2, 2);
		Constrain.constrain(bp, close = new Button("Close"), 
							1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
							0.0, 0.0, 2, 2, 2, 2);
		
		Constrain.constrain(this, p, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
						  1.0, 0.0, 2, 2, 2, 2 );
		Constrain.constrain(this, bp, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
					  	  1.0, 0.0, 2, 2, 2, 2);
		
		/* set current filter */
		if ( filter_data.moves.length() > 0 )
		{
			by_moves.setState(true);
			moves.setText(filter_data.moves);
		}
		if ( filter_data.eco.length() > 0 )					
		{
			by_eco.setState(true);
			eco.setText(filter_data.eco);
		}
		if ( filter_data.player.length() > 0 )
		{
			by_player.setState(true);
			player.setText(filter_data.player);
		}
		if ( filter_data.opening.length() > 0 )
		{
			by_opening.setState(true);
			opening.setText(filter_data.opening);
			// The variation is restored only together with the opening.
			variation.setText(filter_data.variation);
		}
		pack();
	}

	void setFilter()
	{
		if ( by_moves.getState() )
			filter_data.moves = moves.getText();
		else
			filter_data.moves = "";
			
		if ( by_eco.getState() )
			filter_data.eco = eco.getText();
		else
			filter_data.eco = "";

		if ( by_opening.getState() )
		{
			filter_data.opening = opening.getText();
			filter_data.variation = variation.getText();
		}
		else
		{
			filter_data.opening = "";
			filter_data.variation = "";
		}

		if ( by_player.getState() )
			filter_data.player = player.getText();
		else
			filter_data.player = "";
		
		// Called only after all fields are stored, so the callback sees the full new filter.
		filter_notifier.executeFilter();		
	}

	public boolean handleEvent(Event e)
	{
		if ( e.target == close && e.id == Event.ACTION_EVENT )
			dispose();
		else if ( e.target == execute && e.id == Event.ACTION_EVENT )
		{
			// Execute saves before closing; Close drops any edits.
			setFilter();
			dispose();
		}
		switch ( e.id )
		{
			case Event.WINDOW_DESTROY:
				dispose();
				break;
		}
		return super.handleEvent(e);
	}
}
