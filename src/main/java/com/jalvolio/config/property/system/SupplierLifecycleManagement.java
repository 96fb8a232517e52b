/*
 * Defines the SLM application. It grants groups but not roles to users, carries the
 * first-day-of-the-week preference as its one attribute, and turns data sources on, so
 * getOrCreateDataSource finds or creates a data source named SLM.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.suiteapplication.SuiteApplication;

public class SupplierLifecycleManagement extends SuiteApplicationDefinition {

    public static final String NAME = "SLM";

    SupplierLifecycleManagement() {
        super(NAME, 
              MessageVSM.SUPPLIER_LIFECYCLE_MANAGEMENT, 
              true, // grants groups to users
              false, // does not grant roles to users
              SuiteApplication.FIRST_DAY_OF_THE_WEEK_PREF);
    }

    @Override
    protected void createDataSourceObjects(long dsId, String aaId) {
        // Called by createDataSource right after the data source row exists, with its new id. It
        // adds supplier, category and region objects to it.
        DataSource.createDataSourceObject(dsId, Supplier.class, 1, null, null);
        DataSource.createDataSourceObject(dsId, Category.class, 2, null, null);
        DataSource.createDataSourceObject(dsId, Region.class, 2, null, null);
    }
    
    @Override
    protected boolean hasDataSources() {
        return true;
    }
}
