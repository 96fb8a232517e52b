/*
 * Tree root for the gateway system sub-module that keeps the children built by SystemSubModuleRoot
 * and appends one OAuthClientAdminModule node after them.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.app.mdm.oauth.admin.module.OAuthClientAdminModule;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.Collection;

class GatewaySystemSubModuleRoot extends SystemSubModuleRoot{
	private static final long serialVersionUID = 1L;
	
	GatewaySystemSubModuleRoot(BaseTree tree, AbstractTreeNode parent, SubModule subModule){
		super(tree, parent, subModule);
	}

	@Override
	protected Collection<AbstractTreeNode> createChildren(){
		// The collection returned by the superclass is added to in place, so it must be
		// modifiable.
		Collection<AbstractTreeNode> children = super.createChildren();
		children.add(new OAuthClientAdminModule(getTree(), this, getSubModule()));
		return children;
	}
}
