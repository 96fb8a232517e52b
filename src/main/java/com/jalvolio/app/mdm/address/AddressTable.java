/*
 * Table of addresses with type, street, city, state, country and postal code columns. setSupplier
 * removes its insert and delete actions according to the supplier's state.
 */
package com.jalvolio.app.mdm.address;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.table.BaseTable;

public class AddressTable extends BaseTable {
    public AddressTable() {
        super(Address.DEFINITION);
        addColumn(Address.TYPE, true);
        addColumn(Address.STREET1, true);
        addColumn(Address.STREET2);
        addColumn(Address.CITY);
        addColumn(Address.STATE);
        addColumn(Address.COUNTRY);
        addColumn(Address.POSTAL_CODE);
    }

    public void setSupplier(Supplier supplier) {
        // Discontinued or deleted suppliers lose both insert and delete. Actions are only removed
        // here, never restored.
        if (supplier.isDiscontinued() || supplier.isDeleted()) {
            removeInsertAction();
            removeDeleteAction();
        }

        // This check applies only under a VSMApplication and only when the supplier's data source
        // is master; there, the Address permission checks decide whether insert and delete stay. A
        // null data source skips the check.
        if (Application.getInstance() instanceof VSMApplication) {
            VSMApplication vsmAppInstance = (VSMApplication) Application.getInstance();
            if (vsmAppInstance != null) {
                if (supplier.getDataSource() != null) {
                    if (supplier.getDataSource().isMaster()) {
                        if (!Address.canCreateinMasterSupplier()) {
                            removeInsertAction();
                        }
                        if (!Address.canDeleteinMasterSupplier()) {
                            removeDeleteAction();
                        }
                    }
                }
            }
        }

    }
}
