/*
 * Parses a PGN game, header tags first and movetext after, and turns each SAN move into a
 * Chessmove with its source and target squares. temp_loc is a working board of ManLocation
 * entries: addMan seeds it alongside the inherited locations, and parseMove moves men only on
 * temp_loc. parseMoves applies each move late, replaying the previous move through
 * updateBoardPosition just before it parses the next one, so getSourceLoc and the find methods
 * resolve a move against the position it was played from. Comments, NAG codes and nested
 * variations attach to the last parsed move, and a variation is parsed by a copied PGNfile on its
 * own board. Input comes from a stream through readFile, or from a movetext string.
 */
package lib.util;

import java.awt.Point;
import java.io.DataInputStream;
import java.net.URL;
import java.util.Vector;

/**
 * Row 0 is rank 8 and column 0 is file a throughout, because parseMove derives row2 = '8' - rank
 * and col2 = file - 'a'; so e4 is row 4, column 4.
 */
public class PGNfile extends Chessfile
{
	public PGNfile(PGNfile pgnfile)
	{
		// super(null, null) supplies no URL or stream; temp_loc is already initialised here, since
		// field initialisers run right after super returns.
		super(null, null);
		// Each entry is copied into a new ManLocation, so moves parsed on this board leave the
		// source file's men where they are; a variation relies on this to branch from the current
		// position.
		Vector locs = pgnfile.getTempLoc();
		for(int i = 0; i < locs.size(); i++)
		{
			ManLocation loc = (ManLocation)locs.elementAt(i);
			ManLocation copy = new ManLocation(loc.row, loc.col, loc.color, loc.man);
			temp_loc.addElement(copy);
		}

	}

	public void setupBoard()
	{
		// Black's men go on rows 0 and 1 and white's on rows 6 and 7, with the queens on column 3
		// and the kings on column 4, which are the columns the castling code in parseMove expects.
		addMan(0, 0, Chessman.BLACK, Chessman.ROOK);
		addMan(0, 7, Chessman.BLACK, Chessman.ROOK);
		addMan(7, 0, Chessman.WHITE, Chessman.ROOK);
		addMan(7, 7, Chessman.WHITE, Chessman.ROOK);
		addMan(0, 1, Chessman.BLACK, Chessman.KNIGHT);
		addMan(0, 6, Chessman.BLACK, Chessman.KNIGHT);
		addMan(7, 1, Chessman.WHITE, Chessman.KNIGHT);
		addMan(7, 6, Chessman.WHITE, Chessman.KNIGHT);
		addMan(0, 2, Chessman.BLACK, Chessman.BISHOP);
		addMan(0, 5, Chessman.BLACK, Chessman.BISHOP);
		addMan(7, 2, Chessman.WHITE, Chessman.BISHOP);
		addMan(7, 5, Chessman.WHITE, Chessman.BISHOP);
		addMan(0, 3, Chessman.BLACK, Chessman.QUEEN);
		addMan(0, 4, Chessman.BLACK, Chessman.KING);
		addMan(7, 3, Chessman.WHITE, Chessman.QUEEN);
		addMan(7, 4, Chessman.WHITE, Chessman.KING);
		for(int i = 0; i < 8; i++)
		{
			addMan(1, i, Chessman.BLACK, Chessman.PAWN);
			addMan(6, i, Chessman.WHITE, Chessman.PAWN);
		}

	}

	public ManLocation getManLocation(int row, int col)
	{
		// Linear scan that stops at the first man on the square; null means the square is empty,
		// which is how findPawn and the blocking checks read it.
		ManLocation found = null;
		for(int i = 0; i < temp_loc.size() && found == null; i++)
		{
			ManLocation loc = (ManLocation)temp_loc.elementAt(i);
			if(loc.row == row && loc.col == col)
				found = loc;
		}

		return found;
	}

	public PGNfile(String moves)
	{
		super(null, null);
		// The standard position is placed first because parseMoves resolves every move against
		// temp_loc.
		setupBoard();
		// Text of two chars or fewer is not parsed, which leaves only the starting position.
		if(moves.length() > 2)
			parseMoves(moves, move_list);
	}

	/**
	 * Finds the pawn that reaches the target row. Black moves toward higher rows, so its source is
	 * row - 1 or row - 2; white the other way. A capture always comes from one row back on src_col;
	 * a plain move steps back a second row when no pawn stands one row back.
	 */
	ManLocation findPawn(int color, int src_row, int src_col, int row, int col, boolean capture)
	{
		// A new ManLocation is returned rather than an entry of temp_loc, and only its row and col
		// are filled.
		ManLocation pawn = new ManLocation();
		if(capture)
			pawn.col = src_col;
		else
			pawn.col = col;
		if(color == Chessman.BLACK)
			if(capture)
			{
				pawn.row = row - 1;
			} else
			{
				// E.g. black ...d5 targets row 3, so row 2 is checked; with no pawn there the
				// source becomes row 1, the double step.
				pawn.row = row - 1;
				ManLocation behind = getManLocation(pawn.row, col);
				if(behind == null || behind.man != Chessman.PAWN)
					pawn.row--;
			}
		else
		if(capture)
		{
			pawn.row = row + 1;
		} else
		{
			// E.g. white e4 from the start targets row 4, so row 5 is checked; it is empty, so the
			// source becomes row 6.
			pawn.row = row + 1;
			ManLocation behind = getManLocation(pawn.row, col);
			if(behind == null || behind.man != Chessman.PAWN)
				pawn.row++;
		}
		return pawn;
	}

