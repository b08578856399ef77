/*
 * Builds column metadata rows for the tables of a catalog and schema. load reads the settings and
 * then takes one of two paths: it either pages through a column catalog listing (loadColumns), or
 * runs a zero-row probe query whose column rows come back through onRow, completed with comments
 * and raw types from cached or fetched table info. Each column is filled in results' shared
 * current row. Without flattening it is committed at once; with flattening it is copied into a
 * per-table list that flattenComplexColumns later expands into one row per struct field and array
 * index. A _S3Path column can be appended after each table's columns unless the table is a view.
 */
package EldaNex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

public class ColumnMetadataReader extends MetadataReader implements RowCallback, MetadataProvider {
    /**
     * Cap for VARCHAR ColumnSize; 0 means no cap, so sizes pass through unchanged.
     */
    private int maxColumnSize = 0;
    private boolean supportNativeDataType;
    private boolean showS3FilePath;
    private boolean flattenObjects;
    /**
     * -1 expands every array index up to the largest observed cardinality, n > 0 expands at most n
     * indices, and 0 leaves arrays as single columns.
     */
    private int flattenArrays;
    /**
     * True when either kind of flattening is on, e.g. flattenObjects false with flattenArrays -1
     * or 3 still flattens, but false with 0 does not.
     */
    private boolean flattening;
    private TableCatalog.TableInfo tableInfo;
    /**
     * Stays null until loadTableColumns fills it, so a later load on the same reader does not look
     * the comments up again.
     */
    private HashMap<String, String> columnComments = null;
    
	private String catalog;
	private String database;
	private String table;
	
	/**
	 * Snapshot rows gathered by onRow on the probe-query path when flattening; they are expanded
	 * only after the whole query has run.
	 */
	private final ArrayList<Row> collectedColumns = new ArrayList<Row>();

    @Override
    public void load(MetadataContext wrapper) throws MetadataException {
        init(wrapper);
        maxColumnSize = connection.getInt("MaximumColumnSize", maxColumnSize);
        supportNativeDataType = Util.toBoolean(connection.getString("SupportNativeDataType"), false);
        showS3FilePath = Util.parseFlag(settings.get("ShowS3FilePath"), false);
        flattenObjects = Util.parseFlag(settings.get("FlattenObjects"), false);
        flattenArrays = Util.toInt(settings.get("FlattenArrays"), 0);
        
        flattening = flattenObjects || flattenArrays == -1 || flattenArrays > 0;

        table = settings.get("TableName");
        catalog = MetadataReader.resolveCatalog(null, settings, connection, true);
        database = MetadataReader.resolveSchema(null, settings, connection, table, true);

        ColumnCatalogReader loader = new ColumnCatalogReader(wrapper, settings);

        // When the column catalog reader is available, columns come from its paged listing;
        // otherwise a probe query against the table supplies them.
        if (loader.isAvailable()) {
        	try {
                loadColumns(wrapper, loader);
			} catch (Exception e) {
				// Any failure from the listing path, checked or not, is rethrown wrapped in a
				// NestedException.
				throw new NestedException(e);
			}
        } else {
			// fetch from athena
			loadTableColumns(wrapper);
            // On the probe path every column of the single table has been collected by now, so the
            // table is flattened in one pass.
            if (flattening) {
                flattenComplexColumns(collectedColumns);
            }
        }
    }

