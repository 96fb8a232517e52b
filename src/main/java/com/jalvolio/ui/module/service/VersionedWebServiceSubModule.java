/*
 * Tree node for one installed web service version, keyed by the version string of its WSDLUtil.
 * Its children are service nodes built from the WSDL files that version reports. A static map
 * links each known WSDL base name to the business object definition it exposes, and files whose
 * names are not in the map get no node. The node's own view is the submodule's content.
 */
package com.jalvolio.ui.module.service;

import com.jalvolio.file.FileMetadata;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.module.service.wsdl.WSDLUtil;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import nextapp.echo2.app.Component;

/**
 * {@link VersionedWebServiceSubModule} displays web services for different versions
 */
public class VersionedWebServiceSubModule  extends SubModuleTreeNode
{	
	private WSDLUtil _wsdlUtil;
	/**
	 * Filled once in the static initializer below and shared by every instance. Keys must equal a
	 * WSDL file name without .wsdl, so TaskService.wsdl maps to Task.DEFINITION.
	 */
	private static Map<String,BusinessObjectDefinition> _serviceBO = new HashMap<String, BusinessObjectDefinition>();
	static
	{
		_serviceBO.put("AttachmentService", FileMetadata.DEFINITION);
		_serviceBO.put("UserService", ApplicationUser.DEFINITION);
		_serviceBO.put("CategoryService", Category.DEFINITION);
		_serviceBO.put("GroupService", AdfGroup.DEFINITION);
		_serviceBO.put("OrganizationService",Organization.DEFINITION);
		_serviceBO.put("RequestService",	Request.DEFINITION);
		_serviceBO.put("TaskService",	Task.DEFINITION);
		_serviceBO.put("MilestoneService",	Milestone.DEFINITION);
		_serviceBO.put("ProjectService",	Project.DEFINITION);
		_serviceBO.put("ContractService",	Contract.DEFINITION);
		_serviceBO.put("SupplierService",	Supplier.DEFINITION);
	}

	@SuppressWarnings("deprecation")
	VersionedWebServiceSubModule(BaseTree tree, AbstractTreeNode parent,SubModule subModule,WSDLUtil wsdlUtil) 
	{
		// The version string is the node's key, while the visible display value wraps it in a
		// translated label.
		super(tree,parent,subModule,wsdlUtil.getVersion());
		_wsdlUtil = wsdlUtil;
		this.setIconName(subModule.getIconName());
		this.setDisplayValue(MessageVSM.WEB_SERVICE_VERSION.args(wsdlUtil.getVersion()), false);
	}
	
	protected Collection<? extends AbstractTreeNode> createChildren()
	{
		ArrayList<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
		BaseTree tree = getTree();
		SubModule subModule = getSubModule();
		for (File file : _wsdlUtil.getFiles(false)) 
		{			
			// String.replace removes every occurrence of .wsdl in the name and never returns null.
			String serviceName = file.getName().replace(".wsdl","");
			if(serviceName != null && _serviceBO.containsKey(serviceName))
			{
				// Each matching file gets its own JAXWSServiceNode, and all of them share this
				// version's WSDLUtil.
				children.add(new JAXWSServiceNode(tree,this,subModule,_serviceBO.get(serviceName),_wsdlUtil));
			}
		}
		return children;
	}

	protected Component createContent()
	{
		return getSubModule().getContent();
	}
}
