package lib;

/**
 * One entry of an int-keyed hash table bucket; next links the entries of the same bucket.
 */
class IntHashtableEntry {
	/**
	 * The key is kept whole, so entries sharing one bucket are told apart by it.
	 */
	int key;
	Object value;
	IntHashtableEntry next;
}