	protected void addComment(String line)
	{
		// Every raw line read, from the header and the movetext alike, is kept in comments in the
		// order it was read.
		comments.addElement(line);
	}

	/**
	 * Returns the text between the first two double quotes, or an empty string when the line has
	 * no quote. Without a closing quote the last char of the line is dropped, so [Event "Open]
	 * yields Open.
	 */
	protected String getHeaderData(String line)
	{
		String data = "";
		int open = line.indexOf('"');
		if(open != -1)
		{
			int close = line.indexOf('"', open + 1);
			if(close == -1)
				close = line.length() - 1;
			char chars[] = line.toCharArray();
			data = new String(chars, open + 1, close - open - 1);
		}
		return data;
	}

	protected void addMan(int row, int col, int color, int man)
	{
		// Two separate objects are created so that locations keeps the starting placement while
		// parseMove moves the temp_loc copy.
		locations.addElement(new ManLocation(row, col, color, man));
		temp_loc.addElement(new ManLocation(row, col, color, man));
	}

	ManLocation findQueen(int color, int src_row, int src_col, int row, int col)
	{
		ManLocation found = null;
		Vector queens = new Vector();
		for(int i = 0; i < temp_loc.size(); i++)
		{
			ManLocation loc = (ManLocation)temp_loc.elementAt(i);
			if(loc.man == Chessman.QUEEN && loc.color == color)
				queens.addElement(loc);
		}

		// A queen on the hinted source row or column is taken at once; src_row and src_col are -1
		// when the move gives no hint, and -1 matches no square, so this pass acts only for moves
		// like Qhd5.
		for(int i = 0; i < queens.size() && found == null; i++)
		{
			ManLocation queen = (ManLocation)queens.elementAt(i);
			if(queen.row == src_row || queen.col == src_col)
				found = queen;
		}

		// Otherwise the first queen with a clear rank, file or diagonal to the target is taken; &&
		// binds tighter than ||, so each line test is paired with its own blocking check.
		for(int i = 0; i < queens.size() && found == null; i++)
		{
			ManLocation queen = (ManLocation)queens.elementAt(i);
			if(queen.row == row && rowNotBlocked(row, queen.col, col) || queen.col == col && colNotBlocked(col, queen.row, row))
				found = queen;
			else
			if(Math.abs(queen.row - row) == Math.abs(queen.col - col) && diagNotBlocked(queen.row, queen.col, row, col))
				found = queen;
		}

		return found;
	}

