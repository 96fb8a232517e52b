package com.jalvolio.util;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.ConnectionPool;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.or.JdbcPersistenceService;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Runs given SQL with JDBC parameters. The SQL runs on the current thread's persistence service
 * (inside its transaction, after its pending changes are written); updates done while that
 * service has no work open are committed at once.
 */
public final class JDBCUtil {

    private JDBCUtil() {
    }

    /**
     * Runs a query; the rows are read into memory.
     */
    public static ResultSet executeQuery(String sql, Object... params) {
        return (ResultSet) run(sql, params, true);
    }

    /**
     * Runs an update, insert, delete or DDL statement; answers the number of rows changed.
     */
    public static int executeUpdate(String sql, Object... params) {
        return ((Integer) run(sql, params, false)).intValue();
    }

    /**
     * As executeQuery(String, Object...); types are the java.sql.Types of the parameters.
     */
    public static ResultSet executeQuery(String sql, int[] types, Object[] params) {
        return executeQuery(sql, params);
    }

    /**
     * As executeUpdate(String, Object...); types are the java.sql.Types of the parameters.
     */
    public static int executeUpdate(String sql, int[] types, Object[] params) {
        return executeUpdate(sql, params);
    }

    public static int executeInsert(String sql, Object... params) {
        return executeUpdate(sql, params);
    }

    /**
     * Inserts one row: column name -> value.
     */
    public static int executeInsert(String table, Map<String, ?> columnValues) {
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> params = new ArrayList<Object>();
        for (Map.Entry<String, ?> e : columnValues.entrySet()) {
            if (cols.length() > 0) {
                cols.append(", ");
                marks.append(", ");
            }
            cols.append('"').append(e.getKey().toUpperCase()).append('"');
            marks.append('?');
            params.add(e.getValue());
        }
        return executeUpdate("INSERT INTO " + table + " (" + cols + ") VALUES (" + marks + ")", params.toArray());
    }

    /**
     * Runs a query whose first column of the first row is a number (e.g. select count(*)).
     */
    public static int executeCount(String sql, Object... params) {
        ResultSet rs = executeQuery(sql, params);
        if (rs.getRowCount() == 0 || rs.getRow(0).getValue(0) == null) {
            return 0;
        }
        return rs.getRow(0).getInt(0);
    }

    private static Object run(String sql, Object[] params, boolean query) {
        PersistenceService ps = PersistenceService.getInstance();
        if (ps == null) {
            // no service on this thread: a connection of its own, committed at once
            ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
            Connection c = null;
            boolean ok = false;
            try {
                c = pool.getConnection();
                Object result = run(c, sql, params, query);
                ok = true;
                return result;
            } catch (SQLException e) {
                throw new RMRuntimeException("SQL failed: " + sql, e);
            } finally {
                pool.returnConnection(c, ok);
            }
        }
        JdbcPersistenceService jdbc = ps.getJdbcService();
        boolean joined = jdbc.hasOpenWork();
        boolean ok = false;
        try {
            if (joined) {
                jdbc.flush();
            }
            Object result = run(jdbc.getStatementConnection(), sql, params, query);
            ok = true;
            return result;
        } catch (SQLException e) {
            throw new RMRuntimeException("SQL failed: " + sql, e);
        } catch (PersistenceException e) {
            throw new RMRuntimeException("SQL failed: " + sql, e);
        } finally {
            jdbc.statementDone(joined, ok, !query);
        }
    }

    private static Object run(Connection c, String sql, Object[] params, boolean query) throws SQLException {
        PreparedStatement st = c.prepareStatement(sql);
        try {
            bind(st, params);
            if (query) {
                java.sql.ResultSet rs = st.executeQuery();
                try {
                    return new ResultSet(rs);
                } finally {
                    rs.close();
                }
            }
            return Integer.valueOf(st.executeUpdate());
        } finally {
            st.close();
        }
    }

    private static void bind(PreparedStatement st, Object[] params) throws SQLException {
        if (params == null) {
            return;
        }
        for (int i = 0; i < params.length; i++) {
            Object p = params[i];
            if (p instanceof Date && !(p instanceof java.sql.Date) && !(p instanceof Timestamp)) {
                p = new Timestamp(((Date) p).getTime());
            } else if (p instanceof Boolean) {
                p = Integer.valueOf(((Boolean) p).booleanValue() ? 1 : 0);
            } else if (p instanceof Enum) {
                p = ((Enum) p).name();
            } else if (p instanceof Character) {
                p = p.toString();
            } else if (p instanceof com.jalvolio.or.Persistent) {
                p = ((com.jalvolio.or.Persistent) p).getId();
            }
            st.setObject(i + 1, p);
        }
    }
}
