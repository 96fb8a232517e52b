/*
 * Widens four text columns to 1020 characters: NAME and CODE on SOURCING_EVENT, and
 * SOURCING_EVENT_CODE on PM_TASK and on REQUEST. It queues one SQLTask per column, in that order.
 * Each task keeps the MODIFY ... VARCHAR2 statement as its description. The SQL it runs is that
 * same statement, except on DB2, where an ALTER COLUMN ... SET DATA TYPE VARCHAR form replaces it.
 */
package com.jalvolio.version.handler10026;

import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

/**
 * This upgrade handler will handle database mig of 
 * SOURCING_EVENT.[NAME/CODE], PM_TASK.SOURCING_EVENT_CODE and 
 * REQUEST.SOURCING_EVENT_CODE to VARCHAR(1020)
 */
public class UpgradeFrom100260to100261 extends MultiTaskUpgradeHandler {

    public UpgradeFrom100260to100261() {
        super(new Version(10, 0, 2, 6, 0),
              new Version(10, 0, 2, 6, 1));
        
        String description = "ALTER TABLE SOURCING_EVENT MODIFY NAME VARCHAR2(1020)";
        // The description is also the default SQL, so any dialect other than DB2 runs the VARCHAR2
        // MODIFY form.
        String sql = description; //command differs based on database
        if (DatabaseDialect.getDialect() == DatabaseDialect.DB2) {
            sql = "ALTER TABLE SOURCING_EVENT ALTER COLUMN NAME SET DATA TYPE VARCHAR(1020)";
        }
        addTask(new SQLTask(sql, description));
        
        // Both variables are reused for every column, so sql must be reset from the new
        // description each time. Without the reset, a DB2 statement written for the previous
        // column would run again.
        description = "ALTER TABLE SOURCING_EVENT MODIFY CODE VARCHAR2(1020)";
        sql = description; //command differs based on database
        if (DatabaseDialect.getDialect() == DatabaseDialect.DB2) {
            sql = "ALTER TABLE SOURCING_EVENT ALTER COLUMN CODE SET DATA TYPE VARCHAR(1020)";
        }
        addTask(new SQLTask(sql, description));
        
        description = "ALTER TABLE PM_TASK MODIFY SOURCING_EVENT_CODE VARCHAR2(1020)";
        sql = description; //command differs based on database
        if (DatabaseDialect.getDialect() == DatabaseDialect.DB2) {
            sql = "ALTER TABLE PM_TASK ALTER COLUMN SOURCING_EVENT_CODE SET DATA TYPE VARCHAR(1020)";
        }
        addTask(new SQLTask(sql, description));
   
        description = "ALTER TABLE REQUEST MODIFY SOURCING_EVENT_CODE VARCHAR2(1020)";
        sql = description; //command differs based on database
        if (DatabaseDialect.getDialect() == DatabaseDialect.DB2) {
            sql = "ALTER TABLE REQUEST ALTER COLUMN SOURCING_EVENT_CODE SET DATA TYPE VARCHAR(1020)";
        }
        addTask(new SQLTask(sql, description));
    }
}
