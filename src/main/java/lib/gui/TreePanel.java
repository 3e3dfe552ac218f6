/*
 * Shows the game and its variations as an expandable tree and, when a row is opened, rebuilds the
 * complete move sequence through that row and asks the board frame to show it from the matching
 * ply. The tree starts from one game row, built on addNotify, whose children are main-line moves.
 * setMoves walks upward by list index and level, prepending moves into one shared Vector, which
 * openItem copies into a new MoveList.
 */
package lib.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.util.Vector;

import lib.util.Chessmove;
import lib.util.ImageLoader;
import lib.util.MoveList;
import lib.util.VariationNode;

public class TreePanel extends Panel implements GListNotifier {

    protected BoardFrame board_frame;
    protected GList tree_list;
    protected ColumnPanel tree_columns;
    protected MoveList move_list;
    protected GGameItem game_item;
    protected ImageLoader img_loader;

    protected void
    initList() 
         {
         // addNotify can run again if the panel is removed and re-added; this return keeps the
         // tree from getting a second game row.
         if (game_item != null)
              return;
         game_item = new GGameItem(null, board_frame.getTitle(), 
                                   move_list, img_loader);
         tree_list.Add(game_item, false);
         game_item.ExpandNode();
         }

    public void
    openItem(int i)
         {
         GListItem gi = tree_list.GetItem(i);
         // The game item itself is no line of its own; its window already shows the game.
         if (gi == null || gi instanceof GGameItem)
              return;
         // setMoves fills this from the end backward, so it ends in game order from the first
         // move.
         Vector moves = new Vector(16, 16);
         setMoves(gi, moves);
         MoveList ml = new MoveList();
         for (int m = 0 ; m < moves.size() ; m++)
              {
              Chessmove cm = (Chessmove)moves.elementAt(m);
              ml.addMove(cm);
              }
         int node = 0;
         // Moves directly under the game item give their own ply, counted from 1; rows of expanded
         // variations above them do not count.
         if (gi.getParent() instanceof GGameItem)
              node = ((GMoveItem)gi).ply_num + 1;
         else if (gi instanceof GVarItem)
              {
              // A variation row takes the parent ply recorded in its move's variation node.
              GVarItem var_item = (GVarItem)gi;
              Chessmove cm = var_item.getMove(); 
              VariationNode vars = cm.getVariations();
              node = vars.getParentMove();
              }
         else
              {
              // Any other row is a move inside a variation; its parent is cast to GVarItem and the
              // row distance is added, so parent ply 12 with the move three rows down gives 15.
              GVarItem var_item = (GVarItem)gi.getParent();
              Chessmove cm = var_item.getMove(); 
              VariationNode vars = cm.getVariations();
              node = vars.getParentMove();
              int node_offset = tree_list.GetListIndex(gi) - 
                                tree_list.GetListIndex(var_item);
              node += node_offset;
              }
         board_frame.showVariation(ml, node);
         }

    public void 
    selectItem(int i)
    {}

    public void
    addNotify()
         {
         super.addNotify();
         initList();
         }

    protected void
    addMoves(MoveList ml, Vector mv)
         {
         // Walks ml from its last move to its first, inserting each at the front, so ml keeps its
         // order ahead of what mv held: mv [d4] with ml [e4, e5] becomes [e4, e5, d4].
         int m = ml.getMoveCount();
         for (m-- ; m >= 0 ; m--)
              {
              Chessmove cm = ml.getMove(m);
              mv.insertElementAt(cm, 0);
              }
         }

    public synchronized Dimension
    minimumSize()
         {
         return new Dimension(300, 100);
         }

    public synchronized Dimension
    preferredSize()
         {
         return new Dimension(300, 100);
         }

