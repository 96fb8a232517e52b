/*
 * Upgrades 10.0.1.0.1 to 10.0.1.0.2 by deleting adf_configured_property rows whose ref names one
 * of the eight sourcing columns dropped in the 10.0.1.0.1 step. Each delete is a separate SQL
 * task. The ref values pair an entity name with a column name, for example
 * 'Request.SOURCING_STATUS', rather than the table names the drop step uses, such as PM_PARTY.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom100101to100102 extends MultiTaskUpgradeHandler
{
   public UpgradeFrom100101to100102()
   {
      super(new Version(10, 0, 1, 0, 1), new Version(10, 0, 1, 0, 2));

      // Deletes match ref exactly, so a ref spelled differently in the data is left in place.
      String sql = "delete from adf_configured_property where ref = 'Contract.SOURCING_EVENT_ID'";
      addTask(new SQLTask(sql, "remove reference value in adf_configured_property for CONTRACT table - Sorucing Event ID"));

      sql = "delete from adf_configured_property where ref = 'Project.SOURCING_EVENT_ID'";
      addTask(new SQLTask(sql, "remove reference value in adf_configured_property for PROJECT table - Sourcing Event ID"));

      sql = "delete from adf_configured_property where ref = 'Request.SOURCING_EVENT_ID'";
      addTask(new SQLTask(sql, "remove reference value in adf_configured_property for REQUEST table - Sourcing Event ID"));

      sql = "delete from adf_configured_property where ref = 'Requisition.SOURCING_EVENT_ID'";
      addTask(new SQLTask(sql, "remove reference value in adf_configured_property for REQUISITION table - Sourcing Event ID"));

      sql = "delete from adf_configured_property where ref = 'Party.SOURCING_EVENT_ID'";
      addTask(new SQLTask(sql, "remove reference value in adf_configured_property for PARTY table - Sourcing Event ID"));

      // Project and Request each lose more than one ref, matching the columns dropped from
      // PM_PROJECT and REQUEST.
      sql = "delete from adf_configured_property where ref = 'Project.SOURCING_EVENT_STATUS'";
      addTask(new SQLTask(sql, "remove reference value in adf_configured_property for PROJECT table - Sourcing Event Status"));

      sql = "delete from adf_configured_property where ref = 'Request.SOURCING_STATUS'";
      addTask(new SQLTask(sql, "remove reference value in adf_configured_property for REQUEST table - Sourcing Status"));

      // Last of the eight deletes; a ref absent from the table deletes zero rows without error.
      sql = "delete from adf_configured_property where ref = 'Request.SOURCING_DESCRIPTION'";
      addTask(new SQLTask(sql, "remove reference value in adf_configured_property for REQUEST table - Sourcing Description"));
   }
}
