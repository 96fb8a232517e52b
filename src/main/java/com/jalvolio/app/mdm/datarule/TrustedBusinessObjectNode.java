/*
 * Leaf tree node for one business object definition: it shows the definition's name and icon, has
 * no children, and displays a TrustedAttributeRuleTable of that definition's rules as its content.
 */
package com.jalvolio.app.mdm.datarule;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.Collection;

import nextapp.echo2.app.Component;

public class TrustedBusinessObjectNode extends SubModuleTreeNode
{

	private BusinessObjectDefinition<? extends Persistent> _bod = null;

	public TrustedBusinessObjectNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Object value)
	{
		super(tree, parent, subModule, value);
		// The value must be a BusinessObjectDefinition; any other value fails the cast with a
		// ClassCastException.
		_bod = (BusinessObjectDefinition<? extends Persistent>) value;
		setDisplayValue(_bod.getName());
		setIconName(_bod.getIconPath());
	}

	@Override
	protected Collection<? extends AbstractTreeNode> createChildren()
	{
		return null;
	}

	@Override
	protected Component createContent()
	{
		return new TrustedAttributeRuleTable(_bod);
	}

}
