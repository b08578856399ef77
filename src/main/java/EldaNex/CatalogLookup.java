/*
 * Finds catalogs through Athena and tables through Glue for the metadata readers. findCatalog
 * turns Athena's InvalidRequestException into a null result. getTable either asks Glue for the one
 * table or answers from the connection's TableCache, which it fills with a full listing of the
 * database when needed.
 */
package EldaNex;

import java.util.HashMap;

import software.amazon.awssdk.services.athena.model.InvalidRequestException;
import software.amazon.awssdk.services.glue.model.EntityNotFoundException;
import software.amazon.awssdk.services.glue.model.GetTablesResponse;
import software.amazon.awssdk.services.glue.model.Table;

public class CatalogLookup {
	/**
	 * The catalog from Athena, or null when Athena has no such catalog.
	 */
	public static Row findCatalog(MetadataContext context, String catalog) {
		Row row = new Row();
		try {
			// Only InvalidRequestException means "no such catalog"; any other SDK exception
			// propagates to the caller.
			row.set("CatalogName", context.getConnection().athena.getDataCatalog(r -> r.name(catalog)).dataCatalog().name());
		} catch (InvalidRequestException e) {
			return null;
		}
		return row;
	}

	/**
	 * A row whose other:SourceTableType is VIEW for a Glue VIRTUAL_VIEW and TABLE otherwise. With
	 * useCache, a lookup that misses the connection's cache lists all the database's tables into it.
	 * A missing table gives an empty row, or an error when it is required.
	 */
	public static Row getTable(kgc conn, String catalog, String database, String table, boolean useCache, boolean required) throws MetadataException {
		TableCatalog.TableInfo info = null;
		if (useCache) {
			// The listing is refilled when the database was never listed or when the table is
			// absent from the listing. This finds tables created after the last listing, and a
			// table that truly doesn't exist re-lists the database on every cached lookup.
			if (!conn.tableCache.contains(catalog, database) || !conn.tableCache.tables(catalog, database).containsKey(table.toLowerCase())) {
				HashMap<String, TableCatalog.TableInfo> tables = new HashMap<String, TableCatalog.TableInfo>();
				// The paginator walks every page, so the cache holds the whole database and not
				// just the first page.
				for (GetTablesResponse page : conn.glue.getTablesPaginator(r -> r.databaseName(database))) {
					for (Table t : page.tableList()) {
						// Keys are lower-cased so lookups ignore case; tables named Orders and
						// orders would collide, and the later one wins.
						tables.put(t.name().toLowerCase(), new TableCatalog.TableInfo(t));
					}
				}
				// The whole database entry is replaced, so tables dropped since the last listing
				// disappear from the cache.
				conn.tableCache.put(catalog, database, tables);
			}
			info = conn.tableCache.tables(catalog, database).get(table.toLowerCase());
		} else {
			try {
				info = new TableCatalog.TableInfo(conn.glue.getTable(r -> r.databaseName(database).name(table)).table());
			} catch (EntityNotFoundException e) {
			}
		}
		Row row = new Row();
		if (info != null) {
			row.set("other:SourceTableType", "VIRTUAL_VIEW".equals(info.tableType) ? "VIEW" : "TABLE");
		} else if (required) {
			// Carries code "404" with a message such as "Table sales.orders does not exist."
			throw new MetadataException("404", Util.format("Table {0}.{1} does not exist.", new String[] {database, table}));
		}
		return row;
	}
}
