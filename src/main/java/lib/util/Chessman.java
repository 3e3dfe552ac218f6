/*
 * Represents one chess piece with its board square, color and type. It draws itself using the
 * image that ChessmanImage holds for that type and color. Type codes run from 1 to 6, with 0 as
 * unknown; WHITE is 0 and BLACK is 1.
 */
package lib.util;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

public class Chessman {
	protected Applet applet;
	protected Image manImage;
	public int row;
	public int col;
	public static final int WHITE = 0,BLACK = 1;
	public int color;
	public static final int UNKNOWN = 0, PAWN = 1,  KNIGHT = 2,
							BISHOP = 3, ROOK = 4,   QUEEN  = 5,
							KING   = 6;
	public int man;
	protected ChessmanImage chessman_image;
	public boolean hasLocation(int r, int c) {
		return col == c && row == r;
	}
	public int getCol() {
		return col;
	}
	public Chessman() {
		// A default man has no image source; drawImage needs the one supplied by the other
		// constructor.
		this(null,null,0,0,UNKNOWN,0);
	}
	public Chessman(Applet applet,ChessmanImage chessman_image,int r, int c, int color, int man) {
		this.applet = applet;
		this.chessman_image = chessman_image;
		setLocation(r,c);
		setManType(color,man);
	}
	public int getColor() {
		return color;
	}
	public void setManType(int col, int man) {
		this.color = col;
		this.man = man;
	}
	public void setManType(int man) {
		// Keeps the current color and changes only the type.
		setManType(getColor(),man);
	}
	public int getType() {
		return man;
	}
	public void drawImage(Component comp,Graphics g, int x, int y, int width, int height) {
		manImage = getManImage();
		// Nothing is drawn while the image for this type and color is not loaded.
		if (manImage == null) return;
		g.drawImage(getManImage(),x,y,width,height,comp);
	}
	public Image getManImage() {
		return chessman_image.getImage(man,color);
	}
	public int getRow() {
		return row;
	}
	public void setLocation(int r,int c) {
		this.col = c; this.row = r;
	}
}
