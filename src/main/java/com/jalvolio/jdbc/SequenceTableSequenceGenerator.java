/*
 * Hands out consecutive numbers for one name from a row of a shared table, creating the table on
 * first use. Each call takes a pooled connection and commits the table creation. It then reads the
 * name's row with FOR UPDATE and either inserts the row or advances it by one, returning the value
 * read. The method is synchronized per instance, so separate instances are not serialized by it.
 */
package com.jalvolio.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A named counter kept in table SEQUENCE_TABLE (SEQUENCE_NAME, NEXT_VALUE), read and advanced on a
 * connection of its own. Subclasses turn the numbers into identifiers.
 */
public class SequenceTableSequenceGenerator {

    /**
     * Shared by every counter name, with one row per name.
     */
    private static final String TABLE = "SEQUENCE_TABLE";

    private final String _sequenceName;

    public SequenceTableSequenceGenerator(String sequenceName) {
        _sequenceName = sequenceName;
    }

    public String getSequenceName() {
        return _sequenceName;
    }

    /**
     * The next number of the counter (the first is 1).
     */
    public synchronized long getNextSequence() {
        ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
        Connection c = null;
        boolean ok = false;
        try {
            c = pool.getConnection();
            Statement s = c.createStatement();
            try {
                s.execute("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (SEQUENCE_NAME VARCHAR2(255) PRIMARY KEY, NEXT_VALUE NUMBER(19) NOT NULL)");
            } finally {
                s.close();
            }
            // Commits the table creation before the counter row is read and locked.
            c.commit();
            long value;
            PreparedStatement q = c.prepareStatement("SELECT NEXT_VALUE FROM " + TABLE + " WHERE SEQUENCE_NAME = ? FOR UPDATE");
            try {
                q.setString(1, _sequenceName);
                java.sql.ResultSet rs = q.executeQuery();
                // A missing row reads as 0, which is taken to mean the counter has not started.
                value = rs.next() ? rs.getLong(1) : 0L;
            } finally {
                q.close();
            }
            if (value == 0L) {
                // On first use this returns 1 and stores 2 as the next value.
                value = 1L;
                PreparedStatement i = c.prepareStatement("INSERT INTO " + TABLE + " (SEQUENCE_NAME, NEXT_VALUE) VALUES (?, ?)");
                try {
                    i.setString(1, _sequenceName);
                    i.setLong(2, value + 1);
                    i.executeUpdate();
                } finally {
                    i.close();
                }
            } else {
                PreparedStatement u = c.prepareStatement("UPDATE " + TABLE + " SET NEXT_VALUE = ? WHERE SEQUENCE_NAME = ?");
                try {
                    // A row holding 5 returns 5 and is updated to 6.
                    u.setLong(1, value + 1);
                    u.setString(2, _sequenceName);
                    u.executeUpdate();
                } finally {
                    u.close();
                }
            }
            ok = true;
            return value;
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot advance counter " + _sequenceName, e);
        } finally {
            pool.returnConnection(c, ok);
        }
    }
}
