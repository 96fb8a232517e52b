/*
 * Root of the web service catalog tree, with one versioned child per WSDLUtil returned by
 * getInstalledWebservices and the submodule's content as its view.
 */
package com.jalvolio.ui.module.service;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.module.service.wsdl.WSDLUtil;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;

import nextapp.echo2.app.Component;

public class WebServiceSubModuleRoot  extends SubModuleTreeNode
{	
	@SuppressWarnings("deprecation")
	WebServiceSubModuleRoot(BaseTree tree, AbstractTreeNode parent,	SubModule subModule) 
	{
		// The fixed English string is the node's key; the visible label comes from the translated
		// message set below.
		super(tree,parent,subModule,"Web Service Catalog");
		this.setIconName(subModule.getIconName());
		this.setDisplayValue(MessageAdministration.WEB_SERVICE_CATALOG, false);
	}

	protected Collection<? extends AbstractTreeNode> createChildren()
	{
		ArrayList<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
		BaseTree tree = getTree();
		SubModule subModule = getSubModule();
		// Children follow the order of the returned collection.
		for (WSDLUtil wsdllUtil : WSDLUtil.getInstalledWebservices())
		{
			children.add(new VersionedWebServiceSubModule(tree,this,subModule,wsdllUtil));
		}
		return children;
	}
	
	protected Component createContent()
	{
		return getSubModule().getContent();
	}	
}
