/*
 * Fills nulls in three batch_upload_defn columns as three SQL tasks. Only rows whose defn_type is
 * the supplier batch processor class are changed: enable_tracking becomes 1, insert_only becomes
 * 0, and batch_size becomes 0.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom1001014to1001015 extends MultiTaskUpgradeHandler
{
   public UpgradeFrom1001014to1001015()
   {
      super(new Version(10, 0, 1, 0, 14), new Version(10, 0, 1, 0, 15));

      // Only null values are replaced, so rows that are already set keep their values, and a
      // second run changes nothing.
      String sql = "UPDATE batch_upload_defn"
         + " SET enable_tracking = 1"
         + " WHERE enable_tracking is null"
         + " and defn_type = 'com.jalvolio.app.mdm.supplier.batch.SupplierBatchProcessor'";

      addTask(new SQLTask(sql, "Update enable_tracking value to 1"));

      sql = "UPDATE batch_upload_defn"
         + " SET insert_only = 0"
         + " WHERE insert_only is null"
         + " and defn_type = 'com.jalvolio.app.mdm.supplier.batch.SupplierBatchProcessor'";

      addTask(new SQLTask(sql, "Update insert_only value to 0"));

      // sql is reused; each earlier task already received its own string before the variable was
      // reassigned.
      sql = "UPDATE batch_upload_defn"
         + " SET batch_size = 0"
         + " WHERE batch_size is null"
         + " and defn_type = 'com.jalvolio.app.mdm.supplier.batch.SupplierBatchProcessor'";

      addTask(new SQLTask(sql, "Update batch_size value to 0"));
   }

}
