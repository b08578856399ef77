package EldaNex;

import java.sql.Types;

public class TypeMapping {
	/**
	 * The java.sql.Types value of a Glue or Athena type name, read from its base name before "(" or "<".
	 */
	public static int toSqlType(String type) {
		switch (type.split("[(<]")[0].trim().toLowerCase()) {
			case "tinyint": return Types.TINYINT;
			case "smallint": return Types.SMALLINT;
			case "int": case "integer": return Types.INTEGER;
			case "bigint": return Types.BIGINT;
			case "float": case "real": return Types.REAL;
			case "double": return Types.DOUBLE;
			case "decimal": return Types.DECIMAL;
			case "boolean": return Types.BOOLEAN;
			case "date": return Types.DATE;
			case "timestamp": return Types.TIMESTAMP;
			case "array": return Types.ARRAY;
			case "struct": case "row": return Types.STRUCT;
			case "map": return Types.JAVA_OBJECT;
			default: return Types.VARCHAR;
		}
	}
}
