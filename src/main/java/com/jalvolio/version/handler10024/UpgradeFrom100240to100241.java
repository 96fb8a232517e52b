package com.jalvolio.version.handler10024;

import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

/**
 * This upgrade will handle mig of STRATEGIC column in PROGRAM table from
 * NOT NULL to NULL attribute
 */
public class UpgradeFrom100240to100241  extends MultiTaskUpgradeHandler {
    
    public UpgradeFrom100240to100241() {
        super(new Version(10, 0, 2, 4, 0),
              new Version(10, 0, 2, 4, 1));
        
        String description = "ALTER TABLE PROGRAM MODIFY STRATEGIC NULL";
        
        // Oracle rejects MODIFY ... NULL on a column that is already nullable. So the data
        // dictionary is checked first, and the task is added only while STRATEGIC is reported
        // NULLABLE='N'.
        if (DatabaseDialect.getDialect() == DatabaseDialect.ORACLE) {
            
            String sql = "SELECT COLUMN_NAME from user_tab_columns where table_name = 'PROGRAM' and NULLABLE='N' and COLUMN_NAME='STRATEGIC'";
            // The query runs when the handler is constructed, not when its tasks execute.
            ResultSet results = JDBCUtil.executeQuery(sql);
            int rowCount = results.getRowCount();
            
            if (rowCount > 0){  // STRATEGIC is NOT NULL, run migration
                sql = description; //command differs based on database
                addTask(new SQLTask(sql, description, true));
            }
        }
        else {  //command differs based on database (insert new database dialect if required)
            // This form is used for every non-Oracle dialect.
            String sql = "ALTER TABLE PROGRAM ALTER STRATEGIC DROP NOT NULL";
            addTask(new SQLTask(sql, description));
        }
    }
}
