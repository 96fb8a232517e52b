/*
 * Upgrade step from 10.0.0.0.9 to 10.0.0.0.10 that sets the SEARCH_INDEX status to 'disabled' for
 * the supplier_contact entity type, whatever its current status.
 */
package com.jalvolio.version.handler100;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom100009to1000010 extends MultiTaskUpgradeHandler {

    public UpgradeFrom100009to1000010() {
        super(new Version(10, 0, 0, 0, 9), new Version(10, 0, 0, 0, 10));
        String sql = "UPDATE SEARCH_INDEX SET STATUS = 'disabled' " +
                "WHERE ENTITY_TYPE = 'supplier_contact' ";

        addTask(new SQLTask(sql, "Disable search index for supplier contacts") );
    }
}
