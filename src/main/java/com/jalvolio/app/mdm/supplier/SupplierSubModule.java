/*
 * Supplier table module whose table has one named query per data source, each listing that
 * source's suppliers ordered by company name. A query is added only for data stewards, for sources
 * the user has enabled as a suite app, or for discovery-provider sources.
 */
package com.jalvolio.app.mdm.supplier;

import com.jalvolio.app.GatewayApplication;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

import java.util.List;

public class SupplierSubModule
        extends TableSubModule
{
    public SupplierSubModule(ModuleWithSubModules module)
    {
        super(module, Supplier.DEFINITION);
    }

    protected BaseTable createTable()
    {
        BaseTable table = Supplier.DEFINITION.createDefaultTable();

        // Candidate sources come from the Supplier subscription options. Each one becomes a "from
        // source" view only if the checks below pass.
        List<DataSource> allowedDataSources = DataSource.getDataSourcesWithSubscriptionOptions(Supplier.DEFINITION, false);

        // This cast requires the running application to be a GatewayApplication.
        GatewayApplication gatewayApplication = (GatewayApplication) Application.getInstance();
        ApplicationUser user = (ApplicationUser) gatewayApplication.getApplicationUser();
        boolean isDataSteward = gatewayApplication.isUserDataSteward();

        for (DataSource ds : allowedDataSources)
        {
            ObjectQuery<Supplier> fromQuery = Supplier.select().where(Supplier.dataSource().id().isEqualTo(ds.getId())).orderBy(
                    Supplier.COMPANY_NAME);
            fromQuery.setName(MessageVSM.FROM_SOURCE.args(ds));
            boolean suiteAppEnabled = user.isSuiteAppEnabled(ds.getName());
            boolean discoveryProvider = GatewayProperties.isDiscoveryProvider(ds.getName());
            // For example, a non-steward sees a source's query only if it is enabled for that user
            // or is a discovery provider.
            if (isDataSteward || suiteAppEnabled || discoveryProvider)
            {
                table.addQuery(fromQuery);
            }
        }
        return table;
    }
}
