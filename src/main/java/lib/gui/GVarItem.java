/*
 * A list row for one variation of a move, chosen by var_num among the move's variations. It is
 * always a parent. Its text is a shortened listing of the variation's moves, and expanding inserts
 * a GMoveItem for each of those moves right below it. Collapsing removes them, first collapsing
 * any of them that are open. Each row reads the variation from the move when it needs it instead
 * of storing it.
 */
package lib.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import lib.util.Chessmove;
import lib.util.ImageLoader;
import lib.util.MoveList;
import lib.util.VariationNode;

public class GVarItem extends GListItem {

      Chessmove cm;
      int indent,var_num;
      ImageLoader img_loader;

      public void ExpandNode()
      {
           super.ExpandNode();
           int index = owner.GetListIndex(this);
           index++;

           VariationNode vnode = cm.getVariations();
           MoveList moves;
           moves=vnode.getVariation(var_num);

	 // Cleared so DrawLink's last-child test matches the rows currently shown.
	 num_children=0;
           if (nodeOpen) {
               for (int i=0;i<moves.getMoveCount();i++) {
                     Chessmove m = moves.getMove(i);

                      // The ply given to each move is its position in the variation plus the
                      // node's getParentMove(), which sets the numbering GMoveItem shows.
                      GMoveItem item =
                              new GMoveItem(this,m,i+vnode.getParentMove(),img_loader);
                      owner.Insert(item,index+i,false);
	 		 num_children++;
		
               }
           } else {
               // Each pass removes the row at the same index because the following rows move up
               // after a delete.
               for (int i=0;i<moves.getMoveCount();i++) {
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
          icon = img_loader.getImage("res/varico.gif");
          g.drawImage(icon,x,y,owner);
      }

      public GVarItem(GListItem parent,Chessmove cm,int var_num,ImageLoader img_loader)
      {
          	super(parent);
          	this.cm = cm;
	        this.img_loader = img_loader;
		this.var_num = var_num;

          	isParent = true;
          	setLevel();
      }

      public Dimension IconSize()
      {
          return new Dimension(18,18);
      }

      /**
       * Looks the variation up again on every call through the stored move and var_num.
       */
      public MoveList getMoves()
      {
          VariationNode vnode = cm.getVariations();
          MoveList m;
          m = vnode.getVariation(var_num);
          return m;
      }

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
          VariationNode vnode = cm.getVariations();
          MoveList moves = vnode.getVariation(var_num);
          String str = moves.getMovesText(8,"...");
          g.drawString(str,x,y-2);
      }
      
      public Chessmove getMove()
      {
      	return cm;
      }
}
