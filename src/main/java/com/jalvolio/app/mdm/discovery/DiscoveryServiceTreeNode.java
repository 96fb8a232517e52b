/*
 * Tree node for one provider, labelled with the provider's name; opening it shows a new
 * DiscoveryServicePane for that provider.
 */
package com.jalvolio.app.mdm.discovery;

import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.Collection;

import nextapp.echo2.app.Component;

class DiscoveryServiceTreeNode extends SubModuleTreeNode {

	//
	// Construction
	//
	
	
	DiscoveryServiceTreeNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, DiscoveryServiceProvider dsp) {
		super(tree, parent, subModule, dsp.getName());
		_dsp = dsp;
	}
	
	
	//
	// TreeNode Interface
	//

	
	protected Collection<? extends AbstractTreeNode> createChildren() {
		
		// A provider node builds no children.
		return null;
	}
	
	@Override
	protected Component createContent() {
		return new DiscoveryServicePane(_dsp);
	}
	
	
	//
	// Attributes
	//
	
	
	private DiscoveryServiceProvider _dsp;
}
