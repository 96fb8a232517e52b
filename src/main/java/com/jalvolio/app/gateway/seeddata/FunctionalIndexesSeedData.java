/*
 * Builds a fixed list of function-based index tasks when the object is constructed, and runs them
 * in insertion order when synchronize is called. Most of the keys are UPPER(...) expressions, so
 * case-insensitive lookups on username, company name, EXT_ID3 and category code can use an index.
 * The composite ones add RECORD_STATE, MASTER_SUPPLIER_ID, OWNER_AID or AU_ID.
 */
package com.jalvolio.app.gateway.seeddata;

import com.jalvolio.exception.RMException;
import com.jalvolio.version.CreateFunctionBasedIndexTask;
import com.jalvolio.version.UpgradeTask;
import com.jalvolio.version.install.seeddata.SeedData;

import java.util.ArrayList;
import java.util.List;

public class FunctionalIndexesSeedData extends SeedData
{
  /**
   * Filled only by the constructor and read by synchronize, so every instance runs the same six
   * tasks.
   */
  private List<UpgradeTask> tasks = new ArrayList<UpgradeTask>();

  public FunctionalIndexesSeedData()
  {
    tasks.add(new CreateFunctionBasedIndexTask("SUPPLIER_UEID3_INDEX", "SUPPLIER", true, new String[] { "UPPER(EXT_ID3)" }));
    tasks.add(new CreateFunctionBasedIndexTask("AU_RS_UU_AUID_INDEX", "APPLICATION_USER", true, new String[] { "RECORD_STATE", "UPPER(USERNAME)", "AU_ID" }));
    tasks.add(new CreateFunctionBasedIndexTask("AU_UU_INDEX", "APPLICATION_USER", true, new String[] { "UPPER(USERNAME)" }));
    tasks.add(new CreateFunctionBasedIndexTask("SUP_UCN_MSI_OAID_INDEX", "SUPPLIER", true, new String[] { "UPPER(COMPANY_NAME)", "MASTER_SUPPLIER_ID", "OWNER_AID" }));
    tasks.add(new CreateFunctionBasedIndexTask("SUP_UEID3_MSI_OAID_INDEX", "SUPPLIER", true, new String[] { "UPPER(EXT_ID3)", "MASTER_SUPPLIER_ID", "OWNER_AID" }));
    tasks.add(new CreateFunctionBasedIndexTask("CATEGORY_UCODE_INDEX", "HIERARCHY", true, new String[] { "UPPER(CODE)" }));
  }

  /**
   *
   * @see com.jalvolio.version.install.seeddata.SeedData#synchronize()
   */
  @Override
  public void synchronize() throws RMException
  {
    // Runs the tasks one at a time; an exception from doTask ends the loop, and later indexes are
    // not attempted.
    for (UpgradeTask task : tasks)
    {
      task.doTask();
    }
  }
}
