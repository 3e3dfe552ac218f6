/*
 * Parses PGN text from memory and writes each move as its from and to squares, so each check
 * compares one string per game: disambiguation, FEN setups, castling, promotion, en passant, move
 * marks, tag names, comments, nested variations and result tokens.
 */
package lib.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

/**
 * How PGN move text becomes moves: the squares each move goes from and to.
 */
public class PGNfileTest
{
	static PGNfile parse(String pgn)
	{
		return new PGNfile(null, new DataInputStream(new ByteArrayInputStream(pgn.getBytes())));
	}

	static String squares(MoveList moves)
	{
		String text = "";
		for (int i = 0; i < moves.getMoveCount(); i++)
		{
			Chessmove m = moves.getMove(i);
			// A promotion adds = and the new piece's type number, so b7b8=5 is a promotion to a
			// queen.
			text += (i > 0 ? " " : "") + (m.isVoid() ? "void"
				: square(m.row1, m.col1) + square(m.row2, m.col2) + (m.promoted > 0 ? "=" + m.promoted : ""));
		}
		return text;
	}

	static String square(int row, int col)
	{
		// Row 0 is rank 8 and column 0 is file a: row 6, column 4 prints e2.
		return "" + (char)('a' + col) + (char)('8' - row);
	}

	@Test
	public void disambiguationPicksTheNamedPiece()
	{
		// The f in 4... Nfd7 names the knight on f6, moved there on the first move.
		assertEquals("e2e4 g8f6 d2d3 d7d6 b1c3 b8c6 g1f3 f6d7",
			squares(parse("[White \"A\"]\n\n1. e4 Nf6 2. d3 d6 3. Nc3 Nc6 4. Nf3 Nfd7 *\n").getMoveList()));
		// the rook of rank 1, though the one on e5 comes first on the board
		PGNfile file = parse("[SetUp \"1\"]\n[FEN \"4k3/8/8/4R3/8/8/8/4RK2 w - - 0 1\"]\n\n1. R1e3 Kd7 2. Rb5 *\n");
		// The two rooks and two kings of the FEN, not the 32 pieces of the standard start.
		assertEquals(4, file.getInitCount());
		assertEquals("e1e3 e8d7 e5b5", squares(file.getMoveList()));
	}

	@Test
	public void fenIsUsedOnlyWithSetUp()
	{
		// Without a SetUp tag the FEN is ignored and the standard 32 pieces stand.
		assertEquals(32, parse("[FEN \"4k3/8/8/8/8/8/8/4K3 w - - 0 1\"]\n\n1. e4 *\n").getInitCount());
	}

	@Test
	public void castlingOnBothSidesMovesKingAndRook()
	{
		String start = "[SetUp \"1\"]\n[FEN \"r3k2r/8/8/8/8/8/8/R3K2R w KQkq - 0 1\"]\n\n";
		// After each castling the rook has moved too: Rf7 and Rd2 start from f1 and d8, and in the
		// second game Rd7 and Rf2 from d1 and f8.
		assertEquals("e1g1 e8c8 f1f7 d8d2",
			squares(parse(start + "1. O-O O-O-O 2. Rf7 Rd2 *\n").getMoveList()));
		assertEquals("e1c1 e8g8 d1d7 f8f2",
			squares(parse(start + "1. O-O-O O-O 2. Rd7 Rf2 *\n").getMoveList()));
	}

	@Test
	public void promotionEnPassantAndMarks()
	{
		PGNfile file = parse("[SetUp \"1\"]\n[FEN \"4k3/1P6/8/8/8/8/6p1/4K3 w - - 0 1\"]\n\n"
			+ "1. b8=Q g1Q 2. Qb5+ $14 Ke7 $1 3. Qe2+?! *\n");
		// b8=Q and g1Q both promote to type 5; a check sign stays in the move text, the NAG $14 is
		// dropped, $1 becomes ! and ?! stays.
		assertEquals("b7b8=5 g2g1=5 b8b5 e8e7 b5e2", squares(file.getMoveList()));
		assertEquals("Qb5+", file.getMove(2).move_str);
		assertEquals("Ke7!", file.getMove(3).move_str);
		assertEquals("Qe2+?!", file.getMove(4).move_str);
		// 3. exd6 goes from e5 to d6 and takes the d5 pawn beside it; exd6 then recaptures from
		// e7.
		assertEquals("e2e4 g8f6 e4e5 d7d5 e5d6 e7d6",
			squares(parse("[White \"A\"]\n\n1. e4 Nf6 2. e5 d5 3. exd6 exd6 *\n").getMoveList()));
	}

	@Test
	public void tagsAreTakenByTheirNamesNotTheirValues()
	{
		// The tag name decides: Round's value must not land in the player fields, nor a name
		// containing White or Black in the wrong one.
		PGNfile file = parse("[Round \"1\"]\n[White \"Roundtree\"]\n[Black \"Whitehead\"]\n\n1. e4 *\n");
		assertEquals("Roundtree", file.white_player);
		assertEquals("Whitehead", file.black_player);
		assertEquals("1", file.gRound);
	}

	@Test
	public void commentsGoOnTheirMoves()
	{
		// A comment before the first move makes a leading void move; braces may span lines, and ;
		// runs to the line end with its leading space kept.
		PGNfile file = parse("[White \"A\"]\n\n{Intro}\n1. e4 {King's\npawn} e5 ; a rest of line comment\n2. Nf3 *\n");
		assertEquals("void e2e4 e7e5 g1f3", squares(file.getMoveList()));
		assertEquals("Intro", file.getMove(0).comment);
		assertEquals("King's\npawn", file.getMove(1).comment);
		assertEquals(" a rest of line comment", file.getMove(2).comment);
	}

	@Test
	public void nestedVariationsBranchFromTheirMoves()
	{
		PGNfile file = parse("[White \"A\"]\n\n1. e4 e5 2. Nf3 Nc6 3. Bb5 (3. Bc4 Bc5 (3... Nf6 4. Ng5) 4. c3) 3... a6 *\n");
		// Moves of variations stay out of the main list.
		assertEquals("e2e4 e7e5 g1f3 b8c6 f1b5 a7a6", squares(file.getMoveList()));
		VariationNode node = file.getMove(4).getVariations();
		// The parent move is the ply counted from the game's start: 3. Bb5 is 4, and Bc5, the
		// second move of a line starting at ply 4, is 5.
		assertEquals(4, node.getParentMove());
		assertEquals("f1c4 f8c5 c2c3", squares(node.getVariation(0)));
		VariationNode inner = node.getVariation(0).getMove(1).getVariations();
		assertEquals(5, inner.getParentMove());
		assertEquals("g8f6 f3g5", squares(inner.getVariation(0)));
		// The line's text with move numbers, leaving out the nested Nf6 line.
		assertEquals(" 3. Bc4 Bc5 4. c3", node.getVariation(0).getMovesText(6, "..."));
	}

	@Test
	public void resultTokenEndsTheMoves()
	{
		// A result token ends the moves; 3. Nc3 after it is not read.
		assertEquals("e2e4 e7e5 g1f3", squares(parse("[White \"A\"]\n\n1. e4 e5 2. Nf3 1-0 3. Nc3\n").getMoveList()));
		// A draw result ends the moves too.
		assertEquals(2, parse("[White \"A\"]\n\n1. d4 d5 1/2-1/2\n").getMoveCount());
	}
}
