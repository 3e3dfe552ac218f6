/*
 * Starts the main ChessTutor window with databases written to disk and checks what a user sees:
 * the rows of the game list, the status message, the filter dialog, game score windows and boards
 * opened from a row. Most tests pass a catalog parameter pointing at a PGN, .pgz or catalog file;
 * one loads through the file dialog and one through the applet's URL list. Actions go through ui,
 * and waitFor polls until loading, filtering or the live check has finished before anything is
 * read.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Harness.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Event;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Vector;
import java.util.zip.Deflater;

import lib.gui.BoardFrame;
import lib.gui.FilterFrame;
import lib.gui.MainFrame;
import lib.util.Chessman;

import org.junit.After;
import org.junit.Test;

/**
 * The main window's jobs: loading databases and catalogs, listing, filtering, game score, refresh.
 */
public class DatabaseTest
{
	/**
	 * Three games: the first has every tag the list shows, the second has unknown Site and Date
	 * and no Round, the third has neither Site nor Date; Clark plays in the first and the third.
	 */
	static final String GAMES =
		"[Event \"Test Open\"]\n[Site \"Berlin\"]\n[Date \"1999.05.01\"]\n[Round \"3\"]\n"
		+ "[White \"Clark\"]\n[Black \"Dune\"]\n[Result \"1-0\"]\n[ECO \"C50\"]\n"
		+ "[Opening \"Italian Game\"]\n[Variation \"Giuoco Piano\"]\n\n"
		+ "1. e4 e5 2. Nf3 Nc6 3. Bc4 Bc5 1-0\n\n"
		+ "[Event \"Second\"]\n[Site \"?\"]\n[Date \"????.??.??\"]\n[White \"Able\"]\n"
		+ "[Black \"Baker\"]\n[Result \"0-1\"]\n[ECO \"B20\"]\n[Opening \"Sicilian\"]\n\n"
		+ "1. e4 c5 2. Nf3 d6 0-1\n\n"
		+ "[Event \"Third\"]\n[White \"Clark\"]\n[Black \"Evans\"]\n[ECO \"D30\"]\n"
		+ "[Opening \"Queen's Gambit\"]\n[Variation \"Declined\"]\n\n"
		+ "1. d4 d5 2. c4 e6 *\n";

	/**
	 * The select prompt, then (n) White vs. Black, with date, site and round only where known, and
	 * the ECO code.
	 */
	static final String[] ROWS = {
		"Select a game",
		"(1) Clark vs. Dune, 1999.05.01, Berlin [Rd. 3]  [ECO: C50]",
		"(2) Able vs. Baker [ECO: B20]",
		"(3) Clark vs. Evans [ECO: D30]" };

	@After
	public void tearDown()
	{
		closeAll();
	}

	@Test
	public void loadPgnListsTheGames() throws Exception
	{
		File pgn = write("load.pgn", GAMES);
		// No catalog parameter is given; the database comes through the file dialog answered
		// below.
		ChessTutor app = new ChessTutor(true);
		MainFrame frame = new MainFrame(app, new String[] { "select=Select a game" }, 600, 300);
		app.setMainFrame(frame);
		// Waits until the image cache reports itself loaded before any button is pressed.
		waitFor("images", () -> ChessTutor.image_cache != null && ChessTutor.image_cache.isLoaded());
		answerFileDialog(pgn);
		press(app, ChessTutor.BTN_LOADPGN);
		waitForStatus(app, "Loaded");
		assertArrayEquals(ROWS, rows(app));
		// The status counts the games read.
		assertEquals("Loaded 3 PGN database games", app.default_msg);
	}

	@Test
	public void logAreaListsTheStatusMessages() throws Exception
	{
		File pgn = write("log.pgn", GAMES);
		ChessTutor app = start("catalog=" + pgn.getPath(), "show_log=1");
		// The log area puts each status message on its own line, this one after an earlier one.
		assertTrue(app.log_text.getText().contains("\nLoaded 3 PGN database games"));
	}

