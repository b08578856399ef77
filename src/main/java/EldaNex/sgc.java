/*
 * Turns a gib into an H2 SimpleResultSet. Each column is declared with its java.sql type from
 * TypeMapping, its Athena type name, precision and scale, and each row is then added with its text
 * values.
 */
package EldaNex;

import org.h2.tools.SimpleResultSet;

import software.amazon.awssdk.services.athena.model.ColumnInfo;

public class sgc extends SimpleResultSet {
	public sgc(gib result, kgc connection) {
		for (ColumnInfo column : result.columns) {
			addColumn(column.name(), TypeMapping.toSqlType(column.type()), column.type(), column.precision(), column.scale());
		}
		for (String[] row : result.rows) {
			// The cast passes the String array as the varargs row itself, one value per column,
			// rather than as a single value.
			addRow((Object[]) row);
		}
	}
}
