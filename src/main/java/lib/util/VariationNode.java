package lib.util;

import java.util.Vector;

/**
 * ChessTools Workbench
 *
 *  Holds the alternative move lists (variations)
 *		that branch off at a parent move
 *
 */
public class VariationNode {
/**
 * Each element is a MoveList branching at the same parent move.
 */
protected Vector variations;	

/**
 *  Index of the parent moves at which this variation was added
 */	
protected int parent_move;

public int getVariationCount() { return variations.size(); }

public VariationNode(int parent_move) {
	this.parent_move = parent_move;
	// Starts with room for 4 and grows by 4.
	variations = new Vector(4,4);
}

public VariationNode() {
	this(0);
}

public int getParentMove() { return parent_move; }


/**
 * Add the variation to this node
 *
 * <p> The list provided is treated as the variation &
 * 		is directly added to the vector of variations
 */
public void addVariation(MoveList var_list) {
	variations.addElement(var_list);
}


/**
 * Returns the live vector, so changes by the caller alter this node.
 */
public Vector getVariationList() {
 		return variations;
	}

/**
 * If index is < 0 or >= size of list 
 *		then return <i>null</i> otherwise return the variation
 */
public MoveList getVariation(int num) {
	if (num < 0 || num >= getVariationCount())
		return null;
	return((MoveList)variations.elementAt(num));
}




}