	@Test
	public void compressedDatabaseListsTheSameGames() throws Exception
	{
		// ISO-8859-1 gives one byte per character.
		byte[] text = GAMES.getBytes("ISO-8859-1");
		// The first half goes in a stored block and the second in a compressed one, so both kinds
		// of block feed one text.
		int half = text.length / 2;
		Deflater deflater = new Deflater(9, true);
		deflater.setInput(text, half, text.length - half);
		deflater.finish();
		byte[] packed = new byte[text.length];
		int n = deflater.deflate(packed);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The stored length is negated in the two little-endian length bytes.
		out.write(-half & 0xFF);
		out.write((-half >> 8) & 0xFF);
		out.write(text, 0, half);
		out.write(n & 0xFF);
		// A positive length marks a compressed block; n is at most text.length, the size of
		// packed, which fits in the two bytes.
		out.write(n >> 8);
		out.write(packed, 0, n);
		// Two zero bytes end the data.
		out.write(0);
		out.write(0);
		File pgz = write("games.pgz", out.toByteArray());
		ChessTutor app = start("catalog=" + pgz.getPath(), "select=Select a game");
		// The same rows as the plain PGN file gives.
		assertArrayEquals(ROWS, rows(app));
	}

	@Test
	public void parsedHeadersMakeTheListRows() throws Exception
	{
		// The first game's EventDate, Elo ratings and unknown Round stay out of its row, the
		// untagged middle game gets no row of its own, and the third, with no players, is named by
		// Opening: Variation.
		File pgn = write("headers.pgn",
			"[Event \"Open\"]\n[EventDate \"2000.01.01\"]\n[Site \"Paris\"]\n[Date \"1999.12.31\"]\n"
			+ "[Round \"?\"]\n[WhiteElo \"2500\"]\n[White \"Ann\"]\n[BlackElo \"2400\"]\n[Black \"Bob Whitehead\"]\n\n"
			+ "1. e4 e5 *\n\n"
			+ "1. d4 d5 *\n\n"
			+ "[ECO \"C84\"]\n[Opening \"Ruy Lopez\"]\n[Variation \"Closed\"]\n\n"
			+ "1. e4 e5 2. Nf3 Nc6 3. Bb5 a6 *\n");
		ChessTutor app = start("catalog=" + pgn.getPath(), "select=Select a game");
		assertArrayEquals(new String[] { "Select a game", "(1) Ann vs. Bob Whitehead, 1999.12.31, Paris",
			"(2) Ruy Lopez: Closed [ECO: C84]" }, rows(app));
		BoardFrame board = open(app, 2);
		assertEquals("Ruy Lopez: Closed [ECO: C84]", board.getTitle());
		// Row 2 opens the Ruy Lopez game, six plies.
		assertEquals(6, board.getBoard().getMoveCount());
	}

	/** Sets the filter dialog's fields and presses Execute, as a user does. */
	void filter(ChessTutor app, String moves, String eco, String opening, String variation, String player)
	{
		Vector before = showing();
		press(app, ChessTutor.BTN_FILTER);
		FilterFrame dialog = (FilterFrame)opened(before);
		// Fields are taken in dialog order (moves, ECO, opening, variation, player); of the four
		// checkboxes, the variation field has none.
		Vector fields = find(dialog, TextField.class), boxes = find(dialog, Checkbox.class);
		String[] values = { moves, eco, opening, variation, player };
		ui(() -> {
			for (int i = 0; i < 5; i++)
				((TextField)fields.elementAt(i)).setText(values[i]);
			((Checkbox)boxes.elementAt(0)).setState(moves.length() > 0);
			((Checkbox)boxes.elementAt(1)).setState(eco.length() > 0);
			((Checkbox)boxes.elementAt(2)).setState(opening.length() > 0);
			((Checkbox)boxes.elementAt(3)).setState(player.length() > 0);
			// Execute is the dialog's first button.
			Button execute = (Button)find(dialog, Button.class).elementAt(0);
			execute.postEvent(new Event(execute, Event.ACTION_EVENT, execute.getLabel()));
		});
		// Done once the filter thread is cleared and the status reports what it found.
		waitFor("filter", () -> app.filterThread == null && app.default_msg.startsWith("Found"));
	}

