/*
 * Upgrades 10.0.1.0.18 to 10.0.1.0.19 by rewriting NUMERICAL_CODE, ISO3_CODE and REGION_ID for
 * seven COUNTRY rows chosen by COUNTRY_CODE. Each update is one SQL task whose description is its
 * own SQL. REGION_ID is not written as a literal but looked up in HIERARCHY by code and type, so
 * those region rows must already exist.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

/**
 * Update some old country ISO codes when patching from an older version
 * 
 */

public class UpgradeFrom1001018to1001019 extends MultiTaskUpgradeHandler
{
   public UpgradeFrom1001018to1001019()
   {
      super(new Version(10, 0, 1, 0, 18), new Version(10, 0, 1, 0, 19));

      // If no HIERARCHY row has that code with type region, the scalar subquery yields NULL and
      // REGION_ID becomes NULL; more than one match makes the statement fail.
      String sql = "UPDATE COUNTRY SET NUMERICAL_CODE = '729', ISO3_CODE = 'SDN', REGION_ID=(SELECT HIERARCHY_ID FROM HIERARCHY WHERE CODE = '015' AND HIERARCHY_TYPE = 'region') WHERE COUNTRY_CODE = 'SD'";
      addTask(new SQLTask(sql, sql));
      // Codes are quoted strings, so leading zeros such as '092' are kept.
      sql = "UPDATE COUNTRY SET NUMERICAL_CODE = '092', ISO3_CODE = 'VGB', REGION_ID=(SELECT HIERARCHY_ID FROM HIERARCHY WHERE CODE = '029' AND HIERARCHY_TYPE = 'region') WHERE COUNTRY_CODE = 'VG'";
      addTask(new SQLTask(sql, sql));
      // Three of the seven rows, VG, AN and VI, share region code '029', so they end up with the
      // same REGION_ID.
      sql = "UPDATE COUNTRY SET NUMERICAL_CODE = '530', ISO3_CODE = 'ANT', REGION_ID=(SELECT HIERARCHY_ID FROM HIERARCHY WHERE CODE = '029' AND HIERARCHY_TYPE = 'region') WHERE COUNTRY_CODE = 'AN'";
      addTask(new SQLTask(sql, sql));
      sql = "UPDATE COUNTRY SET NUMERICAL_CODE = '850', ISO3_CODE = 'VIR', REGION_ID=(SELECT HIERARCHY_ID FROM HIERARCHY WHERE CODE = '029' AND HIERARCHY_TYPE = 'region') WHERE COUNTRY_CODE = 'VI'";
      addTask(new SQLTask(sql, sql));
      sql = "UPDATE COUNTRY SET NUMERICAL_CODE = '336', ISO3_CODE = 'VAT', REGION_ID=(SELECT HIERARCHY_ID FROM HIERARCHY WHERE CODE = '039' AND HIERARCHY_TYPE = 'region') WHERE COUNTRY_CODE = 'VA'";
      addTask(new SQLTask(sql, sql));
      sql = "UPDATE COUNTRY SET NUMERICAL_CODE = '158', ISO3_CODE = 'TWN', REGION_ID=(SELECT HIERARCHY_ID FROM HIERARCHY WHERE CODE = '030' AND HIERARCHY_TYPE = 'region') WHERE COUNTRY_CODE = 'TW'";
      addTask(new SQLTask(sql, sql));
      sql = "UPDATE COUNTRY SET NUMERICAL_CODE = '234', ISO3_CODE = 'FRO', REGION_ID=(SELECT HIERARCHY_ID FROM HIERARCHY WHERE CODE = '154' AND HIERARCHY_TYPE = 'region') WHERE COUNTRY_CODE = 'FO'";
      addTask(new SQLTask(sql, sql));
   }
}
