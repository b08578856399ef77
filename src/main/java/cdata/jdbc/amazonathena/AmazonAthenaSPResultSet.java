/*
 * Wraps a gib result and its kgc connection as a JDBC ResultSet by passing both unchanged to the
 * sgc superclass.
 */
package cdata.jdbc.amazonathena;

import EldaNex.gib;
import EldaNex.kgc;
import EldaNex.sgc;

import java.sql.ResultSet;
import java.sql.SQLException;

public class AmazonAthenaSPResultSet extends sgc implements ResultSet {
    AmazonAthenaSPResultSet(gib result, kgc connection) throws SQLException {
      super(result, connection);
    }
}
