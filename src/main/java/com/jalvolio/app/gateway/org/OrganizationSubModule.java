/*
 * Hierarchy sub-module tied to the organization definition; it only passes that definition and the
 * parent module to HierarchySubModule.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.app.hierarchy.HierarchySubModule;
import com.jalvolio.model.org.Organization;
import com.jalvolio.ui.module.ModuleWithSubModules;

public class OrganizationSubModule extends HierarchySubModule
{
	public OrganizationSubModule(ModuleWithSubModules module)
	{
		super(module, Organization.DEFINITION);
	}
}
