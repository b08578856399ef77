/*
 * Fetches one table straight from Glue with no cache. Unlike CatalogLookup.getTable, it doesn't
 * catch EntityNotFoundException, so a missing table reaches the caller as that exception.
 */
package EldaNex;

public class TableMetadataClient {
	private final MetadataContext context;

	public TableMetadataClient(MetadataContext context, Row settings) {
		this.context = context;
	}

	public TableCatalog.TableInfo fetchTable(String catalog, String database, String table) {
		return new TableCatalog.TableInfo(context.getConnection().glue.getTable(r -> r.databaseName(database).name(table)).table());
	}
}
