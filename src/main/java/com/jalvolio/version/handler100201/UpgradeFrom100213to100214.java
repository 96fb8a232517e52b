/*
 * Upgrades 10.0.2.1.3 to 10.0.2.1.4 with one SQL task queued in the constructor.
 */
package com.jalvolio.version.handler100201;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom100213to100214 extends MultiTaskUpgradeHandler {

    public UpgradeFrom100213to100214() {
        super(new Version(10, 0, 2, 1, 3),
              new Version(10, 0, 2, 1, 4));
        // Resets initial_sync_ok to 0 only on rows whose entity_type is the UserDTO class name.
        // Rows for other entity types keep their value.
        String sql =
            "UPDATE sync_clientdtomap SET initial_sync_ok = 0 WHERE entity_type = 'com.melnenix.vsm.sync.dto.UserDTO'";
        addTask(new SQLTask(sql, "Force initial user sync with new kindOfAuth property"));
    }

}
