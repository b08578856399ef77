/*
 * A connection that wraps an Athena client and a Glue client together with string properties.
 * execute sends one SQL statement to Athena, polls until the query ends, then reads every result
 * page into a gib. getSchemas lists Athena databases, and the table cache lets CatalogLookup reuse
 * Glue table listings across lookups on this connection.
 */
package EldaNex;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.awscore.client.builder.AwsClientBuilder;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.athena.AthenaClient;
import software.amazon.awssdk.services.athena.model.Database;
import software.amazon.awssdk.services.athena.model.Datum;
import software.amazon.awssdk.services.athena.model.GetQueryResultsResponse;
import software.amazon.awssdk.services.athena.model.QueryExecution;
import software.amazon.awssdk.services.athena.model.QueryExecutionState;
import software.amazon.awssdk.services.athena.model.StatementType;
import software.amazon.awssdk.services.glue.GlueClient;

/**
 * The connection: its properties, the Athena and Glue clients it talks through, and its table cache.
 */
public class kgc {
	/**
	 * A private copy, so later changes to the caller's Properties object don't reach the
	 * connection.
	 */
	private final Properties properties = new Properties();
	final AthenaClient athena;
	final GlueClient glue;
	final TableCache tableCache = new TableCache();

	public kgc(Properties properties, AthenaClient athena, GlueClient glue) {
		// The default is set before the caller's properties are copied, so a DataSource from the
		// caller overrides it.
		this.properties.setProperty("DataSource", "AwsDataCatalog");
		this.properties.putAll(properties);
		this.athena = athena;
		this.glue = glue;
	}

	/**
	 * Builds the clients from AWSRegion, AWSAccessKey and AWSSecretKey, or the SDK's defaults.
	 */
	public kgc(Properties properties) {
		// Both clients are built from the same properties, so they share region and credentials.
		this(properties, build(AthenaClient.builder(), properties), build(GlueClient.builder(), properties));
	}

	private static <B extends AwsClientBuilder<B, C>, C> C build(B builder, Properties p) {
		// Without AWSRegion or AWSAccessKey the builder keeps the SDK's default region and
		// credential lookup.
		if (p.getProperty("AWSRegion") != null) {
			builder.region(Region.of(p.getProperty("AWSRegion")));
		}
		if (p.getProperty("AWSAccessKey") != null) {
			// AWSSecretKey is read only when AWSAccessKey is present, and the two form one static
			// credential pair.
			builder.credentialsProvider(StaticCredentialsProvider.create(AwsBasicCredentials.create(p.getProperty("AWSAccessKey"), p.getProperty("AWSSecretKey"))));
		}
		return builder.build();
	}

	public String getString(String name) {
		return properties.getProperty(name);
	}

	public int getInt(String name, int defaultValue) {
		// A MaximumColumnSize of "100" gives 100; a missing or non-numeric value gives the
		// default.
		return Util.toInt(getString(name), defaultValue);
	}

	public SchemaInfo[] getSchemas(String catalog) {
		List<SchemaInfo> schemas = new ArrayList<SchemaInfo>();
		// The paginator's databaseList spans every page, so all databases in the catalog are
		// returned.
		for (Database d : athena.listDatabasesPaginator(r -> r.catalogName(catalog)).databaseList()) {
			schemas.add(new SchemaInfo(catalog, d.name(), d.description()));
		}
		return schemas.toArray(new SchemaInfo[0]);
	}

	/**
	 * Runs one statement on Athena and waits for it. A failed or cancelled query throws its reason.
	 */
	public gib execute(String sql) throws SQLException {
		// The query runs in the DataSource catalog and the Database schema, with results written
		// to S3StagingDirectory.
		String id = athena.startQueryExecution(r -> r.queryString(sql)
				.queryExecutionContext(c -> c.catalog(getString("DataSource")).database(getString("Database")))
				.resultConfiguration(c -> c.outputLocation(getString("S3StagingDirectory")))).queryExecutionId();
		QueryExecution execution;
		// The loop ends only on SUCCEEDED, FAILED, CANCELLED or an interrupt; queued and running
		// queries sleep 200 ms and poll again.
		while (true) {
			execution = athena.getQueryExecution(r -> r.queryExecutionId(id)).queryExecution();
			QueryExecutionState state = execution.status().state();
			if (state == QueryExecutionState.SUCCEEDED) {
				break;
			}
			if (state == QueryExecutionState.FAILED || state == QueryExecutionState.CANCELLED) {
				throw new SQLException(execution.status().stateChangeReason());
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				// An interrupt during the wait becomes an SQLException whose cause is the
				// InterruptedException.
				throw new SQLException(e);
			}
		}
		gib result = new gib();
		// A SELECT's first page starts with the column labels.
		boolean header = execution.statementType() == StatementType.DML;
		for (GetQueryResultsResponse page : athena.getQueryResultsPaginator(r -> r.queryExecutionId(id))) {
			// Column metadata is taken from the first page only; later pages add rows.
			if (result.columns.isEmpty()) {
				result.columns.addAll(page.resultSet().resultSetMetadata().columnInfo());
			}
			for (software.amazon.awssdk.services.athena.model.Row row : page.resultSet().rows()) {
				// The flag is cleared after one row, so only the first row of the first page is
				// dropped, never a row of a later page.
				if (header) {
					header = false;
					continue;
				}
				// Every cell is read as its text value, so callers get strings whatever the Athena
				// type.
				result.rows.add(row.data().stream().map(Datum::varCharValue).toArray(String[]::new));
			}
			if (page.updateCount() != null) {
				// A later page that reports an update count replaces the earlier value; without
				// one, the count stays -1.
				result.updateCount = page.updateCount();
			}
		}
		return result;
	}
}
