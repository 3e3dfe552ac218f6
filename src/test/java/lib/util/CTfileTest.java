/*
 * Reads CT lesson files written to disk and catalog text from memory, checking the header tags,
 * the moves each line gives, comments, the $init setup and which lines are skipped.
 */
package lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;

import org.junit.Test;

import unnamed.Harness;

/**
 * CT game files and catalog files, line by line.
 */
public class CTfileTest
{
	static CTfile read(String name, String text) throws Exception
	{
		File f = Harness.write(name, text);
		return new CTfile(f.toURI().toURL());
	}

	@Test
	public void infoMovesCommentsAndVoidMoves() throws Exception
	{
		// A # line is skipped; a $$$$ line makes a void move carrying its comment, a backslash in
		// a comment becomes a newline, and either side of a move line may drop the dash or be
		// empty.
		CTfile file = read("rules.ct", "# a lesson\n$info W(Teacher) B(Pupil) G(2000) R(1-0)\n"
			+ "$$$$(Start here)\ne2-e4(King pawn\\opens lines)|e7e5\ng1-f3|\n");
		assertEquals("Teacher", file.white_player);
		assertEquals("Pupil", file.black_player);
		assertEquals("2000", file.gDate);
		assertEquals("1-0", file.gResult);
		assertEquals("void e2e4 e7e5 g1f3", PGNfileTest.squares(file.getMoveList()));
		assertEquals("Start here", file.getMove(0).comment);
		assertEquals("King pawn\nopens lines", file.getMove(1).comment);
		assertEquals("e2-e4", file.getMove(1).move_str);
		// Move 2 is e7e5, the second half of its line, so it is Black's.
		assertEquals(Chessman.BLACK, file.getMove(2).color);
	}

	@Test
	public void badLinesAreSkippedAndOpenFileReadsTheNewFile() throws Exception
	{
		// The empty line and the xx line give no moves.
		CTfile file = read("bad.ct", "e2-e4|e7-e5\n\nxx\ng1-f3|b8-c6\n");
		assertEquals("e2e4 e7e5 g1f3 b8c6", PGNfileTest.squares(file.getMoveList()));
		// openFile replaces the moves instead of adding to them.
		file.openFile(Harness.write("next.ct", "d2-d4|d7-d5\n").toURI().toURL());
		assertEquals("d2d4 d7d5", PGNfileTest.squares(file.getMoveList()));
	}

	@Test
	public void initNeedsBothSides() throws Exception
	{
		CTfile file = read("init.ct", "$init W(Ke1,Pe2) B(Ke8)\ne2-e4|e8-d8\n");
		// Three pieces, in the order listed: Ke1, Pe2 and Ke8.
		assertEquals(3, file.getInitCount());
		ManLocation pawn = file.getInitLoc(1);
		// e2 is row '8' - '2' = 6 and column 'e' - 'a' = 4.
		assertEquals(6, pawn.row);
		assertEquals(4, pawn.col);
		assertEquals(Chessman.PAWN, pawn.man);
		assertEquals(Chessman.BLACK, file.getInitLoc(2).color);
		// With only White's pieces given, the setup is dropped entirely.
		assertEquals(0, read("half.ct", "$init W(Ke1,Pe2)\ne2-e4\n").getInitCount());
	}

	@Test
	public void catalogSkipsCommentsAndLinesWithoutEquals()
	{
		GamesCatalog catalog = new GamesCatalog(new DataInputStream(new ByteArrayInputStream(
			"# games\nFirst=a.pgn\nno entry here\nSecond = b.ct\n".getBytes())));
		// The line without = is no entry; the value after = keeps its leading space.
		assertEquals(2, catalog.getCount());
		assertEquals("First", catalog.getName(0));
		assertEquals(" b.ct", catalog.getFile(1));
		// Past the last entry the name is null.
		assertNull(catalog.getName(2));
	}
}
