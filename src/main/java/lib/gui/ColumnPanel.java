/*
 * Draws a row of column headers that can scroll horizontally. Columns are kept in order, and both
 * paint and FindColumn step through them from x = -x_offset. Their widths are added along the way,
 * so scrolling only changes that start value. Pressing a header sinks it, and releasing the mouse
 * raises every header.
 */
package lib.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.util.Vector;

public class ColumnPanel extends Panel
{
	Container Parent;
	protected Vector columns;
	int x_offset;
	Font font;
	Dimension dim;

	public ColumnPanel(Container p, Font _f)
	{
		Parent = p;
		setBackground(Color.lightGray);
		font = _f;
		columns = new Vector(16);
		x_offset = 0;
		dim = new Dimension(24, 24);
	}

	/**
	 * Reads pairs of name and width split by commas: "Name,120,Date,80" adds Name 120 wide and
	 * Date 80 wide. A last name with no width is dropped, and a width that is not a number throws
	 * NumberFormatException.
	 */
	public void SetColumns(String s, int h)
	{
		char[] ca = s.toCharArray();
		int ix0 = 0, ix1;		/* index into column string */
		String sw;
		String sn;

		while ( ix0 < s.length() )
		{
			ix1 = s.indexOf(",", ix0);
			if ( ix1 < 0 )
				break;
			if ( ix1 + 1 > s.length() )
				break;
			sw = new String(ca, ix0, ix1 - ix0);
			ix0 = ix1 + 1;
			ix1 = s.indexOf(",", ix0);
			if ( ix1 < 0 )
			{
				sn = new String(ca, ix0, s.length() - ix0);
				ix0 = s.length();
			}
			else
			{
				sn = new String(ca, ix0, ix1 - ix0);
				ix0 = ix1 + 1;
			}
			Integer n = new Integer(sn);
			AddColumn(sw, n, h);
		}
	}
	
	public void AddColumn(String s, int w, int h)
	{
		ColumnItem ci;
		ci = new ColumnItem(s, w, h);
		// Panel height shrinks to the lowest column height below 24; width stays 24.
		if ( h < dim.height )
			dim = new Dimension(dim.width, h);
		columns.addElement(ci);
		// getGraphics is null before the panel is shown, and update then skips painting.
		Graphics g = getGraphics();
		update(g);
		if ( g != null )
			g.dispose();
	}
	
	public void ScrollTo(int x)
	{
		x_offset = x;
		update(getGraphics());
	}
	
	public void paint(Graphics g)
	{
		int x = -x_offset;
		ColumnItem ci;
		
		g.setFont(font);
		
		g.setColor(Color.lightGray);
		g.fillRect(0, 0, bounds().width, bounds().height);
		for ( int ix = 0 ; ix < columns.size() ; ix++ )
		{
			ci = (ColumnItem)columns.elementAt(ix);
			ci.paint(g, x);
			x = x + ci.Width();
		}
	}
	
	public int NumColumns()
	{
		return columns.size();
	}
	
	public synchronized Dimension minimumSize()
	{
		return dim;
	}

	public synchronized Dimension preferredSize()
	{
		return dim;
	}

	ColumnItem FindColumn(int hpos, int vpos)
	{
		int x =	-x_offset, ix;

		ColumnItem ci = null;
		for ( ix = 0 ; ix < columns.size() ; ix++ )
		{
			ci = (ColumnItem)columns.elementAt(ix);

			// Both edges count, so a click on a shared border picks the left column.
			if ( hpos >= x && hpos <= x + ci.Width() )
				return ci;
			x = x + ci.Width();
		}
		return null;
	}

	public boolean mouseDown(Event ev, int hpos, int vpos)
	{
		ColumnItem ci = FindColumn(hpos, vpos);
		if ( ci != null )
		{
			ci.Down(true);
			update(getGraphics());
		}
		// Returning true marks the mouse event handled.
		return true;
	}


	public boolean mouseUp(Event ev, int hpos, int vpos)
	{
		// Every column comes up, also one pressed before the mouse moved over another header.
		for ( int ix = 0 ; ix < columns.size() ; ix++ )
			((ColumnItem)columns.elementAt(ix)).Down(false);
		update(getGraphics());
		return true;
	}


	public boolean mouseMove(Event ev, int hpos, int vpos)
	{
		return true;
	}

	public void SetColWidth(int ix, int w)
	{
		if ( ix < 0 || ix >= columns.size())
			return;
		ColumnItem ci = (ColumnItem)columns.elementAt(ix);
		ci.SetWidth(w);
	}

	public int GetColWidth(int ix)
	{
		if ( ix < 0 || ix >= columns.size())
			return 0;
		ColumnItem ci = (ColumnItem)columns.elementAt(ix);
		int cw = ci.Width();
		return cw;
	}

	public void update(Graphics g)
	{
		if ( g == null )
			return;
		paint(g);
	}

	public int GetTotalWidth()
	{
		int width = 0;
		for ( int ix = 0 ; ix < columns.size(); ix++ )
		{
			ColumnItem ci = (ColumnItem)columns.elementAt(ix);
			width = width + ci.Width();
		}
		return width;
	}

	public void ClearColumns()
	{
		columns.removeAllElements();
		update(getGraphics());
	}
}
