/*
 * Contract for a loader that fills a MetadataContext with rows and reports failure as
 * MetadataException.
 */
package EldaNex;

public interface MetadataProvider {
	void load(MetadataContext context) throws MetadataException;
}
