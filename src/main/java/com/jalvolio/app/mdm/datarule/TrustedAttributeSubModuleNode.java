/*
 * Root tree node of the data-rules submodule: it shows no content of its own and creates one
 * child, a TrustedBusinessObjectNode for the Supplier definition, whose content is that
 * definition's rule table.
 */
package com.jalvolio.app.mdm.datarule;

import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;

import nextapp.echo2.app.Component;

public class TrustedAttributeSubModuleNode extends SubModuleTreeNode
{

	protected TrustedAttributeSubModuleNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Object value)
	{
		super(tree, parent, subModule, value);
		setCheckParentHierarchy(true);
	}

	@Override
	protected Component createContent()
	{
		return null;
	}

	@Override
	protected Collection<? extends AbstractTreeNode> createChildren()
	{
		Collection<TrustedBusinessObjectNode> children = new ArrayList<>();
		TrustedBusinessObjectNode boNode;

		// Supplier.DEFINITION is passed as the node value, and the child casts it back to a
		// business object definition.
		boNode = new TrustedBusinessObjectNode(getTree(), this, getSubModule(), Supplier.DEFINITION);
		children.add(boNode);

		return children;
	}

}
