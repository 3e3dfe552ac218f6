package lib.util;

import java.awt.Point;
import java.io.DataInputStream;
import java.net.URL;
import java.util.Vector;

public class PGNfile extends Chessfile
{
	/**
	 * Copies the other file's working board man by man so the copy can be moved without changing
	 * the source.
	 */
	public PGNfile(PGNfile pgnfile)
	{
		super((URL)null, (DataInputStream)null);
		Vector vector = pgnfile.getTempLoc();
		for(int i = 0; i < vector.size(); i++)
		{
			ManLocation manlocation = (ManLocation)vector.elementAt(i);
			ManLocation manlocation1 = new ManLocation(manlocation.row, manlocation.col, manlocation.color, manlocation.man);
			temp_loc.addElement(manlocation1);
		}

	}

	public void setupBoard()
	{
		addMan(0, 0, 1, 4);
		addMan(0, 7, 1, 4);
		addMan(7, 0, 0, 4);
		addMan(7, 7, 0, 4);
		addMan(0, 1, 1, 2);
		addMan(0, 6, 1, 2);
		addMan(7, 1, 0, 2);
		addMan(7, 6, 0, 2);
		addMan(0, 2, 1, 3);
		addMan(0, 5, 1, 3);
		addMan(7, 2, 0, 3);
		addMan(7, 5, 0, 3);
		addMan(0, 3, 1, 5);
		addMan(0, 4, 1, 6);
		addMan(7, 3, 0, 5);
		addMan(7, 4, 0, 6);
		for(int i = 0; i < 8; i++)
		{
			addMan(1, i, 1, 1);
			addMan(6, i, 0, 1);
		}

	}

	public ManLocation getManLocation(int i, int j)
	{
		ManLocation manlocation = null;
		for(int k = 0; k < temp_loc.size() && manlocation == null; k++)
		{
			ManLocation manlocation1 = (ManLocation)temp_loc.elementAt(k);
			if(manlocation1.row == i && manlocation1.col == j)
				manlocation = manlocation1;
		}

		return manlocation;
	}

	/**
	 * Parses a bare move string from the start position; strings of two chars or fewer are not
	 * parsed.
	 */
	public PGNfile(String s)
	{
		super((URL)null, (DataInputStream)null);
		setupBoard();
		if(s.length() > 2)
			parseMoves(s, move_list);
	}

	/**
	 * Finds the pawn that reaches row l. Color 1 moves toward higher rows, so its source is l - 1
	 * or l - 2; color 0 the other way. A capture always comes from one row back on column k; a
	 * plain move steps back a second row when no pawn stands one row back.
	 */
	ManLocation findPawn(int i, int j, int k, int l, int i1, boolean flag)
	{
		ManLocation manlocation = new ManLocation();
		if(flag)
			manlocation.col = k;
		else
			manlocation.col = i1;
		if(i == 1)
			if(flag)
			{
				manlocation.row = l - 1;
			} else
			{
				manlocation.row = l - 1;
				ManLocation manlocation1 = getManLocation(manlocation.row, i1);
				if(manlocation1 == null || manlocation1.man != 1)
					manlocation.row--;
			}
		else
		if(flag)
		{
			manlocation.row = l + 1;
		} else
		{
			manlocation.row = l + 1;
			ManLocation manlocation2 = getManLocation(manlocation.row, i1);
			if(manlocation2 == null || manlocation2.man != 1)
				manlocation.row++;
		}
		return manlocation;
	}

	protected void addComment(String s)
	{
		comments.addElement(s);
	}

	/**
	 * Returns the text between the first two quotes; with only one quote it stops before the last
	 * char, and with none it returns "".
	 */
	protected String getHeaderData(String s)
	{
		String s1 = "";
		int i = s.indexOf('"');
		if(i != -1)
		{
			int j = s.indexOf('"', i + 1);
			if(j == -1)
				j = s.length() - 1;
			char ac[] = s.toCharArray();
			s1 = new String(ac, i + 1, j - i - 1);
		}
		return s1;
	}

	protected void addMan(int i, int j, int k, int l)
	{
		locations.addElement(new ManLocation(i, j, k, l));
		temp_loc.addElement(new ManLocation(i, j, k, l));
	}

