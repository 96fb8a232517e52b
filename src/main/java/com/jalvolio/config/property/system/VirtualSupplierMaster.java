package com.jalvolio.config.property.system;

import com.jalvolio.i18n.MessageVSM;

public class VirtualSupplierMaster extends SuiteApplicationDefinition {

    public static final String NAME = "VSM";

    VirtualSupplierMaster() {
        // Grants both groups and roles. With no attributes passed, getSuiteApplicationAttributes
        // yields an empty array. hasDataSources stays false, so createDataSourceObjects is never
        // reached.
        super(NAME, MessageVSM.VIRTUAL_SUPPLIER_MASTER, true, true);
    }

    @Override
    protected void createDataSourceObjects(long dsId, String aaId) {
        // no data source objects are created for this application
    }
}
