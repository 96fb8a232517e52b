/*
 * Runs the DB2 REORG TABLE command through the SYSPROC.ADMIN_CMD procedure on the upgrade
 * connection and commits. On any other dialect it logs at debug level and returns without touching
 * the database.
 */
package com.jalvolio.version;

import com.jalvolio.exception.TaskException;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.Logger;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Reorganizes a table after DDL. Only DB2 needs (and knows) a reorg; on other databases the
 * task has nothing to do.
 */
public class ReorgTableTask implements UpgradeTask {

    private static final Logger s_log = Logger.getLogger(ReorgTableTask.class.getName());

    private final String _table;

    public ReorgTableTask(String table) {
        _table = table;
    }

    public String getDescription() {
        return "Reorganize table " + _table;
    }

    public void doTask() throws TaskException {
        if (DatabaseDialect.getDialect() != DatabaseDialect.DB2) {
            s_log.debug("No reorg needed for " + _table + " on this database");
            return;
        }
        s_log.info("Upgrade task: " + getDescription());
        try {
            Statement st = UpgradeUtil.getConnection().createStatement();
            try {
                // For table ORDERS the call is CALL SYSPROC.ADMIN_CMD('REORG TABLE ORDERS'); the
                // table name sits inside that quoted command text.
                st.execute("CALL SYSPROC.ADMIN_CMD('REORG TABLE " + _table + "')");
            } finally {
                st.close();
            }
            UpgradeUtil.commit();
        } catch (SQLException e) {
            // A failed reorg always stops the upgrade; there is no flag to ignore it as SQLTask
            // has.
            throw new TaskException(e);
        }
    }
}