	/**
	 * Candidates matching the given source row or column are preferred; otherwise the first queen
	 * with an open line or diagonal to the target wins. With no source hint the first pass matches
	 * nothing since row and column are -1.
	 */
	ManLocation findQueen(int i, int j, int k, int l, int i1)
	{
		ManLocation manlocation = null;
		Vector vector = new Vector();
		for(int j1 = 0; j1 < temp_loc.size(); j1++)
		{
			ManLocation manlocation1 = (ManLocation)temp_loc.elementAt(j1);
			if(manlocation1.man == 5 && manlocation1.color == i)
				vector.addElement(manlocation1);
		}

		for(int k1 = 0; k1 < vector.size() && manlocation == null; k1++)
		{
			ManLocation manlocation2 = (ManLocation)vector.elementAt(k1);
			if(manlocation2.row == j || manlocation2.col == k)
				manlocation = manlocation2;
		}

		for(int l1 = 0; l1 < vector.size() && manlocation == null; l1++)
		{
			ManLocation manlocation3 = (ManLocation)vector.elementAt(l1);
			if(manlocation3.row == l && rowNotBlocked(l, manlocation3.col, i1) || manlocation3.col == i1 && colNotBlocked(i1, manlocation3.row, l))
				manlocation = manlocation3;
			else
			if(Math.abs(manlocation3.row - l) == Math.abs(manlocation3.col - i1) && diagNotBlocked(manlocation3.row, manlocation3.col, l, i1))
				manlocation = manlocation3;
		}

		return manlocation;
	}

