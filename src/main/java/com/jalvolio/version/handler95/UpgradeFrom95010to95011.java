/*
 * Upgrade step from 9.5.0.1.0 to 9.5.0.1.1 that, on any dialect except DB2, resizes
 * pm_milestone.description, pm_party.notes and pm_party.notify_expression to VARCHAR2(2000). Tasks
 * are added in order: first each column's values are rewritten through a cast, then each column is
 * altered.
 */
package com.jalvolio.version.handler95;

import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom95010to95011 extends MultiTaskUpgradeHandler {
    public UpgradeFrom95010to95011() {
        super(new Version(9, 5, 0, 1, 0), new Version(9, 5, 0, 1, 1));
        // On DB2 the handler ends up with no tasks at all.
        if (DatabaseDialect.getDialect() != DatabaseDialect.DB2) {
            // Truncate the existing values of columns involved in field size change.
            this.addTask(new SQLTask("UPDATE pm_milestone SET description = CAST(description AS VARCHAR2(2000))", "Truncate pm_milestone.description to 2000 bytes"));
            this.addTask(new SQLTask("UPDATE pm_party SET notes = CAST(notes AS VARCHAR2(2000))", "Truncate pm_party.notes to 2000 bytes"));
            this.addTask(new SQLTask("UPDATE pm_party SET notify_expression = CAST(notify_expression AS VARCHAR2(2000))", "Truncate pm_party.notify_expression to 2000 bytes"));
            // Change the column sizes to 2000 bytes.
            this.addTask(new SQLTask("ALTER TABLE pm_milestone MODIFY description VARCHAR2(2000)", "ALTER TABLE pm_milestone MODIFY description VARCHAR2(2000)"));
            this.addTask(new SQLTask("ALTER TABLE pm_party MODIFY notes VARCHAR2(2000)", "ALTER TABLE pm_party MODIFY notes VARCHAR2(2000)"));
            this.addTask(new SQLTask("ALTER TABLE pm_party MODIFY notify_expression VARCHAR2(2000)", "ALTER TABLE pm_party MODIFY notify_expression VARCHAR2(2000)"));
        }
    }
}
