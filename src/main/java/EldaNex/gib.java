/*
 * A plain container that kgc.execute fills and QueryRunner and sgc read; each rows entry lines up
 * by index with columns.
 */
package EldaNex;

import java.util.ArrayList;
import java.util.List;

import software.amazon.awssdk.services.athena.model.ColumnInfo;

/**
 * One query result: its columns with their Athena types, its rows as text, and its update count
 * (-1 when Athena gave none).
 */
public class gib {
	final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
	final List<String[]> rows = new ArrayList<String[]>();
	long updateCount = -1;
}