	/**
	 * Tokenises movetext into comments, variations, NAG codes and move pairs. flag is true while a
	 * white move is expected and is turned off by "..." numbering. byte0 records the stage reached
	 * and is printed if an exception ends parsing.
	 */
	public void parseMoves(String s, MoveList movelist)
	{
		byte byte0 = 0;
		try
		{
			boolean flag = true;
			new PGNfile(this);
			int i = 0;
			char ac[] = s.toCharArray();
			int j = s.length();
			while(i < j - 1) 
			{
				byte0 = 0;
				// Bounds check here stops only the skip loop; ac[i] below can still run past the
				// end after trailing blanks, which the catch handles.
				for(; i < j && (ac[i] == ' ' || ac[i] == '\n'); i++);
				if(ac[i] == '{')
				{
					byte0 = 1;
					int k = i + 1;
					for(; i < j && ac[i] != '}'; i++);
					int l = i - 1;
					String s2 = new String(ac, k, l - k + 1);
					// A brace comment before any move becomes a void move carrying the text.
					if(getMoveCount() > 0)
					{
						Chessmove chessmove = getMove(getMoveCount() - 1);
						chessmove.comment += s2;
						setTeachData(chessmove, flag ? 1 : 0);
					} else
					{
						Chessmove chessmove1 = new Chessmove();
						chessmove1.setVoid();
						chessmove1.comment = s2;
						movelist.addMove(chessmove1);
					}
					i++;
					continue;
				}
				if(ac[i] == ';')
				{
					byte0 = 2;
					int j1 = i + 1;
					for(i++; i < j && ac[i] != ';'; i++);
					int l1 = i - 1;
					String s3 = new String(ac, j1, l1 - j1 + 1);
					if(getMoveCount() > 0)
					{
						Chessmove chessmove2 = getMove(getMoveCount() - 1);
						chessmove2.comment = s3;
					} else
					{
						Chessmove chessmove3 = new Chessmove();
						chessmove3.setVoid();
						chessmove3.comment = s3;
						movelist.addMove(chessmove3);
					}
					i++;
					continue;
				}
				if(ac[i] == '(')
				{
					byte0 = 3;
					int k1 = i + 1;
					i++;
					// nesting depth of inner variations
					int depth = 0;
					// Scans to the matching ')', counting nested '(' so inner variations stay in
					// the substring passed to the recursive parse.
					while(i < j)
					{
						if(ac[i] != ')')
						{
							if(ac[i] == '(')
								depth++;
							i++;
							continue;
						}
						if(depth == 0)
							break;
						depth--;
						i++;
					}

					int i2 = i - 1;
					i++;
					if(i2 - k1 + 1 > 0)
					{
						String s4 = new String(ac, k1, i2 - k1 + 1);
						// The variation starts at the current move's index in the parent line; it
						// is parsed on a copy of the working board so the main line's board is
						// untouched.
						int j2 = movelist.getParentMove() + (movelist.getPlyCount() - 1);
						MoveList movelist1 = new MoveList(j2);
						PGNfile pgnfile1 = new PGNfile(this);
						pgnfile1.setMovesList(movelist1);
						pgnfile1.parseMoves(s4, movelist1);
						Chessmove chessmove7 = getMove(getMoveCount() - 1);
						chessmove7.addVariation(movelist1, j2);
					}
					continue;
				}
				if(ac[i] == '$')
				{
					Chessmove chessmove4 = getMove(getMoveCount() - 1);
					byte0 = 4;
					for(; i < j && ac[i] == '$'; i++)
					{
						int k3 = i;
						for(; i < j && ac[i] != ' '; i++);
						String s7 = new String(ac, k3, i - k3);
						if(chessmove4 != null)
							chessmove4.setNAGCode(s7);
					}

					continue;
				}
				byte0 = 5;
				for(; i < j && !moveStart(ac[i]) && ac[i] != '.'; i++);
				if(i >= j)
					break;
				if(ac[i] != '.' && !moveStart(ac[i]))
					continue;
				if(!moveStart(ac[i]))
					if(++i >= j)
					{
						break;
					} else
					{
						if(ac[i] == '.')
						{
							// Two or more dots mark a black move with no white move before it.
							for(flag = false; i < j && ac[i] == '.'; i++);
						}
					}
				byte0 = 6;
				if(ac[i] == ' ')
					i++;
				if(i >= j)
					break;
				int l2 = i;
				for(; i < j && ac[i] != ' '; i++);
				int j3 = i;
				int k2 = j3 - l2;
				if(k2 <= 0)
					continue;
				String s5 = new String(ac, l2, k2);
				if(flag)
				{
					// The board is brought up to date with the previous move before the next
					// move's source square is searched.
					updateBoardPosition(flag);
					Chessmove chessmove5 = parseMove(s5, 0, false);
					if(chessmove5 == null)
						break;
					flag = !flag;
					s5 = "";
					movelist.addMove(chessmove5);
				}
				if(flag)
					continue;
				if(s5.length() == 0)
				{
					for(; i < j && ac[i] == ' '; i++);
					byte0 = 7;
					if(i < j && ac[i] == '$')
					{
						Chessmove chessmove6 = getMove(getMoveCount() - 1);
						for(; i < j && ac[i] == '$'; i++)
						{
							int l3 = i;
							for(; i < j && ac[i] != ' '; i++);
							String s8 = new String(ac, l3, i - l3);
							if(chessmove6 != null)
								chessmove6.setNAGCode(s8);
						}

					}
					// Reading the second move of a pair stops at comments, variations and the next
					// move number; ac[i + 1] is read without a bound check.
					if(i < j && ac[i] != ';' && ac[i] != '{' && ac[i] != '(' && ac[i + 1] != '.')
					{
						byte0 = 8;
						int i3 = i;
						boolean flag1 = false;
						for(; i < j && ac[i] != ' ' && ac[i] != '\n'; i++)
							if(ac[i] == '.')
							{
								flag1 = true;
								break;
							}

						if(!flag1)
						{
							int i4 = i;
							int i5 = i4 - i3;
							if(i5 > 0)
								s5 = new String(ac, i3, i5);
						} else
						{
							s5 = "";
						}
					}
				}
				byte0 = 9;
				if(s5.length() > 0)
				{
					updateBoardPosition(flag);
					Chessmove chessmove1 = parseMove(s5, 1, false);
					if(chessmove1 != null)
					{
						flag = !flag;
						movelist.addMove(chessmove1);
					} else
					{
						break;
					}
				}
			}
		}
		catch(Exception exception)
		{
			System.out.println("parseMoves[" + byte0 + "]: " + exception.toString());
		}
		temp_loc.removeAllElements();
	}

	protected int getManType(char c)
	{
		byte byte0 = 0;
		switch(c)
		{
		case 80: // 'P'
			byte0 = 1;
			break;

		case 78: // 'N'
			byte0 = 2;
			break;

		case 66: // 'B'
			byte0 = 3;
			break;

		case 82: // 'R'
			byte0 = 4;
			break;

		case 81: // 'Q'
			byte0 = 5;
			break;

		case 75: // 'K'
			byte0 = 6;
			break;

		default:
			byte0 = 0;
			break;
		}
		return byte0;
	}

	protected boolean pieceChar(char c)
	{
		return c == 'N' || c == 'B' || c == 'R' || c == 'Q' || c == 'K';
	}

	public void flush()
	{
		super.flush();
		temp_loc.removeAllElements();
	}

