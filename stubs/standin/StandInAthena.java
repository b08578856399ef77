/*
 * Stand-in for Amazon Athena, for tests and the example: runs each query on a private in-memory H2
 * database and answers with Athena's result shapes. CREATE DATABASE, CREATE EXTERNAL TABLE and
 * CREATE VIEW are also registered with the Glue stand-in, as Athena registers them with Glue.
 */
package standin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.*;
import java.util.regex.*;

import software.amazon.awssdk.services.athena.AthenaClient;
import software.amazon.awssdk.services.athena.model.*;
import software.amazon.awssdk.services.athena.model.Row;
import software.amazon.awssdk.services.glue.model.Column;
import software.amazon.awssdk.services.glue.model.Table;

public class StandInAthena implements AthenaClient {
	private static final String CATALOG = "AwsDataCatalog";
	private static final String NAME = "`?(\\w+)`?";
	private static final Pattern CREATE_DATABASE = Pattern.compile("(?is)\\s*CREATE\\s+(?:DATABASE|SCHEMA)\\s+(?:IF\\s+NOT\\s+EXISTS\\s+)?(\\w+)\\s*;?\\s*");
	// The column list ends at the first ")" that only table options follow.
	private static final Pattern CREATE_TABLE = Pattern.compile("(?is)\\s*CREATE\\s+EXTERNAL\\s+TABLE\\s+(IF\\s+NOT\\s+EXISTS\\s+)?(?:" + NAME + "\\.)?" + NAME
			+ "\\s*\\((.*?)\\)\\s*(?:COMMENT\\s+'[^']*'\\s*)?(?:PARTITIONED\\s+BY\\s*\\((.*?)\\)\\s*)?((?:ROW|STORED|LOCATION|TBLPROPERTIES)\\b.*)?");
	private static final Pattern LOCATION = Pattern.compile("(?is).*LOCATION\\s+'([^']*)'.*");
	private static final Pattern CREATE_VIEW = Pattern.compile("(?is)\\s*CREATE\\s+(?:OR\\s+REPLACE\\s+)?VIEW\\s+(?:" + NAME + "\\.)?" + NAME + "\\s+AS\\s.*");
	private static final Pattern COLUMN = Pattern.compile("(?is)\\s*" + NAME + "\\s+(.+?)(?:\\s+COMMENT\\s+'((?:[^']|'')*)')?\\s*");
	private static final Map<String, String> TYPE_NAMES = Map.of("character varying", "varchar", "character", "char",
			"double precision", "double", "numeric", "decimal", "json", "map");

	private final StandInGlue glue;
	private final Connection h2;
	private final Map<String, QueryExecution> executions = new HashMap<>();
	private final Map<String, GetQueryResultsResponse> results = new HashMap<>();

	public StandInAthena(StandInGlue glue) throws SQLException {
		this.glue = glue;
		h2 = DriverManager.getConnection("jdbc:h2:mem:;IGNORE_CATALOGS=TRUE;DATABASE_TO_UPPER=FALSE");
	}

	@Override
	public String serviceName() {
		return "athena";
	}

	/**
	 * Closing does nothing here, so the H2 connection stays open, unlike the SDK client, whose
	 * close releases its resources.
	 */
	@Override
	public void close() {
	}

	// Athena refuses a catalog it does not have.
	private static void checkCatalog(String name) {
		if (name != null && !CATALOG.equalsIgnoreCase(name)) {
			throw InvalidRequestException.builder().message("Catalog " + name + " was not found.").build();
		}
	}

	/**
	 * The query runs to its end before this returns, so the execution is already SUCCEEDED or
	 * FAILED, unlike Athena, where it starts QUEUED or RUNNING and must be polled until it
	 * finishes.
	 */
	@Override
	public StartQueryExecutionResponse startQueryExecution(StartQueryExecutionRequest request) {
		String id = UUID.randomUUID().toString();
		QueryExecutionContext context = request.queryExecutionContext();
		QueryExecution.Builder execution = QueryExecution.builder().queryExecutionId(id).query(request.queryString());
		try {
			checkCatalog(context.catalog());
			GetQueryResultsResponse result = run(request.queryString(), context.database());
			results.put(id, result);
			// A SELECT's result starts with a header row.
			execution.statementType(result.resultSet().rows().isEmpty() ? StatementType.DDL : StatementType.DML);
			execution.status(s -> s.state(QueryExecutionState.SUCCEEDED));
		} catch (SQLException | RuntimeException e) {
			execution.status(s -> s.state(QueryExecutionState.FAILED).stateChangeReason(e.getMessage()));
		}
		executions.put(id, execution.build());
		return StartQueryExecutionResponse.builder().queryExecutionId(id).build();
	}

