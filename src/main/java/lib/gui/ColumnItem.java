/*
 * One column header cell: it holds its label, width and height, and paints itself as a raised 3D
 * box, or as sunken while pressed.
 */
package lib.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

class ColumnItem
{
	String text="";
	int w;
	int h;
	boolean down;
	
	public ColumnItem(String s, int _w, int _h)
	{
		down = false;
		text = s;
		w = _w;
		h = _h;
	}

	public int Width() { return w;}
	public void SetWidth(int _w) { w = _w;}
	public int Height() { return h;}
	public void SetHeight(int _h) { h = _h;}
	public boolean Down() { return down;}
	public void Down(boolean _d) { down = _d;}

	public void paint(Graphics g, int x)
	{
		g.setColor(Color.lightGray);
		g.fill3DRect(x, 0, w, h - 1, !down);
		g.fillRect(x + 1, 1, w - 2, h - 3);
		FontMetrics fm = g.getFontMetrics();
		int text_x = x + 4;
		// Centers the text baseline by row height; a pressed header shifts the label one pixel
		// down and right.
		int text_y = h / 2 + fm.getHeight() / 2;
		
		if ( down )
		{
			text_x++;
			text_y++;
		}

		g.setColor(Color.black);
		g.drawString(text, text_x, text_y -1);
	}
}