	/**
	 * Returns the first king of that color, or a fresh ManLocation if none is on the board; the
	 * target is not checked.
	 */
	ManLocation findKing(int i, int j, int k, int l, int i1)
	{
		ManLocation manlocation = new ManLocation();
		for(int j1 = 0; j1 < temp_loc.size(); j1++)
		{
			ManLocation manlocation1 = (ManLocation)temp_loc.elementAt(j1);
			if(manlocation1.man == 6 && manlocation1.color == i)
			{
				manlocation = manlocation1;
				break;
			}
		}

		return manlocation;
	}

	/**
	 * Returns null for fewer than two chars, for result tokens and for any exception, which makes
	 * parseMoves stop. Color 1 starts castling on row 0, color 0 on row 7. When flag is true the
	 * working board is updated: captured man removed, mover relocated, promotion applied.
	 */
	protected Chessmove parseMove(String s, int i, boolean flag)
	{
		Chessmove chessmove = null;
		int j = 0;
		if(s.length() < 2)
			return null;
		if(s.indexOf("1-0") != -1 || s.indexOf("0-1") != -1 || s.indexOf("1/2-1/2") != -1)
			return null;
		try
		{
			int k = 0;
			int l = -1;
			int l1 = -1;
			int i2 = -1;
			int j2 = -1;
			int j1;
			if(s.indexOf("0-0-0") != -1 || s.indexOf("O-O-O") != -1)
			{
				k = 6;
				i2 = 4;
				j2 = 2;
				if(i == 1)
					l = l1 = 0;
				else
					l = l1 = 7;
				// Queenside castling moves the rook from column 0 to 3; the king itself is moved
				// by the general update below (4 to 2).
				ManLocation manlocation = getManLocation(l, 0);
				if(flag)
					if(manlocation != null)
						manlocation.col = 3;
			} else
			if(s.indexOf("0-0") != -1 || s.indexOf("O-O") != -1)
			{
				k = 6;
				i2 = 4;
				j2 = 6;
				if(i == 1)
					l = l1 = 0;
				else
					l = l1 = 7;
				// Kingside castling moves the rook from column 7 to 5; the king goes from 4 to 6.
				ManLocation manlocation1 = getManLocation(l, 7);
				if(flag)
					if(manlocation1 != null)
						manlocation1.col = 5;
			} else
			{
				char ac[] = s.toCharArray();
				k = getManType(ac[0]);
				if(k == 0)
					k = 1;
				int i1 = 0;
				int k1 = 0;
				if((j1 = s.indexOf('=')) != -1)
				{
					i1 = j1 - 2;
					k1 = j1 - 1;
					j = getManType(ac[j1 + 1]);
				} else
				if((j1 = s.indexOf("ep")) != -1)
				{
					i1 = j1 - 2;
					k1 = j1 - 1;
				} else
				{
					i1 = s.length() - 2;
					// Trailing check and annotation marks are skipped so the last two remaining
					// chars are the target square; k1 stops at 1 so at least two chars stay.
					for(k1 = s.length() - 1; k1 > 1 && reservedChar(ac[k1]); k1--)
						i1--;

					// A piece letter after the square (promotion written without '=') is taken as
					// the promoted man and the square is read one char earlier.
					if(pieceChar(ac[k1]))
					{
						j = getManType(ac[k1]);
						i1--;
						k1--;
					}
				}
				char c = ac[i1];
				char c1 = ac[k1];
				j2 = c - 97;
				j1 = 56 - c1;
				l1 = j1;
				ManLocation manlocation2 = getSourceLoc(k, i, j1, j2, new String(ac, 0, k1 + 1));
				l = manlocation2.row;
				i2 = manlocation2.col;
			}
			chessmove = new Chessmove(l, i2, l1, j2);
			chessmove.move_str = s;
			chessmove.promoted = j;
			chessmove.color = i;
			if(flag)
			{
				ManLocation manlocation3 = getManLocation(l1, j2);
				// Pawn moving to another column onto an empty square: the captured pawn is looked
				// for beside the source row, on the target column.
				if(manlocation3 == null && k == 1 && j2 != i2)
				{
					manlocation3 = getManLocation(l, j2);
					if(manlocation3.man != 1)
						manlocation3 = null;
				}
				if(manlocation3 != null)
					temp_loc.removeElement(manlocation3);
				manlocation3 = getManLocation(l, i2);
				if(manlocation3 != null)
				{
					manlocation3.row = l1;
					manlocation3.col = j2;
					if(j != 0)
						manlocation3.man = j;
				}
			}
		}
		catch(Exception exception)
		{
			return null;
		}
		return chessmove;
	}

