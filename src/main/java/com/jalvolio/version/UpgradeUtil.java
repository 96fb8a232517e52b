/*
 * Every helper goes through getConnection, which asks PersistenceService for its connection on
 * each call, so tasks commit, roll back and inspect the catalog on whatever connection that
 * service hands out. Connection, commit and rollback failures turn into the unchecked
 * RMRuntimeException, while the catalog checks pass SQLException on to the calling task.
 */
package com.jalvolio.version;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.or.PersistenceService;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * JDBC helpers shared by the upgrade tasks: the thread's connection, commit, and catalog checks.
 */
public class UpgradeUtil {

    private UpgradeUtil() {
    }

    public static Connection getConnection() {
        try {
            return PersistenceService.getInstance().getConnection();
        } catch (Exception e) {
            throw new RMRuntimeException(e);
        }
    }

    public static void commit() {
        try {
            getConnection().commit();
        } catch (SQLException e) {
            throw new RMRuntimeException(e);
        }
    }

    public static void rollback() {
        try {
            getConnection().rollback();
        } catch (SQLException e) {
            throw new RMRuntimeException(e);
        }
    }

    public static boolean tableExists(String table) throws SQLException {
        DatabaseMetaData md = getConnection().getMetaData();
        // The name is upper-cased before the lookup, so "orders" finds ORDERS; null catalog and
        // schema do not narrow the search, and only objects of type TABLE count, not views.
        ResultSet rs = md.getTables(null, null, table.toUpperCase(), new String[] { "TABLE" });
        try {
            return rs.next();
        } finally {
            rs.close();
        }
    }

    public static boolean columnExists(String table, String column) throws SQLException {
        DatabaseMetaData md = getConnection().getMetaData();
        ResultSet rs = md.getColumns(null, null, table.toUpperCase(), column.toUpperCase());
        try {
            return rs.next();
        } finally {
            rs.close();
        }
    }

    public static boolean indexExists(String table, String index) throws SQLException {
        DatabaseMetaData md = getConnection().getMetaData();
        // With unique set to false, every index of the table is listed, and names match
        // case-insensitively.
        ResultSet rs = md.getIndexInfo(null, null, table.toUpperCase(), false, false);
        try {
            while (rs.next()) {
                if (index.equalsIgnoreCase(rs.getString("INDEX_NAME")))
                    return true;
            }
            return false;
        } finally {
            rs.close();
        }
    }

    public static boolean isH2() {
        try {
            // Any product name containing H2 in any case counts; a metadata failure answers false.
            return getConnection().getMetaData().getDatabaseProductName().toUpperCase().contains("H2");
        } catch (SQLException e) {
            return false;
        }
    }
}
