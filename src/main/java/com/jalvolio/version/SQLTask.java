/*
 * Runs one statement on the upgrade connection and commits it. doTask decides what a failure
 * means: either a TaskException that stops the upgrade or, with ignoreErrors, a logged warning and
 * a rollback. The two-argument constructor leaves errors fatal.
 */
package com.jalvolio.version;

import com.jalvolio.exception.TaskException;
import com.jalvolio.log.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs one SQL statement through JDBC. With ignoreErrors, a failing statement is logged and the
 * upgrade goes on.
 */
public class SQLTask implements UpgradeTask {

    private static final Logger s_log = Logger.getLogger(SQLTask.class.getName());

    private final String _sql;
    private final String _description;
    private final boolean _ignoreErrors;

    public SQLTask(String sql, String description) {
        this(sql, description, false);
    }

    public SQLTask(String sql, String description, boolean ignoreErrors) {
        _sql = sql;
        _description = description;
        _ignoreErrors = ignoreErrors;
    }

    public String getSql() {
        return _sql;
    }

    public String getDescription() {
        return _description;
    }

    public void doTask() throws TaskException {
        s_log.info("Upgrade task: " + _description);
        try {
            execute(UpgradeUtil.getConnection(), _sql);
        } catch (SQLException e) {
            if (_ignoreErrors) {
                s_log.warn("Ignored failure of upgrade task '" + _description + "': " + e.getMessage());
                // Rolls back the connection's uncommitted work so the failed statement leaves
                // nothing behind for the next task's commit.
                UpgradeUtil.rollback();
                return;
            }
            throw new TaskException(e);
        }
    }

    /**
     * Runs the statement on the connection and commits it.
     */
    protected void execute(Connection con, String sql) throws SQLException {
        // Subclasses may override execute; this version closes the statement even when it throws
        // and commits only after success.
        Statement st = con.createStatement();
        try {
            st.execute(sql);
        } finally {
            st.close();
        }
        UpgradeUtil.commit();
    }
}