	protected Chessmove parseMove(String s, int i)
	{
		return parseMove(s, i, true);
	}

	ManLocation findBishop(int i, int j, int k, int l, int i1)
	{
		ManLocation manlocation = null;
		Vector vector = new Vector();
		for(int j1 = 0; j1 < temp_loc.size(); j1++)
		{
			ManLocation manlocation1 = (ManLocation)temp_loc.elementAt(j1);
			if(manlocation1.man == 3 && manlocation1.color == i)
				vector.addElement(manlocation1);
		}

		for(int k1 = 0; k1 < vector.size() && manlocation == null; k1++)
		{
			ManLocation manlocation2 = (ManLocation)vector.elementAt(k1);
			if(Math.abs(manlocation2.row - l) == Math.abs(manlocation2.col - i1) && diagNotBlocked(manlocation2.row, manlocation2.col, l, i1))
				manlocation = manlocation2;
		}

		return manlocation;
	}

	protected void updateBoardPosition(boolean flag)
	{
		Chessmove chessmove = getMove(getMoveCount() - 1);
		if(chessmove != null)
			parseMove(chessmove.move_str, flag ? 1 : 0, true);
	}

	/**
	 * Teaching text is split on '|': first the prompt, then attacked squares, then weakened
	 * squares, then any number of "move=prompt" entries. With no '|' the move keeps no teach data.
	 */
	protected void setTeachData(Chessmove chessmove, int i)
	{
		chessmove.teach_data = new TeachData();
		TeachData teachdata = chessmove.teach_data;
		String s = chessmove.getTeachingText();
		int j = s.indexOf("|");
		if(j != -1)
		{
			int k = j;
			int l = j;
			char ac[] = s.toCharArray();
			teachdata.pre_prompt = new String(ac, 0, k);
			j = s.indexOf("|", l + 1);
			if(j != -1)
			{
				int i1 = (j - l) - 1;
				ac = s.toCharArray();
				String s1 = new String(ac, l + 1, i1);
				setTeachSquares(teachdata.attacked, s1);
				l = j;
				j = s.indexOf("|", l + 1);
				if(j != -1)
				{
					int j1 = (j - l) - 1;
					ac = s.toCharArray();
					String s2 = new String(ac, l + 1, j1);
					setTeachSquares(teachdata.weakened, s2);
					while(j < s.length())
					{
						l = j;
						j = s.indexOf("|", l + 1);
						if(j == -1)
							j = s.length();
						int k1 = (j - l) - 1;
						char ac1[] = s.toCharArray();
						String s3 = new String(ac1, l + 1, k1);
						setTeachPrompt(s3, teachdata, i);
					}

				}
			}
		} else
		{
			chessmove.teach_data = null;
		}
	}

	ManLocation findRook(int i, int j, int k, int l, int i1)
	{
		ManLocation manlocation = null;
		Vector vector = new Vector();
		for(int j1 = 0; j1 < temp_loc.size(); j1++)
		{
			ManLocation manlocation1 = (ManLocation)temp_loc.elementAt(j1);
			if(manlocation1.man == 4 && manlocation1.color == i)
				vector.addElement(manlocation1);
		}

		for(int k1 = 0; k1 < vector.size() && manlocation == null; k1++)
		{
			ManLocation manlocation2 = (ManLocation)vector.elementAt(k1);
			if(manlocation2.row == j || manlocation2.col == k)
				manlocation = manlocation2;
		}

		for(int l1 = 0; l1 < vector.size() && manlocation == null; l1++)
		{
			ManLocation manlocation3 = (ManLocation)vector.elementAt(l1);
			if(manlocation3.row == l && rowNotBlocked(l, manlocation3.col, i1))
				manlocation = manlocation3;
			else
			if(manlocation3.col == i1 && colNotBlocked(i1, manlocation3.row, l))
				manlocation = manlocation3;
		}

		return manlocation;
	}

	/**
	 * Squares strictly between columns j and k on row i must be empty; adjacent or equal columns
	 * always pass.
	 */
	protected boolean rowNotBlocked(int i, int j, int k)
	{
		boolean flag = true;
		int l;
		int i1;
		if(j < k)
		{
			l = j;
			i1 = k;
		} else
		{
			l = k;
			i1 = j;
		}
		for(int j1 = l + 1; j1 < i1 && flag; j1++)
			if(getManLocation(i, j1) != null)
				flag = false;

		return flag;
	}

