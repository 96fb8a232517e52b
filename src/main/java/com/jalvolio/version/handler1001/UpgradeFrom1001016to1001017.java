/*
 * Upgrades 10.0.1.0.16 to 10.0.1.0.17 with one SQL task that renames a time_zone row.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom1001016to1001017 extends MultiTaskUpgradeHandler
{

   public UpgradeFrom1001016to1001017()
   {
      super(new Version(10, 0, 1, 0, 16), new Version(10, 0, 1, 0, 17));

      // remove underscore in South Georgia time zone
      String sql = "UPDATE time_zone SET name = 'South Georgia' WHERE name = 'South_Georgia'";
      // Matches only the old name, so a second run updates no rows; the SQL doubles as the
      // description.
      addTask(new SQLTask(sql, sql));
   }
}
