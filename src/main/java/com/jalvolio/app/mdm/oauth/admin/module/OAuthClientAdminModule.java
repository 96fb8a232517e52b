/*
 * Builds a tree node for managing OAuth client access. Its own content is the default table for
 * OAuth20ClientConfig records, with the default query already run. Its children are one
 * OAuthProviderNode per provider name taken from the keys of
 * OAuth20ProviderFactory.getAllOAuth20Providers(). Each provider node shows a
 * ClientTokenManagementTable for that provider name and supplies no children of its own.
 */
package com.jalvolio.app.mdm.oauth.admin.module;

import com.ibm.ws.security.oauth20.api.OAuth20ProviderFactory;
import com.jalvolio.app.mdm.oauth.admin.ClientTokenManagementTable;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.OAuth20ClientConfig;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

public class OAuthClientAdminModule extends SubModuleTreeNode {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor.
	 * 
	 * @param tree Parent tree.
	 * @param parent Parent tree node
	 * @param subModule Owning sub module.
	 */
	public OAuthClientAdminModule(BaseTree tree, AbstractTreeNode parent, SubModule subModule) {
		super(tree, parent, subModule, MessageVSM.CLIENT_APPLICATION_ACCESS_MANAGEMENT);
		super.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "site"));
	}
	
	@Override
	protected Component createContent() {
		BaseTable table = OAuth20ClientConfig.DEFINITION.createDefaultTable();
		// Runs the default query before returning the table, so the table already holds rows when
		// it is displayed.
		table.executeDefaultQuery();
		return table;
	}
	
	@Override
	protected Collection<? extends AbstractTreeNode> createChildren() {
		List<AbstractTreeNode> children = new ArrayList<>();
		// A new child node is built for each key each time this method runs, in the key set's
		// iteration order; an empty provider map yields an empty list.
		for (String providerName : OAuth20ProviderFactory.getAllOAuth20Providers().keySet()) {
			children.add(new OAuthProviderNode(getTree(), this, getSubModule(), providerName));
		}
		return children;
	}
	
	
	private static class OAuthProviderNode extends SubModuleTreeNode {
		
		private static final long serialVersionUID = 1L;
		
		private final String providerName;
		
		/**
		 * The value must be the provider name as a String, because the constructor casts it and
		 * would throw ClassCastException for any other type.
		 */
		protected OAuthProviderNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Object value) {
			super(tree, parent, subModule, value);
			super.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "group"));
			// Use OAuth Provider Name as value
			this.providerName = (String)value;
		}
		
		@Override
		protected Component createContent() {
			return new ClientTokenManagementTable(providerName);
		}

		@Override
		protected Collection<? extends AbstractTreeNode> createChildren() {
			// Provider nodes have no child collection; null is returned rather than an empty list.
			return null;
		}
		
	}
	
}
