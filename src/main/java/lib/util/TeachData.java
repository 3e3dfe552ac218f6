package lib.util;

import java.util.Vector;

/**
 * ChessTools Workbench  - Teaching Data
 *
 *   Java source file for the class TeachData
 *   This class provides a convenient means to hold
 *   data that needs to be transported in the
 *   construction, editing, and running of a 
 *   teaching file. Holds info on a teaching position.
 *
 */
public class TeachData {
/**
 * Text shown before the position; empty rather than null by default.
 */
public String pre_prompt;
/**
 * Attack Vector contains highlights and ChessManHigh objects
 *
 */
public Vector attacked,weakened,teach_moves;

public TeachData() {
	pre_prompt = "";
	attacked = new Vector();
	weakened = new Vector();
	teach_moves = new Vector();
}



}
