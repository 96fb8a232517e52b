/*
 * Hands one table name and the two flags to SchemaManager.synchronizeTable after logging the step;
 * the flags keep their SynchronizeSchemaTask meaning of widening existing columns and adding
 * defined indexes.
 */
package com.jalvolio.version;

import com.jalvolio.exception.TaskException;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.log.Logger;

/**
 * Creates one table from its business-object definition, or adds its missing columns when it
 * exists. The flags are those of SynchronizeSchemaTask.
 */
public class CreateTableTask implements UpgradeTask {

    private static final Logger s_log = Logger.getLogger(CreateTableTask.class.getName());

    private final String _table;
    private final boolean _alterColumns;
    private final boolean _createIndexes;

    public CreateTableTask(String table, boolean alterColumns, boolean createIndexes) {
        _table = table;
        _alterColumns = alterColumns;
        _createIndexes = createIndexes;
    }

    public String getDescription() {
        return "Create or synchronize table " + _table;
    }

    public void doTask() throws TaskException {
        s_log.info("Upgrade task: " + getDescription());
        try {
            // Any exception, unchecked ones included, becomes a TaskException, so the running
            // handler stops the upgrade at this table.
            SchemaManager.getInstance().synchronizeTable(_table, _alterColumns, _createIndexes);
        } catch (Exception e) {
            throw new TaskException(e);
        }
    }
}
