package cdata.jdbc.amazonathena;

import EldaNex.gib;
import EldaNex.kgc;
import EldaNex.tgc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class AmazonAthenaStatement extends tgc implements Statement {
    public AmazonAthenaStatement(kgc c, int rstype, int rsconc, int rsholdability) throws SQLException {
        // Every statement passes the fixed 2; the three result-set settings go through unchanged.
        super(c, 2, rstype, rsconc, rsholdability);
    }

    @Override
    protected ResultSet createResultSet(gib s, kgc c) throws SQLException {
        return new AmazonAthenaSPResultSet(s, c);
    }
}