	/**
	 * Tokenises movetext into comments, variations, NAG codes and move pairs. white_next is true
	 * while a white move is expected and is turned off by "..." numbering. stage records the stage
	 * reached and is printed if an exception ends parsing.
	 */
	public void parseMoves(String text, MoveList movelist)
	{
		int stage = 0;
		try
		{
			boolean white_next = true;
			int i = 0;
			char chars[] = text.toCharArray();
			int length = text.length();
			// Each pass consumes one brace comment, semicolon comment, variation, NAG run or white
			// and black move pair.
			while(i < length - 1) 
			{
				stage = 0;
				// Bounds check here stops only the skip loop; chars[i] below can still run past the
				// end after trailing blanks, which the catch handles.
				for(; i < length && (chars[i] == ' ' || chars[i] == '\n'); i++);
				// A brace comment runs to the next '}' with no nesting. After a move it is
				// appended to that move's comment, and the whole comment is parsed again as
				// teaching data.
				if(chars[i] == '{')
				{
					stage = 1;
					int start = i + 1;
					for(; i < length && chars[i] != '}'; i++);
					int end = i - 1;
					String comment = new String(chars, start, end - start + 1);
					// Before any move has been parsed, a void Chessmove holds the comment at the
					// head of the list.
					if(getMoveCount() > 0)
					{
						Chessmove last = getMove(getMoveCount() - 1);
						last.comment += comment;
						// white_next is false right after a white move, so the color passed is
						// that of the side that made the move; its teaching moves are then parsed
						// as alternatives for that side.
						setTeachData(last, white_next ? Chessman.BLACK : Chessman.WHITE);
					} else
					{
						Chessmove intro = new Chessmove();
						intro.setVoid();
						intro.comment = comment;
						movelist.addMove(intro);
					}
					// Steps over the closing brace.
					i++;
					continue;
				}
				if(chars[i] == ';')
				{
					stage = 2;
					int start = i + 1;
					// The comment runs to the next ';' rather than to the line end; readMoves
					// appends a ';' to any line holding one, so such a comment closes where its
					// line ends.
					for(i++; i < length && chars[i] != ';'; i++);
					int end = i - 1;
					String comment = new String(chars, start, end - start + 1);
					if(getMoveCount() > 0)
					{
						Chessmove last = getMove(getMoveCount() - 1);
						// Unlike a brace comment, this replaces the move's comment and sets no
						// teaching data.
						last.comment = comment;
					} else
					{
						Chessmove intro = new Chessmove();
						intro.setVoid();
						intro.comment = comment;
						movelist.addMove(intro);
					}
					i++;
					continue;
				}
				if(chars[i] == '(')
				{
					stage = 3;
					int start = i + 1;
					i++;
					// nesting depth of inner variations
					int depth = 0;
					// Stops at the ')' that closes this variation: for "(a (b) c)" the inner '('
					// raises depth to 1 and its ')' lowers it to 0, so the scan halts at the final
					// ')'.
					while(i < length)
					{
						if(chars[i] != ')')
						{
							if(chars[i] == '(')
								depth++;
							i++;
							continue;
						}
						if(depth == 0)
							break;
						depth--;
						i++;
					}

					// end is the last char inside the parentheses and i++ steps over the ')'; an
					// empty "()" adds no variation.
					int end = i - 1;
					i++;
					if(end - start + 1 > 0)
					{
						String variation = new String(chars, start, end - start + 1);
						int parent_ply = movelist.getParentMove() + (movelist.getPlyCount() - 1);
						MoveList var_list = new MoveList(parent_ply);
						// The copy holds the position before the last parsed move, because that
						// move is applied only when the next one is parsed; the variation
						// therefore branches as an alternative to it.
						PGNfile var_file = new PGNfile(this);
						var_file.setMovesList(var_list);
						var_file.parseMoves(variation, var_list);
						Chessmove last = getMove(getMoveCount() - 1);
						// The variation is attached to the last main-line move together with the
						// ply it branches from.
						last.addVariation(var_list, parent_ply);
					}
					continue;
				}
				if(chars[i] == '$')
				{
					Chessmove last = getMove(getMoveCount() - 1);
					stage = 4;
					// Each $ token runs to the next space, and the loop's i++ skips that one
					// space, so "$1 $3" sets two codes on the last move.
					for(; i < length && chars[i] == '$'; i++)
					{
						int start = i;
						for(; i < length && chars[i] != ' '; i++);
						String nag = new String(chars, start, i - start);
						if(last != null)
							last.setNAGCode(nag);
					}

					continue;
				}
				stage = 5;
				// Move numbers, result tokens and other chars are skipped until a file letter, a
				// piece letter or a '.' is found.
				for(; i < length && !moveStart(chars[i]) && chars[i] != '.'; i++);
				if(i >= length)
					break;
				if(chars[i] != '.' && !moveStart(chars[i]))
					continue;
				// After stepping past a '.', more dots, as in "7...", mean the next move is
				// black's.
				if(!moveStart(chars[i]))
					if(++i >= length)
					{
						break;
					} else
					{
						if(chars[i] == '.')
						{
							for(white_next = false; i < length && chars[i] == '.'; i++);
						}
					}
				stage = 6;
				// One space after the number is allowed, so both "1.e4" and "1. e4" are read.
				if(chars[i] == ' ')
					i++;
				if(i >= length)
					break;
				int start = i;
				// The token runs to the next space, so trailing marks such as + or ! stay in it
				// for parseMove to strip.
				for(; i < length && chars[i] != ' '; i++);
				int move_length = i - start;
				if(move_length <= 0)
					continue;
				String move_text = new String(chars, start, move_length);
				if(white_next)
				{
					// The previous move is applied to the board only now, just before this move's
					// source square is resolved.
					updateBoardPosition(white_next);
					Chessmove white = parseMove(move_text, Chessman.WHITE, false);
					// A null from parseMove, for a result token or a move it cannot read, ends all
					// parsing.
					if(white == null)
						break;
					white_next = !white_next;
					// An empty move_text tells the code below to read black's reply from the text
					// that follows.
					move_text = "";
					movelist.addMove(white);
				}
				if(white_next)
					continue;
				// move_text is empty only when a white move was just read; after "7..." numbering
				// the token already read is black's and goes straight to stage 9.
				if(move_text.length() == 0)
				{
					for(; i < length && chars[i] == ' '; i++);
					stage = 7;
					// NAG codes right after white's move are attached to it before black's move is
					// looked for.
					if(i < length && chars[i] == '$')
					{
						Chessmove last = getMove(getMoveCount() - 1);
						for(; i < length && chars[i] == '$'; i++)
						{
							int nag_start = i;
							for(; i < length && chars[i] != ' '; i++);
							String nag = new String(chars, nag_start, i - nag_start);
							if(last != null)
								last.setNAGCode(nag);
						}

					}
					// Reading the second move of a pair stops at comments, variations and the next
					// move number; chars[i + 1] is read without a bound check.
					if(i < length && chars[i] != ';' && chars[i] != '{' && chars[i] != '(' && chars[i + 1] != '.')
					{
						stage = 8;
						int black_start = i;
						// A '.' inside the token marks a move number of more than one digit, such
						// as "12.", which the chars[i + 1] test above cannot catch; black's move
						// is then absent and the number is left for the next pass.
						boolean numbered = false;
						for(; i < length && chars[i] != ' ' && chars[i] != '\n'; i++)
							if(chars[i] == '.')
							{
								numbered = true;
								break;
							}

						if(!numbered)
						{
							int black_length = i - black_start;
							if(black_length > 0)
								move_text = new String(chars, black_start, black_length);
						} else
						{
							move_text = "";
						}
					}
				}
				stage = 9;
				if(move_text.length() > 0)
				{
					// Here white_next is false, so white's move is replayed as WHITE before
					// black's source is resolved.
					updateBoardPosition(white_next);
					Chessmove black = parseMove(move_text, Chessman.BLACK, false);
					if(black != null)
					{
						white_next = !white_next;
						movelist.addMove(black);
					} else
					{
						break;
					}
				}
			}
		}
		catch(Exception exception)
		{
			// Apart from this printed line, an exception ends parsing quietly, and the moves
			// already added stay in the list.
			System.out.println("parseMoves[" + stage + "]: " + exception.toString());
		}
		// The working board is cleared once the movetext is done, whether parsing finished or
		// failed.
		temp_loc.removeAllElements();
	}