	@Test
	public void filterByMovesEcoOpeningAndPlayer() throws Exception
	{
		ChessTutor app = start("catalog=" + write("filter.pgn", GAMES).getPath(), "select=Select a game");
		// Only the first game starts 1. e4 e5; the second answers e4 with c5.
		filter(app, "1. e4 e5", "", "", "", "");
		assertArrayEquals(new String[] { ROWS[0], ROWS[1] }, rows(app));
		// B2 matches the start of B20.
		filter(app, "", "B2", "", "", "");
		assertArrayEquals(new String[] { ROWS[0], ROWS[2] }, rows(app));
		// Opening and variation must both match; Italian with Declined finds nothing, as the
		// Italian game's variation is Giuoco Piano.
		filter(app, "", "", "Queen", "Declined", "");
		assertArrayEquals(new String[] { ROWS[0], ROWS[3] }, rows(app));
		filter(app, "", "", "Italian", "Declined", "");
		assertArrayEquals(new String[] { ROWS[0] }, rows(app));
		filter(app, "", "", "", "", "Clark");
		assertArrayEquals(new String[] { ROWS[0], ROWS[1], ROWS[3] }, rows(app));
		// The count leaves out the prompt row.
		assertEquals("Found 2 matching entries.", app.default_msg);
		filter(app, "", "", "", "", "");
		assertArrayEquals(ROWS, rows(app));
		// a filtered row still opens its own game
		filter(app, "", "", "", "", "Evans");
		// Filtered row 1 is the third game, and it opens with that game's title.
		assertEquals("Clark vs. Evans [ECO: D30]", open(app, 1).getTitle());
	}

	@Test
	public void gameScoreShowsAndCopiesThePgn() throws Exception
	{
		File pgn = write("score.pgn", GAMES);
		ChessTutor app = start("catalog=" + pgn.getPath(), "select=Select a game");
		press(app, ChessTutor.BTN_GAMESCORE);
		// Row 2 is chosen, so the window shows Able vs. Baker.
		Window score = choose(app, 2);
		assertEquals("Able vs. Baker [ECO: B20]", ((Frame)score).getTitle());
		TextArea area = (TextArea)find(score, TextArea.class).elementAt(0);
		String text = area.getText();
		assertTrue(text, text.startsWith("[Event \"Second\"]") && text.contains("1. e4 c5 2. Nf3 d6 0-1"));
		// Without use_clipboard the window has no buttons.
		assertEquals(0, find(score, Button.class).size());
		// its close button still closes it once the text has had the focus
		ui(() -> area.requestFocus());
		// The text area must hold the focus before the window-closing event is sent.
		waitFor("focus", () -> area.isFocusOwner());
		ui(() -> score.dispatchEvent(new WindowEvent(score, WindowEvent.WINDOW_CLOSING)));
		// The closing event disposes of the window.
		assertTrue(!score.isDisplayable());
		closeAll();

		// use_clipboard=1 adds a Copy button; row 1 is chosen this time.
		app = start("catalog=" + pgn.getPath(), "select=Select a game", "use_clipboard=1");
		press(app, ChessTutor.BTN_GAMESCORE);
		Window copying = choose(app, 1);
		Button copy = (Button)find(copying, Button.class).elementAt(0);
		ui(() -> copy.dispatchEvent(new ActionEvent(copy, ActionEvent.ACTION_PERFORMED, "Copy")));
		// The system clipboard holds the first game's PGN text.
		String copied = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertTrue(copied, copied.startsWith("[Event \"Test Open\"]") && copied.contains("3. Bc4 Bc5 1-0"));
	}

	@Test
	public void refreshAndLiveCheckReloadTheDatabase() throws Exception
	{
		File pgn = write("live.pgn", GAMES);
		// live_check=10 turns on the periodic check of the file.
		ChessTutor app = start("catalog=" + pgn.getPath(), "select=Select a game", "live_check=10");
		BoardFrame board = open(app, 1);
		// getChessMan takes the row and then the column, so (3, 2) is c5, where 3... Bc5 ended.
		assertEquals(6, board.getBoard().getMoveCount());
		// the open board went to the last move
		assertEquals(Chessman.BISHOP, board.getBoard().getChessMan(3, 2).getType());

		write("live.pgn", GAMES.replace("3. Bc4 Bc5 1-0", "3. Bc4 Bc5 4. c3 1-0"));
		// The stamp is set 5 seconds ahead, so it differs from the loaded file's even if both
		// writes fall in the same second.
		pgn.setLastModified(System.currentTimeMillis() + 5000);
		press(app, ChessTutor.BTN_REFRESH);
		// The open board follows the reload: seven plies, with 4. c3 on (5, 2).
		waitFor("board update", () -> board.getBoard().getMoveCount() == 7);
		waitForStatus(app, "Loaded");
		assertEquals(Chessman.PAWN, board.getBoard().getChessMan(5, 2).getType());

		// the live check finds the next change by itself
		write("live.pgn", GAMES + "\n[White \"New\"]\n[Black \"Game\"]\n\n1. c4 *\n");
		// Ten seconds ahead, past the previous stamp.
		pgn.setLastModified(System.currentTimeMillis() + 10000);
		// Five rows: the prompt and four games.
		waitFor("live reload", () -> rows(app).length == 5);
		assertEquals("(4) New vs. Game", rows(app)[4]);
		waitFor("next live check", () -> app.liveCheckThread != null);
		// Turns off the live check once it has started again.
		app.liveCheckThread.TurnOff();
	}

