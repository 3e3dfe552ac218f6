/*
 * Walks a hash table's bucket array from the last slot down to slot zero, following each bucket's
 * entry chain, and returns each entry's key boxed as an Integer or its value; both methods share
 * index and the current entry.
 */
package lib;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class IntHashtableEnumerator implements Enumeration {
	boolean keys = false;
	int index;
	IntHashtableEntry table[];
	IntHashtableEntry entry;

	public Object nextElement() {
		// When the current chain is used up, step index down until a non-empty bucket is found or
		// index reaches zero.
		if (entry == null)
			while ((index-- > 0) && ((entry = table[index]) == null));
		if (entry != null) {
			IntHashtableEntry e = entry;
			entry = e.next;
			if (keys)
				return (new Integer(e.key));
			else
				return (e.value);
		}
		throw new NoSuchElementException("IntHashtableEnumerator");
	}

	public boolean hasMoreElements() {
		if (entry != null)
			return (true);
		while (index-- > 0)
			if ((entry = table[index]) != null)
				return (true);
		return (false);
	}

	IntHashtableEnumerator(IntHashtableEntry table[], boolean keys) {
		this.table = table;
		this.keys = keys;
		this.index = table.length;
	}
}