    /**
     * Re-resolves the schema with false; an empty result means every schema the connection reports
     * for the catalog is listed, while a named schema is listed alone.
     */
    private void loadColumns(MetadataContext wrapper, ColumnCatalogReader loader) throws Exception {
        String schema = MetadataReader.resolveSchema(null, settings, connection, table, false);
        // A named schema needs an existing catalog; otherwise this fails with code "500" before
        // any page is fetched.
        if (!Util.isEmpty(schema) && CatalogLookup.findCatalog(wrapper, catalog) == null) {
        	throw new MetadataException("500", Util.format("Catalog {0} does not exist.", new String[] {catalog}));
        }

        SchemaInfo[] schemas = Util.isEmpty(schema) ? connection.getSchemas(catalog) :
                new SchemaInfo[]{new SchemaInfo(catalog, schema, null)};

        for (SchemaInfo schemaInfo : schemas) {
            // Paging state starts fresh for each schema.
            String oldToken = "";
            String nextToken = "";
            // page through the listing until the token is empty or repeats
            while (true) {
                oldToken = nextToken;
            	// Groups are rebuilt per page and keyed by lowercased catalog.schema.table, so
            	// flattening works on the columns of one page at a time.
            	HashMap<String, ArrayList<Row>> groups = new HashMap<String, ArrayList<Row>>();
                Row[] pageColumns = loader.fetchColumns(schemaInfo.getSchema(), nextToken);

                for (int j = 0; j < pageColumns.length; j++) {
                    Row columnInfo = pageColumns[j];
                    boolean isComplex = false;

                    // A column comes either from the storage descriptor or from the partition
                    // keys, so name and type take whichever field is non-empty.
                    String rawType = Util.firstNonEmpty(columnInfo.get("storagedescriptor.columns.type"), columnInfo.get("partitionkeys.type"));
                    String colSize = "";
                    String colPrecision = "";

                    String tableName;
                    String columnName = Util.firstNonEmpty(columnInfo.get("storagedescriptor.columns.name"), columnInfo.get("partitionkeys.name"));
                    tableName = columnInfo.get("name");
                    // Each row carries the paging token and the last row's value wins; on an empty
                    // page nextToken keeps its old value, equals oldToken, and the loop ends.
                    nextToken = columnInfo.get("nexttoken");

                    // for complex types
                    wrapper.setValue("other:rawDataType", rawType);

                    // Complex types keep their full text, so parentheses inside e.g.
                    // "array<decimal(10,2)>" are not split below.
                    isComplex = isComplexType(rawType);

                    if (!isComplex) {
                    	// For "decimal(10,2)" this gives precision "10", size "2" and rawType
                    	// "decimal"; for "varchar(255)" the one-argument branch gives size "255"
                    	// and rawType "varchar".
                    	if (rawType.contains("(") && rawType.contains(",")) {
                            // precision
                            colPrecision = rawType.substring(rawType.indexOf("(") + 1, rawType.indexOf(","));
                            // scale
                            colSize = rawType.substring(rawType.indexOf(",") + 1, rawType.length() - 1);
                            rawType = rawType.substring(0, rawType.indexOf("("));
                        } else if (rawType.contains("(")) {
                            colSize = rawType.substring(rawType.indexOf("(") + 1, rawType.length() - 1);
                            rawType = rawType.substring(0, rawType.indexOf("("));
                        }
                    }

                    String systemType = MetadataReader.toSystemType(rawType);

                    wrapper.setValue("BaseCatalogName", schemaInfo.getCatalog());
                    wrapper.setValue("BaseSchemaName", schemaInfo.getSchema());
                    wrapper.setValue("TableName", tableName);
                    wrapper.setValue("ColumnName", columnName);
                    wrapper.setValue("DataTypeName", rawType);
                    if (supportNativeDataType) {
                        wrapper.setValue("SystemDataType", Util.normalizeType(systemType));
                    }

                    if (!isComplex) {
                        wrapper.setValue("NumericScale", colSize);

                        // With maxColumnSize 1000, "varchar(2000)" and a bare "varchar" (size 0)
                        // both report 1000 while "varchar(255)" reports 255; with maxColumnSize 0
                        // the parsed size is reported as is.
                        if (TypeMapping.toSqlType(rawType) == Types.VARCHAR) {
                            int varcharSize = Util.toInt(colSize, 0);
                            if (varcharSize > maxColumnSize || varcharSize == 0) {
                                if (maxColumnSize > 0) {
                                    wrapper.setValue("ColumnSize", maxColumnSize + "");
                                } else {
                                    wrapper.setValue("ColumnSize", colSize);
                                }
                            } else {
                                wrapper.setValue("ColumnSize", colSize);
                            }
                        } else {
                            // Non-VARCHAR types report precision, which is empty unless the type
                            // had two arguments.
                            wrapper.setValue("NumericPrecision", colPrecision);
                        }
                    }
                    wrapper.setValue("Description", columnInfo.get("storagedescriptor.columns.comment"));

                    // When flattening, the filled row is snapshotted into its table's group
                    // instead of being committed, so the whole table can be expanded later.
                    if (flattening) {
                        addToGroup(groups, schemaInfo.getCatalog(),schemaInfo.getSchema(),tableName);
                    } else {
                        wrapper.commitRow();
                    }

                    // A page holds whole tables, so a table's last column is the last row of the
                    // page or the row before another table's.
                    if (showS3FilePath && (j == pageColumns.length - 1 || !Util.sameText(tableName, pageColumns[j + 1].get("name")))) {
                            // Returns null for views, in which case nothing is added.
                            Row latest = createS3PathColumn(tableName, catalog, schemaInfo.getSchema());
                            if (latest != null) {
                                if (flattening) {
                                    addColumnToGroup(latest,groups,schemaInfo.getCatalog(), schemaInfo.getSchema(),tableName);
                                } else {
                                    addRawColumn(latest);
                                }
                            }
                    }
                }

            	if(flattening) {
                	String[] tableKeys;
                	// Tables are flattened in HashMap key order normally, but in sorted order when
                	// either test-file setting is present, so output order is repeatable there.
                	if(Util.isEmpty(this.settings.get("__httptestfile")) && Util.isEmpty(this.settings.get("__genhttptestfile"))) {
                		tableKeys = Util.keysOf(groups);
                	} else {
                		tableKeys = Util.sortedKeys(groups);	
                	}
                	for(String tableKey : tableKeys) {
                		ArrayList<Row> columns = groups.get(tableKey);
                        flattenComplexColumns(columns);
                	}
            	}
                
                // Stops on an empty token, or on a token equal to the previous one, so a listing
                // that repeats its token cannot loop forever.
                if (Util.isEmpty(nextToken) || Util.sameText(oldToken, nextToken)) {
                    break;
                }
            }
        }
    }

