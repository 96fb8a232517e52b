/*
 * Replaces country code SU with SD in six tables and then sets record_state to 1 on the SU country
 * row, moving from 10.0.2.1.7 to 10.0.2.1.8.
 */
package com.jalvolio.version.handler100201;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom100217to100218 extends MultiTaskUpgradeHandler {

    public UpgradeFrom100217to100218() {
        super(new Version(10, 0, 2, 1, 7),
              new Version(10, 0, 2, 1, 8));
        // Each table gets its own SQL task and description, so every table's update is a separate
        // queued step.
        String sql = "UPDATE address SET country_code = 'SD' WHERE country_code = 'SU'";
        addTask(new SQLTask(sql, "Change SU to SD in address table"));
        sql = "UPDATE city SET country_code = 'SD' WHERE country_code = 'SU'";
        addTask(new SQLTask(sql, "Change SU to SD in city table"));
        // Unlike the other tables, only hierarchy rows of type region are changed. Hierarchy rows
        // of other types keep SU.
        sql = "UPDATE hierarchy SET country_code = 'SD' WHERE country_code = 'SU' AND hierarchy_type='region'";
        addTask(new SQLTask(sql, "Change SU to SD in hierarchy table"));
        sql = "UPDATE language SET country_code = 'SD' WHERE country_code = 'SU'";
        addTask(new SQLTask(sql, "Change SU to SD in language table"));
        sql = "UPDATE organization_detail SET country_code = 'SD' WHERE country_code = 'SU'";
        addTask(new SQLTask(sql, "Change SU to SD in organization_detail table"));
        sql = "UPDATE state SET country_code = 'SD' WHERE country_code = 'SU'";
        addTask(new SQLTask(sql, "Change SU to SD in state table"));
        // The SU row itself stays in the country table with record_state 1, and this handler adds
        // no SD country row.
        sql = "UPDATE country SET record_state = 1 WHERE country_code = 'SU'";
        addTask(new SQLTask(sql, "Logical delete SU from country table"));
    }

}
