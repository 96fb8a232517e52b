package com.jalvolio.version.handler;

import com.jalvolio.exception.TaskException;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.log.Logger;
import com.jalvolio.version.UpgradeTask;

/**
 * Creates and extends the database schema from the business-object definitions: missing tables,
 * columns and sequences are added. alterColumns also widens existing columns to their defined
 * type; createIndexes also adds the defined indexes.
 */
public class SynchronizeSchemaTask implements UpgradeTask {

    private static final Logger s_log = Logger.getLogger(SynchronizeSchemaTask.class.getName());

    private final boolean _alterColumns;
    private final boolean _createIndexes;

    public SynchronizeSchemaTask() {
        this(false, false);
    }

    public SynchronizeSchemaTask(boolean alterColumns, boolean createIndexes) {
        _alterColumns = alterColumns;
        _createIndexes = createIndexes;
    }

    public String getDescription() {
        return "Synchronize the schema with the business-object definitions";
    }

    public void doTask() throws TaskException {
        s_log.info("Upgrade task: " + getDescription());
        try {
            SchemaManager.getInstance().synchronizeSchema(_alterColumns, _createIndexes);
        } catch (Exception e) {
            throw new TaskException(e);
        }
    }
}
