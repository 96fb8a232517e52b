package com.jalvolio.app.security.role;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.supplier.action.CreateSupplierAction;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectQuery;

/**
 * Role of users who ask for supplier data: they enter suppliers (CreateSupplierAction, not the
 * master-supplier action) and see the suppliers they entered. SupplierManager.isUserDataRequestor
 * tells such a user by exactly that: suppliers readable but not all of them, and creatable.
 */
public class DataRequestorRole extends DataObserverRole {

    public static final String NAME = "Data Requestor";
    public static final String ROLE_REF = "Roles.Root." + NAME;

    public DataRequestorRole() {
        super(NAME);

        // DATACREATOR_ID is the signed-in user's id for holders of this role
        ObjectQuery<Supplier> requested = Supplier.select()
            .where(Supplier.createdBy().id().isEqualTo(GatewayRuntimeParameter.DATACREATOR_ID))
            .orderBy(Supplier.COMPANY_NAME);
        requested.setName(Message.ALL_OBJECTS.args(Supplier.DEFINITION.getPlural()));
        setRowLevelSecurity(requested);

        // Suppliers are entered as manually entered (no data source): SupplierDataSourceSelectControl
        // offers that choice when the data source query names this parameter
        grantRead(DataSource.DEFINITION);
        ObjectQuery<DataSource> dataSources = com.jalvolio.model.mdm.DataSource.select()
            .where(DataSource.ID.isEqualTo(GatewayRuntimeParameter.MANUALLY_ENTERED_DATA_SOURCE))
            .orderBy(DataSource.NAME);
        dataSources.setName(Message.ALL_OBJECTS.args(DataSource.DEFINITION.getPlural()));
        setRowLevelSecurity(dataSources);

        grantDataAction(new CreateSupplierAction());
    }
}
