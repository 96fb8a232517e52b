// Stand-in for the data-sync library's sync record store: a small working replacement written from its callers.
package com.melnenix.sync.server.dataAccess;

import com.melnenix.sync.common.SynchronizationServiceRuntimeException;
import com.melnenix.sync.common.dataAccess.Table;
import com.melnenix.sync.server.SyncRecord;
import com.melnenix.sync.server.monitor.jmx.SearchCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.sql.DataSource;

/**
 * Sync records in the database handed in: the active table (named by {@link SyncRecord}'s
 * {@link Table} annotation) holds pending and failed records, the audit table (same name +
 * "_AUDIT") the delivered ones. Tables are created when missing.
 */
public class SyncRecordDao {

    public static final String ACTIVE_TABLE = SyncRecord.class.getAnnotation(Table.class).name();
    public static final String AUDIT_TABLE = ACTIVE_TABLE + "_AUDIT";

    private static final String COLUMNS = "ENTITY_TYPE, ENTITY_ID, SOURCE_APP, TARGET_CLIENT, TARGET_CHANNEL, ACTION, STATUS, RETRIES, CREATED, LAST_MODIFIED, MESSAGE";
    private static final Pattern COLUMN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    private DataSource dataSource;
    private volatile boolean schemaReady;

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        this.schemaReady = false;
    }

    /** Inserts a record unless the same entity is already pending for the same client. */
    public void insertIfNotPending(SyncRecord r) {
        try (Connection con = connection()) {
            try (PreparedStatement ps = con.prepareStatement("SELECT ID FROM " + ACTIVE_TABLE
                    + " WHERE ENTITY_TYPE = ? AND ENTITY_ID = ? AND TARGET_CLIENT = ? AND STATUS = ?")) {
                ps.setString(1, r.getEntityType());
                ps.setString(2, r.getEntityId());
                ps.setString(3, r.getTargetClient());
                ps.setString(4, SyncRecord.STATUS_PENDING);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        r.setId(rs.getLong(1));
                        return;
                    }
                }
            }
            insert(con, ACTIVE_TABLE, r, false);
            commit(con);
        } catch (SQLException e) {
            throw new SynchronizationServiceRuntimeException("Cannot queue " + r, e);
        }
    }

    /** Writes status, retries, message and last-modified of an active record. */
    public void update(SyncRecord r) {
        r.setLastModified(new Date());
        try (Connection con = connection();
                PreparedStatement ps = con.prepareStatement("UPDATE " + ACTIVE_TABLE
                        + " SET STATUS = ?, RETRIES = ?, MESSAGE = ?, LAST_MODIFIED = ? WHERE ID = ?")) {
            ps.setString(1, r.getStatus());
            ps.setInt(2, r.getRetries());
            ps.setString(3, r.getMessage());
            ps.setTimestamp(4, new Timestamp(r.getLastModified().getTime()));
            ps.setLong(5, r.getId());
            ps.executeUpdate();
            commit(con);
        } catch (SQLException e) {
            throw new SynchronizationServiceRuntimeException("Cannot update " + r, e);
        }
    }

    /** Moves a delivered record from the active table to the audit table. */
    public void moveToAudit(SyncRecord r) {
        r.setLastModified(new Date());
        try (Connection con = connection()) {
            insert(con, AUDIT_TABLE, r, true);
            try (PreparedStatement ps = con.prepareStatement("DELETE FROM " + ACTIVE_TABLE + " WHERE ID = ?")) {
                ps.setLong(1, r.getId());
                ps.executeUpdate();
            }
            commit(con);
        } catch (SQLException e) {
            throw new SynchronizationServiceRuntimeException("Cannot archive " + r, e);
        }
    }

    public List<SyncRecord> findByStatus(String status) {
        return fetch(false, "STATUS = ?", new Object[] {status}, new String[] {"ID"}, new Boolean[] {Boolean.TRUE}, 1, Integer.MAX_VALUE);
    }

    /** Active records matching the criteria, rows first..last (1-based, inclusive). */
    public List<SyncRecord> fetchRecords(SearchCriteria sc, int first, int last) {
        List<SearchCriteria.OrderBy> orders = sc.getOrderBy();
        String[] orderBy = null;
        Boolean[] asc = null;
        if (orders != null) {
            orderBy = new String[orders.size()];
            asc = new Boolean[orders.size()];
            for (int i = 0; i < orderBy.length; i++) {
                orderBy[i] = orders.get(i).getField();
                asc[i] = Boolean.valueOf(orders.get(i).isAscending());
            }
        }
        return fetch(false, sc.getWhere(), sc.getValues().toArray(), orderBy, asc, first, last);
    }

    public List<SyncRecord> fetch(boolean audit, String where, Object[] values, String[] orderBy, Boolean[] ascending,
            int first, int last) {
        StringBuilder sql = new StringBuilder("SELECT ID, ").append(COLUMNS).append(" FROM ").append(audit ? AUDIT_TABLE : ACTIVE_TABLE);
        if (where != null && where.trim().length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        sql.append(" ORDER BY ");
        if (orderBy != null) {
            for (int i = 0; i < orderBy.length; i++) {
                if (!COLUMN.matcher(orderBy[i]).matches()) {
                    throw new IllegalArgumentException("Not a column name: [" + orderBy[i] + "]");
                }
                boolean up = ascending == null || ascending[i] == null || ascending[i].booleanValue();
                sql.append(orderBy[i]).append(up ? " ASC, " : " DESC, ");
            }
        }
        sql.append("ID ASC");
        int from = Math.max(first, 1);
        long count = (long) last - from + 1;
        sql.append(" OFFSET ? ROWS FETCH FIRST ? ROWS ONLY");
        List<SyncRecord> result = new ArrayList<SyncRecord>();
        if (count <= 0) {
            return result;
        }
        try (Connection con = connection(); PreparedStatement ps = con.prepareStatement(sql.toString())) {
            int n = bind(ps, values);
            ps.setInt(n++, from - 1);
            ps.setInt(n, (int) Math.min(count, Integer.MAX_VALUE));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.add(read(rs));
                }
            }
        } catch (SQLException e) {
            throw new SynchronizationServiceRuntimeException("Cannot read sync records", e);
        }
        return result;
    }

    public int count(boolean audit, String where, Object[] values) {
        String sql = "SELECT COUNT(*) FROM " + (audit ? AUDIT_TABLE : ACTIVE_TABLE)
                + (where != null && where.trim().length() > 0 ? " WHERE " + where : "");
        try (Connection con = connection(); PreparedStatement ps = con.prepareStatement(sql)) {
            bind(ps, values);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(1);
            }
        } catch (SQLException e) {
            throw new SynchronizationServiceRuntimeException("Cannot count sync records", e);
        }
    }

    /**
     * Puts failed records back to pending; null arguments match any value. Returns how many.
     */
    public int resetFailed(String targetClient, String entityId, String entityType) {
        StringBuilder sql = new StringBuilder("UPDATE " + ACTIVE_TABLE + " SET STATUS = ?, LAST_MODIFIED = ? WHERE STATUS = ?");
        List<Object> values = new ArrayList<Object>();
        values.add(SyncRecord.STATUS_PENDING);
        values.add(new Timestamp(System.currentTimeMillis()));
        values.add(SyncRecord.STATUS_FAILED);
        if (targetClient != null) {
            sql.append(" AND TARGET_CLIENT = ?");
            values.add(targetClient);
        }
        if (entityId != null) {
            sql.append(" AND ENTITY_ID = ?");
            values.add(entityId);
        }
        if (entityType != null) {
            sql.append(" AND ENTITY_TYPE = ?");
            values.add(entityType);
        }
        try (Connection con = connection(); PreparedStatement ps = con.prepareStatement(sql.toString())) {
            bind(ps, values.toArray());
            int n = ps.executeUpdate();
            commit(con);
            return n;
        } catch (SQLException e) {
            throw new SynchronizationServiceRuntimeException("Cannot recover sync records", e);
        }
    }

    /** Removes audit records last modified before the given time. */
    public int deleteAuditBefore(Date before) {
        try (Connection con = connection();
                PreparedStatement ps = con.prepareStatement("DELETE FROM " + AUDIT_TABLE + " WHERE LAST_MODIFIED < ?")) {
            ps.setTimestamp(1, new Timestamp(before.getTime()));
            int n = ps.executeUpdate();
            commit(con);
            return n;
        } catch (SQLException e) {
            throw new SynchronizationServiceRuntimeException("Cannot clean up sync audit records", e);
        }
    }

    private static int bind(PreparedStatement ps, Object[] values) throws SQLException {
        int n = 1;
        if (values != null) {
            for (Object v : values) {
                if (v instanceof Date && !(v instanceof Timestamp)) {
                    v = new Timestamp(((Date) v).getTime());
                }
                ps.setObject(n++, v);
            }
        }
        return n;
    }

    private static void insert(Connection con, String table, SyncRecord r, boolean keepId) throws SQLException {
        Date now = new Date();
        if (r.getCreated() == null) {
            r.setCreated(now);
        }
        if (r.getLastModified() == null) {
            r.setLastModified(now);
        }
        String sql = "INSERT INTO " + table + " (" + (keepId ? "ID, " : "") + COLUMNS + ") VALUES (" + (keepId ? "?, " : "")
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement ps = keepId ? con.prepareStatement(sql) : con.prepareStatement(sql, new String[] {"ID"})) {
            int n = 1;
            if (keepId) {
                ps.setLong(n++, r.getId());
            }
            ps.setString(n++, r.getEntityType());
            ps.setString(n++, r.getEntityId());
            ps.setString(n++, r.getSourceApp());
            ps.setString(n++, r.getTargetClient());
            ps.setString(n++, r.getTargetChannel());
            ps.setString(n++, r.getAction());
            ps.setString(n++, r.getStatus());
            ps.setInt(n++, r.getRetries());
            ps.setTimestamp(n++, new Timestamp(r.getCreated().getTime()));
            ps.setTimestamp(n++, new Timestamp(r.getLastModified().getTime()));
            ps.setString(n, r.getMessage());
            ps.executeUpdate();
            if (!keepId) {
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    if (keys.next()) {
                        r.setId(keys.getLong(1));
                    }
                }
            }
        }
    }

    private static SyncRecord read(ResultSet rs) throws SQLException {
        SyncRecord r = new SyncRecord();
        r.setId(rs.getLong("ID"));
        r.setEntityType(rs.getString("ENTITY_TYPE"));
        r.setEntityId(rs.getString("ENTITY_ID"));
        r.setSourceApp(rs.getString("SOURCE_APP"));
        r.setTargetClient(rs.getString("TARGET_CLIENT"));
        r.setTargetChannel(rs.getString("TARGET_CHANNEL"));
        r.setAction(rs.getString("ACTION"));
        r.setStatus(rs.getString("STATUS"));
        r.setRetries(rs.getInt("RETRIES"));
        Timestamp created = rs.getTimestamp("CREATED");
        r.setCreated(created == null ? null : new Date(created.getTime()));
        Timestamp modified = rs.getTimestamp("LAST_MODIFIED");
        r.setLastModified(modified == null ? null : new Date(modified.getTime()));
        r.setMessage(rs.getString("MESSAGE"));
        return r;
    }

    private static void commit(Connection con) throws SQLException {
        if (!con.getAutoCommit()) {
            con.commit();
        }
    }

    private Connection connection() throws SQLException {
        if (dataSource == null) {
            throw new SynchronizationServiceRuntimeException("SyncRecordDao has no data source");
        }
        Connection con = dataSource.getConnection();
        if (!schemaReady) {
            String cols = " (ID BIGINT %s PRIMARY KEY, ENTITY_TYPE VARCHAR(255), ENTITY_ID VARCHAR(255), "
                    + "SOURCE_APP VARCHAR(100), TARGET_CLIENT VARCHAR(100), TARGET_CHANNEL VARCHAR(255), ACTION VARCHAR(20), "
                    + "STATUS VARCHAR(20), RETRIES INT DEFAULT 0, CREATED TIMESTAMP, LAST_MODIFIED TIMESTAMP, MESSAGE CLOB)";
            try (Statement st = con.createStatement()) {
                st.execute("CREATE TABLE IF NOT EXISTS " + ACTIVE_TABLE + String.format(cols, "GENERATED BY DEFAULT AS IDENTITY"));
                st.execute("CREATE TABLE IF NOT EXISTS " + AUDIT_TABLE + String.format(cols, "NOT NULL"));
                // the schema step may have created the tables first from the business object definitions
                st.execute("ALTER TABLE " + ACTIVE_TABLE + " ADD COLUMN IF NOT EXISTS TARGET_CHANNEL VARCHAR(255)");
                st.execute("ALTER TABLE " + AUDIT_TABLE + " ADD COLUMN IF NOT EXISTS TARGET_CHANNEL VARCHAR(255)");
                commit(con);
            }
            schemaReady = true;
        }
        return con;
    }
}
