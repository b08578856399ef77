/*
 * A JDBC Statement built on tgc whose result sets come back as AmazonAthenaSPResultSet objects.
 */
package cdata.jdbc.amazonathena;

import EldaNex.gib;
import EldaNex.kgc;
import EldaNex.tgc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class AmazonAthenaStatement extends tgc implements Statement {
    public AmazonAthenaStatement(kgc connection, int rstype, int rsconc, int rsholdability) throws SQLException {
        // Forwards the caller's result set type, concurrency and holdability to tgc unchanged,
        // with the constant 2 placed before them.
        super(connection, 2, rstype, rsconc, rsholdability);
    }

    @Override
    protected ResultSet createResultSet(gib result, kgc connection) throws SQLException {
        return new AmazonAthenaSPResultSet(result, connection);
    }
}
