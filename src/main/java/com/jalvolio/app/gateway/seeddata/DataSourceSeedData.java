/*
 * Makes sure an account owns the standard master-data sources: Master, one for each registered
 * suite application, D&B and Equifax. It reads the names of the sources the account owns once,
 * then creates only the names that are missing. The list is not refreshed while sources are
 * created, so every check compares against the names that existed before this run.
 */
package com.jalvolio.app.gateway.seeddata;

import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationRegistry;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.version.install.seeddata.CustomerPrivateSeedData;

import java.util.List;

public class DataSourceSeedData extends CustomerPrivateSeedData
{

    @Override
    public void synchronize(ApplicationAccount appAcct) throws RMException
    {
        final AttributeQuery query = com.jalvolio.model.mdm.DataSource.select(DataSource.NAME).where(DataSource.OWNER_ACCOUNT.isEqualTo(appAcct));
        
        query.setApplyDatasetExpression(false);
        // One query supplies all of the names; each contains check below is made against this
        // in-memory list.
        List<String> existingDataSourceNames = query.execute();

        if(!existingDataSourceNames.contains("Master"))
        {
            com.jalvolio.model.mdm.DataSource.createDataSource("Master", "Master", appAcct.getId(), false);
        }
        
        // Each application creates its own source through getOrCreateDataSource; this is skipped
        // when a source with the application's name already exists.
        for (SuiteApplicationDefinition sad : SuiteApplicationRegistry.getInstance().getApplications())
        {
        	if (!existingDataSourceNames.contains(sad.getName())) 
        	{
        		sad.getOrCreateDataSource(appAcct);
        	}
        }
        // Each external source also gets a Supplier data-source object, matched on dunsNumber here
        // and on equifaxNumber below.
        if (!existingDataSourceNames.contains("D&B"))
        {
            long dnbDataSourceId = com.jalvolio.model.mdm.DataSource.createDataSource("D&B", "D&B", appAcct.getId(), false);
            com.jalvolio.model.mdm.DataSource.createDataSourceObject(dnbDataSourceId, Supplier.class, 3, null, "dunsNumber");
        }
        if (!existingDataSourceNames.contains("Equifax"))
        {
            long equifaxDataSourceId = com.jalvolio.model.mdm.DataSource.createDataSource("Equifax", "Equifax", appAcct.getId(), false);
            com.jalvolio.model.mdm.DataSource.createDataSourceObject(equifaxDataSourceId, Supplier.class, 3, null, "equifaxNumber");
        }
    }

}
