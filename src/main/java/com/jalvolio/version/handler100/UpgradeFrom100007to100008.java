/*
 * Upgrade step from 10.0.0.0.7 to 10.0.0.0.8 that widens suite_application.organization_module to
 * 150 characters, using DDL chosen by database dialect.
 */
package com.jalvolio.version.handler100;

import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom100007to100008 extends MultiTaskUpgradeHandler {

    public UpgradeFrom100007to100008() {
        super(new Version(10, 0, 0, 0, 7), new Version(10, 0, 0, 0, 8));
        String desc = "ALTER TABLE suite_application MODIFY organization_module VARCHAR2(150)";
        // DB2 gets ALTER COLUMN with SET DATA TYPE VARCHAR(150); every other dialect runs the
        // MODIFY VARCHAR2 statement, which also serves as the task description.
        String sql = DatabaseDialect.getDialect() != DatabaseDialect.DB2 ? desc :
                "ALTER TABLE suite_application ALTER COLUMN organization_module SET DATA TYPE VARCHAR(150)";
        addTask(new SQLTask(sql, desc));
    }
}
