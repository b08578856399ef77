package EldaNex;

import org.h2.tools.SimpleResultSet;

import software.amazon.awssdk.services.athena.model.ColumnInfo;

public class sgc extends SimpleResultSet {
	public sgc(gib s, kgc c) {
		for (ColumnInfo column : s.columns) {
			addColumn(column.name(), TypeMapping.toSqlType(column.type()), column.type(), column.precision(), column.scale());
		}
		for (String[] row : s.rows) {
			addRow((Object[]) row);
		}
	}
}
