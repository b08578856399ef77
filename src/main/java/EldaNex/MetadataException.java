/*
 * A checked exception that carries a string code beside its message, such as "404" for a table
 * CatalogLookup.getTable can't find.
 */
package EldaNex;

public class MetadataException extends Exception {
	public final String code;

	public MetadataException(String code, String message) {
		super(message);
		this.code = code;
	}
}
