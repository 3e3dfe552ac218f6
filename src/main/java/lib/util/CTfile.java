/*
 * Reads a line-based game format from a URL into the inherited move list, comments, header fields
 * and starting positions. The constructor opens the stream through the superclass, and readFile
 * then passes each line to parseLine. parseLine dispatches on markers: lines containing '#' are
 * skipped, and lines beginning with ':' become comments. Lines with '$info' fill the player, date
 * and result fields, and '$init' lines add starting men. Any other line is a white move,
 * optionally followed by '|' and a black move. A failure on one line is printed, and reading
 * continues with the next line.
 */
package lib.util;

import java.awt.Point;
import java.net.URL;

public class CTfile extends Chessfile {
	protected void parseInfo(String line) {
		white_player = parseEntry(line,"W");
		black_player = parseEntry(line,"B");
		gDate = parseEntry(line,"G");
		gResult = parseEntry(line,"R");
	}
	public CTfile(URL url) {
		super(url,null);
		readFile();
	}
	public void readFile() {
		// A null stream means the URL could not be opened, so nothing is read.
		if (in == null) return;
		try {
			String line = "";
			if (in != null) {
				while ((line = in.readLine()) != null) {
					try {
						parseLine(line);
					}
					catch (Exception e) {
						System.out.println("CTfile: " + line + ": " + e.toString());
					}
				}
			}
			in.close();
		}
		catch (Exception e) {
			try { in.close(); } catch (Exception x) { }
		}
	}
	public void parseLine(String line) {
		// A '#' anywhere in the line drops the whole line, not just the text after it.
		if (line.indexOf("#") != -1)return;
		if (line.indexOf(":") == 0) {
			addComment(line);
			return;
		}
		if (line.indexOf("$info") != -1) {
			 parseInfo(line);
			 return;
		 }
		if (line.indexOf("$init") != -1) {
			 parseInit(line);
			 return;
		 }
		int bar = line.indexOf("|");
		char [] chars = line.toCharArray();
		// Everything before '|' is the white move; with no bar, the whole line is.
		String move1 = new String(chars,0,bar != -1 ? bar : line.length());
		Chessmove chessmove = parseMove(move1);
		chessmove.color = Chessman.WHITE;
		addMove(chessmove);
		// A trailing '|' with nothing after it means the line holds only a white move.
		if ((bar == -1) || ((bar == line.length() - 1))) return;
		String move2 = new String(chars,bar + 1,line.length() - 1 - bar);
		chessmove = parseMove(move2);
		chessmove.color = Chessman.BLACK;
		addMove(chessmove);
	}
	protected void parseInit(String line) {
		String white = parseEntry(line,"W");
		String black = parseEntry(line,"B");
		// Both colors' lists are required; if either is missing or empty, no men are placed.
		if (black.length() == 0 || white.length() == 0) return;
		parseInitLoc(white,Chessman.WHITE);
		parseInitLoc(black,Chessman.BLACK);
	}
	protected String parseEntry(String line,String letter) {
		char [] chars = line.toCharArray();
		int start,end=0;
		// Example: for "W(x) B(y)" and letter "W", this finds "W(", skips two characters and
		// returns "x". A missing letter or closing bracket gives an empty string.
		start = line.indexOf(letter + "(");
		if (start == -1) return "";
		start += 2;
		end = line.indexOf(")",start);
		if (end == -1) return "";
		int n=end - start;
		String entry = new String(chars,start,n);
		return entry;
	}
	protected void parseInitLoc(String s,int color) {
		char [] chars = s.toCharArray();
		int man,start=0,end=0;
		while (start < s.length()) {
			end = s.indexOf(",",start);
			if (end == -1) end = s.length();
			// Only three-character tokens such as 'Pe2' are used; anything else is skipped. 'Pe2'
			// gives a pawn at column 4, row 6 via parseLocation.
			if (end - start != 3) {
				start = end + 1;
				continue;
			}
			String man_s = new String(chars,start,end - start);
			char letter[] = man_s.toCharArray();
			man = 0;
			switch (letter[0]) {
				case 'P':man = Chessman.PAWN;break;
				case 'N':man = Chessman.KNIGHT;break;
				case 'B':man = Chessman.BISHOP;break;
				case 'R':man = Chessman.ROOK;break;
				case 'Q':man = Chessman.QUEEN;break;
				case 'K':man = Chessman.KING;break;
			}
			Point pt;
			// An unknown piece letter leaves man at 0, and the token is ignored.
			if (man != 0) {
				pt = parseLocation(new String(letter,1,2));
				ManLocation mloc = new ManLocation();
				mloc.row = pt.y; mloc.col = pt.x; mloc.man = man; mloc.color = color;
				locations.addElement(mloc);
			}
			start = end + 1;
		}
	}
	public Chessmove parseMove(String move1) {
		// Text in parentheses after the move becomes its comment, with each backslash turned into
		// a line break. Example: 'e2-e4(good)' gives move 'e2-e4' and comment 'good'.
		int br = move1.indexOf("(");
		int br2;
		String move_s = "";
		String comment = "";
		if (br != -1) {
			br2 = move1.indexOf(")");
			char [] chars = move1.toCharArray();
			move_s = new String(chars,0,br);
			if (br2 != -1) {
				comment = new String (chars,br + 1,br2 - br - 1);
				if (comment.indexOf('\\') != -1) {
					char [] letters = comment.toCharArray();
					for (int i=0;i<comment.length();i++) {
						if (letters[i] == '\\') letters[i] = '\n';
					}
					comment = new String(letters,0,letters.length);
				}
			}
		}
		else {
			move_s = move1;
		}
		Chessmove chessmove = new Chessmove();
		// '$$$$' yields a void move, which MoveList neither counts in ply_count nor prints.
		if (move_s.indexOf("$$$$") == -1) {
			int i=move_s.indexOf('-');
			// With a dash at index 2 ('e2-e4') the destination starts at 3. Otherwise i becomes 1,
			// so 'e2e4' takes its destination from index 2.
			if (i != 2) i=1;
			char [] chars = move_s.toCharArray();
			String p1 = new String(chars,0,2);
			String p2 = new String(chars,i + 1,2);
			Point pt1,pt2;
			pt1 = parseLocation(p1);
			pt2 = parseLocation(p2);
			chessmove.row1 = pt1.y; chessmove.col1 = pt1.x;
			chessmove.row2 = pt2.y; chessmove.col2 = pt2.x;
		}
		else {
			chessmove.setVoid();
		}
		chessmove.move_str = move_s;
		chessmove.comment = comment;
		return chessmove;
	}
}
