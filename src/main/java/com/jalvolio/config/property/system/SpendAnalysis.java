/*
 * Registers the suite application named Spend with no extra settings and reports that it has data
 * sources. Each new data source gets a Supplier object with the argument 1 and a Category object
 * with the argument 3.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;

public class SpendAnalysis extends SuiteApplicationDefinition
{

  public static final String NAME = "Spend";

  SpendAnalysis()
  {

    super(NAME, MessageVSM.SPEND_ANALYSIS, true, false);
  }

  @Override
  protected void createDataSourceObjects(long dsId, String aaId)
  {

    DataSource.createDataSourceObject(dsId, Supplier.class, 1, null, null);
    DataSource.createDataSourceObject(dsId, Category.class, 3, null, null);
  }

  @Override
  protected boolean hasDataSources()
  {

    return true;
  }
}
