/*
 * Keys the lower-cased "catalog.database" text to the table listing of that database. Each kgc
 * owns one cache, which CatalogLookup.getTable fills and reads.
 */
package EldaNex;

import java.util.HashMap;

/**
 * The tables of each database that CatalogLookup has listed, one cache per connection.
 */
public class TableCache {
	private final HashMap<String, HashMap<String, TableCatalog.TableInfo>> databases = new HashMap<String, HashMap<String, TableCatalog.TableInfo>>();

	/**
	 * Returns the connection's own cache, so every context on one connection shares it.
	 */
	public static TableCache get(MetadataContext context) {
		return context.getConnection().tableCache;
	}

	private static String key(String catalog, String database) {
		// "AwsDataCatalog" and "Sales" give "awsdatacatalog.sales"; a null catalog gives
		// "null.sales".
		return (catalog + "." + database).toLowerCase();
	}

	public boolean contains(String catalog, String database) {
		return databases.containsKey(key(catalog, database));
	}

	public HashMap<String, TableCatalog.TableInfo> tables(String catalog, String database) {
		// Returns null for a database that was never listed.
		return databases.get(key(catalog, database));
	}

	/**
	 * Package-private; replaces any earlier listing for the same key.
	 */
	void put(String catalog, String database, HashMap<String, TableCatalog.TableInfo> tables) {
		databases.put(key(catalog, database), tables);
	}
}
