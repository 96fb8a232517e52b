/*
 * Registers the suite application named ECM, passing SuiteApplication.LANDING_PAGE as its only
 * extra setting. It reports that it has data sources. For each new data source it creates a single
 * Supplier object with the argument 1.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.suiteapplication.SuiteApplication;

public class ContractManagement extends SuiteApplicationDefinition
{

  public static final String NAME = "ECM";

  ContractManagement()
  {

    super(NAME, MessageVSM.CONTRACT_MANAGEMENT, true, false, SuiteApplication.LANDING_PAGE);
  }

  @Override
  protected void createDataSourceObjects(long dsId, String aaId)
  {

    DataSource.createDataSourceObject(dsId, Supplier.class, 1, null, null);
  }

  @Override
  protected boolean hasDataSources()
  {

    return true;
  }
}