	public void readFile()
	{
		if(in == null)
			return;
		try
		{
			readHeader(in);
			readMoves(in);
			in.close();
			return;
		}
		catch(Exception exception)
		{
			return;
		}
	}

	protected void setTeachPrompt(String s, TeachData teachdata, int i)
	{
		int j = s.indexOf("=");
		TeachMove teachmove = new TeachMove();
		if(j == -1)
		{
			teachmove.wrong_prompt = s;
		} else
		{
			char ac[] = s.toCharArray();
			String s1 = new String(ac, 0, j);
			teachmove.cm = parseMove(s1, i, false);
			ac = s.toCharArray();
			teachmove.wrong_prompt = new String(ac, j + 1, (s.length() - j) - 1);
		}
		teachdata.teach_moves.addElement(teachmove);
	}

	protected boolean moveStart(char c)
	{
		if(c >= 'a' && c <= 'h')
			return true;
		return pieceChar(c);
	}

	protected boolean reservedChar(char c)
	{
		return c == '#' || c == '!' || c == '+' || c == '?';
	}

	/**
	 * Joins movetext lines into one string for parseMoves. An open '{' across lines keeps newlines
	 * and suppresses the added space so the comment stays intact; '%' lines are only logged. If no
	 * setup position was read, the standard start is placed.
	 */
	protected void readMoves(DataInputStream datainputstream)
	{
		String s1 = "";
		boolean flag = false;
		try
		{
			String s2;
			while((s2 = datainputstream.readLine()) != null) 
			{
				addComment(s2);
				if(s2.length() > 0)
					if(s2.indexOf("_setup:") != -1)
					{
						// The FEN text is taken from the first '.' on a setup line onward.
						int i = s2.indexOf('.');
						if(i != -1)
						{
							char ac[] = s2.toCharArray();
							String s3 = new String(ac, i, s2.length() - i);
							parseFEN(s3);
						}
					} else
					if(s2.indexOf("%") == 0)
					{
						System.out.println("Escape Command Suffix: " + s2);
					} else
					{
						s1 += s2;
						if(s2.indexOf(';') != -1)
							s1 += ";";
						else
						if(s2.indexOf('{') != -1 || flag && s2.indexOf('}') == -1)
						{
							if(s2.indexOf('}') == -1)
							{
								flag = true;
								s1 += "\n";
							}
						} else
						if(s2.indexOf('}') != -1)
							flag = false;
						if(s1.charAt(s1.length() - 1) != ' ' && !flag)
							s1 += " ";
					}
			}
			if(getInitCount() == 0)
				setupBoard();
			parseMoves(s1, move_list);
		}
		catch(Exception exception)
		{
			System.out.println(exception.toString());
		}
	}

	/**
	 * Places men rank by rank from row 0; lowercase letters are color 1, uppercase color 0.
	 * Empty-square digits are accepted only from 1 to 7.
	 */
	protected void parseFEN(String s)
	{
		int i = 0;
		char ac[] = s.toCharArray();
		for(int j = 8; j > 0; j--)
		{
			int k = 8 - j;
			int l = 0;
			for(; i < s.length() && ac[i] != '/' && ac[i] != ' '; i++)
				if(ac[i] >= '1' && ac[i] <= '7')
				{
					l += ac[i] - 48;
				} else
				{
					switch(ac[i])
					{
					case 112: // 'p'
						addMan(k, l, 1, 1);
						break;

					case 114: // 'r'
						addMan(k, l, 1, 4);
						break;

					case 110: // 'n'
						addMan(k, l, 1, 2);
						break;

					case 98: // 'b'
						addMan(k, l, 1, 3);
						break;

					case 113: // 'q'
						addMan(k, l, 1, 5);
						break;

					case 107: // 'k'
						addMan(k, l, 1, 6);
						break;

					case 80: // 'P'
						addMan(k, l, 0, 1);
						break;

					case 82: // 'R'
						addMan(k, l, 0, 4);
						break;

					case 78: // 'N'
						addMan(k, l, 0, 2);
						break;

					case 66: // 'B'
						addMan(k, l, 0, 3);
						break;

					case 81: // 'Q'
						addMan(k, l, 0, 5);
						break;

					case 75: // 'K'
						addMan(k, l, 0, 6);
						break;

					default:
						break;
					}
					l++;
				}

			i++;
		}

	}

