/*
 * Bound to ApplicationUser.DEFINITION with USER_MANAGEMENT as both messages and no image; any
 * attempt to run it throws UnsupportedOperationException.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.ui.action.DataAction;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Security token action that controls user administration.
 */
public class AdministerUsersAction extends DataAction {

	public AdministerUsersAction() {
		super(ApplicationUser.DEFINITION,
				  MessageVSM.USER_MANAGEMENT,
				  MessageVSM.USER_MANAGEMENT,
          null,
				  false,
				  false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Unlike AdministerContactsAction, this class does not override
		// shouldDisplayAsWorkflowAction, so it keeps the inherited behavior there.
		throw new UnsupportedOperationException("This action is intended just "
        + "as a security token, to control users administration.");
	}
	
}
