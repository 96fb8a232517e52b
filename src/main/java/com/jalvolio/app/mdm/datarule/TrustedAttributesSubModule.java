/*
 * Registers the data-rules submodule with its label and icon name; its tree root is a
 * TrustedAttributeSubModuleNode labelled with the same message, and the submodule itself shows no
 * content.
 */
package com.jalvolio.app.mdm.datarule;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import nextapp.echo2.app.Component;

public class TrustedAttributesSubModule extends SubModule
{

	public TrustedAttributesSubModule(ModuleWithSubModules module)
	{
		super(module, MessageVSM.DATA_RULES, "exchange_rate");
	}

	@Override
	protected SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent)
	{
		return new TrustedAttributeSubModuleNode(tree, parent, this, MessageVSM.DATA_RULES);
	}

	@Override
	protected Component createContent()
	{
		return null;
	}

}
