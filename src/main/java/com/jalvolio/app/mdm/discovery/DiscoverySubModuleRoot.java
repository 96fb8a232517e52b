/*
 * Root tree node of the discovery area. It becomes a leaf showing a red notice when no registered
 * provider is enabled; otherwise it has one child per enabled provider, in factory order. The
 * enabled state is read once in the constructor for the leaf flag, but read again each time
 * children are built, so the two can disagree if a provider's state changes in between.
 */
package com.jalvolio.app.mdm.discovery;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;

class DiscoverySubModuleRoot extends SubModuleTreeNode {

	DiscoverySubModuleRoot(BaseTree tree, AbstractTreeNode parent, SubModule subModule) {
		
		super(tree, parent, subModule, MessageVSM.DISCOVERY);
		
		// Count the number of discovery services providers enabled.
		int numEnabled = 0;
		for (DiscoveryServiceProvider dsp: DiscoveryServiceProviderFactory.getInstance().getProviders()) {
			if (dsp.isEnabled()) {
				numEnabled++;
			}
		}
		// _leaf keeps its default false when at least one provider is enabled.
		if (numEnabled == 0) {
			_leaf = true;
		}
	}

	@Override
	protected Component createContent() {

		if (_leaf) {
			BaseLabel l = new BaseLabel(MessageVSM.NO_DISCOVERY_SERVICE_PROVIDERS_ENABLED_DESCRIPTION);
			l.setForeground(Color.RED);
			return l;
		}
		// With providers enabled, the root shows no content of its own.
		return null;
	}

	@Override
	public boolean isLeaf() {
		return _leaf;
	}

	private boolean _leaf;
	
	@Override
	protected Collection<? extends AbstractTreeNode> createChildren() {
		
		List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
			
		for (DiscoveryServiceProvider dsp: DiscoveryServiceProviderFactory.getInstance().getProviders()) {
			if (dsp.isEnabled()) {
				
				children.add(
						new DiscoveryServiceTreeNode(getTree(), this, getSubModule(), dsp));
			}
		}
		return children;
	}
	
}
