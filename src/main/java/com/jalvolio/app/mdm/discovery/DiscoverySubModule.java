/*
 * Registers the discovery area as a sub-module labelled by MessageVSM.DISCOVERY with the "search"
 * icon; its tree root is a DiscoverySubModuleRoot, which lists the providers.
 */
package com.jalvolio.app.mdm.discovery;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SearchableSubModule;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import nextapp.echo2.app.Component;

public class DiscoverySubModule extends SubModule implements SearchableSubModule {
	
	//
	// Construction
	//
	
	
	public DiscoverySubModule(ModuleWithSubModules module) {
		super(module, MessageVSM.DISCOVERY, "search");
	}
	

	
	
	
	

//
// SubModule Interface
//


protected SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent) {
	return new DiscoverySubModuleRoot(tree, parent, this);
}

protected Component createContent() {
	// The sub-module supplies no content of its own; pages come from its tree nodes.
	return null;
}

}
