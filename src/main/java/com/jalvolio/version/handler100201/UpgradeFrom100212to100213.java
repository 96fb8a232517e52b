/*
 * Upgrades 10.0.2.1.2 to 10.0.2.1.3 with one SQL task queued in the constructor.
 */
package com.jalvolio.version.handler100201;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom100212to100213 extends MultiTaskUpgradeHandler {

    public UpgradeFrom100212to100213() {
        super(new Version(10, 0, 2, 1, 2),
              new Version(10, 0, 2, 1, 3));
        // Matches on both name and region, so only the Asia row named Novosibirsk gets utc_offset
        // 7.
        String sql = "update TIME_ZONE set utc_offset = 7 where name = 'Novosibirsk' and region = 'Asia'";
        addTask(new SQLTask(sql, "Update time zone for Asia/Novosibirsk to UTC+7"));
    }

}