    /**
     * Snapshots results' current row and files the copy under its table key.
     */
    private void addToGroup(HashMap<String, ArrayList<Row>> groups, String catalogName, String schemaName, String tableName) throws MetadataException {
    	Row column = createRow();
   		addColumnToGroup(column, groups, catalogName, schemaName, tableName);    	
    }

    private void addColumnToGroup(Row column, 
    		HashMap<String, ArrayList<Row>> groups, String catalogName, String schemaName, String tableName ) throws MetadataException {
        // The current row is cleared after the caller's snapshot so the next column starts from
        // empty values.
        Row current = results.currentRow();
        current.reset("*");
        // Lowercasing the key puts names that differ only in case into one group.
        String tblkey = (catalogName+"."+schemaName+"."+tableName).toLowerCase();
        ArrayList<Row> columns = new ArrayList<Row>();
        if(groups.containsKey(tblkey)) {
        	columns = groups.get(tblkey);
        }
        columns.add(column);
        groups.put(tblkey, columns);
    }

    /**
     * Copies results' current row into a new row, carrying over the marked flag, so the copy
     * survives later resets of the current row.
     */
    private Row createRow() throws MetadataException {
        Row copy = results.newRow();
        if (results.currentRow().isMarked()) {
        	copy.setMarked(true);
        }
        Util.copyRow(results.currentRow(), copy, false);
        return copy;
    }

    private void loadTableColumns(MetadataContext wrapper) throws MetadataException {
        // The probe query and its callbacks read these settings, so they are set before the query
        // runs.
        if (catalog != null) {
            settings.set("DataSource", catalog);
        }
        if (database != null) {
            settings.set("Database", database);
        }

    	// tableInfo and columnComments come from the table cache when it holds this catalog,
    	// database and table, and otherwise from TableMetadataClient.fetchTable; onRow needs
    	// tableInfo set.
    	if (columnComments == null) {
        	TableCache cache = TableCache.get(wrapper);
        	// load comments and types
    		if (cache.contains(catalog, database) && cache.tables(catalog, database).containsKey(table.toLowerCase())) {
				HashMap<String, TableCatalog.TableInfo> tables = cache.tables(catalog, database);
    			String tblkey = table.toLowerCase();
    			if (tables != null && tables.containsKey(tblkey)) {
    				tableInfo = tables.get(tblkey);
    				if (tableInfo != null) {
    					columnComments = tableInfo.comments;
    				}
    			}
        	} else {
        		TableMetadataClient glueClient = new TableMetadataClient(wrapper, settings);
				tableInfo = glueClient.fetchTable(catalog, database, table);
    			columnComments = tableInfo.comments;
    		}    		
    	}

		// WHERE 0 = 1 matches no rows, so the query only describes the table's columns, and each
		// column row is passed to onRow.
		String queryStem = "SELECT * FROM \"{0}\".\"{1}\".\"{2}\" WHERE 0 = 1";
		// Identifiers are escaped by doubling quotes, so a table named a"b becomes "a""b" inside
		// the quoted name.
		String query = Util.format(queryStem, new String[]{escapeIdentifier(catalog), escapeIdentifier(database), escapeIdentifier(table)});

		MetadataReader.runQuery(wrapper, "Columns", query, this, settings);

	        // Added after the query, so the _S3Path column follows every column from onRow.
	        if (showS3FilePath) {
	            Row latest = createS3PathColumn(table, catalog, database);
	            if (latest != null) {
                    if (flattening) {
                        // Ensure that the S3 file path column is the last column.
                        collectedColumns.add(latest);
                    } else {
                        addRawColumn(latest);
                    }
	            }
	        }
    }

