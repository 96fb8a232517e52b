/*
 * Splits a TABLE.COLUMN name once at construction and runs ALTER TABLE ... DROP COLUMN on the
 * upgrade connection, committing on success. With onlyIfExists, the UpgradeUtil.columnExists check
 * runs first, and a missing table also reads as a missing column there.
 */
package com.jalvolio.version;

import com.jalvolio.exception.TaskException;
import com.jalvolio.log.Logger;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Drops a column given as "TABLE.COLUMN". With onlyIfExists, a missing table or column is
 * skipped instead of failing.
 */
public class DropColumnTask implements UpgradeTask {

    private static final Logger s_log = Logger.getLogger(DropColumnTask.class.getName());

    private final String _table;
    private final String _column;
    private final boolean _onlyIfExists;

    public DropColumnTask(String tableColumnName, boolean onlyIfExists) {
        // Splits at the first dot and trims both halves, so " ORDERS . NOTE " gives ORDERS and
        // NOTE; without a dot, indexOf answers -1 and substring throws.
        int dot = tableColumnName.indexOf('.');
        _table = tableColumnName.substring(0, dot).trim();
        _column = tableColumnName.substring(dot + 1).trim();
        _onlyIfExists = onlyIfExists;
    }

    public String getDescription() {
        return "Drop column " + _table + "." + _column;
    }

    public void doTask() throws TaskException {
        try {
            if (_onlyIfExists && !UpgradeUtil.columnExists(_table, _column)) {
                s_log.info("Column " + _table + "." + _column + " does not exist; nothing to drop");
                return;
            }
            s_log.info("Upgrade task: " + getDescription());
            Statement st = UpgradeUtil.getConnection().createStatement();
            try {
                st.execute("ALTER TABLE " + _table + " DROP COLUMN " + _column);
            } finally {
                st.close();
            }
            UpgradeUtil.commit();
        } catch (SQLException e) {
            // Any SQL failure, including one from the existence check, stops the upgrade.
            throw new TaskException(e);
        }
    }
}
