/*
 * Tracks a move in progress; it counts as started once chessMan is set.
 */
package lib.gui;

import java.awt.Image;

import lib.util.Chessman;

class UserMove {
    public boolean initialized() {
		return chessMan != null;
	}
	public int row1=-1,col1=-1,row2,col2;
	public Chessman chessMan;
	public int last_x,last_y;
	public Image board;
}