	protected int getManType(char c)
	{
		int man = 0;
		switch(c)
		{
		case 'P':
			man = Chessman.PAWN;
			break;

		case 'N':
			man = Chessman.KNIGHT;
			break;

		case 'B':
			man = Chessman.BISHOP;
			break;

		case 'R':
			man = Chessman.ROOK;
			break;

		case 'Q':
			man = Chessman.QUEEN;
			break;

		case 'K':
			man = Chessman.KING;
			break;

		// Any other char, including the file letter that starts a pawn move, gives UNKNOWN, which
		// parseMove treats as a pawn.
		default:
			man = Chessman.UNKNOWN;
			break;
		}
		return man;
	}

	protected boolean pieceChar(char c)
	{
		// 'P' is excluded, so a trailing P is not read as a promotion and moveStart does not
		// accept it.
		return c == 'N' || c == 'B' || c == 'R' || c == 'Q' || c == 'K';
	}

	public void flush()
	{
		// The working board is cleared along with the inherited state, so the next stream starts
		// from an empty position.
		super.flush();
		temp_loc.removeAllElements();
	}

	ManLocation findKing(int color, int src_row, int src_col, int row, int col)
	{
		// The first king of the color is taken with no geometry check; when the board has none, a
		// blank ManLocation is returned.
		ManLocation king = new ManLocation();
		for(int i = 0; i < temp_loc.size(); i++)
		{
			ManLocation loc = (ManLocation)temp_loc.elementAt(i);
			if(loc.man == Chessman.KING && loc.color == color)
			{
				king = loc;
				break;
			}
		}

		return king;
	}

	/**
	 * Returns null for fewer than two chars, for result tokens and for any exception, which makes
	 * parseMoves stop. Black starts castling on row 0, white on row 7. When update is true the
	 * working board is updated: captured man removed, mover relocated, promotion applied.
	 */
	protected Chessmove parseMove(String text, int color, boolean update)
	{
		Chessmove chessmove = null;
		int promoted = 0;
		if(text.length() < 2)
			return null;
		// Any token holding a game result is rejected, which is what stops parseMoves at the end
		// of a game.
		if(text.indexOf("1-0") != -1 || text.indexOf("0-1") != -1 || text.indexOf("1/2-1/2") != -1)
			return null;
		try
		{
			int man = 0;
			int row1 = -1;
			int row2 = -1;
			int col1 = -1;
			int col2 = -1;
			int mark;
			// Queen-side castling is tested first because "O-O" is also found inside "O-O-O".
			if(text.indexOf("0-0-0") != -1 || text.indexOf("O-O-O") != -1)
			{
				man = Chessman.KING;
				col1 = 4;
				col2 = 2;
				if(color == Chessman.BLACK)
					row1 = row2 = 0;
				else
					row1 = row2 = 7;
				// The rook moves from column 0 to 3 only when update is true; the general update
				// below moves the king from column 4 to 2.
				ManLocation rook = getManLocation(row1, 0);
				if(update)
					if(rook != null)
						rook.col = 3;
			} else
			if(text.indexOf("0-0") != -1 || text.indexOf("O-O") != -1)
			{
				man = Chessman.KING;
				col1 = 4;
				col2 = 6;
				if(color == Chessman.BLACK)
					row1 = row2 = 0;
				else
					row1 = row2 = 7;
				// King-side castling moves the rook from column 7 to 5 and the king from 4 to 6.
				ManLocation rook = getManLocation(row1, 7);
				if(update)
					if(rook != null)
						rook.col = 5;
			} else
			{
				char chars[] = text.toCharArray();
				man = getManType(chars[0]);
				if(man == Chessman.UNKNOWN)
					man = Chessman.PAWN;
				int file_pos = 0;
				int rank_pos = 0;
				// With '=', the square is the two chars before it: "e8=Q" gives file_pos 0,
				// rank_pos 1 and promoted QUEEN.
				if((mark = text.indexOf('=')) != -1)
				{
					file_pos = mark - 2;
					rank_pos = mark - 1;
					promoted = getManType(chars[mark + 1]);
				} else
				if((mark = text.indexOf("ep")) != -1)
				{
					file_pos = mark - 2;
					rank_pos = mark - 1;
				} else
				{
					file_pos = text.length() - 2;
					// Trailing check and annotation marks are skipped so the last two remaining
					// chars are the target square; rank_pos stops at 1 so at least two chars stay.
					for(rank_pos = text.length() - 1; rank_pos > 1 && reservedChar(chars[rank_pos]); rank_pos--)
						file_pos--;

					// A piece letter left at the end is a promotion written without '=', as in
					// "e8Q".
					if(pieceChar(chars[rank_pos]))
					{
						promoted = getManType(chars[rank_pos]);
						file_pos--;
						rank_pos--;
					}
				}
				char file = chars[file_pos];
				char rank = chars[rank_pos];
				// E.g. "Nxf3+": the '+' is skipped, file 'f' and rank '3' give col2 5 and row2 5.
				col2 = file - 'a';
				row2 = '8' - rank;
				// Only the text up to the target rank is passed on, so check and annotation marks
				// do not count toward getSourceLoc's length tests.
				ManLocation source = getSourceLoc(man, color, row2, col2, new String(chars, 0, rank_pos + 1));
				row1 = source.row;
				col1 = source.col;
			}
			chessmove = new Chessmove(row1, col1, row2, col2);
			chessmove.move_str = text;
			chessmove.promoted = promoted;
			chessmove.color = color;
			if(update)
			{
				ManLocation loc = getManLocation(row2, col2);
				// A pawn moving to another column onto an empty square is taken as en passant: the
				// captured pawn stands on the mover's source row in the target column.
				if(loc == null && man == Chessman.PAWN && col2 != col1)
				{
					loc = getManLocation(row1, col2);
					if(loc.man != Chessman.PAWN)
						loc = null;
				}
				if(loc != null)
					temp_loc.removeElement(loc);
				// The mover is looked up after the captured man is removed and is moved in place;
				// promoted replaces its type.
				loc = getManLocation(row1, col1);
				if(loc != null)
				{
					loc.row = row2;
					loc.col = col2;
					if(promoted != 0)
						loc.man = promoted;
				}
			}
		}
		catch(Exception exception)
		{
			// Any exception, such as an index past the end of the text, becomes null.
			return null;
		}
		return chessmove;
	}

