/*
 * Drives board windows opened from a one-game catalog written to disk. Button presses, menu
 * choices and mouse events are posted through ui, then pieces are read back square by square with
 * at, or the window's text, scrollbars and painted pixels are checked. openGame builds the startup
 * arguments and opens the first game of the list, and tearDown closes the windows after each test.
 * menu and the tree test take the showing windows before an action and compare them with those
 * after, to get the board the action opened.
 */
package lib.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Harness.*;

import java.awt.Event;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;

import lib.util.Chessman;

import org.junit.After;
import org.junit.Test;

import unnamed.ChessTutor;

/**
 * The board window's jobs: stepping through a game, variations, the variation tree and options.
 */
public class BoardWindowTest
{
	/**
	 * Counted in plies, 3. exf6 (the en passant capture) is ply 5, 5. gxh8=Q is ply 9, 6... O-O-O
	 * is ply 12 and 8. O-O is ply 15; 8... e4 is the last, ply 16.
	 */
	static final String GAME = "[White \"Ann\"]\n[Black \"Bob\"]\n[Result \"1-0\"]\n\n"
		+ "1. e4 d5 2. e5 f5 3. exf6 {en passant} Nc6 4. fxg7 Bf5 5. gxh8=Q Qd6 6. Nf3 O-O-O\n"
		+ "7. Be2 e5 8. O-O e4 1-0\n";
	/**
	 * Main line of seven plies, e4 to Ba4; 2... Nc6 and 3. Bb5 each carry a variation, 3... Bc5
	 * inside the Bb5 one has its own, and 3... a6 has one that holds only a comment.
	 */
	static final String RUY = "[White \"Ruy\"]\n[Black \"Lopez\"]\n\n1. e4 e5 2. Nf3 Nc6 (2... d6 3. d4) "
		+ "3. Bb5 (3. Bc4 Bc5 (3... Nf6 4. Ng5) 4. c3) 3... a6 ({only words}) 4. Ba4 *\n";

	@After
	public void tearDown()
	{
		// As an @After method it runs even when the test fails.
		closeAll();
	}

	BoardFrame openGame(String name, String pgn, String... params) throws Exception
	{
		// Two fixed arguments come first, then the caller's extra name=value parameters; the
		// catalog argument points straight at the PGN file, which is listed as a database of
		// games.
		String[] args = new String[params.length + 2];
		args[0] = "catalog=" + write(name, pgn).getPath();
		args[1] = "select=Select a game";
		System.arraycopy(params, 0, args, 2, params.length);
		// Row 0 of the game list is the select prompt, so row 1 is the first game.
		BoardFrame frame = open(start(args), 1);
		frame.getBoard().setAnimation(false);
		return frame;
	}

	/** What stands on a square, as "wK", "bP", or "" for an empty square. */
	static String at(BoardFrame frame, String square)
	{
		// Rank maps to row as '8' minus the digit and file to column as the letter minus 'a': e4
		// gives row 4, column 4, and a8 gives row 0, column 0.
		Chessman man = frame.getBoard().getChessMan('8' - square.charAt(1), square.charAt(0) - 'a');
		if (man == null)
			return "";
		// The type indexes the letter string, so type 1 reads as P and type 5 as Q.
		return (man.getColor() == Chessman.WHITE ? "w" : "b") + " PNBRQK".charAt(man.getType());
	}

	static void buttons(BoardFrame frame, int id, int times)
	{
		for (int i = 0; i < times; i++)
			ui(() -> frame.buttonPressed(id));
	}