	@Override
	public String getLabel() {return null;}

	@Override
	public boolean isAborted() {return false;}

	@Override
	public void onStart(Row row) throws MetadataException {
	}

	// Completes each column row returned by the probe query with comments and raw types.
	@Override
	public void onRow(Row row) throws MetadataException {
    	String columnName = row.get("ColumnName");
    	// Comments are looked up by the exact column name, while raw types below use the
    	// lowercased name.
    	if (columnComments != null && columnComments.containsKey(columnName)) {
        	row.set("Description", columnComments.get(columnName));
    	}

    	// A name missing from columnTypes gives a null raw type, which flattening later treats as
    	// "string".
    	String rawType = tableInfo.columnTypes.get(columnName.toLowerCase());
        if (supportNativeDataType) {
            row.set("SystemDataType", MetadataReader.toSystemType(rawType));
        }
        row.set("other:rawDataType", rawType);

        if (flattening) {
            // When flattening, the row is snapshotted into collectedColumns and committed later by
            // flattenComplexColumns.
            collectedColumns.add(createRow());
        } else {
            results.commitRow();
        }
	}

	/**
	 * Fills results' current row with the fixed _S3Path column values, read-only and typed String,
	 * and returns a snapshot; the caller decides whether to commit or group it.
	 */
	private Row createS3PathColumn(String table, String catalog, String database) throws MetadataException {
		// Create extra column for S3 mapping, but skip this for views.
		if (Util.equalsText(CatalogLookup.getTable(connection, catalog, database, table, true, false).get("other:SourceTableType"), "view", true)) {
			return null;
		}

		results.currentRow().reset("*");
		results.setValue("BaseCatalogName", catalog);
		results.setValue("BaseSchemaName", database);
		results.setValue("TableName", table);
		results.setValue("ColumnName", "_S3Path");
		results.setValue("DataTypeName", "String");
		results.setValue("IsReadOnly", "TRUE");
		results.setValue("Description", "The absolute path of the source Amazon S3 file for each corresponding row in the output.");
		return createRow();
	}

	@Override
	public boolean isFinished() {
		// Always reports finished, so the probe query's callbacks are not waited on further.
		return true;
	}

	/**
	 * Case-insensitive substring test, so "array<int>" and "STRUCT<a:int>" are complex and
	 * "decimal(10,2)" is not.
	 */
	private static boolean isComplexType(String rawType) {
		String[] types = new String[]{"ARRAY", "MAP", "STRUCT"};

		for (String type : types) {
			if (rawType.toUpperCase().contains(type)) {
				return true;
			}
		}
		return false;
	}

