/*
 * Holds a catalog and schema name pair; kgc.getSchemas builds one for each Athena database.
 */
package EldaNex;

public class SchemaInfo {
	private final String catalog;
	private final String schema;

	public SchemaInfo(String catalog, String schema, String description) {
		this.catalog = catalog;
		this.schema = schema;
	}

	public String getCatalog() {return catalog;}

	public String getSchema() {return schema;}
}
