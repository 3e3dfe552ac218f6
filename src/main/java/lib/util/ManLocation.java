/*
 * Records one piece's starting square, color and type, as Chessfile stores them.
 */
package lib.util;

public class ManLocation {
	public int row, col;
	public int color, man;
	public ManLocation() {
	}
	public ManLocation(int row, int col, int color, int man) {
		this.row = row; this.col = col;
		this.color = color; this.man = man;
	}
}
