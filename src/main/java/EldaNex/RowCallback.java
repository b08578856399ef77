/*
 * MetadataReader.runQuery drives this protocol: it checks isAborted before each column and hands
 * every onRow call the same reused Row.
 */
package EldaNex;

/**
 * Receives the rows of a metadata query: onStart once, then onRow for each row until isAborted.
 */
public interface RowCallback {
	String getLabel();
	boolean isAborted();
	void onStart(Row row) throws MetadataException;
	void onRow(Row row) throws MetadataException;
	boolean isFinished();
}
