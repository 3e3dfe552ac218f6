package lib.util;

/**
 * A saved move as recorded in a game, with the moving and captured men and a castling kind.
 */
public class Savedmove extends Chessmove {
	public static final int CASTLE_NONE=0;
	public static final int CASTLE_SHORT=1;
	public static final int CASTLE_LONG=2;

	public String getManStr() {
		int mt;
		String str="";
		String cc="";

		mt = chess_man.man;

		// Any other man code gives an empty string.
		switch (mt) {
			case Chessman.PAWN:
				// pawn captures are written with the file of the starting square
				if (captured_man != null) {
					str = getLocationStr(row1,col1);
					// Keeps only the file letter, so a pawn on e4 capturing gives "e" and then
					// "exd5".
					str = new String(str.toCharArray(),0,1);

				}
				break;

			case Chessman.KNIGHT:
				str = "N";
				break;
			case Chessman.BISHOP:
				str = "B";
				break;
			case Chessman.ROOK:
				str = "R";
				break;
			case Chessman.QUEEN:
				str = "Q";
				break;
			case Chessman.KING:
				str="K";
				break;
			default:
				break;
		} // switch

		return(str);
	}


 	protected int castle_type;
/**
 *	The man that moves and the man captured (if any)
 */
  public Chessman chess_man,captured_man;


  public Savedmove(int r1,int c1,int r2,int c2) {
  	super(r1,c1,r2,c2);
  }


  public void setCastle(int castle_type) {
     this.castle_type = castle_type;
  }

  public int getCastle() {
    return castle_type;
  }


 /**
  *	Return the player move in easily readable format
  */
 public String getMoveStr() {
 	String mvstr="";

 	// A preset move string wins over one built from the squares.
 	if(move_str.length() > 0) {
 		mvstr = move_str;
 	}
 	else  {
 String capstr="";

	if (captured_man != null)
		capstr = "x";

	// A king moving two files is castling; toward higher files is the short side.
	if ((chess_man.getType() == Chessman.KING) &&
			Math.abs(col1 - col2) == 2
			) {
		if (col1 < col2) {
			mvstr = "O-O";
		}
		else {
			mvstr = "O-O-O";
		}
	}
	else {


		String mstr,ds;
		mstr = getLocationStr();
		ds = getManStr();
 		mvstr = ds+capstr+mstr;

	}
 	}

	return mvstr;

 }

 /**

  * return the location string for the current move based
  * 	upon the destination of the move
  */
 public String getLocationStr() {
 	return( getLocationStr(row2,col2));
 }

 /**
  * Row 0 is rank 8 and column 0 is file a, so (7,4) gives "e1"; no range check is made.
  */
 public String getLocationStr(int r,int c) {
		char ca[] = new char[2];
		ca[0] = (char) ('a'+ c);
		ca[1] = (char)('1'+(7 - r));
		String s = new String(ca);
 		return(s);
 }

}
