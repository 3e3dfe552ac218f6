/*
 * A base row for GList that holds tree state: the parent link, depth level, open flag, whether it
 * has children, and a child count that subclasses keep. It draws the expander box, the connecting
 * lines, the selection bar, and positions for the icon and text, which subclasses fill in through
 * DrawIcon and DrawText, empty here. Draw and DrawLink call into owner, so SetOwner, done by
 * GList.Add and Insert, must come before any painting.
 */
package lib.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

public class GListItem {
               protected GList owner;
               protected Image icon;
	       protected boolean isParent=false;
	       protected boolean nodeOpen=false;
               /**
                * Depth in the tree; GList multiplies it by its indent to get the row's x.
                */
               protected int level; // required by GList
               public GListItem parent_item; // required by GList
	       /**
	        * Number of rows this item inserted directly below itself while open; DrawLink uses it
	        * to find a parent's last child.
	        */
	       protected int num_children;

               public void SetIsParent(boolean value)
               {
                 isParent = value;
               }

               public boolean HasParent()
               {
                  return (parent_item != null);
               }
               
               public int NumChildren()
               {
                  return num_children;
               }

	       public GListItem(GListItem parent)
	       {
                 parent_item = parent;
	         owner = null;
	         icon = null;
                 isParent = false;
                 level = 0;
		 num_children = 0;
               }

	       /**
	        * Lays out a row as the expander at x, the icon at x+14, and text at x+18 plus the icon
	        * width. A selected row gets a navy bar sized to the columns, e.g. total 300, icon 18,
	        * indent 16, level 1 gives 300-(18+18+16) = 248, with white text on it.
	        */
	       public void Draw(Graphics g, int x, int y,
		       int w, int h,boolean selected)
               {
                     DrawNode(g,x,y,w,h);
                     DrawIcon(g,x+14,y,w,h,selected);
                     if (selected)
		     {
		     	     g.setColor(new Color(0,0,128));
			     int width;
                     	     if (owner.GetColumns() != null)
			     {
					width = (owner.GetColumns().GetTotalWidth()
						-(18+IconSize().width
			     				+owner.GetIndent()*Level()));
			     }
                             else
			     {
			     		width = owner.bounds().width;
			     }
			     g.fillRect(x+18+IconSize().width,y+1,width,IconSize().height);
	                     g.setColor(Color.white);						
		     }
                     else
		     {
	                     g.setColor(Color.black);
		     }
                     DrawText(g,x+18+IconSize().width,y+IconSize().height-2,w,h,selected);
	       }

               public GListItem getParent()
               {
                  return parent_item;
               }

	       /**
	        * Only flips the flag; subclasses add or remove the child rows.
	        */
	       public void ExpandNode()
	       {
                 nodeOpen = !nodeOpen;
               }

	       /**
	        * Only parent items get a box, centred near x+6 and mid-icon; the horizontal stroke is
	        * always drawn and the vertical one only while closed, giving a plus when closed and a
	        * minus when open.
	        */
	       public void DrawNode(Graphics g,int x,int y,int w,int h)
	       {
                 g.setColor(Color.lightGray);

                 int ox = x+6;
                 int oy = y+IconSize().height/2;

                 if (isParent) {
                    g.setColor(Color.white);
                    g.fillRect(ox-2,oy-2,7,7);
                    g.setColor(Color.lightGray);
                    g.drawRect(ox-3,oy-3,8,8);
                    g.drawLine(ox+6,oy+1,ox+9,oy+1);
                    g.setColor(Color.black);
                    g.drawLine(ox-1,oy+1,ox+3,oy+1);
                    if (!nodeOpen)
                         g.drawLine(ox+1,oy-1,ox+1,oy+3);
                 }
               }
		
	       /**
	        * Drops characters from the end until the text fits in w; centring applies only when
	        * nothing was cut, e.g. an uncut text 14 wide in w 40 moves right by 13.
	        */
	       public void DrawString(Graphics g,String str,int w,int x,int y,boolean center)
	       {
		int skip=0;
                FontMetrics fm = g.getFontMetrics();
                int len,n_chars;
		n_chars = str.length();
		char row[] = str.toCharArray();
                len = fm.charsWidth(row,skip,n_chars);
		while (len > w && n_chars>0)
		{
			n_chars--;
        	      	len = fm.charsWidth(row,skip,n_chars);
		}
		if (center && n_chars==str.length())
			x += (w-len)/2;
               	g.drawChars(row,skip,n_chars,x,y);
	       }

	       public void SetOwner(GList owner)
	       {
                 this.owner = owner;
               }

	       public void DrawIcon(Graphics g, int x, int y,
		       int w, int h,boolean selected)
               {
               }

               public boolean IsParent()
               {
                 return isParent;
               }

               public void SetNodeOpen(boolean open)
               {
                   nodeOpen = open;
               }

               public boolean IsNodeOpen()
               {
                   return nodeOpen;
               }

               public int Level()
               {
                 return level;
               }

	       public void SetIcon(Image val)
               {
                 icon = val;
               }

               /**
                * Falls back to 16x16 when there is no owner or no icons; otherwise uses the size
                * of the owner's first icon.
                */
               public Dimension IconSize()
               {
                 Image icons[];
                 if (owner == null || owner.GetIcons() == null)
                    return new Dimension(16,16);
                 icons = owner.GetIcons();
                 return new Dimension(icons[0].getWidth(owner),
                                       icons[0].getHeight(owner));
               }

               /**
                * A row is a last child when it is the list's final row, or when its distance from
                * its parent equals the parent's NumChildren, e.g. a parent at 4 with 3 children
                * makes the row at 7 last.
                */
               public void DrawLink(Graphics g,int x,int y,int w,int h)
               {
                 boolean lastChild=(owner.Count()-1 == owner.GetListIndex(this));
		 if (!lastChild)
		 {
		 	if (parent_item != null)
			{
		  int num=parent_item.NumChildren();
                  int n  = owner.GetListIndex(this) - owner.GetListIndex(parent_item);
                  if (n==num)
                                lastChild = true;
                        }
                 }

                 g.setColor(Color.lightGray);

                 int ox = x+6;
                 int oy = y+IconSize().height/2;

                 // Rows with a parent get a stub to the right; a last child or a parent row draws
                 // its vertical line up n rows toward its parent, while other rows draw a segment
                 // spanning their own height so siblings join.
                 if (parent_item != null) {
                    g.drawLine(ox+1,oy+1,ox+9,oy+1);
                    int n = owner.GetListIndex(this) - owner.GetListIndex(parent_item);
                    if (lastChild || isParent)
                          g.drawLine(ox+1,oy+1,ox+1,oy-(n*owner.ItemHeight())+IconSize().height/2);
		    else
                          g.drawLine(ox+1,oy+IconSize().height/2+2,ox+1,oy-IconSize().height/2);
                 }
              }

	      public void DrawText(Graphics g,int x, int y,
			      int w, int h, boolean selected)
              {
              }
	      
}
