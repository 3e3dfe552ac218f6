/*
 * Shows a labelled list of chess moves and writes comments into a TextArea the caller supplies;
 * that area is recolored here but not added to this panel. setMoves loads a game file into the
 * list, after which addMove, delMove and resetMoves only shift the list's current ply, and
 * clearMoves empties it. Both size queries return the one Dimension made in the constructor.
 */
package lib.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;

import lib.util.Chessfile;
import lib.util.Chessmove;
import lib.util.ImageLoader;
import lib.util.MoveList;
import lib.util.Savedmove;

public class MovePanel extends Panel {
    protected TextArea comment_text; 
    protected ChessMoveList cm_list;         // component which actually displays the moves
    protected Dimension dim;

    public void
    addComment(String comment)
         {
         comment_text.appendText(comment);
         offsetToTop();
         }

    protected void
    offsetToTop()
         {
         // Inserting and then removing one space at position 0 leaves the text as it was while
         // making an edit at its very start.
         comment_text.insertText(" ", 0);
         comment_text.replaceText("", 0, 1);
         }

    public synchronized Dimension
    minimumSize()
         {
         return dim;
         }

    public void
    setComment(String comment)
         {      
         // A null comment becomes one space, so earlier text is still replaced.
         if (comment == null)
              comment = " ";
         comment_text.setText(comment);
         offsetToTop();
         }

    public void
    setComment(String comment, boolean append)
         {      
         // With append set, a null comment leaves the text untouched; otherwise old and new are
         // joined by a newline, so 'good' then 'Nf3' gives two lines. offsetToTop then runs a
         // second time after the one inside setComment.
         if (!append)
              setComment(comment);
         else if (comment != null)
              {
              String text = comment_text.getText();
              setComment(text + "\n" + comment);
              }
         offsetToTop();
         }

    public void
    addMove(Savedmove m)
         {
         // The move itself is ignored; only the list's current ply advances, e.g. from 4 to 5.
         int ply = cm_list.getPly();
         cm_list.setPly(1 + ply);
         }

    public void
    delMove(Savedmove m)
         {
         // Steps the ply back one; at ply 0 this passes -1 to setPly.
         int ply = cm_list.getPly();
         cm_list.setPly(ply - 1);
         }

    public void
    clearMoves()
         {
         cm_list.clear();
         }

    public synchronized Dimension
    preferredSize()
         {
         return dim;
         }

    public void
    resetMoves()
         {
         // Goes back to ply 0 but keeps the loaded moves, unlike clearMoves.
         cm_list.setPly(0);
         }

    public void
    setMoves(Chessfile cf)
         {
         // Null entries are skipped and void (comment-only) entries are never added as moves; only
         // a void entry at index 0 sets the list's has-void flag. The first real move is kept so
         // its color can shift the starting index.
         clearMoves();
         int num_moves = cf.getMoveCount();
         Chessmove first_move = null;
         for (int m = 0 ; m < num_moves ; m++)
              {
              Chessmove cm = cf.getMove(m);
              if (cm != null)
                   {
                   if (cm.isVoid())
                        {	// game starts with comment only
                        if (m == 0)
                             cm_list.setHasVoid(true);
                        }
                   else
                        {
                        cm_list.addMove(cm);
                        if (first_move == null)
                             first_move = cm;
                        }
                   }
              }
         MoveList move_list = cf.getMoveList();
         // Turns the variation's parent ply into a move index: for parent ply 5, (5 + 1) / 2 = 3,
         // or 2 when the first move is black. If every move was void, first_move stays null
         // and the list starts at 0.
         if (move_list.getParentMove() <= 0 || first_move == null)
              cm_list.setFirstMove(0);
         else if (first_move.color == Chessmove.BLACK)
              cm_list.setFirstMove((move_list.getParentMove() + 1) / 2 - 1);
         else
              cm_list.setFirstMove((move_list.getParentMove() + 1) / 2);
         }

    public
    MovePanel(TextArea comment_text, ChessMoveNotifier cmn, ImageLoader il,
                   boolean hide_moves)
         {
         cm_list = new ChessMoveList(cmn, 30, 60, 
                                   new Font("Helvetica", Font.BOLD, 11), 
                                   il, hide_moves);
         this.comment_text = comment_text;

         // Row 0 holds the label, which only widens; row 1 holds the move list, the one cell with
         // vertical weight, so it takes all extra height.
         GridBagLayout gr = new GridBagLayout();
         setLayout(gr);

         cm_list.setBackground(Color.black);
         comment_text.setBackground(Color.black);
         comment_text.setForeground(Color.white);

         Constrain.constrain(this, new Label("Move List"), 0, 0, 1, 1,
                       GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 
                       1.0, 0.0, 1, 1, 1, 1);
         Constrain.constrain(this, cm_list, 0, 1, 1, 1,
                       GridBagConstraints.BOTH, GridBagConstraints.CENTER,
                       1.0, 1.0, 1, 1, 1, 1);
         dim = new Dimension(180, 20);
         }

}
