/*
 * Stand-in for AWS Glue, for tests and the example: holds the table definitions that the Athena
 * stand-in registers and serves GetTables (paged) and GetTable from them.
 */
package standin;

import java.util.*;

import software.amazon.awssdk.services.glue.GlueClient;
import software.amazon.awssdk.services.glue.model.*;

public class StandInGlue implements GlueClient {
	final Map<String, Map<String, Table>> databases = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final int pageSize;

	public StandInGlue() {
		this(100);
	}

	public StandInGlue(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public String serviceName() {
		return "glue";
	}

	@Override
	public void close() {
	}

	private Map<String, Table> tables(String database) {
		Map<String, Table> tables = databases.get(database);
		if (tables == null) {
			throw EntityNotFoundException.builder().message("Database " + database + " not found.").build();
		}
		return tables;
	}

	/**
	 * Pages by the constructor's fixed size and ignores maxResults and any expression filter,
	 * which Glue's GetTables applies; the token is just the next start index.
	 */
	@Override
	public GetTablesResponse getTables(GetTablesRequest request) {
		List<Table> all = new ArrayList<>(tables(request.databaseName()).values());
		int from = request.nextToken() == null ? 0 : Integer.parseInt(request.nextToken());
		int to = Math.min(from + pageSize, all.size());
		return GetTablesResponse.builder().tableList(all.subList(from, to))
				.nextToken(to < all.size() ? String.valueOf(to) : null).build();
	}

	@Override
	public GetTableResponse getTable(GetTableRequest request) {
		Table table = tables(request.databaseName()).get(request.name());
		if (table == null) {
			throw EntityNotFoundException.builder().message("Table " + request.name() + " not found.").build();
		}
		return GetTableResponse.builder().table(table).build();
	}
}
