/*
 * Upgrade step from 10.0.0.0.12 to 10.0.0.0.13 that sets approved to 'Y' on every supplier whose
 * approved column is null; suppliers that already have a value are left unchanged.
 */
package com.jalvolio.version.handler100;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom1000012to1000013 extends MultiTaskUpgradeHandler {

    public UpgradeFrom1000012to1000013() {
        super(new Version(10, 0, 0, 0, 12), new Version(10, 0, 0, 0, 13));
        String sql = "update supplier set approved = 'Y' "+
                     "where approved is null";
        addTask(new SQLTask(sql, "Set existing suppliers approved value to Y "));
    }
}
