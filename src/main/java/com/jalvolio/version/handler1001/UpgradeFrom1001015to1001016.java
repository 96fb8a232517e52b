/*
 * Renames three org_app_type values in organization_detail and the matching batch upload attribute
 * name. The work runs as four SQL tasks whose descriptions are the SQL itself.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

/**
 * Patch 10.0.1.16
 * 
 */

public class UpgradeFrom1001015to1001016 extends MultiTaskUpgradeHandler
{
   public UpgradeFrom1001015to1001016()
   {
      super(new Version(10, 0, 1, 0, 15), new Version(10, 0, 1, 0, 16));

      // Mapping: SUITE_WIDE becomes Public, APP_SPECIFIC becomes Restricted, and NONE becomes
      // Private; each update touches only rows holding the old value.
      String sql1 = "UPDATE organization_detail SET org_app_type = 'Public' WHERE org_app_type = 'SUITE_WIDE'";
      addTask(new SQLTask(sql1, sql1));

      String sql2 = "UPDATE organization_detail SET org_app_type = 'Restricted' WHERE org_app_type = 'APP_SPECIFIC'";
      addTask(new SQLTask(sql2, sql2));

      String sql3 = "UPDATE organization_detail SET org_app_type = 'Private' WHERE org_app_type = 'NONE'";
      addTask(new SQLTask(sql3, sql3));

      // Batch upload column definitions that point at organizationDetail.orgAppType are repointed
      // to organizationDetail.scope.
      String sql4 = "UPDATE batch_upload_column_defn SET attribute_name = 'organizationDetail.scope' WHERE attribute_name = 'organizationDetail.orgAppType'";
      addTask(new SQLTask(sql4, sql4));
   }
}
