package lib.util;

/**
 * ChessTools Workbench
 *
 * Container for a move that describes a teaching move
 * and the message to show when that move is done
 * in a teaching file
 *
 */

public class TeachMove {
	public String wrong_prompt;
	public Chessmove cm;

	public TeachMove() {
		wrong_prompt = "";
	}


}
