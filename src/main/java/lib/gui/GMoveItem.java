/*
 * A list row for one chess move. The icon depends on which side moved, the text shows the move
 * number and move string, and the row is a parent when the move has variations. Expanding inserts
 * one GVarItem per variation right after this row. Collapsing first collapses each open variation
 * row, so its own rows go, and then deletes the variation rows. The owner is repainted both ways.
 */
package lib.gui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import lib.util.Chessmove;
import lib.util.ImageLoader;
import lib.util.VariationNode;

public class GMoveItem extends GListItem {

      Chessmove cm;
      GMove gmove;
      ImageLoader img_loader;
      int indent;
      int ply_num;

      public void ExpandNode()
      {
           super.ExpandNode();
           int index = owner.GetListIndex(this);
           // Child rows begin directly below this row.
           index++;

           VariationNode vnode = cm.getVariations();

	   // Reset so that after a collapse DrawLink sees no children.
	   num_children=0;

           if (nodeOpen) {
               for (int i=0;i<vnode.getVariationCount();i++) {
                     GVarItem vitem = new GVarItem(this,cm,i,img_loader);
                     owner.Insert(vitem,index+i,false);
              		num_children++;
               }
           } else {
	       // Deletes at the same index each time because later rows shift up; an open child is
	       // collapsed first so that its inserted rows are removed before it.
	       for (int i=0;i<vnode.getVariationCount();i++)
               {
                 GListItem item = owner.GetItem(index);
                 if (item.IsNodeOpen())
                       item.ExpandNode();
                 owner.Delete(index,false);
               }
          }
          owner.repaint();
      }

      public void DrawIcon(Graphics g, int x, int y,int w, int h,boolean selected)
      {
          Image icon=null;
          if (cm.color == Chessmove.WHITE)
          	icon = img_loader.getImage("res/wmoveico.gif");
          else
          	icon = img_loader.getImage("res/bmoveico.gif");
          g.drawImage(icon,x,y,owner);
      }

      public GMoveItem(GListItem parent,Chessmove cm,int ply_num,ImageLoader img_loader)
      {
          	super(parent);
          	this.cm = cm;
          	this.ply_num = ply_num;
          	this.img_loader = img_loader;

  		gmove = new GMove(cm.move_str,img_loader);

          	isParent = cm.hasVariation();
          	setLevel();
      }

      public Dimension IconSize()
      {
          return new Dimension(18,18);
      }

     /**
      * Level counts parent links, e.g. a move inside a variation of a top-level move has level 2.
      */
     public void setLevel()
     {
          level=0;
          GListItem p = parent_item;

          while (p != null) {
              level++;
              p = p.getParent();
          }
     }

     public void DrawText(Graphics g,int x, int y,
             int w, int h,boolean selected)
     {
           // Two plies per move number, e.g. ply 4 gives 3; black moves get an ellipsis and
           // padding, white moves a period.
           String str = String.valueOf(ply_num/2+1);
           if (cm.color == Chessmove.BLACK)
              str += "...       ";
           else str += ". ";
           g.drawString(str,x,y-2);
           int skip=0;
           FontMetrics fm = g.getFontMetrics();
           // The move string is drawn right after the measured width of the number prefix.
           x += fm.charsWidth(str.toCharArray(),skip,str.length());
           g.drawString(cm.move_str,x,y-2);
      }
      
      public Chessmove getMove()
      {
      	return cm;
      }
}
