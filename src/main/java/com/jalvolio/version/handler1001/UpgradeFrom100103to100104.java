/*
 * Upgrades 10.0.1.0.3 to 10.0.1.0.4. On DB2 only, it changes time_zone.utc_offset to NUMBER(22,2),
 * reorganizes the table, then rewrites the fractional UTC offsets of ten zones. Other dialects get
 * a handler with no tasks. Order matters: the type change comes first so the column can hold
 * fractions, and the reorg follows it before any update runs.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.ReorgTableTask;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

/**
 * Patch 10.0.1.4 -- Fix data issue in DB2 time_zone table
 * 
 */

public class UpgradeFrom100103to100104 extends MultiTaskUpgradeHandler
{
   public UpgradeFrom100103to100104()
   {
      super(new Version(10, 0, 1, 0, 3), new Version(10, 0, 1, 0, 4));

      // Tasks for DB2 - the column type is changed to NUMBER
      if (DatabaseDialect.getDialect() == DatabaseDialect.DB2)
      {
         // The description shows a MODIFY form, while the executed SQL uses the ALTER COLUMN ...
         // SET DATA TYPE syntax.
         String desc = "ALTER TABLE time_zone MODIFY utc_offset NUMBER(22,2)";
         String sql = "ALTER TABLE time_zone ALTER COLUMN utc_offset SET DATA TYPE NUMBER(22,2)";
         addTask(new SQLTask(sql, desc));

         // Reorg the table after the data type change
         addTask(new ReorgTableTask("TIME_ZONE"));

         // Reset the fractional UTC offsets
         sql = "UPDATE time_zone SET utc_offset = -4.5 WHERE region = 'America' AND name = 'Caracas'";
         addTask(new SQLTask(sql, sql));
         sql = "UPDATE time_zone SET utc_offset = -3.5 WHERE region = 'America' AND name = 'St Johns'";
         addTask(new SQLTask(sql, sql));
         sql = "UPDATE time_zone SET utc_offset = 5.5 WHERE region = 'Asia' AND name = 'Colombo'";
         addTask(new SQLTask(sql, sql));
         sql = "UPDATE time_zone SET utc_offset = 4.5 WHERE region = 'Asia' AND name = 'Kabul'";
         addTask(new SQLTask(sql, sql));
         // NUMBER(22,2) keeps two decimals, so 5.75 is stored exactly; a scale below 2 would round
         // it.
         sql = "UPDATE time_zone SET utc_offset = 5.75 WHERE region = 'Asia' AND name = 'Kathmandu'";
         addTask(new SQLTask(sql, sql));
         sql = "UPDATE time_zone SET utc_offset = 5.5 WHERE region = 'Asia' AND name = 'Kolkata'";
         addTask(new SQLTask(sql, sql));
         sql = "UPDATE time_zone SET utc_offset = 6.5 WHERE region = 'Asia' AND name = 'Rangoon'";
         addTask(new SQLTask(sql, sql));
         sql = "UPDATE time_zone SET utc_offset = 3.5 WHERE region = 'Asia' AND name = 'Tehran'";
         addTask(new SQLTask(sql, sql));
         sql = "UPDATE time_zone SET utc_offset = 9.5 WHERE region = 'Australia' AND name = 'Adelaide'";
         addTask(new SQLTask(sql, sql));
         sql = "UPDATE time_zone SET utc_offset = 9.5 WHERE region = 'Australia' AND name = 'Darwin'";
         // Each update matches on both region and name, so a zone missing from the table changes
         // zero rows and raises no error.
         addTask(new SQLTask(sql, sql));
      }
   }
}
