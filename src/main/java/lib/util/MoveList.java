/*
 * Keeps an ordered list of Chessmove objects, with parent_move giving the ply offset used for
 * numbering. ply_count counts the non-void moves added; deletions and flush do not change it.
 */
package lib.util;

import java.util.Vector;

public class MoveList {
	protected Vector move_list;
	protected int parent_move;
	protected int ply_count;
	public String getMovesText(int length,String moreText) {
		String text = "";
		Chessmove move;
		// Numbering starts at parent_move + 1. Example: with parent 0, a white move prints as " 1.
		// e4". A list opening with black at parent 1 prints "1...e5".
		int ply_offset = getParentMove()+1;
		int halfmove= ply_offset;
		for (int i=0;i<getMoveCount();i++) {
			// Only the first length entries are shown; void entries count toward length but print
			// nothing.
			if (i >= length) break;
			move = (Chessmove)(getMove(i));
			if (move.isVoid()) continue;
			if (move.color == Chessman.BLACK) {
				if (text.length() == 0) {
					text+="";
					text += (halfmove / 2);
					text += "...";
				}
				else {
					text += " ";
				}
			}
			else {
				text += " ";
				text += halfmove / 2 + 1;
				text += ". ";
			}
			text += move.move_str;
			halfmove++;
		}
        // moreText is appended only when entries were cut off.
        if (length < getMoveCount()) text += moreText;
        return text;
    }
    public int getPlyCount() {
        return ply_count;
    }
    public int getMoveCount() {
        return this.move_list.size();
    }
    public void setParentMove(int index) {
        this.parent_move = index;
    }
    public int getParentMove() {
        return this.parent_move;
    }
    public MoveList(int parent_move) {
        this.parent_move = parent_move;
        this.move_list = new Vector(4,4);
    }
    public MoveList() {
        this(0);
    }
    public void addMove(Chessmove move) {
        this.move_list.addElement(move);
        if (!move.isVoid())ply_count++;
    }
    public void delMove() {
        delMove(null);
    }
    public void delMove(Chessmove move) {
        // A null move removes the last entry; on an empty list this throws.
        if (move == null)
            this.move_list.removeElementAt(getMoveCount() - 1);
        else
            this.move_list.removeElement(move);
    }
    public void delMove(int index) {
        if (index >=0 && index < getMoveCount())
            move_list.removeElementAt(index);
    }
    public void flush() {
        move_list.removeAllElements();
    }
    public Chessmove getMove(int n) {
        // Out-of-range indices give null.
        if (n<0 || n>=getMoveCount()) return null;
        return (Chessmove)(move_list.elementAt(n));
    }
}
