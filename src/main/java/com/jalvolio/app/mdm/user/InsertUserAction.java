/*
 * Generic insert action for application users. It is allowed whenever at least one of the five
 * specific create actions is allowed, and it is kept out of the Administration module.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.ui.action.InsertAction;

public class InsertUserAction extends InsertAction {

	public InsertUserAction() {
		super(ApplicationUser.DEFINITION);
	}
	
	@Override
	public boolean isAllowed() {
		// Each specific action is built fresh on every call only to ask for its permission.
		boolean createInternalUserAllowed = new CreateInternalUserAction().isAllowed();
		boolean createExternalUserAllowed =  new CreateExternalUserAction().isAllowed();
		boolean createInternalContactAllowed =  new CreateInternalContactAction().isAllowed();
		boolean createExternalContactAllowed =  new CreateExternalContactAction().isAllowed();
		boolean createContactAllowed =  new CreateContactAction().isAllowed();
		if(!createInternalUserAllowed && !createExternalUserAllowed && !createInternalContactAllowed && !createExternalContactAllowed && !createContactAllowed){
			return false;
		}
		
		return  true;
	}
	
	public boolean shouldDisplayInAdministrationModule() {
		return false;
	}
}