	protected Chessmove parseMove(String text, int color)
	{
		// Same parse, but the working board is also updated.
		return parseMove(text, color, true);
	}

	ManLocation findBishop(int color, int src_row, int src_col, int row, int col)
	{
		ManLocation found = null;
		Vector bishops = new Vector();
		for(int i = 0; i < temp_loc.size(); i++)
		{
			ManLocation loc = (ManLocation)temp_loc.elementAt(i);
			if(loc.man == Chessman.BISHOP && loc.color == color)
				bishops.addElement(loc);
		}

		// Source hints are not used; the first bishop with a clear diagonal to the target is
		// chosen.
		for(int i = 0; i < bishops.size() && found == null; i++)
		{
			ManLocation bishop = (ManLocation)bishops.elementAt(i);
			if(Math.abs(bishop.row - row) == Math.abs(bishop.col - col) && diagNotBlocked(bishop.row, bishop.col, row, col))
				found = bishop;
		}

		return found;
	}

	protected void updateBoardPosition(boolean white_next)
	{
		// Replays the last listed move with update true, for the side that made it: white_next
		// true means black moved last. Its source is resolved on the board as it stood before that
		// move, which is still in place.
		Chessmove last = getMove(getMoveCount() - 1);
		if(last != null)
			parseMove(last.move_str, white_next ? Chessman.BLACK : Chessman.WHITE, true);
	}

	protected void setTeachData(Chessmove chessmove, int color)
	{
		chessmove.teach_data = new TeachData();
		TeachData teach = chessmove.teach_data;
		String text = chessmove.getTeachingText();
		// E.g. "Find it|e4d5|f7|Nf3=No" gives pre_prompt "Find it", attacked squares e4 and d5,
		// weakened square f7, and one teaching entry "Nf3=No".
		int bar = text.indexOf("|");
		if(bar != -1)
		{
			int prev = bar;
			char chars[] = text.toCharArray();
			teach.pre_prompt = new String(chars, 0, bar);
			bar = text.indexOf("|", prev + 1);
			if(bar != -1)
			{
				String attacked = new String(chars, prev + 1, bar - prev - 1);
				setTeachSquares(teach.attacked, attacked);
				prev = bar;
				bar = text.indexOf("|", prev + 1);
				if(bar != -1)
				{
					String weakened = new String(chars, prev + 1, bar - prev - 1);
					setTeachSquares(teach.weakened, weakened);
					// Each remaining '|'-separated entry becomes a teaching move; the last one
					// runs to the end of the text.
					while(bar < text.length())
					{
						prev = bar;
						bar = text.indexOf("|", prev + 1);
						if(bar == -1)
							bar = text.length();
						String entry = new String(chars, prev + 1, bar - prev - 1);
						setTeachPrompt(entry, teach, color);
					}

				}
			}
		} else
		{
			// Text with no '|' carries no teaching data, so the object created above is dropped.
			chessmove.teach_data = null;
		}
	}

