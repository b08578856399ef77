/*
 * Holds one row in progress, which setValue fills and commitRow appends to the committed list
 * before a fresh row starts. Readers write through the context, and callers read getRows
 * afterward.
 */
package EldaNex;

import java.util.ArrayList;
import java.util.List;

/**
 * What a caller hands a reader, the connection and the settings, and the rows the reader commits.
 */
public class MetadataContext {
	private final kgc connection;
	private final Row settings;
	private final List<Row> rows = new ArrayList<Row>();
	private Row current = new Row();

	public MetadataContext(kgc connection, Row settings) {
		this.connection = connection;
		this.settings = settings;
	}

	public kgc getConnection() {return connection;}

	public Row getSettings() {return settings;}

	public List<Row> getRows() {return rows;}

	public Row currentRow() {return current;}

	/**
	 * Returns a detached row that is neither the current row nor committed.
	 */
	public Row newRow() {return new Row();}

	public void setValue(String name, String value) {
		current.set(name, value);
	}

	public void commitRow() {
		rows.add(current);
		// The committed list holds the same object, so a new row is needed here; refilling the old
		// one would change rows already committed.
		current = new Row();
	}
}
