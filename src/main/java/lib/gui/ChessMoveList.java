/*
 * Shows a game's moves as a scrollable table: each row holds a move number, the white ply and the
 * black ply. addMove fills two parallel vectors, where row i is white_moves[i] and black_moves[i],
 * and only white plies add rows. setPly moves the red current-ply mark and scrolls it into view.
 * clickSelect turns a mouse position back into a ply number for the notifier. All drawing goes
 * straight to the canvas Graphics: a header row on top, then rows offset by the scrollbar value.
 * With hide_moves set, plies after at_ply are neither drawn nor clickable by plain selection.
 */
package lib.gui;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.util.Vector;

import lib.util.Chessmove;
import lib.util.ImageLoader;

public class ChessMoveList extends Panel
{
	/* item size */
	protected int col1, col2;		/* pixels */
	protected Font font;
	protected ChessMoveNotifier cm_notifier;
	protected ImageLoader img_loader;

	protected CPanel canvas;
	protected Scrollbar vbar;
	protected Vector white_moves;			/* GMoves*/
	protected Vector black_moves;			/* GMoves*/
	/**
	 * Count of plies reached; 0 is before any move. Its row is (at_ply - 1) / 2, and an odd value
	 * marks the white ply: at_ply 4 is the black ply of row 1.
	 */
	protected int at_ply;					/* internal ply */
	/**
	 * Becomes 1 when the game opens with a black move; clickSelect subtracts it so the notifier
	 * gets plies relative to the game start.
	 */
	protected int first_ply;				/* first white move ply */
	protected boolean has_void = false;

	protected Color color_sel = new Color(215, 255, 235);
	
	/**
	 * Last scrollbar value acted on; handleEvent and makeMoveVisible keep it in step with vbar.
	 */
	protected int top_offset;
	/**
	 * Offset added to each row's displayed move number.
	 */
	protected int first_move;
	
	protected boolean hide_moves = false;

	public ChessMoveList(ChessMoveNotifier cm_ntfr, int _col1, int _col2, Font f, ImageLoader loader, boolean hide)
	{
		super();
		cm_notifier = cm_ntfr;
		col1 = _col1;
		col2 = _col2;
		font = f; 
		img_loader = loader;
		hide_moves = hide;
		
		white_moves = new Vector(4, 4);
		black_moves = new Vector(4, 4);

		canvas = new CPanel(this);
		vbar = new Scrollbar(Scrollbar.VERTICAL);
		setLayout(new GridBagLayout());
		Constrain.constrain(this, canvas,
					0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER,
					1.0, 1.0, 1, 1, 1, 1);
		Constrain.constrain(this, vbar, 
					1, 0, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.CENTER,
					0.0, 1.0, 1, 1, 1, 1);
		setFont(font);
		canvas.setBackground(Color.white);
	}
	
	public void clear()
	{
		white_moves.removeAllElements();
		black_moves.removeAllElements();
		at_ply = 0;
		first_ply = 0;
		top_offset = 0;
		
		repaint();
	}

	public void setHasVoid(boolean void_move)
	{
		has_void = void_move;
	}

	public void paint(Graphics g)
	{
		drawHeader();
		drawMoves();
	}
	
	/**
	 * Row height is the king image's height plus 2 pixels, so the header and all rows grow with
	 * the piece images.
	 */
	protected int getItemHeight()
	{
		Image img = img_loader.getImage("img/fig_k.gif");
		int item_height = img.getHeight(this) + 2;
		
		return item_height;
	}
	
	/**
	 * Rows that fit the canvas height; the header takes one of these slots.
	 */
	protected int getVisible()
	{
		return (canvas.bounds().height / getItemHeight());
	}

	/* column headers */
	public void drawHeader()
	{
		Graphics g = canvas.getGraphics();
		
		drawItemRect(g, 0, getItemHeight(), false);
		/* No. */
		g.setColor(Color.black);
		g.setFont(font);
		int y0 = getItemHeight() - 1;
		String no_str = "No.";
		FontMetrics fmetrics = g.getFontMetrics();
		// Right-aligns the label 3 pixels left of the first column border, as drawMove does for
		// move numbers.
		int no_x = col1 - fmetrics.charsWidth(no_str.toCharArray(), 0, no_str.length()) - 3;
		g.drawString(no_str, no_x, y0 - 3);
		/* white */
		g.drawString("WHITE", col1 + 4, y0 - 3);
		/* black */
		g.fillRect(col1 + col2, 0, col2, getItemHeight());
		g.setColor(Color.white);
		g.drawString("BLACK", col1 + col2 + 4, y0 - 3);
		g.dispose();
	}

	/* set first move number */
	public void setFirstMove(int f_m)
	{ first_move = f_m; }
	