	private GetQueryResultsResponse run(String sql, String database) throws SQLException {
		Matcher m = CREATE_DATABASE.matcher(sql);
		if (m.matches()) {
			GetQueryResultsResponse result = query(sql.replaceFirst("(?i)DATABASE", "SCHEMA"), null);
			tablesOf(m.group(1));
			return result;
		}
		m = CREATE_TABLE.matcher(sql);
		if (m.matches()) {
			return createTable(m, m.group(2) == null ? database : m.group(2));
		}
		GetQueryResultsResponse result = query(sql, database);
		m = CREATE_VIEW.matcher(sql);
		if (m.matches()) {
			String db = m.group(1) == null ? database : m.group(1);
			List<Column> columns = new ArrayList<>();
			for (ColumnInfo c : query("SELECT * FROM " + quote(db) + "." + quote(m.group(2)), null).resultSet().resultSetMetadata().columnInfo()) {
				columns.add(Column.builder().name(c.name()).type(c.type()).build());
			}
			tablesOf(db).put(m.group(2), Table.builder().name(m.group(2)).databaseName(db).tableType("VIRTUAL_VIEW")
					.storageDescriptor(sd -> sd.columns(columns)).build());
		}
		return result;
	}

	/**
	 * Runs SQL on H2. A result set comes back as Athena gives a SELECT: the column labels, then the values as text.
	 */
	private GetQueryResultsResponse query(String sql, String database) throws SQLException {
		h2.setSchema(database == null ? "PUBLIC" : database);
		List<ColumnInfo> columns = new ArrayList<>();
		List<Row> rows = new ArrayList<>();
		GetQueryResultsResponse.Builder result = GetQueryResultsResponse.builder();
		try (Statement statement = h2.createStatement()) {
			if (statement.execute(sql)) {
				ResultSet rs = statement.getResultSet();
				ResultSetMetaData md = rs.getMetaData();
				String[] values = new String[md.getColumnCount()];
				for (int i = 1; i <= values.length; i++) {
					String type = md.getColumnTypeName(i).toLowerCase();
					type = type.endsWith(" array") ? "array" : type.startsWith("row") ? "row" : TYPE_NAMES.getOrDefault(type, type);
					values[i - 1] = md.getColumnLabel(i);
					columns.add(ColumnInfo.builder().name(values[i - 1]).label(values[i - 1]).type(type)
							.precision(md.getPrecision(i)).scale(md.getScale(i)).build());
				}
				rows.add(row(values));
				while (rs.next()) {
					for (int i = 1; i <= values.length; i++) {
						values[i - 1] = rs.getString(i);
					}
					rows.add(row(values));
				}
			} else {
				result.updateCount((long) statement.getUpdateCount());
			}
		}
		return result.resultSet(r -> r.resultSetMetadata(md -> md.columnInfo(columns)).rows(rows)).build();
	}

	private static Row row(String[] values) {
		return Row.builder().data(Arrays.stream(values).map(v -> Datum.builder().varCharValue(v).build()).toList()).build();
	}

	private Map<String, Table> tablesOf(String database) {
		return glue.databases.computeIfAbsent(database, k -> new TreeMap<>(String.CASE_INSENSITIVE_ORDER));
	}