	static MenuItem item(BoardFrame frame, String label)
	{
		// Searches every menu of the bar in order and returns the first item whose label matches
		// exactly, or null when none does; the Classic/Ornate check relies on that null.
		for (int m = 0; m < frame.getMenuBar().getMenuCount(); m++)
		{
			Menu menu = frame.getMenuBar().getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++)
				if (menu.getItem(i).getLabel().equals(label))
					return menu.getItem(i);
		}
		return null;
	}

	/** Chooses a menu item; returns the window that opened, if any. */
	static BoardFrame menu(BoardFrame frame, String label)
	{
		MenuItem mi = item(frame, label);
		// Windows showing before the action, so that opened can return the one it added; the cast
		// passes null on when the choice opens nothing.
		Vector before = showing();
		// The action event carries the item's label as its argument.
		ui(() -> frame.postEvent(new Event(mi, Event.ACTION_EVENT, mi.getLabel())));
		return (BoardFrame)opened(before);
	}

	@Test
	public void playNextGoBackAndResetMoveThePieces() throws Exception
	{
		BoardFrame frame = openGame("play.pgn", GAME);
		// The title joins the White and Black tags, and before any move the comment area begins
		// with the header tags.
		assertEquals("Ann vs. Bob", frame.getTitle());
		assertEquals("White to move", frame.status_text.getText());
		assertTrue(frame.move_panel.comment_text.getText().startsWith("White: Ann\nBlack: Bob\nResult: 1-0"));

		buttons(frame, BoardFrame.BTN_PLAYNEXT, 1);
		assertEquals("wP", at(frame, "e4"));
		assertEquals("", at(frame, "e2"));
		assertEquals("Black to move", frame.status_text.getText());

		// Plies 2 to 5: d5, e5, f5 and exf6, which must also remove the pawn on f5.
		buttons(frame, BoardFrame.BTN_PLAYNEXT, 4);		// 3. exf6 en passant
		assertEquals("wP", at(frame, "f6"));
		assertEquals("", at(frame, "f5"));
		assertEquals("en passant", frame.move_panel.comment_text.getText());
		// Taking back the en passant capture has to put the captured pawn back on f5, not on f6.
		buttons(frame, BoardFrame.BTN_GOBACK, 1);
		assertEquals("bP", at(frame, "f5"));
		assertEquals("wP", at(frame, "e5"));
		assertEquals("", at(frame, "f6"));

		// From ply 4: exf6, Nc6, fxg7, Bf5 and gxh8=Q, ending on ply 9.
		buttons(frame, BoardFrame.BTN_PLAYNEXT, 5);		// 5. gxh8=Q
		assertEquals("wQ", at(frame, "h8"));
		// Undoing the promotion brings back both the pawn on g7 and the rook it captured on h8.
		buttons(frame, BoardFrame.BTN_GOBACK, 1);
		assertEquals("wP", at(frame, "g7"));
		assertEquals("bR", at(frame, "h8"));

		// Plies 9 to 12; long castling must carry the rook from a8 to d8 along with the king.
		buttons(frame, BoardFrame.BTN_PLAYNEXT, 4);		// 6... O-O-O
		assertEquals("bK", at(frame, "c8"));
		assertEquals("bR", at(frame, "d8"));
		assertEquals("", at(frame, "a8"));
		// Be2, e5 and O-O, plies 13 to 15; the rook goes from h1 to f1.
		buttons(frame, BoardFrame.BTN_PLAYNEXT, 3);		// 8. O-O
		assertEquals("wK", at(frame, "g1"));
		assertEquals("wR", at(frame, "f1"));
		assertEquals("", at(frame, "h1"));
		// Ply 16, the last move; the comment area then shows the game's result.
		buttons(frame, BoardFrame.BTN_PLAYNEXT, 1);
		assertEquals("1-0", frame.move_panel.comment_text.getText());

		// Reset undoes all sixteen plies at once, castlings and the promotion included.
		buttons(frame, BoardFrame.BTN_RESET, 1);
		assertEquals("wP", at(frame, "e2"));
		assertEquals("wK", at(frame, "e1"));
		assertEquals("bR", at(frame, "h8"));
		assertEquals("wN", at(frame, "g1"));
		assertEquals("", at(frame, "e4"));
	}

	@Test
	public void plyBarFollowsTheGameAndTakesItBack() throws Exception
	{
		BoardFrame frame = openGame("plybar.pgn", GAME);
		buttons(frame, BoardFrame.BTN_PLAYNEXT, 3);		// 1. e4 d5 2. e5
		// The bar's value counts the plies played.
		assertEquals(3, frame.ply_bar.getValue());
		// adjustPlyBar brings the board to the bar's value, here ply 1, after 1. e4 alone.
		ui(() -> {
			frame.ply_bar.setValue(1);
			frame.adjustPlyBar();
		});
		assertEquals("wP", at(frame, "e4"));
		assertEquals("bP", at(frame, "d7"));
		assertEquals("", at(frame, "d5"));
	}

	@Test
	public void variationOpensInItsOwnBoard() throws Exception
	{
		BoardFrame frame = openGame("vars.pgn", RUY);
		// The menu holds the variations of the move just played: none at the start, the Bc4 line
		// after ply 5.
		assertEquals(0, frame.varMenu.getItemCount());
		buttons(frame, BoardFrame.BTN_PLAYNEXT, 5);		// 3. Bb5
		assertEquals(1, frame.varMenu.getItemCount());
		String label = frame.varMenu.getItem(0).getLabel();
		// The entry is numbered and shows the line's own moves, leaving out the nested 3... Nf6
		// line.
		assertEquals("1)  3. Bc4 Bc5 4. c3", label);

		// The variation opens in a new board at the position before 3. Bb5, so the bishop still
		// stands on f1.
		BoardFrame variation = menu(frame, label);
		variation.getBoard().setAnimation(false);
		assertEquals("wB", at(variation, "f1"));
		buttons(variation, BoardFrame.BTN_PLAYNEXT, 3);
		assertEquals("wB", at(variation, "c4"));
		assertEquals("bB", at(variation, "c5"));
		assertEquals("wP", at(variation, "c3"));
		// the main board stays where it was
		assertEquals("wB", at(frame, "b5"));

		buttons(frame, BoardFrame.BTN_PLAYNEXT, 1);		// 3... a6, whose variation is only words
		// A variation holding only a comment still opens a window.
		assertTrue(menu(frame, frame.varMenu.getItem(0).getLabel()) != null);
	}

	@Test
	public void variationTreeOpensTheChosenLine() throws Exception
	{
		BoardFrame frame = openGame("tree.pgn", RUY);
		buttons(frame, BoardFrame.BTN_VARTREE, 1);
		// Rows are the game item, then GMoveItem rows for moves and GVarItem rows for variations,
		// in board order.
		GList list = frame.tree_panel.tree_list;
		assertEquals(8, list.Count());					// the game and its seven moves
		Vector before = showing();
		click(list, 80, 0, 2);							// the game item is no line of its own
		assertNull(opened(before));
		// clicks on the node boxes of 2... Nc6 and of its variation open them
		click(list, 20, 4, 1);
		// Row 4 is 2... Nc6; the first click put its variation row at row 5, and this click, 16
		// pixels further right, opens that row's two moves, d6 and d4, so the list grows from 8 by
		// 1 + 2 to 11 and 3. Bb5 moves down to row 8.
		click(list, 36, 5, 1);
		assertEquals(11, list.Count());
		// moveText writes no dots for Black; Bb5 has ply_num 4, and 4 / 2 + 1 = 3.
		assertEquals("3. Bb5", moveText(list, 8));
		// scrolled 10 pixels to the right, the node boxes of 3. Bb5 and its variation are too
		ui(() -> list.postEvent(new Event(list.hbar, Event.SCROLL_ABSOLUTE, Integer.valueOf(10))));
		// Each tree level puts its node box 16 pixels right of the level above (20, 36 and 52
		// unscrolled), so after the 10-pixel scroll they are clicked at 10, 26 and 42.
		click(list, 10, 8, 1);
		// Expanding 3. Bb5 puts its variation row directly below it.
		assertTrue(list.GetItem(9) instanceof GVarItem);
		click(list, 26, 9, 1);
		// The variation row and its moves Bc4, Bc5 and c3 add 4 rows, 11 + 4 = 15, with Bc4 to c3
		// on rows 10 to 12 and 3... a6 and 4. Ba4 on rows 13 and 14.
		assertEquals(15, list.Count());
		assertEquals("3. Bc4", moveText(list, 10));
		assertEquals("3. Bc5", moveText(list, 11));
		// the last rows can be scrolled into view; read at once, before a pending repaint adjusts
		// the scrollbar again
		int[] scroll = new int[2];
		// Count is beyond any scroll position, so AWT's setValue clamps it to maximum minus
		// visible amount; the check then holds only if the bar's maximum equals the row count.
		ui(() -> {
			list.AdjustScroller();
			list.vbar.setValue(list.Count());
			scroll[0] = list.vbar.getValue();
			scroll[1] = list.vbar.getVisibleAmount();
		});
		assertEquals(list.Count() - scroll[1], scroll[0]);

		before = showing();
		// A double click on 3... Bc5 opens a board played along the main line through 2... Nc6 and
		// then down the variation to that move.
		click(list, 80, 11, 2);
		BoardFrame line = (BoardFrame)opened(before);
		assertEquals("wB", at(line, "c4"));
		assertEquals("bB", at(line, "c5"));
		assertEquals("bN", at(line, "c6"));				// not 2... d6 of the variation above
		assertEquals("", at(line, "f1"));
		assertEquals("wB", at(frame, "f1"));			// the tree's board is back at its ply

		before = showing();
		click(list, 80, 13, 2);							// 3... a6, below both variations
		line = (BoardFrame)opened(before);
		assertEquals("bP", at(line, "a6"));
		assertEquals("wB", at(line, "b5"));

		click(list, 42, 11, 1);							// 3... Bc5's own variation
		before = showing();
		// Expanding Bc5 put its variation row on row 12; double-clicking it opens a board in which
		// 3. Bc4 has been played.
		click(list, 80, 12, 2);
		line = (BoardFrame)opened(before);
		assertEquals("wB", at(line, "c4"));
		assertEquals("bN", at(line, "c6"));
	}

	@Test
	public void dragStartsFromTheSquareUnderTheMouseWhenFlipped() throws Exception
	{
		BoardFrame frame = openGame("drag.pgn", GAME);
		BoardPanel board = frame.getBoard();
		// The pixel checks take the board's border as def_MARGIN and each square as def_SQUARE
		// pixels.
		int margin = BoardPanel.def_MARGIN;
		// The drag comes before any press, with no piece picked up, so the test also sees that it
		// breaks nothing.
		ui(() -> {
			board.enableMoving(true);
			board.postEvent(new Event(board, 0, Event.MOUSE_DRAG, margin + 50, margin + 50, 0, 0));	// no piece picked up
		});
		menu(frame, "Flip Sides");
		// Five pixels in from the border is inside the top-left square.
		ui(() -> board.postEvent(new Event(board, 0, Event.MOUSE_DOWN, margin + 5, margin + 5, 0, 0)));
		assertEquals(7, board.user_move.row1);			// h1 is at the top left
		assertEquals(7, board.user_move.col1);
		// The piece taken up is White's, as the flipped corner square is h1.
		assertEquals(Chessman.WHITE, board.user_move.chessMan.getColor());
	}

	@Test
	public void takeBackStepsOverCommentsAndANewGameHasTheStandardPosition() throws Exception
	{
		// $init sets only two kings and two pawns; the $$$$ line puts a move holding only a
		// comment between 1... e5 and 2. Ke2.
		File ct = write("note.ct", "$init W(Ke1,Pe2) B(Ke8,Pe7)\ne2-e4|e7-e5\n$$$$(a note)\ne1-e2|e8-e7\n");
		File cat = write("note.cat", "Note=" + ct.getPath() + "\n");
		// The catalog maps the entry name to the .ct file, and row 1 opens that entry.
		BoardFrame frame = open(start("catalog=" + cat.getPath(), "select=Select a game"), 1);
		frame.getBoard().setAnimation(false);
		buttons(frame, BoardFrame.BTN_PLAYNEXT, 3);		// e4, e5 and the note
		buttons(frame, BoardFrame.BTN_GOBACK, 1);		// back over the note alone
		assertEquals("bP", at(frame, "e5"));
		buttons(frame, BoardFrame.BTN_PLAYNEXT, 2);		// the note again, then Ke2
		assertEquals("bP", at(frame, "e5"));
		assertEquals("wK", at(frame, "e2"));
		// initGame sets the standard position whatever $init gave; d2 held no pawn in the lesson's
		// setup.
		ui(() -> frame.getBoard().initGame());
		assertEquals("wP", at(frame, "d2"));
	}

	static void click(GList list, int x, int row, int count)
	{
		// y is the row's top plus two pixels, so the click falls inside that row.
		Event e = new Event(list, 0, Event.MOUSE_DOWN, x, row * list.ItemHeight() + 2, 0, 0);
		// The Event constructor takes no click count, so it is set afterwards; 2 makes a double
		// click.
		e.clickCount = count;
		ui(() -> list.postEvent(e));
	}

	static String moveText(GList list, int i)
	{
		GMoveItem item = (GMoveItem)list.GetItem(i);
		// ply_num counts from 0, so plies 0 and 1 are both move 1 and ply 5 is move 3.
		return (item.ply_num / 2 + 1) + ". " + item.getMove().move_str;
	}

	@Test
	public void flipClassicAndBoardSize() throws Exception
	{
		BoardFrame frame = openGame("options.pgn", GAME);
		// Both snapshots paint the board alone into a 300 by 300 image, so pixels can be compared
		// by position.
		BufferedImage before = snapshot(frame);
		menu(frame, "Flip Sides");
		BufferedImage flipped = snapshot(frame);
		// Along an edge, the centre of square i lies at margin + square * (2i + 1) / 2: before the
		// flip a8 is square 0, at square / 2, and after it a8 is square 7, at square * 15 / 2.
		int margin = BoardPanel.def_MARGIN, square = BoardPanel.def_SQUARE;
		// the top-left square holds a8's dark rook, then h1's light rook
		assertEquals(before.getRGB(margin + square / 2, margin + square / 2),
			flipped.getRGB(margin + square * 15 / 2, margin + square * 15 / 2));
		// The corner pixel of the top-left square changes, as a light rook now stands there
		// instead of a dark one.
		assertTrue(before.getRGB(margin + 5, margin + 5) != flipped.getRGB(margin + 5, margin + 5));

		// Choosing Classic removes that item and shows Ornate in its place; choosing Ornate swaps
		// them back.
		menu(frame, "Classic");
		assertNull(item(frame, "Classic"));
		assertTrue(item(frame, "Ornate") != null);
		menu(frame, "Ornate");
		assertTrue(item(frame, "Classic") != null);

		// Increase Board Size widens the board by 24 pixels and Decrease takes the same off; the
		// width is polled, not read once.
		int width = frame.getBoard().size().width;
		buttons(frame, BoardFrame.BTN_INCREASE, 1);
		waitFor("bigger board", () -> frame.getBoard().size().width == width + 24);
		menu(frame, "Decrease Board Size");
		waitFor("smaller board", () -> frame.getBoard().size().width == width);
	}

	static BufferedImage snapshot(BoardFrame frame)
	{
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		// paint draws straight into the image's Graphics, so the pixels come from no screen
		// capture.
		ui(() -> frame.getBoard().paint(image.getGraphics()));
		return image;
	}

	@Test
	public void saveDiagramWritesTheBoardAsGif() throws Exception
	{
		BoardFrame frame = openGame("diagram.pgn", GAME);
		File gif = new File(DIR, "diagram.gif");
		// Deleted first, so ImageIO.read can only find the file that Save Diagram writes.
		gif.delete();
		// The next file dialog is answered with this file.
		answerFileDialog(gif);
		menu(frame, "Save Diagram");
		BufferedImage image = ImageIO.read(gif);
		int side = frame.getBoard().size().height;
		// The saved picture is as wide as the board is high.
		assertEquals(side, image.getWidth());
		int margin = BoardPanel.def_MARGIN, square = BoardPanel.def_SQUARE;
		// Only the colour bits are compared, dropping alpha, so the GIF must keep the painted
		// colour exactly.
		assertEquals(snapshot(frame).getRGB(margin + 5, margin + 5) & 0xFFFFFF,
			image.getRGB(margin + 5, margin + 5) & 0xFFFFFF);
	}

	@Test
	public void openLoadsAnotherGame() throws Exception
	{
		BoardFrame frame = openGame("first.pgn", GAME);
		// Open, answered with this file, replaces the game in the same window.
		answerFileDialog(write("other.pgn", "[White \"Other\"]\n[Black \"Game\"]\n\n1. c4 e5 *\n"));
		menu(frame, "Open");
		// 1. c4 e5 is two plies, and PLAYNEXT then plays c4 in the new game.
		assertEquals(2, frame.getBoard().getMoveCount());
		buttons(frame, BoardFrame.BTN_PLAYNEXT, 1);
		assertEquals("wP", at(frame, "c4"));
	}
}