	/**
	 * Checks only the squares strictly between the two ends; ends are ordered by row and the
	 * column steps by +1 or -1 toward the other end.
	 */
	protected boolean diagNotBlocked(int i, int j, int k, int l)
	{
		boolean flag = true;
		byte byte0 = 1;
		int i1;
		int j1;
		int k1;
		int l1;
		if(i < k)
		{
			i1 = i;
			j1 = k;
			k1 = j;
			l1 = l;
		} else
		{
			i1 = k;
			j1 = i;
			k1 = l;
			l1 = j;
		}
		if(k1 > l1)
			byte0 = -1;
		int i2 = i1 + 1;
		int j2 = k1 + byte0;
		for(; i2 < j1 && flag; j2 += byte0)
		{
			if(getManLocation(i2, j2) != null)
				flag = false;
			i2++;
		}

		return flag;
	}

	/**
	 * Reads tag lines until the first non-tag line after at least one tag. Tag names are matched
	 * with their "[", so a value such as a player named Whitehead is not taken for a tag. More
	 * specific tag names are tested before the names they contain, e.g. "EventDate" inside
	 * "Event". A FEN is applied only when SetUp is "1".
	 */
	protected void readHeader(DataInputStream datainputstream)
	{
		try
		{
			String s = "";
			String s1 = null;
			boolean flag = false;
			boolean flag1 = false;
			while((s = datainputstream.readLine()) != null) 
			{
				addComment(s);
				if(s.indexOf("[") != -1)
				{
					if(s.indexOf("[Event") != -1)
					{
						if(s.indexOf("EventDate") == -1 && s.indexOf("EventSponsor") == -1)
							gEvent = getHeaderData(s);
					} else
					if(s.indexOf("[Site") != -1)
						gSite = getHeaderData(s);
					else
					if(s.indexOf("[Date") != -1)
						gDate = getHeaderData(s);
					else
					if(s.indexOf("[Round") != -1)
						gRound = getHeaderData(s);
					else
					if(s.indexOf("[White") != -1)
					{
						if(s.indexOf("WhiteCountry") == -1)
							if(s.indexOf("WhiteElo") != -1)
								white_player = (new StringBuffer(String.valueOf(white_player))).append("(").append(getHeaderData(s)).append(")").toString();
							else
							if(s.indexOf("WhiteNA") == -1 && s.indexOf("WhiteTitle") == -1 && s.indexOf("WhiteType") == -1 && s.indexOf("WhiteUSCF") == -1)
								white_player = getHeaderData(s);
					} else
					if(s.indexOf("[Black") != -1)
					{
						if(s.indexOf("BlackCountry") == -1)
						{
							if(s.indexOf("BlackElo") != -1)
								black_player = (new StringBuffer(String.valueOf(black_player))).append("(").append(getHeaderData(s)).append(")").toString();
							else
							if(s.indexOf("BlackNA") == -1 && s.indexOf("BlackTitle") == -1 && s.indexOf("BlackType") == -1 && s.indexOf("BlackUSCF") == -1)
								black_player = getHeaderData(s);
						}
					} else
					if(s.indexOf("Result") != -1)
						gResult = getHeaderData(s);
					else
					if(s.indexOf("Opening") != -1 || s.indexOf("LongECO") != -1)
						gOpening = getHeaderData(s);
					else
					if(s.indexOf("Variation") != -1)
						gVariation = getHeaderData(s);
					else
					if(s.indexOf("ECO") != -1)
						gECO = getHeaderData(s);
					else
					if(s.indexOf("CWLesson") != -1)
						gLesson = getHeaderData(s);
					else
					if(s.indexOf("SetUp") != -1)
						flag1 = getHeaderData(s).compareTo("1") == 0;
					else
					if(s.indexOf("FEN") != -1)
						s1 = getHeaderData(s);
					flag = true;
				} else
				if(flag)
					break;
			}
			if(flag1 && s1 != null)
				parseFEN(s1);
		}
		catch(Exception exception) { }
	}

	public Vector getTempLoc()
	{
		return temp_loc;
	}

