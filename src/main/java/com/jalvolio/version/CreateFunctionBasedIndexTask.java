/*
 * Builds and runs a CREATE INDEX statement whose column list is the given expressions joined by
 * commas. Before that, two catalog checks run through UpgradeUtil: a missing table only logs a
 * warning, and with onlyIfMissing an existing index of that name ends the task. The statement is
 * committed on success. On H2 any SQL failure is logged and rolled back instead of stopping the
 * upgrade.
 */
package com.jalvolio.version;

import com.jalvolio.exception.TaskException;
import com.jalvolio.log.Logger;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Creates an index over column expressions such as UPPER(NAME). With onlyIfMissing, an index of
 * that name already on the table is left alone.
 */
public class CreateFunctionBasedIndexTask implements UpgradeTask {

    private static final Logger s_log = Logger.getLogger(CreateFunctionBasedIndexTask.class.getName());

    private final String _indexName;
    private final String _table;
    private final boolean _onlyIfMissing;
    private final String[] _expressions;

    public CreateFunctionBasedIndexTask(String indexName, String table, boolean onlyIfMissing, String[] expressions) {
        _indexName = indexName;
        _table = table;
        _onlyIfMissing = onlyIfMissing;
        _expressions = expressions;
    }

    public String getDescription() {
        return "Create index " + _indexName + " on " + _table;
    }

    public void doTask() throws TaskException {
        try {
            if (!UpgradeUtil.tableExists(_table)) {
                s_log.warn("Table " + _table + " does not exist; index " + _indexName + " not created");
                return;
            }
            if (_onlyIfMissing && UpgradeUtil.indexExists(_table, _indexName)) {
                s_log.debug("Index " + _indexName + " already exists");
                return;
            }
            // For index IX_N on T with expressions {"UPPER(NAME)", "ID"}, the text becomes CREATE
            // INDEX IX_N ON T (UPPER(NAME), ID).
            StringBuilder sql = new StringBuilder("CREATE INDEX ").append(_indexName).append(" ON ").append(_table).append(" (");
            for (int i = 0; i < _expressions.length; i++) {
                if (i > 0)
                    sql.append(", ");
                sql.append(_expressions[i]);
            }
            sql.append(")");
            s_log.info("Upgrade task: " + getDescription());
            Statement st = UpgradeUtil.getConnection().createStatement();
            try {
                st.execute(sql.toString());
            } finally {
                st.close();
            }
            // The commit runs only after the statement succeeded; the finally above closes the
            // statement either way.
            UpgradeUtil.commit();
        } catch (SQLException e) {
            // Failures of the catalog checks land here too; off H2 the TaskException makes
            // MultiTaskUpgradeHandler stop the whole upgrade.
            if (UpgradeUtil.isH2()) {
                // H2 indexes plain columns only; the expression index is left out there.
                s_log.warn("Index " + _indexName + " not created on H2: " + e.getMessage());
                UpgradeUtil.rollback();
                return;
            }
            throw new TaskException(e);
        }
    }
}
