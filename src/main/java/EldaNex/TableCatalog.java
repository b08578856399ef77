/*
 * A snapshot of one Glue table's column comments, column types and table type, built once from a
 * Glue Table model. CatalogLookup, TableCache and TableMetadataClient all use it.
 */
package EldaNex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import software.amazon.awssdk.services.glue.model.Column;
import software.amazon.awssdk.services.glue.model.Table;

public class TableCatalog {
	/**
	 * The comments by column name and the Glue types by lower-cased column name of one table,
	 * partition keys included, and its table type.
	 */
	public static class TableInfo {
		public final HashMap<String, String> comments = new HashMap<String, String>();
		public final HashMap<String, String> columnTypes = new HashMap<String, String>();
		public final String tableType;

		public TableInfo(Table table) {
			tableType = table.tableType();
			// Copies into a new list so partition keys can be appended without touching the Glue
			// model's own list.
			List<Column> columns = new ArrayList<Column>(table.storageDescriptor().columns());
			columns.addAll(table.partitionKeys());
			for (Column column : columns) {
				// Null comments are skipped, so a missing key means the column has no comment.
				if (column.comment() != null) {
					comments.put(column.name(), column.comment());
				}
				// Types are keyed by lower-cased name, so a partition key with a storage column's
				// name overwrites that column's type.
				columnTypes.put(column.name().toLowerCase(), column.type());
			}
		}
	}
}
