/*
 * Turns one page of Glue's table listing for a schema into flat rows keyed by Glue field paths.
 * The caller starts with an empty token and passes back the nexttoken of a returned row until it
 * comes back empty. isAvailable limits this path to schema-wide listings, where no TableName is
 * set.
 */
package EldaNex;

import java.util.ArrayList;
import java.util.List;

import software.amazon.awssdk.services.glue.model.Column;
import software.amazon.awssdk.services.glue.model.GetTablesResponse;
import software.amazon.awssdk.services.glue.model.Table;

/**
 * Lists columns from Glue's table listing, one page of tables at a time.
 */
public class ColumnCatalogReader {
	private final MetadataContext context;
	private final Row settings;

	public ColumnCatalogReader(MetadataContext context, Row settings) {
		this.context = context;
		this.settings = settings;
	}

	public boolean isAvailable() {
		// True only when no TableName is set; a single-table lookup goes elsewhere.
		return Util.isEmpty(settings.get("TableName"));
	}

	/**
	 * One row per column of each table on the page, storage columns before partition keys. Every
	 * row holds the page's next token, empty on the last page.
	 */
	public Row[] fetchColumns(String schema, String token) {
		// An empty token becomes null, so the first call asks Glue for the first page.
		GetTablesResponse page = context.getConnection().glue.getTables(r -> r.databaseName(schema).nextToken(Util.isEmpty(token) ? null : token));
		// A null or empty token from Glue becomes "", which is how callers recognize the last
		// page.
		String nextToken = Util.isEmpty(page.nextToken()) ? "" : page.nextToken();
		List<Row> rows = new ArrayList<Row>();
		for (Table table : page.tableList()) {
			for (Column column : table.storageDescriptor().columns()) {
				Row row = newRow(table, nextToken);
				row.set("storagedescriptor.columns.name", column.name());
				row.set("storagedescriptor.columns.type", column.type());
				// The comment may be null; Row, as a TreeMap, stores null values.
				row.set("storagedescriptor.columns.comment", column.comment());
				rows.add(row);
			}
			// Partition keys get no comment field, only a name and type under their own prefix.
			for (Column column : table.partitionKeys()) {
				Row row = newRow(table, nextToken);
				row.set("partitionkeys.name", column.name());
				row.set("partitionkeys.type", column.type());
				rows.add(row);
			}
		}
		return rows.toArray(new Row[0]);
	}

	/**
	 * Every row carries its table name and the page's next token, so a caller can resume paging
	 * from any row.
	 */
	private static Row newRow(Table table, String nextToken) {
		Row row = new Row();
		row.set("name", table.name());
		row.set("nexttoken", nextToken);
		return row;
	}
}