    protected void
    setMoves(GListItem li, Vector mv)
         {
         // Prepends to mv the moves that lead to and include li, recursing upward. An empty mv
         // marks the call for the row actually opened; recursive calls see it non-empty. Null or
         // any other item kind adds nothing.
         if (li instanceof GVarItem)
              {
              // All of the variation's moves go in, and the parent row's own move is left out.
              GVarItem var_item = (GVarItem)li;
              MoveList ml = var_item.getMoves();
              addMoves(ml, mv);
              // continue with the item listed just before the parent item, passing over the rows
              // of variations expanded there
              int parent_idx = tree_list.GetListIndex(li.getParent());
              int sibling_idx = parent_idx - 1;
              GListItem sibling = tree_list.GetItem(sibling_idx);
              while (sibling != null && sibling.Level() > li.getParent().Level())
                   sibling = tree_list.GetItem(--sibling_idx);
              if (sibling != null)
                   setMoves(sibling, mv);
              }
         else if (li instanceof GMoveItem)
              {
              GListItem parent = li.getParent();
              if (parent instanceof GGameItem)
                   {
                   // On the opened row itself mv is empty, so opening a main-line move yields the
                   // whole main line; reached from a variation, only main-line moves up to and
                   // including this row are added.
                   boolean main_line = mv.size() == 0;
                   int idx = tree_list.GetListIndex(li);
                   // Index 0 is the game item itself, so the loop stops above it. Rows of expanded
                   // variations in between are skipped.
                   for (int i = idx ; i > 0 ; i--)
                        {
                        GListItem gi2 = tree_list.GetItem(i);
                        if (gi2.getParent() instanceof GGameItem)
                             mv.insertElementAt(((GMoveItem)gi2).getMove(), 0);
                        }
                   if (main_line)
                        {
                        int num_items = tree_list.Count();
                        for (int n = idx + 1 ; n < num_items ; n++)
                             {
                             GListItem gi2 = tree_list.GetItem(n);
                             if (gi2.getParent() instanceof GGameItem)
                                  {
                                  GMoveItem gm = (GMoveItem)gi2;
                                  mv.addElement(gm.getMove());
                                  }
                             }
                        }
                   }
              else 
                   {
                   boolean main_line = mv.size() == 0;
                   // Opened directly, a move inside a variation yields the same line as opening
                   // its variation row.
                   if (main_line)
                        setMoves(parent, mv);
                   else
                        {
                        // Reached from a deeper variation: prepends this row and each row above
                        // it, stopping before the variation row and casting every one to
                        // GMoveItem, so moves after this row are left out.
                        int idx = tree_list.GetListIndex(li);
                        int parent_idx = tree_list.GetListIndex(parent);
                        int i = idx;
                        for (; i > parent_idx ; i--)
                             {
                             GMoveItem gm = (GMoveItem)tree_list.GetItem(i);
                             mv.insertElementAt(gm.getMove(), 0);
                             }
                        parent_idx = tree_list.GetListIndex(parent.getParent());
                        // Continues from the item listed just above the enclosing variation's
                        // parent, passing over the rows of variations expanded there.
                        GListItem top_item = tree_list.GetItem(--parent_idx);
                        while (top_item != null && top_item.Level() > parent.getParent().Level())
                             top_item = tree_list.GetItem(--parent_idx);
                        // When no row is left above, top_item is null and this call adds nothing.
                        setMoves(top_item, mv);
                        }
                   }
              }
         }

    public
    TreePanel(BoardFrame bf, MoveList ml, ImageLoader il)
         {
         board_frame = bf;
         move_list = ml;
         img_loader = il;
         // Header and list share one bold font; the header keeps its height and the list takes all
         // extra space.
         Font reg_font = new Font("Helvetica", Font.BOLD, 11);
         setFont(reg_font);
         tree_columns = new ColumnPanel(this, reg_font);
         tree_columns.SetColumns("Moves and Variations,500", 24);
         tree_list = new GList(this, tree_columns);
         setLayout(new GridBagLayout());
         Constrain.constrain(this, tree_columns, 0, 0, 1, 1, 
                    		GridBagConstraints.HORIZONTAL,
                            GridBagConstraints.CENTER,
                            1.0, 0.0,
                            0, 0, 0, 0);
         Constrain.constrain(this, tree_list, 0, 1, 1, 1, 
                    		GridBagConstraints.BOTH,
                            GridBagConstraints.CENTER,
                            1.0, 1.0,
                            0, 0, 0, 0);
         setBackground(Color.lightGray);
         }

}