	public void drawMoves()
	{
		int ct;
		int first = vbar.getValue();
		Graphics g = canvas.getGraphics();
		// Rows past the last move are painted as empty boxes so stale text is wiped after a clear
		// or scroll.
		for ( ct = first; ct < first + getVisible(); ct++)
			if ( ct < getMoveCount() )
				drawMove(g, ct);
			else
			{
				// Row r appears at header height plus (r - scroll) rows: height 20, scroll 3, r 5
				// gives y = 60.
				int y = getItemHeight() + (ct - vbar.getValue()) * getItemHeight();
				drawItemRect(g, y, getItemHeight(), false);
			}
		if ( g != null )
			g.dispose();
	}
	
	/* mouse click handler */
	public void clickSelect(int x, int y, boolean var)
	{
		int ply;		/* chess ply */
		int move;

		if ( y < getItemHeight() )
			return;
		y = y - getItemHeight();
		// Example: height 20, scroll 0, y 65 gives row (65 - 20) / 20 = 2 and white ply 5; any x
		// outside the white column, the number column included, gives black ply 6.
		move = y / getItemHeight() + vbar.getValue();
		ply = move * 2 + 1;
		if ( x < col1 || x > col1 + col2 )
			ply = ply + 1;
		// Clicks below the last recorded ply are ignored.
		if ( ply > white_moves.size() + black_moves.size() )
			return;

		if (has_void) ply = ply + 1;
		/* adjust notifier (parameter is relative ply) */
		if (hide_moves && ply > at_ply && !var) return;
		if ( !var)
			cm_notifier.adjustPlySetting(ply - first_ply);
		else
			cm_notifier.selectVariationAt(ply - first_ply);
	}

	public boolean handleEvent(Event e)
	{
		if ( e.target == vbar )
		{
			// Redraws only when the value really changed, then records it.
			if ( vbar.getValue() != top_offset )
				drawMoves();
			top_offset = vbar.getValue();
		}
		return super.handleEvent(e);
	}

	/* draw white square */
	protected void drawItemRect(Graphics g, int y, int h, boolean sel)
	{
		g.setColor(Color.white);
		// Wipes the full row width: number column plus both move columns.
		g.fillRect(0, y, col1 + col2 + col2, h);
		g.setColor(Color.lightGray);
		g.drawRect(col1, y, col2, h);
		g.drawRect(col1 + col2, y, col2, h);		/* second column */
		g.drawRect(0, y, col1 + 2*col2, h);
		if ( sel )
		{
			g.setColor(new Color(0, 0, 192));
			// The selection mark is a blue triangle at the left edge, 6 pixels wide, pointing
			// right, with its tip at the row's vertical middle.
			int[] pts_x = new int[3];
			int[] pts_y = new int[3];
			
			pts_x[0] = 2;
			pts_x[1] = 2;
			pts_x[2] = 8;
			pts_y[0] = y + 4;
			pts_y[1] = y + h - 3;
			pts_y[2] = (pts_y[1] + pts_y[0]) / 2; 
			g.fillPolygon(pts_x, pts_y, 3);
		}
	}

	/* paint move text */
	protected void drawMove(Graphics g, int index)
	{
		if ( index < 0 || index >= getMoveCount() )
			return;
			
		g.setFont(font);
			
		/* where to draw */
		int x = 0;						/* base */
		int y = getItemHeight() + (index - vbar.getValue()) * getItemHeight();
		// A row scrolled above the top would land on the header, so it is skipped.
		if ( y < getItemHeight() )
			return;
		// Only the row holding the current ply gets the triangle, and only once a ply has been
		// reached.
		drawItemRect(g, y, getItemHeight(), at_ply > 0 && ((at_ply - 1) / 2 == index));
		/* y is the item bottom line */
		y = y + getItemHeight();
		g.setColor(Color.black);
		String no_str = (index + 1 + first_move) + ".";
		/* draw move no. */		
		FontMetrics fmetrics = g.getFontMetrics();
		
		x = col1 - fmetrics.charsWidth(no_str.toCharArray(), 0, no_str.length()) - 3;
		g.drawString(no_str, x, y - 3);
					
		int move = 2*index;				/* white, black ply */
		int at_mv = (at_ply - 1) / 2;	/* at move */
		
		/* white move */
		x = col1 + 4;		/* base */
		// White ply of row index is ply 2*index + 1, so it shows while hiding only when at_ply is
		// past 2*index.
		if ( !hide_moves || at_ply > move )
		{
			if (at_ply > 0 && at_mv == index && at_ply % 2 > 0)
				g.setColor(new Color(192, 0, 0));
			else
				g.setColor(Color.black);
			GMove gmv = (GMove)white_moves.elementAt(index);
			drawPly(g, x, y, gmv);
		}
		
		/* black move */
		if ( !hide_moves || at_ply > move + 1 )
		{
			// The last row may have no black ply yet.
			if (index >= black_moves.size()) return;
			if ( at_ply > 0 && at_mv == index && at_ply % 2 == 0)
				g.setColor(new Color(192, 0, 0));
			else
				g.setColor(Color.black);
			GMove gmv = (GMove)black_moves.elementAt(index);
			x = col1 + col2 + 4;					/* base */
			drawPly(g, x, y, gmv);
		}
	}

