/*
 * A system sub-module whose only change is its tree root: createSubModuleRoot returns a
 * GatewaySystemSubModuleRoot, which adds an OAuth client administration node to the standard
 * system children.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

public class GatewaySystemSubModule extends SystemSubModule{
	private static final long serialVersionUID = 1L;

	public GatewaySystemSubModule(ModuleWithSubModules module){
		super(module);
	}

	protected SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent){
		return new GatewaySystemSubModuleRoot(tree, parent, this);
	}
}