	ManLocation findRook(int color, int src_row, int src_col, int row, int col)
	{
		ManLocation found = null;
		Vector rooks = new Vector();
		for(int i = 0; i < temp_loc.size(); i++)
		{
			ManLocation loc = (ManLocation)temp_loc.elementAt(i);
			if(loc.man == Chessman.ROOK && loc.color == color)
				rooks.addElement(loc);
		}

		// A rook on the hinted row or column is taken first, as in Rad1; with no hint, -1 matches
		// no square.
		for(int i = 0; i < rooks.size() && found == null; i++)
		{
			ManLocation rook = (ManLocation)rooks.elementAt(i);
			if(rook.row == src_row || rook.col == src_col)
				found = rook;
		}

		// Otherwise the first rook sharing the target's row or column with a clear path is taken.
		for(int i = 0; i < rooks.size() && found == null; i++)
		{
			ManLocation rook = (ManLocation)rooks.elementAt(i);
			if(rook.row == row && rowNotBlocked(row, rook.col, col))
				found = rook;
			else
			if(rook.col == col && colNotBlocked(col, rook.row, row))
				found = rook;
		}

		return found;
	}

	/**
	 * Squares strictly between columns col1 and col2 on the row must be empty; adjacent or equal
	 * columns always pass.
	 */
	protected boolean rowNotBlocked(int row, int col1, int col2)
	{
		boolean free = true;
		int from;
		int to;
		if(col1 < col2)
		{
			from = col1;
			to = col2;
		} else
		{
			from = col2;
			to = col1;
		}
		for(int col = from + 1; col < to && free; col++)
			if(getManLocation(row, col) != null)
				free = false;

		return free;
	}

	public void readFile()
	{
		// Nothing is read without a stream. Both readers share it, so readMoves starts where
		// readHeader stopped.
		if(in == null)
			return;
		try
		{
			readHeader(in);
			readMoves(in);
			in.close();
		}
		catch(Exception exception)
		{
		}
	}

	protected void setTeachPrompt(String entry, TeachData teach, int color)
	{
		// An entry such as "Nf3=Try again" pairs a move with its prompt; the move is parsed with
		// update false against the board as it stands. Without '=', the entry is only a prompt and
		// cm is left unset.
		int eq = entry.indexOf("=");
		TeachMove teach_move = new TeachMove();
		if(eq == -1)
		{
			teach_move.wrong_prompt = entry;
		} else
		{
			char chars[] = entry.toCharArray();
			String move_text = new String(chars, 0, eq);
			teach_move.cm = parseMove(move_text, color, false);
			teach_move.wrong_prompt = new String(chars, eq + 1, entry.length() - eq - 1);
		}
		teach.teach_moves.addElement(teach_move);
	}

	protected boolean moveStart(char c)
	{
		if(c >= 'a' && c <= 'h')
			return true;
		return pieceChar(c);
	}

	protected boolean reservedChar(char c)
	{
		// These are the trailing check and annotation marks that parseMove skips before it reads
		// the target square.
		return c == '#' || c == '!' || c == '+' || c == '?';
	}

	protected void readMoves(DataInputStream stream)
	{
		String moves = "";
		boolean in_comment = false;
		try
		{
			String line;
			while((line = stream.readLine()) != null) 
			{
				addComment(line);
				if(line.length() > 0)
					if(line.indexOf("_setup:") != -1)
					{
						int dot = line.indexOf('.');
						if(dot != -1)
						{
							char chars[] = line.toCharArray();
							String fen = new String(chars, dot, line.length() - dot);
							parseFEN(fen);
						}
					} else
					if(line.indexOf("%") == 0)
					{
						System.out.println("Escape Command Suffix: " + line);
					} else
					{
						// Lines are joined with no separator, so a space is added below to keep
						// the last token of one line apart from the first token of the next.
						moves += line;
						if(line.indexOf(';') != -1)
							moves += ";";
						else
						if(line.indexOf('{') != -1 || in_comment && line.indexOf('}') == -1)
						{
							if(line.indexOf('}') == -1)
							{
								in_comment = true;
								moves += "\n";
							}
						} else
						if(line.indexOf('}') != -1)
							in_comment = false;
						if(moves.charAt(moves.length() - 1) != ' ' && !in_comment)
							moves += " ";
					}
			}
			// The standard position is placed only when getInitCount returns 0, and the movetext
			// is parsed in one go after every line has been read.
			if(getInitCount() == 0)
				setupBoard();
			parseMoves(moves, move_list);
		}
		catch(Exception exception)
		{
			System.out.println(exception.toString());
		}
	}

