/*
 * A case-insensitive sorted map of names to values, used as the record type throughout the
 * metadata code, plus a boolean mark that callers may set and read.
 */
package EldaNex;

import java.util.TreeMap;

/**
 * A name to value bag whose names ignore case.
 */
public class Row extends TreeMap<String, String> {
	private boolean marked;

	public Row() {
		// With this comparator "ID" and "id" are one key, iteration and toString follow
		// case-insensitive name order, and a null name throws NullPointerException.
		super(String.CASE_INSENSITIVE_ORDER);
	}

	public void set(String name, String value) {
		put(name, value);
	}

	/**
	 * "*" clears every value; a name clears that one.
	 */
	public void reset(String name) {
		// Only the exact text "*" clears everything; any other text, even a name containing "*",
		// removes just that one entry.
		if ("*".equals(name)) {
			clear();
		} else {
			remove(name);
		}
	}

	public boolean isMarked() {return marked;}

	public void setMarked(boolean marked) {this.marked = marked;}
}
