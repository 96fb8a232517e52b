/*
 * Upgrades 10.0.1.0.17 to 10.0.1.0.18 by stripping the numeric prefix from seven request status
 * labels. The renames run first on REQUEST.STATUS and then on REFERENCE.SUBCATEGORY rows in
 * category request_status. Each rename is its own SQL task, fourteen in all, queued in the order
 * written. Both tables get the same seven renames, so their labels keep matching; a status changed
 * on one side needs the same change on the other.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

/**
 * Update old REQUEST.STATUS and REFERENCE.SUBCATEGORY values for 10.0.1.18
 * 
 */

public class UpgradeFrom1001017to1001018 extends MultiTaskUpgradeHandler
{
   public UpgradeFrom1001017to1001018()
   {
      super(new Version(10, 0, 1, 0, 17), new Version(10, 0, 1, 0, 18));

      // Example: a row with STATUS '1. Submitted' becomes 'Submitted'; rows already without the
      // prefix are untouched.
      String sql = "UPDATE REQUEST SET STATUS='Submitted' WHERE STATUS='1. Submitted'";
      addTask(new SQLTask(sql, "Update Request Status to Submitted"));
      sql = "UPDATE REQUEST SET STATUS='Analysis' WHERE STATUS='2. Analysis'";
      addTask(new SQLTask(sql, "Update Reuqest Status to Analysis"));
      sql = "UPDATE REQUEST SET STATUS='Planning' WHERE STATUS='3. Planning'";
      addTask(new SQLTask(sql, "Update Request Status to Planning"));
      sql = "UPDATE REQUEST SET STATUS='Sourcing' WHERE STATUS='4. Sourcing'";
      addTask(new SQLTask(sql, "Update Request Status to Sourcing"));
      sql = "UPDATE REQUEST SET STATUS='Negotiation' WHERE STATUS='5. Negotiation'";
      addTask(new SQLTask(sql, "Update Request Status to Negotiation"));
      sql = "UPDATE REQUEST SET STATUS='Fully Executed' WHERE STATUS='6. Fully Executed'";
      addTask(new SQLTask(sql, "Update Request Status to Fully Executed"));
      sql = "UPDATE REQUEST SET STATUS='Closed' WHERE STATUS='7. Closed'";
      addTask(new SQLTask(sql, "Update Request Status to Fully Executed"));

      // The CATEGORY filter limits these renames to request_status reference rows, so SUBCATEGORY
      // values in other categories keep their prefixes.
      sql = "UPDATE REFERENCE SET SUBCATEGORY='Submitted' WHERE CATEGORY='request_status' AND SUBCATEGORY='1. Submitted'";
      addTask(new SQLTask(sql, "Update Reference Subcategory to Submitted"));
      sql = "UPDATE REFERENCE SET SUBCATEGORY='Analysis' WHERE CATEGORY='request_status' AND SUBCATEGORY='2. Analysis'";
      addTask(new SQLTask(sql, "Update Reference Subcategory to Analysis"));
      sql = "UPDATE REFERENCE SET SUBCATEGORY='Planning' WHERE CATEGORY='request_status' AND SUBCATEGORY='3. Planning'";
      addTask(new SQLTask(sql, "Update Reference Subcategory to Planning"));
      sql = "UPDATE REFERENCE SET SUBCATEGORY='Sourcing' WHERE CATEGORY='request_status' AND SUBCATEGORY='4. Sourcing'";
      addTask(new SQLTask(sql, "Update Reference Subcategory to Sourcing"));
      sql = "UPDATE REFERENCE SET SUBCATEGORY='Negotiation' WHERE CATEGORY='request_status' AND SUBCATEGORY='5. Negotiation'";
      addTask(new SQLTask(sql, "Update Reference Subcategory to Negotiation"));
      sql = "UPDATE REFERENCE SET SUBCATEGORY='Fully Executed' WHERE CATEGORY='request_status' AND SUBCATEGORY='6. Fully Executed'";
      addTask(new SQLTask(sql, "Update Reference Subcategory to Fully Executed"));
      // Seventh of the seven renames; the prefixes run 1 to 7 on both tables.
      sql = "UPDATE REFERENCE SET SUBCATEGORY='Closed' WHERE CATEGORY='request_status' AND SUBCATEGORY='7. Closed'";
      addTask(new SQLTask(sql, "Update Reference Subcategory to Closed"));
   }
}