	/**
	 * Places men rank by rank from row 0; lowercase letters are black, uppercase white.
	 * Empty-square digits are accepted only from 1 to 7.
	 */
	protected void parseFEN(String fen)
	{
		int i = 0;
		char chars[] = fen.toCharArray();
		for(int rank = 8; rank > 0; rank--)
		{
			int row = 8 - rank;
			int col = 0;
			// A rank ends at '/' or a space, and the i++ below steps over it; the remaining FEN
			// fields are not read after the eighth rank.
			for(; i < fen.length() && chars[i] != '/' && chars[i] != ' '; i++)
				if(chars[i] >= '1' && chars[i] <= '7')
				{
					// A digit skips that many empty columns, so "3p4" puts a black pawn on column
					// 3.
					col += chars[i] - '0';
				} else
				{
					switch(chars[i])
					{
					case 'p':
						addMan(row, col, Chessman.BLACK, Chessman.PAWN);
						break;

					case 'r':
						addMan(row, col, Chessman.BLACK, Chessman.ROOK);
						break;

					case 'n':
						addMan(row, col, Chessman.BLACK, Chessman.KNIGHT);
						break;

					case 'b':
						addMan(row, col, Chessman.BLACK, Chessman.BISHOP);
						break;

					case 'q':
						addMan(row, col, Chessman.BLACK, Chessman.QUEEN);
						break;

					case 'k':
						addMan(row, col, Chessman.BLACK, Chessman.KING);
						break;

					case 'P':
						addMan(row, col, Chessman.WHITE, Chessman.PAWN);
						break;

					case 'R':
						addMan(row, col, Chessman.WHITE, Chessman.ROOK);
						break;

					case 'N':
						addMan(row, col, Chessman.WHITE, Chessman.KNIGHT);
						break;

					case 'B':
						addMan(row, col, Chessman.WHITE, Chessman.BISHOP);
						break;

					case 'Q':
						addMan(row, col, Chessman.WHITE, Chessman.QUEEN);
						break;

					case 'K':
						addMan(row, col, Chessman.WHITE, Chessman.KING);
						break;

					default:
						break;
					}
					col++;
				}

			i++;
		}

	}

	protected boolean diagNotBlocked(int row1, int col1, int row2, int col2)
	{
		boolean free = true;
		int step = 1;
		int from_row;
		int to_row;
		int from_col;
		int to_col;
		// The endpoints are ordered by row, and the walk moves one row down and one column toward
		// to_col each step, checking only the squares in between: from (7,2) to (4,5) it starts at
		// (4,5), steps -1 and checks (5,4) and (6,3).
		if(row1 < row2)
		{
			from_row = row1;
			to_row = row2;
			from_col = col1;
			to_col = col2;
		} else
		{
			from_row = row2;
			to_row = row1;
			from_col = col2;
			to_col = col1;
		}
		if(from_col > to_col)
			step = -1;
		int row = from_row + 1;
		int col = from_col + step;
		for(; row < to_row && free; col += step)
		{
			if(getManLocation(row, col) != null)
				free = false;
			row++;
		}

		return free;
	}

	/**
	 * Reads tag lines until the first non-tag line after at least one tag. Tag names are matched
	 * with their "[", so a value such as a player named Whitehead is not taken for a tag. More
	 * specific tag names are tested before the names they contain, e.g. "EventDate" inside
	 * "Event". A FEN is applied only when SetUp is "1".
	 */
	protected void readHeader(DataInputStream stream)
	{
		try
		{
			String line = "";
			String fen = null;
			boolean in_header = false;
			boolean setup = false;
			while((line = stream.readLine()) != null) 
			{
				addComment(line);
				// Any line holding '[' counts as a tag line and sets in_header, even when no tag
				// name below matches it.
				if(line.indexOf("[") != -1)
				{
					if(line.indexOf("[Event") != -1)
					{
						if(line.indexOf("EventDate") == -1 && line.indexOf("EventSponsor") == -1)
							gEvent = getHeaderData(line);
					} else
					if(line.indexOf("[Site") != -1)
						gSite = getHeaderData(line);
					else
					if(line.indexOf("[Date") != -1)
						gDate = getHeaderData(line);
					else
					if(line.indexOf("[Round") != -1)
						gRound = getHeaderData(line);
					else
					if(line.indexOf("[White") != -1)
					{
						if(line.indexOf("WhiteCountry") == -1)
							if(line.indexOf("WhiteElo") != -1)
								white_player += "(" + getHeaderData(line) + ")";
							else
							if(line.indexOf("WhiteNA") == -1 && line.indexOf("WhiteTitle") == -1 && line.indexOf("WhiteType") == -1 && line.indexOf("WhiteUSCF") == -1)
								white_player = getHeaderData(line);
					} else
					if(line.indexOf("[Black") != -1)
					{
						if(line.indexOf("BlackCountry") == -1)
						{
							if(line.indexOf("BlackElo") != -1)
								black_player += "(" + getHeaderData(line) + ")";
							else
							if(line.indexOf("BlackNA") == -1 && line.indexOf("BlackTitle") == -1 && line.indexOf("BlackType") == -1 && line.indexOf("BlackUSCF") == -1)
								black_player = getHeaderData(line);
						}
					} else
					if(line.indexOf("Result") != -1)
						gResult = getHeaderData(line);
					else
					if(line.indexOf("Opening") != -1 || line.indexOf("LongECO") != -1)
						gOpening = getHeaderData(line);
					else
					if(line.indexOf("Variation") != -1)
						gVariation = getHeaderData(line);
					else
					if(line.indexOf("ECO") != -1)
						gECO = getHeaderData(line);
					else
					if(line.indexOf("CWLesson") != -1)
						gLesson = getHeaderData(line);
					else
					if(line.indexOf("SetUp") != -1)
						setup = getHeaderData(line).compareTo("1") == 0;
					else
					if(line.indexOf("FEN") != -1)
						fen = getHeaderData(line);
					in_header = true;
				} else
				if(in_header)
					break;
			}
			// The FEN is applied only after all tags are read, so SetUp and FEN may come in either
			// order.
			if(setup && fen != null)
				parseFEN(fen);
		}
		catch(Exception exception) { }
	}