	/* @param ply = internal ply */
	public void setPly(int ply)
	{
		if ( ply < 0 || ply > white_moves.size() + black_moves.size() )
			return;
		// With at_ply 0 this is row 0, since Java division truncates toward zero; redrawing that
		// row is harmless.
		int old_at_mv_inx = (at_ply - 1) / 2;
		at_ply = ply;
		int mv_inx = (at_ply - 1) / 2;
		// The old row is redrawn first to clear its mark; the new row is drawn only when it
		// differs.
		drawMove(canvas.getGraphics(), old_at_mv_inx);
		if ( mv_inx != old_at_mv_inx )
			drawMove(canvas.getGraphics(), mv_inx);
		makeMoveVisible(mv_inx);
	}

	/* @return at ply */
	public int getPly()
	{ return at_ply; }

	/* draw move text */
	protected void drawPly(Graphics g, int x, int y, GMove gmv)
	{		
		String str = gmv.move_str;
		Image img = gmv.image;
		int img_w = 0;
				
		if ( img != null )
		{
			img_w = img.getWidth(this);
			int img_h = img.getHeight(this);			
			// The image sits 1 pixel above the row bottom, and the text starts 2 pixels past it.
			g.drawImage(img, x, y - img_h - 1, this);
			x += img_w + 2;
		}
		
		g.drawString(str, x, y - 3);
		
		if ( gmv.has_variation )
		{
			g.setColor(Color.blue);
			// The variation marker is placed from the column start, not after the image: a 5 by 5
			// blue square 12 pixels before the column's right edge.
			if ( img != null ) x = x - img_w - 2;
			g.fillRect(x + col2 - 12, y - getItemHeight() / 2, 5, 5);
		}
	}
	
	protected void makeMoveVisible(int index)
	{
		if ( index < vbar.getValue() )
		{
			vbar.setValue(index);
			top_offset = index;
			drawMoves();
		}
		else if ( index + 2 > vbar.getValue() + getVisible() )
		{
			top_offset += index - (vbar.getValue() + getVisible()) + 2;
			vbar.setValue(top_offset);
			drawMoves();
		}
	}
	
	public void addMove(Chessmove cm)
	{
		GMove gmv;
		// Only white moves add a row, so only they resize the scrollbar.
		if ( cm.color == Chessmove.WHITE )
		{
			gmv = new GMove(cm.move_str, img_loader);
			white_moves.addElement(gmv);
			adjustScroller();
		}
		else
		{
			gmv = new GMove(cm.move_str, img_loader);
			black_moves.addElement(gmv);
			// A game opening with black gets a "..." white placeholder, so row 0 still pairs both
			// colors and the current ply starts at 1.
			if ( white_moves.size() == 0)
			{
				at_ply = 1;
				first_ply = 1;
				white_moves.addElement(new GMove("...", img_loader));
			}
		}
		// A blue marker is drawn later by drawPly for plies with a variation.
		gmv.has_variation = cm.hasVariation();
	}

	protected void adjustScroller()
	{
		int val = vbar.getValue();
		int vis = getVisible();
		// Keeps the current position, sets the visible amount to the rows that fit, and sets the
		// maximum one above the row count.
		vbar.setValues(val, vis, 0, getMoveCount() + 1);
	}
	
	public int getMoveCount()
	{ return white_moves.size(); }
	
	public void setResult(String res, boolean white)
	{
		String res_str;
		
		// An empty result or one holding "?" is shown as a blank cell; others appear in brackets,
		// such as "[1-0]".
		if ( res.length() == 0 || res.indexOf("?") != -1)
			res_str = " ";
		else
			res_str = "[" + res + "]";
		// A result in the white column adds a row; in the black column it fills the last row's
		// black cell.
		if ( white )
			white_moves.addElement( new GMove(res_str, img_loader));
		else
			black_moves.addElement( new GMove(res_str, img_loader));
	}
	
	public void update(Graphics g)
	{
		paint(g);
		// The canvas is repainted after the header and moves are drawn.
		canvas.update(canvas.getGraphics());
	}
	
	public void reshape(int x, int y, int w, int h)
	{
		super.reshape(x, y, w, h);
		// Visible rows depend on height, so each resize resets the scrollbar range.
		adjustScroller();
	}
}
