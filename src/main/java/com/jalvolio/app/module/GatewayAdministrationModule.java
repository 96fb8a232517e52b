/*
 * Builds the gateway's administration submodule list from the inherited one: it drops the first
 * SearchSubModule, appends the search-index, data-sync monitor, organization, terms-of-use and
 * gateway system submodules in that order, then removes the first SystemSubModule it finds. The
 * web-service and SQL-query factory methods return a WebServiceSubModule and null.
 */
package com.jalvolio.app.module;

import com.ibm.melnenix.ssm.indexserver.ui.SearchIndexSubModule;
import com.jalvolio.app.admin.search.SearchSubModule;
import com.jalvolio.app.admin.system.GatewaySystemSubModule;
import com.jalvolio.app.admin.system.SystemSubModule;
import com.jalvolio.app.gateway.org.OrganizationSubModule;
import com.jalvolio.app.gateway.tou.TermsOfUseSubModule;
import com.jalvolio.app.mdm.datasyncserver.monitor.DsfMonitorSubModule;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.service.WebServiceSubModule;

import java.util.Iterator;
import java.util.List;

public class GatewayAdministrationModule extends AdministrationModule
{

    /**
     * Default constructor
     */
    public GatewayAdministrationModule()
    {
        super();
    }

    @Override
    protected List<SubModule> createSubModules() {

        List<SubModule> subModules = super.createSubModules();
        
		// Only the first SearchSubModule is removed; later matches stay in the list.
		for (SubModule subModule : subModules) {
			if ((Object) subModule instanceof SearchSubModule) {
				subModules.remove(subModule);
				// The break ends the for-each right after the removal, so its iterator never steps
				// over the changed list.
				break;
			}
		}
        
        subModules.add(new SearchIndexSubModule(this));

        subModules.add(new DsfMonitorSubModule(this));

        subModules.add(new OrganizationSubModule(this));
        subModules.add(new TermsOfUseSubModule(this));
        subModules.add(new GatewaySystemSubModule(this));

        // the generic system submodule is replaced by the gateway one
        Iterator<SubModule> subModuleItt = subModules.iterator();
        // Removal goes through the iterator because the list is changed while it is walked; only
        // the first SystemSubModule found is dropped.
        while (subModuleItt.hasNext()) {
            SubModule subModule = subModuleItt.next();
            if(subModule instanceof SystemSubModule) {
                subModuleItt.remove();
                break;
            }
        }
        

        return subModules;
    }

    protected SubModule createWebServiceSubModule()
    {
        return new WebServiceSubModule(this);
    }

    protected SubModule createSQLQuerySubModule()
    {
    	return null;
    }
}