	public Vector getTempLoc()
	{
		// Returns the live working board rather than a copy; the copy constructor copies its
		// entries.
		return temp_loc;
	}

	protected ManLocation getSourceLoc(int man, int color, int row, int col, String text)
	{
		ManLocation source = new ManLocation();
		// capture matters only to findPawn, where it decides the source column.
		boolean capture = text.indexOf('x') != -1;
		int src_row = -1;
		int src_col = -1;
		char chars[] = text.toCharArray();
		// Disambiguation is read only from texts of four or more chars, with the check and
		// annotation marks already removed.
		if(text.length() >= 4)
		{
			if(man == Chessman.PAWN)
			{
				// For a pawn the first char is its file: "exd5" gives src_col 4, and "e4xd5" also
				// gives src_row 4.
				src_col = chars[0] - 'a';
				if(text.length() >= 5 && chars[1] != 'x')
					src_row = '8' - chars[1];
			} else
			if(chars[1] >= 'a' && chars[1] <= 'h')
			{
				// E.g. "Ng1f3" gives src_col 6 and src_row 7, so no search is needed.
				src_col = chars[1] - 'a';
				if(text.length() >= 5 && chars[2] != 'x')
					src_row = '8' - chars[2];
			} else
			if(chars[1] >= '1' && chars[1] <= '8')
				src_row = '8' - chars[1];
		}
		// When both hints are known the square is used directly; otherwise the man's find method
		// searches the board with whatever hint was found.
		if(src_row != -1 && src_col != -1)
		{
			source.row = src_row;
			source.col = src_col;
		} else
		{
			switch(man)
			{
			case Chessman.PAWN:
				source = findPawn(color, src_row, src_col, row, col, capture);
				break;

			case Chessman.KNIGHT:
				source = findKnight(color, src_row, src_col, row, col);
				break;

			case Chessman.BISHOP:
				source = findBishop(color, src_row, src_col, row, col);
				break;

			case Chessman.ROOK:
				source = findRook(color, src_row, src_col, row, col);
				break;

			case Chessman.QUEEN:
				source = findQueen(color, src_row, src_col, row, col);
				break;

			case Chessman.KING:
				source = findKing(color, src_row, src_col, row, col);
				break;

			default:
				// An unknown man keeps the blank ManLocation.
				break;
			}
		}
		return source;
	}

	ManLocation findKnight(int color, int src_row, int src_col, int row, int col)
	{
		ManLocation found = null;
		Vector knights = new Vector();
		for(int i = 0; i < temp_loc.size(); i++)
		{
			ManLocation loc = (ManLocation)temp_loc.elementAt(i);
			if(loc.man == Chessman.KNIGHT && loc.color == color)
				knights.addElement(loc);
		}

		for(int i = 0; i < knights.size() && found == null; i++)
		{
			ManLocation knight = (ManLocation)knights.elementAt(i);
			if(knight.row == src_row || knight.col == src_col)
				found = knight;
		}

		for(int i = 0; i < knights.size() && found == null; i++)
		{
			ManLocation knight = (ManLocation)knights.elementAt(i);
			// The reach test is the L shape of two rows and one column, or one row and two
			// columns; knights jump, so no blocking check is needed.
			if(Math.abs(knight.row - row) == 2 && Math.abs(knight.col - col) == 1)
				found = knight;
			else
			if(Math.abs(knight.row - row) == 1 && Math.abs(knight.col - col) == 2)
				found = knight;
		}

		return found;
	}

	protected void setTeachSquares(Vector squares, String text)
	{
		if(text.length() < 2)
			return;
		char chars[] = text.toCharArray();
		// Squares are read two chars at a time, so "e4d5" gives e4 and d5; an odd trailing char is
		// ignored.
		for(int i = 0; i < chars.length - 1; i += 2)
		{
			String square = new String(chars, i, 2);
			Point point = parseLocation(square);
			squares.addElement(point);
		}

	}

	public void setInput(DataInputStream stream)
	{
		// The previous game is cleared first, then the new stream is read at once.
		flush();
		in = stream;
		readFile();
	}

	protected boolean colNotBlocked(int col, int row1, int row2)
	{
		boolean free = true;
		int from;
		int to;
		if(row1 < row2)
		{
			from = row1;
			to = row2;
		} else
		{
			from = row2;
			to = row1;
		}
		// Like rowNotBlocked, but down a column: only rows strictly between the two ends are
		// checked, so adjacent squares are never blocked.
		for(int row = from + 1; row < to && free; row++)
			if(getManLocation(row, col) != null)
				free = false;

		return free;
	}

	public PGNfile(URL url, DataInputStream stream)
	{
		super(url, stream);
		// The whole game is read during construction.
		readFile();
	}

	/**
	 * Working board with initial capacity 8 that grows by 8; parseMoves and flush both clear it.
	 */
	protected Vector temp_loc = new Vector(8,8);
}