	@Test
	public void catalogGamesOpenFromTheirFiles() throws Exception
	{
		// A CT lesson: a comment line, the $info tags, a move with a two-line comment, and a line
		// whose moves have no dash.
		File ct = write("lesson1.ct", "# opening lesson\n$info W(Teacher) B(Pupil) G(2000) R(1-0)\n"
			+ "e2-e4(King pawn\\opens lines)|e7-e5(Reply)\ng1f3|b8-c6\n");
		File pgn = write("game2.pgn", "[White \"Clark\"]\n[Black \"Dune\"]\n[Result \"1/2-1/2\"]\n\n1. d4 d5 2. c4 1/2-1/2\n");
		// Each catalog line maps a list name to a file; the names become the rows and the window
		// titles.
		File cat = write("lessons.cat", "# lessons\nOpening lesson=" + ct.getPath() + "\nClark vs Dune=" + pgn.getPath() + "\n");
		ChessTutor app = start("catalog=" + cat.getPath(), "select=Select a game");
		assertArrayEquals(new String[] { "Select a game", "(1) Opening lesson", "(2) Clark vs Dune" }, rows(app));
		assertEquals("Loaded 2 catalog entries", app.default_msg);

		BoardFrame lesson = open(app, 1);
		assertEquals("Opening lesson", lesson.getTitle());
		TextArea commentary = (TextArea)find(lesson, TextArea.class).elementAt(0);
		// The commentary starts with the $info tags, one per line.
		assertEquals("White: Teacher\nBlack: Pupil\nDate: 2000\nResult: 1-0\n", commentary.getText());
		lesson.getBoard().setAnimation(false);
		ui(() -> lesson.getBoard().playNext());
		// (4, 4) is e4.
		assertEquals(Chessman.PAWN, lesson.getBoard().getChessMan(4, 4).getType());
		assertEquals("King pawn\nopens lines", commentary.getText());
		BoardFrame game = open(app, 2);
		assertEquals("Clark vs Dune", game.getTitle());
		game.getBoard().setAnimation(false);
		ui(() -> game.getBoard().playNext());
		// (4, 3) is d4, the first move of the PGN entry.
		assertEquals(Chessman.PAWN, game.getBoard().getChessMan(4, 3).getType());
	}

	@Test
	public void appletModeLoadsTheChosenUrl() throws Exception
	{
		File first = write("first.pgn", GAMES);
		File second = write("second.pgn", "[White \"Solo\"]\n[Black \"Game\"]\n\n1. e4 *\n");
		ChessTutor app = new ChessTutor();
		// Here the databases are given as pgn_count and numbered pgn_url parameters instead of a
		// catalog.
		new MainFrame(app, new String[] { "pgn_count=2", "pgn_url1=" + first.toURI(),
			"pgn_url2=" + second.toURI(), "select=Select a game" }, 600, 300);
		waitFor("url list", () -> app.pgn_list != null && app.pgn_list.isShowing());
		assertEquals(2, app.pgn_list.getItemCount());
		// Selecting the second URL and posting the list's action event loads that database.
		ui(() -> {
			app.pgn_list.select(1);
			app.pgn_list.postEvent(new Event(app.pgn_list, Event.ACTION_EVENT, app.pgn_list.getItem(1)));
		});
		waitForStatus(app, "Loaded");
		assertArrayEquals(new String[] { "Select a game", "(1) Solo vs. Game" }, rows(app));
		// The button bar has Save PGN in this mode.
		assertTrue(app.button_bar.getButton(ChessTutor.BTN_SAVEPGN) != null);
		assertEquals("Solo vs. Game", open(app, 1).getTitle());
	}
}