	/**
	 * Registers the table with Glue, Hive types as written, and makes an H2 table of all its
	 * columns, partition keys included, with the types translated.
	 */
	private GetQueryResultsResponse createTable(Matcher m, String database) throws SQLException {
		List<Column> columns = columns(m.group(4));
		List<Column> keys = m.group(5) == null ? List.of() : columns(m.group(5));
		Matcher location = LOCATION.matcher(m.group(6) == null ? "" : m.group(6));
		List<String> definitions = new ArrayList<>();
		List<Column> all = new ArrayList<>(columns);
		all.addAll(keys);
		for (Column c : all) {
			definitions.add(quote(c.name()) + " " + h2Type(c.type()) + (c.comment() == null ? "" : " COMMENT '" + c.comment().replace("'", "''") + "'"));
		}
		GetQueryResultsResponse result = query("CREATE TABLE " + (m.group(1) == null ? "" : "IF NOT EXISTS ") + quote(database) + "."
				+ quote(m.group(3)) + " (" + String.join(", ", definitions) + ")", null);
		tablesOf(database).put(m.group(3), Table.builder().name(m.group(3)).databaseName(database).tableType("EXTERNAL_TABLE")
				.storageDescriptor(sd -> sd.columns(columns).location(location.matches() ? location.group(1) : null)).partitionKeys(keys).build());
		return result;
	}

	private static List<Column> columns(String list) {
		List<Column> columns = new ArrayList<>();
		for (String definition : split(list)) {
			Matcher c = COLUMN.matcher(definition);
			if (!c.matches()) {
				throw new IllegalArgumentException("Bad column definition: " + definition);
			}
			columns.add(Column.builder().name(c.group(1)).type(c.group(2).trim())
					.comment(c.group(3) == null ? null : c.group(3).replace("''", "'")).build());
		}
		return columns;
	}

	/**
	 * string to VARCHAR, array<T> to T ARRAY, struct<a:T> to ROW(a T), map<K,V> to JSON; the rest as written.
	 */
	private static String h2Type(String type) {
		String t = type.trim();
		String lower = t.toLowerCase();
		String inner = t.substring(t.indexOf('<') + 1, Math.max(t.lastIndexOf('>'), 0));
		if (lower.startsWith("array<")) {
			return h2Type(inner) + " ARRAY";
		}
		if (lower.startsWith("struct<")) {
			List<String> fields = new ArrayList<>();
			for (String field : split(inner)) {
				int colon = field.indexOf(':');
				fields.add(quote(field.substring(0, colon).trim()) + " " + h2Type(field.substring(colon + 1)));
			}
			return "ROW(" + String.join(", ", fields) + ")";
		}
		return lower.startsWith("map<") ? "JSON" : lower.equals("string") ? "VARCHAR" : t;
	}

	private static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Splits at the commas outside brackets and quotes.
	 */
	private static List<String> split(String text) {
		List<String> parts = new ArrayList<>();
		int depth = 0;
		int start = 0;
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && (c == '<' || c == '(')) {
				depth++;
			} else if (!quoted && (c == '>' || c == ')')) {
				depth--;
			} else if (!quoted && c == ',' && depth == 0) {
				parts.add(text.substring(start, i));
				start = i + 1;
			}
		}
		parts.add(text.substring(start));
		return parts;
	}

	/**
	 * An unknown id gives a response with no execution in it, where Athena throws
	 * InvalidRequestException.
	 */
	@Override
	public GetQueryExecutionResponse getQueryExecution(GetQueryExecutionRequest request) {
		return GetQueryExecutionResponse.builder().queryExecution(executions.get(request.queryExecutionId())).build();
	}

	/**
	 * All rows come back in one response, with maxResults and nextToken ignored, while Athena
	 * pages them; an id with no stored result, such as a failed query's, gives null here, where
	 * Athena throws InvalidRequestException.
	 */
	@Override
	public GetQueryResultsResponse getQueryResults(GetQueryResultsRequest request) {
		return results.get(request.queryExecutionId());
	}

	@Override
	public GetDataCatalogResponse getDataCatalog(GetDataCatalogRequest request) {
		checkCatalog(request.name());
		return GetDataCatalogResponse.builder().dataCatalog(c -> c.name(CATALOG).type(DataCatalogType.GLUE)).build();
	}

	/**
	 * All databases come back in one response, ignoring maxResults and nextToken, which Athena's
	 * ListDatabases uses for paging.
	 */
	@Override
	public ListDatabasesResponse listDatabases(ListDatabasesRequest request) {
		checkCatalog(request.catalogName());
		return ListDatabasesResponse.builder()
				.databaseList(glue.databases.keySet().stream().map(n -> Database.builder().name(n).build()).toList()).build();
	}
}
