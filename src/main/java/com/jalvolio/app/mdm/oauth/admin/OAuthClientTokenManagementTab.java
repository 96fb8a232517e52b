package com.jalvolio.app.mdm.oauth.admin;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.OAuth20ClientConfig;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.RelatedTab;

import nextapp.echo2.app.Component;

/**
 * Related tab that shows the token management table for a single OAuth client configuration.
 */
public class OAuthClientTokenManagementTab extends RelatedTab {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor.
	 * 
	 * @param persistent Object whose definition the tab uses
	 */
	protected OAuthClientTokenManagementTab(Persistent persistent) {
		super(persistent.getDefinition(), MessageVSM.CLIENT_APPLICATION_ACCESS_USERS);
		
	}
	
	@Override
	protected Component createRelatedContent(Persistent object) {
		// The form object must be an OAuth20ClientConfig; any other Persistent fails this cast
		// with a ClassCastException.
		return new ClientTokenManagementTable((OAuth20ClientConfig)object);
	}
	
	/**
	 * Sets the form object; ignored by this tab.
	 * 
	 * @param object the form object
	 */
	@Override
	public void setObject(Persistent object) {
	}
	
}
