/*
 * Defines the virtual supplier master module, whose inbox is hidden and whose submodules cover
 * categories, countries, data sources, industry codes, regions, states and suppliers. A discovery
 * submodule is added between data sources and industry codes only when the gateway properties name
 * Equifax or D&B as a discovery provider.
 */
package com.jalvolio.app.module;

import com.jalvolio.app.country.CountrySubModule;
import com.jalvolio.app.datasource.DataSourceSubModule;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.category.CategorySubModule;
import com.jalvolio.app.mdm.discovery.DiscoverySubModule;
import com.jalvolio.app.mdm.industrycode.IndustryCodeSubModule;
import com.jalvolio.app.mdm.supplier.SupplierSubModule;
import com.jalvolio.app.region.RegionSubModule;
import com.jalvolio.app.state.StateSubModule;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;

import java.util.ArrayList;
import java.util.List;

public class VirtualSupplierMasterModule extends ModuleWithSubModules
{
	public VirtualSupplierMasterModule()
	{
		super(MessageVSM.VIRTUAL_SUPPLIER_MASTER, MessageVSM.VIRTUAL_SUPPLIER_MASTER,  "rls", 225);
		// Runs after super, so this setting applies once the superclass constructor has finished.
		setInboxVisible(false);
	}

	protected List<SubModule> createSubModules()
	{
		List<SubModule> subModules = new ArrayList<SubModule>();

	    subModules.add(new CategorySubModule(this));
		subModules.add(new CountrySubModule(this));
		subModules.add(new DataSourceSubModule(this));
		// With neither provider configured the list holds seven submodules instead of eight, and
		// later entries shift up by one.
		if (GatewayProperties.isDiscoveryProvider("Equifax") || GatewayProperties.isDiscoveryProvider(
				"D&B")) {
			subModules.add(new DiscoverySubModule(this));
		}
		subModules.add(new IndustryCodeSubModule(this));
		subModules.add(new RegionSubModule(this));
		subModules.add(new StateSubModule(this));
		subModules.add(new SupplierSubModule(this));
		return subModules;
	}
	
    /**
     * "vsm" is the legacy code for this module.
     */
    public String getLegacyCode() {
        return "vsm";
    }
	
}
