package lib.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import lib.util.Chessmove;
import lib.util.ImageLoader;
import lib.util.MoveList;

/**
 * Top level tree item for one game; opening it lists its non-void moves as child items.
 */
public class GGameItem extends GListItem
{
	String title;
	MoveList move_list;
	ImageLoader img_loader;
	
	public GGameItem(GListItem p, String _t, MoveList _ml, ImageLoader loader)
	{
		super(p);
		title = _t;
		move_list = _ml;
		img_loader = loader;
		isParent = true;
		level = 0;
	}
		
	public Dimension IconSize()
	{ return new Dimension(18, 18); }
	
	public void DrawIcon(Graphics g, int x, int y, int w, int h, boolean active)
	{
		Image img = img_loader.getImage("res/gameico.gif");
		g.drawImage(img, x, y, owner);
	}
	
	public MoveList getMoveList()
	{ return move_list; }
	
	public void DrawText(Graphics g, int x, int y, int w, int h, boolean active)
	{
		g.drawString(title, x, y - 2);
	}
	
	public void ExpandNode()
	{
		super.ExpandNode();
		/* add child items */
		int item_no = owner.GetListIndex(this) + 1;
		
		this.num_children = 0;
		if ( nodeOpen )
		{	
			int count = 0;
			for ( int ix = 0 ; ix < move_list.getMoveCount() ; ix++ )
			{
				Chessmove cm = move_list.getMove(ix);
				if ( cm.isVoid() ) continue;
				GMoveItem gmi = new GMoveItem(this, cm, count, img_loader);
				// The insert position uses count, the moves inserted so far, so skipped void moves
				// leave no gap.
				owner.Insert(gmi, item_no + count, false);
				count++;
			}
			this.num_children = count;
		}
		else
		{
			/* remove child items */
			GListItem glm;
			
			// Deletes at the same index again and again, since later rows shift up, once for each
			// non-void move; it stops early when no item is left. Open children are collapsed first
			// so their own children go too.
			for ( int ix = 0 ; ix < move_list.getMoveCount() ; ix++ )
			{
				if ( move_list.getMove(ix).isVoid() ) continue;
				glm = owner.GetItem(item_no);
				if ( glm == null )
					break;
				if ( glm.IsNodeOpen() )
					glm.ExpandNode();
				owner.Delete(item_no, false);
			}
		}
		owner.repaint();
	}
}
