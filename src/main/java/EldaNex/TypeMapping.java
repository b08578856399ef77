/*
 * Maps a type name to java.sql.Types after reducing it with MetadataReader.toSystemType, so Glue
 * and Athena spellings meet. "int" and "integer" both give INTEGER, "struct<a:int>" gives STRUCT,
 * and unlisted names such as "string" or "varchar(10)" give VARCHAR.
 */
package EldaNex;

import java.sql.Types;

public class TypeMapping {
	/**
	 * The java.sql.Types value of a Glue or Athena type name, read from its base name before "(" or "<".
	 */
	public static int toSqlType(String type) {
		switch (MetadataReader.toSystemType(type)) {
			case "tinyint": return Types.TINYINT;
			case "smallint": return Types.SMALLINT;
			case "integer": return Types.INTEGER;
			case "bigint": return Types.BIGINT;
			case "real": return Types.REAL;
			case "double": return Types.DOUBLE;
			case "decimal": return Types.DECIMAL;
			case "boolean": return Types.BOOLEAN;
			case "date": return Types.DATE;
			case "timestamp": return Types.TIMESTAMP;
			case "array": return Types.ARRAY;
			case "row": return Types.STRUCT;
			// A map has no listed SQL type of its own here, so it is reported as JAVA_OBJECT.
			case "map": return Types.JAVA_OBJECT;
			default: return Types.VARCHAR;
		}
	}
}