	/**
	 * Resolves the source square of a non-castling move. Column is taken as ch - 'a' and row as
	 * '8' - ch, so rank 8 is row 0 and rank 1 is row 7; e.g. "Nbd7" gives source column 1. When
	 * both row and column are explicit they are used directly, otherwise the per-piece finder
	 * searches the working board.
	 */
	protected ManLocation getSourceLoc(int i, int j, int k, int l, String s)
	{
		ManLocation manlocation = new ManLocation();
		boolean flag = s.indexOf('x') != -1;
		int i1 = -1;
		int j1 = -1;
		char ac[] = s.toCharArray();
		if(s.length() >= 4)
		{
			if(i == 1)
			{
				j1 = ac[0] - 97;
				// For a pawn the first char is the source file; a rank is read only when the text
				// is long enough and is not a capture marker.
				if(s.length() >= 5 && ac[1] != 'x')
					i1 = 56 - ac[1];
			} else
			if(ac[1] >= 'a' && ac[1] <= 'h')
			{
				j1 = ac[1] - 97;
				if(s.length() >= 5 && ac[2] != 'x')
					i1 = 56 - ac[2];
			} else
			if(ac[1] >= '1' && ac[1] <= '8')
				i1 = 56 - ac[1];
		}
		if(i1 != -1 && j1 != -1)
		{
			manlocation.row = i1;
			manlocation.col = j1;
		} else
		{
			switch(i)
			{
			default:
				break;

			case 1:
				manlocation = findPawn(j, i1, j1, k, l, flag);
				break;

			case 2:
				manlocation = findKnight(j, i1, j1, k, l);
				break;

			case 3:
				manlocation = findBishop(j, i1, j1, k, l);
				break;

			case 4:
				manlocation = findRook(j, i1, j1, k, l);
				break;

			case 5:
				manlocation = findQueen(j, i1, j1, k, l);
				break;

			case 6:
				manlocation = findKing(j, i1, j1, k, l);
				break;
			}
		}
		return manlocation;
	}

	/**
	 * Same two-pass search as the rook and queen finders, using the L-shaped offset (2,1) or (1,2)
	 * from the target.
	 */
	ManLocation findKnight(int i, int j, int k, int l, int i1)
	{
		ManLocation manlocation = null;
		Vector vector = new Vector();
		for(int j1 = 0; j1 < temp_loc.size(); j1++)
		{
			ManLocation manlocation1 = (ManLocation)temp_loc.elementAt(j1);
			if(manlocation1.man == 2 && manlocation1.color == i)
				vector.addElement(manlocation1);
		}

		for(int k1 = 0; k1 < vector.size() && manlocation == null; k1++)
		{
			ManLocation manlocation2 = (ManLocation)vector.elementAt(k1);
			if(manlocation2.row == j || manlocation2.col == k)
				manlocation = manlocation2;
		}

		for(int l1 = 0; l1 < vector.size() && manlocation == null; l1++)
		{
			ManLocation manlocation3 = (ManLocation)vector.elementAt(l1);
			if(Math.abs(manlocation3.row - l) == 2 && Math.abs(manlocation3.col - i1) == 1)
				manlocation = manlocation3;
			else
			if(Math.abs(manlocation3.row - l) == 1 && Math.abs(manlocation3.col - i1) == 2)
				manlocation = manlocation3;
		}

		return manlocation;
	}

	/**
	 * Reads consecutive two-char square names; an odd trailing char is ignored.
	 */
	protected void setTeachSquares(Vector vector, String s)
	{
		if(s.length() < 2)
			return;
		char ac[] = s.toCharArray();
		for(int i = 0; i < ac.length - 1; i += 2)
		{
			String s1 = new String(ac, i, 2);
			Point point = parseLocation(s1);
			vector.addElement(point);
		}

	}

	public void setInput(DataInputStream datainputstream)
	{
		flush();
		in = datainputstream;
		readFile();
	}

	protected boolean colNotBlocked(int i, int j, int k)
	{
		boolean flag = true;
		int l;
		int i1;
		if(j < k)
		{
			l = j;
			i1 = k;
		} else
		{
			l = k;
			i1 = j;
		}
		for(int j1 = l + 1; j1 < i1 && flag; j1++)
			if(getManLocation(j1, i) != null)
				flag = false;

		return flag;
	}

	public PGNfile(URL url, DataInputStream datainputstream)
	{
		super(url, datainputstream);
		readFile();
	}

	/**
	 * Working board used while parsing: each entry is one man, moved and removed as moves are
	 * replayed; cleared at the end of parseMoves and by flush.
	 */
	protected Vector temp_loc = new Vector(8,8);
}