    /**
     * Works in two passes over one table's columns: first it collects array paths and measures
     * their largest cardinality with one aggregate query, then it emits flattened or raw rows; an
     * empty or null list does nothing.
     */
    private void flattenComplexColumns(ArrayList<Row> columns) throws MetadataException {
        if(columns == null || columns.size() == 0) {
            return;
        }
        
        // Every row in the list belongs to one table, so the first row's names serve for all of
        // them.
        String catalogName = columns.get(0).get("BaseCatalogName");
        String schemaName = columns.get(0).get("BaseSchemaName");
        String tableName = columns.get(0).get("TableName");

        ArrayList<String> arrayPaths = new ArrayList<String>();
        ArrayList<String> quotedArrayPaths = new ArrayList<String>();
        for (Row columnInfo : columns) {
            String columnName = columnInfo.get("ColumnName");
            String rawType = Util.firstNonEmpty(columnInfo.get("other:rawDataType"), "string");

            // Map columns are skipped even when they contain arrays, and only arrays reachable
            // through struct fields (when flattenObjects is on) or at top level are measured.
            if (!rawType.startsWith("map<") && rawType.contains("array<")) {
                TypeNode schema = TypeParser.parse(columnName, rawType);
                collectArrayPaths(schema, schema.getName(), arrayPaths);
                // Both walks visit the same nodes in the same order, so arrayPaths.get(i) and
                // quotedArrayPaths.get(i) describe the same array.
                collectQuotedArrayPaths(schema, "\"" + escapeIdentifier(schema.getName()) + "\"", quotedArrayPaths);
            }
        }

        // Check array max length. Only executes if there are arrays to process.
        HashMap<String, Integer> arraySizes = new HashMap<String, Integer>();
        if (arrayPaths.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < arrayPaths.size(); i++) {
                if (i > 0) {
                    builder.append(", ");
                }

                // For path addr.phones this appends MAX(cardinality("addr"."phones")) AS
                // "addr.phonesMaxLength", and the alias is read back below by the plain path.
                builder.append("MAX(cardinality(")
                        .append(quotedArrayPaths.get(i))
                        .append(")) AS \"")
                        .append(escapeIdentifier(arrayPaths.get(i)))
                        .append("MaxLength\"");
            }

            String nativeQuery = "SELECT " + builder + " FROM \"" + escapeIdentifier(catalogName) + "\".\"" + escapeIdentifier(schemaName) + "\".\"" + escapeIdentifier(tableName) + "\"";
            // The native SQL is passed as a string literal, so its single quotes are doubled.
            String query = "SELECT * FROM NativeQuery('" + nativeQuery.replace("'", "''") + "')";

            Row[] response = QueryRunner.execute(query, connection);
            for (String arrayPath : arrayPaths) {
                // The aggregate returns one row; a null or missing maximum becomes 0.
                int length = Util.toInt(response[0].get(arrayPath + "MaxLength"), 0);
                arraySizes.put(arrayPath, length);
            }
        }

