/*
 * Tests the driver through kgc, AmazonAthenaStatement and ColumnMetadataReader, with StandInAthena
 * and StandInGlue as clients. Each test calls connect first, which builds a fresh connection and
 * creates database db, so tests share no state. columns runs the metadata reader with a settings
 * row, and names reduces the result to TableName.ColumnName strings for comparison.
 */
package EldaNex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import cdata.jdbc.amazonathena.AmazonAthenaStatement;
import standin.StandInAthena;
import standin.StandInGlue;

class DriverTest {
	private kgc conn;
	private Statement st;

	/**
	 * Extra properties come as name, value pairs, so an odd count throws
	 * ArrayIndexOutOfBoundsException; pageSize is handed to StandInGlue.
	 */
	private void connect(int pageSize, String... properties) throws Exception {
		StandInGlue glue = new StandInGlue(pageSize);
		Properties p = new Properties();
		// db is the default schema, so tests can name tables without a schema.
		p.setProperty("Database", "db");
		for (int i = 0; i < properties.length; i += 2) {
			p.setProperty(properties[i], properties[i + 1]);
		}
		conn = new kgc(p, new StandInAthena(glue), glue);
		st = new AmazonAthenaStatement(conn, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
		st.execute("CREATE DATABASE db");
	}

	/**
	 * Settings come as name, value pairs, like the properties in connect.
	 */
	private List<Row> columns(String... settings) throws Exception {
		Row row = new Row();
		for (int i = 0; i < settings.length; i += 2) {
			row.set(settings[i], settings[i + 1]);
		}
		MetadataContext context = new MetadataContext(conn, row);
		new ColumnMetadataReader().load(context);
		return context.getRows();
	}

	private static List<String> names(List<Row> rows) {
		return rows.stream().map(r -> r.get("TableName") + "." + r.get("ColumnName")).toList();
	}

	@Test
	void statementRunsSqlAndReadsRows() throws Exception {
		connect(100);
		st.execute("CREATE EXTERNAL TABLE db.t (id int, name string)");
		assertEquals(1, st.executeUpdate("INSERT INTO t VALUES (7, 'Ann')"));
		ResultSet rs = st.executeQuery("SELECT id, name FROM t");
		assertTrue(rs.next());
		assertEquals(7, rs.getInt(1));
		assertEquals("Ann", rs.getString("name"));
		assertFalse(rs.next());
	}

	@Test
	void nativeQueryRunsItsSqlWithQuotesInside() throws Exception {
		connect(100);
		// The inner text SELECT ''O''''Neil'' AS n unwraps to SELECT 'O''Neil' AS n, whose literal
		// is O'Neil.
		ResultSet rs = st.executeQuery("SELECT * FROM NativeQuery('SELECT ''O''''Neil'' AS n')");
		rs.next();
		assertEquals("O'Neil", rs.getString("n"));
	}

	@Test
	void failingQueryRaisesAthenaReason() throws Exception {
		connect(100);
		// Expects the SQLException message to name the missing table, which shows that Athena's
		// failure reason reaches the caller.
		SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM missing"));
		assertTrue(e.getMessage().contains("missing"), e.getMessage());
	}

	@Test
	void columnsOfOneTable() throws Exception {
		connect(100, "SupportNativeDataType", "true");
		// Expects storage columns before the partition key, the comment as Description, "integer"
		// as DataTypeName with "int" kept as other:rawDataType, "varchar" as SystemDataType, and
		// an error once the table is dropped.
		st.execute("CREATE EXTERNAL TABLE db.t (id int COMMENT 'the key', name string) PARTITIONED BY (day string)");
		List<Row> rows = columns("TableName", "t");
		assertEquals(List.of("t.id", "t.name", "t.day"), names(rows));
		assertEquals("the key", rows.get(0).get("Description"));
		assertEquals("integer", rows.get(0).get("DataTypeName"));
		assertEquals("int", rows.get(0).get("other:rawDataType"));
		assertEquals("varchar", rows.get(1).get("SystemDataType"));
		st.execute("DROP TABLE t");
		assertThrows(MetadataException.class, () -> columns("TableName", "t"));
	}

	@Test
	void listingPagesThroughEverySchemaWithOneS3PathPerTable() throws Exception {
		// With a page size of 1, the listing must page through every table.
		connect(1);
		st.execute("CREATE DATABASE db2");
		st.execute("CREATE EXTERNAL TABLE db.a (x int, y int)");
		st.execute("CREATE EXTERNAL TABLE db.b (x int)");
		st.execute("CREATE VIEW db.v AS SELECT x FROM db.b");
		st.execute("CREATE EXTERNAL TABLE db2.c (x int)");
		// With no schema set, every schema is listed; each table's columns are followed by
		// _S3Path, and the view v gets none.
		assertEquals(List.of("a.x", "a.y", "a._S3Path", "b.x", "b._S3Path", "v.x", "c.x", "c._S3Path"),
				names(columns("ShowS3FilePath", "true")));
	}

	@Test
	void columnsOfSchemaFromGlueWithSizesCapped() throws Exception {
		connect(100, "MaximumColumnSize", "100", "SupportNativeDataType", "true");
		// The schema-wide listing expects string and varchar(500) capped at 100, varchar(20) kept
		// at 20, upper-case SystemDataType, and decimal(10,2) split into precision 10 and scale 2.
		st.execute("CREATE EXTERNAL TABLE db.t (a string COMMENT 'ay', b varchar(500), c varchar(20), d decimal(10,2)) PARTITIONED BY (p int)");
		List<Row> rows = columns("SchemaName", "db");
		assertEquals(List.of("t.a", "t.b", "t.c", "t.d", "t.p"), names(rows));
		assertEquals("ay", rows.get(0).get("Description"));
		assertEquals("VARCHAR", rows.get(0).get("SystemDataType"));
		assertEquals(List.of("100", "100", "20"), rows.subList(0, 3).stream().map(r -> r.get("ColumnSize")).toList());
		assertEquals("10", rows.get(3).get("NumericPrecision"));
		assertEquals("2", rows.get(3).get("NumericScale"));
	}

	@Test
	void missingCatalogIsReported() throws Exception {
		connect(100);
		// A catalog that doesn't exist must fail with exactly this message.
		MetadataException e = assertThrows(MetadataException.class, () -> columns("CatalogName", "nope", "SchemaName", "db"));
		assertEquals("Catalog nope does not exist.", e.getMessage());
	}

	@Test
	void flattensStructsAndMeasuredArrays() throws Exception {
		connect(100);
		st.execute("CREATE EXTERNAL TABLE db.t (tags array<int>, items array<struct<c:varchar(10)>>, s struct<a:int,d:decimal(10,2)>)");
		st.execute("INSERT INTO t VALUES (ARRAY[1, 2, 3], ARRAY[ROW('x'), ROW('y')], ROW(1, 2.5))");
		// FlattenArrays -1 expects array elements counted from the stored data, 3 tags and 2
		// items, with struct fields expanded. Names index from 0 while element_at counts from 1,
		// so items[0] pairs with element_at("items", 1).
		List<Row> all = columns("TableName", "t", "FlattenObjects", "true", "FlattenArrays", "-1");
		assertEquals(List.of("t.tags[0]", "t.tags[1]", "t.tags[2]", "t.items[0].c", "t.items[1].c", "t.s.a", "t.s.d"), names(all));
		assertEquals("decimal(10,2)", all.get(6).get("DataTypeName"));
		assertEquals("10", all.get(3).get("ColumnSize"));
		assertEquals("element_at(\"items\", 1).\"c\"", all.get(3).get("other:complexTypePath"));
		// FlattenArrays 2 without FlattenObjects expects at most two elements per array, array
		// elements and structs left whole, and the listing going by schema.
		List<Row> capped = columns("SchemaName", "db", "FlattenArrays", "2");
		assertEquals(List.of("t.tags[0]", "t.tags[1]", "t.items[0]", "t.items[1]", "t.s"), names(capped));
	}

	@Test
	void s3PathIsAddedToTablesButNotViews() throws Exception {
		connect(100, "ShowS3FilePath", "true");
		st.execute("CREATE EXTERNAL TABLE db.t (x int)");
		// Only tables get the _S3Path column; the view v created from t gets none.
		assertEquals(List.of("t.x", "t._S3Path"), names(columns("TableName", "t", "ShowS3FilePath", "true")));
		st.execute("CREATE VIEW v AS SELECT x FROM t");
		assertEquals(List.of("v.x"), names(columns("TableName", "v", "ShowS3FilePath", "true")));
	}

	@Test
	void binaryMessageSerializesLengthsAndBytes() {
		BinaryMessage m = new BinaryMessage();
		m.type = 1;
		m.data = new byte[] {9};
		m.flags = 2;
		m.trailer = new byte[] {7, 8};
		// Compares serialize() with a fixed expected byte array built from these field values.
		assertArrayEquals(new byte[] {0, 0, 0, 1, 0, 0, 0, 1, 9, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 2, 7, 8}, m.serialize());
	}
}
