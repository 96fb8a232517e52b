/*
 * Upgrade step from 9.0.0.0.7 to 9.0.0.0.8 that runs one PL/SQL block, turning the external flag
 * column of application_user into its type column.
 */
package com.jalvolio.version.handler90;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom900007to900008 extends MultiTaskUpgradeHandler {

    public UpgradeFrom900007to900008() {
        super(new Version(9, 0, 0, 0, 7), new Version(9, 0, 0, 0, 8));
        // The block counts the EXTERNAL column in all_tab_columns and acts only when the count is
        // 1. Because the column is named only inside EXECUTE IMMEDIATE strings, the block stays
        // valid when the column is already gone. Y maps to External, N maps to Internal, and any
        // other value maps to NULL. Doubled quotes escape literals inside the dynamic strings.
        addTask(new SQLTask(
                "DECLARE external_exists NUMBER; " +
                "BEGIN " + 
                "SELECT COUNT(*) INTO external_exists FROM all_tab_columns " + 
                "WHERE table_name = 'APPLICATION_USER' AND column_name = 'EXTERNAL'; " +
                "IF external_exists = 1 THEN " + 
                "EXECUTE immediate 'UPDATE application_user SET type = CASE WHEN external = ''Y'' THEN ''External'' WHEN external = ''N'' THEN ''Internal'' ELSE NULL END'; " + 
                "EXECUTE immediate 'ALTER TABLE application_user DROP COLUMN external'; " + 
                "END IF; " + 
                "END;",
                "Populate the type column according to the values in the external column, ONLY if the external column is there. Then drop the external coloumn"));
    }
}