        // Iterate over columns and add columns to the result set
        for (Row columnInfo : columns) {
            String columnName = columnInfo.get("ColumnName");
            String rawType = Util.firstNonEmpty(columnInfo.get("other:rawDataType"), "string");
            // Only top-level structs with flattenObjects and arrays with array flattening on are
            // expanded; every other column is copied through unchanged.
            if ((rawType.startsWith("struct<") && flattenObjects) ||
                    (rawType.startsWith("array<") && (flattenArrays == -1 || flattenArrays > 0))) {
                TypeNode schema = TypeParser.parse(columnName, rawType);
                addNestedColumns(schema, schema.getName(), "\"" + escapeIdentifier(schema.getName()) + "\"", catalogName, schemaName, tableName, arraySizes);
            } else {
                addRawColumn(columnInfo);
            }
        }
    }

    /**
     * prefix is the column name shown to applications, and wrappedPrefix is the matching SQL
     * expression stored as other:complexTypePath.
     */
    private void addNestedColumns(TypeNode schema, String prefix, String wrappedPrefix, String catalogName, String schemaName, String tableName, HashMap<String, Integer> arraySizes) throws MetadataException {
        if (this.flattenObjects && schema.getKind() == TypeKind.STRUCT) {
            for (int i = 0; i < schema.getChildCount(); i++) {
                TypeNode sub = schema.getChild(i);
                addNestedColumns(sub, prefix + "." + sub.getName(), wrappedPrefix + ".\"" + escapeIdentifier(sub.getName()) + "\"", catalogName, schemaName, tableName, arraySizes);
            }
        } else if ((flattenArrays == -1 || flattenArrays > 0) && schema.getKind() == TypeKind.ARRAY) {
            // Add schema for the index of each array
            TypeNode arrayType = schema.getElementType();
            // A size of 0 (no measured path, empty arrays or no rows) keeps the array as one leaf
            // column typed string.
            int arraySize = arraySizes.containsKey(prefix) ? arraySizes.get(prefix) : 0;
            if (arraySize == 0) {
                addLeafColumn(schema, prefix, wrappedPrefix, catalogName, schemaName, tableName);
            } else {
                int size = arraySize;
                // With a measured maximum of 5, flattenArrays 3 yields indices 0 to 2, while -1 or
                // 10 yield 0 to 4.
                if (flattenArrays != -1) {
                    size = flattenArrays;
                }

                for (int i = 0; i < arraySize && i < size; i++) {
                    // Index 0 of "tags" gives the name tags[0] and the expression
                    // element_at("tags", 1).
                    String key = prefix + "[" + i + "]";
                    // Application-facing name is zero indexed.
                    // element_at is 1 indexed
                    String wrappedKey = "element_at(" + wrappedPrefix + ", " + (i + 1) + ")";
                    if (arrayType.getKind() == TypeKind.PRIMITIVE) {
                        addLeafColumn(arrayType, key, wrappedKey, catalogName, schemaName, tableName);
                    } else {
                        // Arrays inside array elements were never measured, since the path walk
                        // stops at the first array, so they become single leaf columns.
                        addNestedColumns(arrayType, key, wrappedKey, catalogName, schemaName, tableName, arraySizes);
                    }
                }
            }
        } else {
            // Maps, structs without object flattening and arrays without array flattening end up
            // here as one leaf.
            addLeafColumn(schema, prefix, wrappedPrefix, catalogName, schemaName, tableName);
        }
    }

    private void addLeafColumn(TypeNode schema, String prefix, String wrappedPrefix, String catalogName, String schemaName, String tableName) throws MetadataException {
        Row row = results.currentRow();
        row.reset("*");
        row.set("BaseCatalogName", catalogName);
        row.set("BaseSchemaName", schemaName);
        row.set("TableName", tableName);
        row.set("ColumnName", prefix);
        row.set("other:complexTypePath", wrappedPrefix);

        // Non-primitive leaves are typed "string"; for "varchar(50)" ColumnSize becomes "50" and
        // the type becomes "varchar".
        String rawType = schema.getKind() == TypeKind.PRIMITIVE ? schema.getTypeName() : "string";
        if (rawType.startsWith("varchar")) {
            row.set("ColumnSize", rawType.substring("varchar(".length(), rawType.length() - 1));
            rawType = "varchar";
        }

        row.set("DataTypeName", rawType);
        results.commitRow();
    }

    /**
     * Descends struct fields only when flattenObjects is on and stops at the first array,
     * recording its dotted path.
     */
    private void collectArrayPaths(TypeNode schema, String prefix, ArrayList<String> arrays) {
        if (this.flattenObjects && schema.getKind() == TypeKind.STRUCT) {
            for (int i = 0; i < schema.getChildCount(); i++) {
                TypeNode sub = schema.getChild(i);
                collectArrayPaths(sub, prefix + "." + sub.getName(), arrays);
            }
        } else if ((flattenArrays == -1 || flattenArrays > 0) && schema.getKind() == TypeKind.ARRAY) {
            // Record the path of each array to flatten
            arrays.add(prefix);
        }
    }

    /**
     * Mirrors collectArrayPaths node for node, building the quoted SQL path instead, so the two
     * lists stay aligned.
     */
    private void collectQuotedArrayPaths(TypeNode schema, String quotedPrefix, ArrayList<String> arrays) {
        if (this.flattenObjects && schema.getKind() == TypeKind.STRUCT) {
            for (int i = 0; i < schema.getChildCount(); i++) {
                TypeNode sub = schema.getChild(i);
                collectQuotedArrayPaths(sub, quotedPrefix + ".\"" + escapeIdentifier(sub.getName()) + "\"", arrays);
            }
        } else if ((flattenArrays == -1 || flattenArrays > 0) && schema.getKind() == TypeKind.ARRAY) {
            arrays.add(quotedPrefix);
        }
    }

    /**
     * Doubles embedded double quotes for use inside a quoted identifier; null passes through as
     * null.
     */
    private static String escapeIdentifier(String name) {
        return name == null ? null : name.replace("\"", "\"\"");
    }

    /**
     * Copies a stored row into the cleared current row and commits it.
     */
    private void addRawColumn(Row columnInfo) throws MetadataException {
        Row row = results.currentRow();
        row.reset("*");
        Util.copyRow(columnInfo, row, false);
        results.commitRow();
    }
}
