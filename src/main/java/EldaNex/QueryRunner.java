/*
 * run is the single path from SQL text to kgc.execute and unwraps a NativeQuery first. execute
 * turns the result into an array of Rows keyed by column name.
 */
package EldaNex;

import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs SQL on Athena. SELECT * FROM NativeQuery('...') runs the quoted query as it is.
 */
public class QueryRunner {
	/**
	 * Must match the whole text, ignoring case, with "." also matching newlines. The greedy
	 * capture runs to the last quote before the closing parenthesis, so the inner query may
	 * contain doubled quotes. A trailing semicolon is allowed.
	 */
	private static final Pattern NATIVE_QUERY = Pattern.compile("(?is)\\s*SELECT\\s+\\*\\s+FROM\\s+NativeQuery\\s*\\(\\s*'(.*)'\\s*\\)\\s*;?\\s*");

	public static gib run(String query, kgc conn) throws SQLException {
		Matcher m = NATIVE_QUERY.matcher(query);
		// Doubled quotes become single ones: 'SELECT ''O''''Neil'' AS n' runs as SELECT 'O''Neil'
		// AS n. Text that doesn't match runs unchanged.
		return conn.execute(m.matches() ? m.group(1).replace("''", "'") : query);
	}

	public static Row[] execute(String query, kgc conn) throws MetadataException {
		gib result;
		try {
			result = run(query, conn);
		} catch (SQLException e) {
			throw new NestedException(e);
		}
		Row[] rows = new Row[result.rows.size()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new Row();
			for (int j = 0; j < result.columns.size(); j++) {
				// Row keys ignore case, so columns named Id and id keep only the later value; a
				// result with no rows gives an empty array.
				rows[i].set(result.columns.get(j).name(), result.rows.get(i)[j]);
			}
		}
		return rows;
	}
}
