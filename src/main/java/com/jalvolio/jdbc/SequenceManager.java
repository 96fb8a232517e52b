package com.jalvolio.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Next values of database sequences (named like TABLE_SEQ). A sequence that does not exist yet is
 * created. Sequences are read on a connection of their own, outside the caller's transaction.
 */
public class SequenceManager {

    /** First value of a sequence created here (rows below it may come from seed data). */
    public static final long FIRST_VALUE = 1000L;

    private static final SequenceManager s_instance = new SequenceManager();

    private final Set<String> _known = Collections.synchronizedSet(new HashSet<String>());

    private SequenceManager() {
    }

    public static SequenceManager getInstance() {
        return s_instance;
    }

    public long getNextSequence(String sequenceName) {
        String name = sequenceName.toUpperCase();
        if (!name.matches("[A-Z0-9_]+")) {
            throw new IllegalArgumentException("Not a sequence name: " + sequenceName);
        }
        ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
        Connection c = null;
        boolean ok = false;
        try {
            c = pool.getConnection();
            Statement s = c.createStatement();
            try {
                if (!_known.contains(name)) {
                    s.execute("CREATE SEQUENCE IF NOT EXISTS " + name + " START WITH " + FIRST_VALUE);
                    _known.add(name);
                }
                java.sql.ResultSet rs = s.executeQuery("SELECT NEXT VALUE FOR " + name);
                rs.next();
                long value = rs.getLong(1);
                ok = true;
                return value;
            } finally {
                s.close();
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot read sequence " + name, e);
        } finally {
            pool.returnConnection(c, ok);
        }
    }

    /**
     * Creates the sequence if it does not exist.
     */
    public void createSequence(String sequenceName) {
        String name = sequenceName.toUpperCase();
        ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
        Connection c = null;
        boolean ok = false;
        try {
            c = pool.getConnection();
            Statement s = c.createStatement();
            try {
                s.execute("CREATE SEQUENCE IF NOT EXISTS " + name + " START WITH " + FIRST_VALUE);
            } finally {
                s.close();
            }
            _known.add(name);
            ok = true;
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot create sequence " + name, e);
        } finally {
            pool.returnConnection(c, ok);
        }
    }
}
