/*
 * Upgrades 10.0.4.0.4 to 10.0.4.0.5 by queueing a schema synchronization. On Oracle or DB2 only,
 * it also queues a statement that raises the DS_DATA_PROC_QUEUE_SEQ increment to 100.
 */
package com.jalvolio.version.handler10040;

import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom100404to100405 extends MultiTaskUpgradeHandler {

    public UpgradeFrom100404to100405() {
        super(new Version(10, 0, 4, 0, 4), new Version(10, 0, 4, 0, 5));
        addTask(new SynchronizeSchemaTask(true, true));
        
        // Any other dialect gets only the schema synchronization task.
        if (DatabaseDialect.getDialect() == DatabaseDialect.ORACLE || DatabaseDialect.getDialect() == DatabaseDialect.DB2) {
            addTask(new SQLTask("ALTER SEQUENCE DS_DATA_PROC_QUEUE_SEQ INCREMENT BY 100", "Alter sequence DS_DATA_PROC_QUEUE_SEQ increment by 100 to improve performance"));
        }
    }

}
