package lib.gui;

/**
 * Callback for a ply chosen in the move list; ply counts from the game start.
 */
public interface ChessMoveNotifier
{
	public void adjustPlySetting(int ply);
	/* pop up menu for variation selection */
	public void selectVariationAt(int ply);
}
