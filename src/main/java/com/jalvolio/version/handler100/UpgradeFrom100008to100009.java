/*
 * Upgrade step from 10.0.0.0.8 to 10.0.0.0.9 that clears unique_attributes on every
 * data_source_object whose data source has IS_INTERNAL = 1, leaving objects of other data sources
 * unchanged.
 */
package com.jalvolio.version.handler100;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom100008to100009 extends MultiTaskUpgradeHandler {

    public UpgradeFrom100008to100009() {
        super(new Version(10, 0, 0, 0, 8), new Version(10, 0, 0, 0, 9));
        String sql = "UPDATE data_source_object " +
                     "SET unique_attributes = null " +
                     "WHERE data_source_id IN (SELECT data_source_id FROM DATA_SOURCE " +
                     "WHERE IS_INTERNAL = 1 )";
        addTask(new SQLTask(sql, "Set unique_attributes value to null for seeded internal data sources"));
    }
}
