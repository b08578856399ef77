/*
 * Shared base for metadata readers. init copies the context's connection, settings and result sink
 * into fields, so a subclass must call it before using them. Static helpers choose the catalog and
 * schema by precedence, map Glue type names to Athena names, and run a query whose result columns
 * are fed one at a time to a RowCallback.
 */
package EldaNex;

import java.sql.SQLException;

import software.amazon.awssdk.services.athena.model.ColumnInfo;

public abstract class MetadataReader {
	protected kgc connection;
	protected Row settings;
	protected MetadataContext results;

	protected void init(MetadataContext context) {
		results = context;
		connection = context.getConnection();
		settings = context.getSettings();
	}

	public static String resolveCatalog(String explicit, Row settings, kgc conn, boolean useDefault) {
		// The explicit value wins, then the CatalogName setting, then the connection's DataSource
		// when useDefault is set; otherwise the result is null. With nothing set and useDefault
		// true, the result is AwsDataCatalog, from kgc's default.
		return Util.firstNonEmpty(explicit, settings.get("CatalogName"), useDefault ? conn.getString("DataSource") : null);
	}

	public static String resolveSchema(String explicit, Row settings, kgc conn, String table, boolean useDefault) {
		// Same precedence with the SchemaName setting and the connection's Database property.
		return Util.firstNonEmpty(explicit, settings.get("SchemaName"), useDefault ? conn.getString("Database") : null);
	}

	/**
	 * Athena's name for the base type of a Glue type: string is varchar, int integer, float real
	 * and struct row.
	 */
	public static String toSystemType(String glueType) {
		if (glueType == null) {
			return null;
		}
		// Keeps the text before the first "(" or "<", lower-cased: "varchar(10)" gives "varchar",
		// "Decimal(10,2)" gives "decimal", and "struct<a:int>" gives "struct", which maps to
		// "row".
		String base = glueType.split("[(<]")[0].trim().toLowerCase();
		switch (base) {
			case "string": return "varchar";
			case "int": return "integer";
			case "float": return "real";
			case "struct": return "row";
			default: return base;
		}
	}

	/**
	 * Runs the query and hands the callback one row per result column, filled into the context's
	 * current row, until the callback aborts.
	 */
	public static void runQuery(MetadataContext context, String label, String query, RowCallback callback, Row settings) throws MetadataException {
		gib result;
		try {
			// Calls kgc.execute directly, not QueryRunner.run, so a NativeQuery wrapper is not
			// unwrapped here.
			result = context.getConnection().execute(query);
		} catch (SQLException e) {
			throw new NestedException(e);
		}
		// onStart gets the current row before any column is filled.
		callback.onStart(context.currentRow());
		for (ColumnInfo column : result.columns) {
			if (callback.isAborted()) {
				break;
			}
			// Every column reuses and clears the same row object, so the callback must commit or
			// copy it in onRow before the next column overwrites it.
			Row row = context.currentRow();
			row.reset("*");
			// Catalog, schema and table come from the settings row, not from the connection's
			// properties.
			row.set("BaseCatalogName", settings.get("DataSource"));
			row.set("BaseSchemaName", settings.get("Database"));
			row.set("TableName", settings.get("TableName"));
			row.set("ColumnName", column.name());
			row.set("DataTypeName", column.type());
			// ColumnSize and NumericPrecision both take the column's precision.
			row.set("ColumnSize", String.valueOf(column.precision()));
			row.set("NumericPrecision", String.valueOf(column.precision()));
			row.set("NumericScale", String.valueOf(column.scale()));
			callback.onRow(row);
		}
	}
}
