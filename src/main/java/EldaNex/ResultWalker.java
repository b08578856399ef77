/*
 * Contract for consuming query result rows, closing, and reporting column types, index mapping,
 * per-index errors and a count.
 */
package EldaNex;

public interface ResultWalker {
	void processRow(QueryParser parser, RowBuffer row) throws Exception;
	void processRowWithContext(QueryParser parser, RowBuffer queue, ExecutionContext context) throws Exception;
	void close() throws Exception;
	int[] getTypes() throws Exception;
	int mapIndex(int inputIndex);
	Exception getErrorFor(int index);
	int getCount();
}
