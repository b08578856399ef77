/*
 * Runs the driver end to end through a kgc connection whose Athena and Glue clients are
 * StandInAthena and StandInGlue, both built on the same StandInGlue object. Statements go through
 * an AmazonAthenaStatement: database, table and view DDL, two inserts, a plain query and a
 * NativeQuery. ColumnMetadataReader then lists column metadata twice, once filtered by table and
 * once by schema. The statements must run in this order, since the table and view need the sales
 * database and the queries need the inserted rows.
 */
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import EldaNex.ColumnMetadataReader;
import EldaNex.MetadataContext;
import EldaNex.MetadataEntry;
import EldaNex.Row;
import EldaNex.kgc;
import cdata.jdbc.amazonathena.AmazonAthenaStatement;
import standin.StandInAthena;
import standin.StandInGlue;

/**
 * Runs each feature once on the stand-in for Amazon Athena and AWS Glue.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		StandInGlue glue = new StandInGlue();
		Properties props = new Properties();
		// Database becomes the default schema: kgc.execute passes it as the query context, and
		// MetadataReader.resolveSchema falls back to it.
		props.setProperty("Database", "sales");
		props.setProperty("SupportNativeDataType", "true");
		props.setProperty("MaximumColumnSize", "100");
		// kgc sets DataSource to AwsDataCatalog before copying these properties, so the catalog
		// has a value without being set here.
		kgc conn = new kgc(props, new StandInAthena(glue), glue);

		Statement st = new AmazonAthenaStatement(conn, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
		st.execute("CREATE DATABASE sales");
		st.execute("CREATE EXTERNAL TABLE sales.orders (id int COMMENT 'order number', customer string COMMENT 'who ordered', code varchar(10),"
				+ " total decimal(10,2), tags array<string>, address struct<city:string,zip:varchar(5)>)"
				+ " PARTITIONED BY (day string) LOCATION 's3://data/orders/'");
		st.execute("CREATE VIEW big_orders AS SELECT id, total FROM orders WHERE total > 50");
		st.executeUpdate("INSERT INTO orders VALUES (1, 'Ann', 'A1', 99.50, ARRAY['new', 'gift'], ROW('Oslo', '0150'), '2026-12-01')");
		st.executeUpdate("INSERT INTO orders VALUES (2, 'Bob', 'B2', 12.00, ARRAY['new'], ROW('Bergen', '5003'), '2026-12-02')");
		ResultSet rs = st.executeQuery("SELECT id, customer, total, tags FROM orders ORDER BY id");
		while (rs.next()) {
			System.out.println(rs.getInt(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4));
		}
		// In the quoted inner query each doubled quote stands for one quote, as QueryRunner.run
		// unwraps it: ''B2'' reaches Athena as 'B2'.
		rs = st.executeQuery("SELECT * FROM NativeQuery('SELECT customer FROM orders WHERE code = ''B2''')");
		while (rs.next()) {
			System.out.println("NativeQuery: " + rs.getString(1));
		}

		// The first call filters by table name and the second by schema, so the two outputs show
		// each lookup path.
		listColumns(conn, "TableName", "orders");
		listColumns(conn, "SchemaName", "sales");
		System.out.println("Cloned entry: " + ((MetadataEntry) new MetadataEntry("AwsDataCatalog", "sales", true, 10, "remarks").clone()).getRemarks());
	}

	/**
	 * Builds a settings row holding one filter plus the flattening and S3-path options, runs
	 * ColumnMetadataReader on a fresh context and prints each committed row. Row sorts names
	 * case-insensitively, so the first call prints its settings as {FlattenArrays=-1,
	 * FlattenObjects=true, ShowS3FilePath=true, TableName=orders}.
	 */
	private static void listColumns(kgc conn, String name, String value) throws Exception {
		Row settings = new Row();
		settings.set(name, value);
		settings.set("FlattenObjects", "true");
		settings.set("FlattenArrays", "-1");
		settings.set("ShowS3FilePath", "true");
		System.out.println("Columns for " + settings);
		MetadataContext context = new MetadataContext(conn, settings);
		new ColumnMetadataReader().load(context);
		for (Row row : context.getRows()) {
			System.out.println("  " + row);
		}
	}
}
