/*
 * Application-user action that acts only as a permission token. It carries the
 * manage-all-applications label, is hidden from workflow actions, and throws
 * UnsupportedOperationException if it is ever run.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.ui.action.DataAction;

import nextapp.echo2.app.event.ActionEvent;

public class ManageAllApplicationsAction extends DataAction {

	public ManageAllApplicationsAction() {
		super(ApplicationUser.DEFINITION, MessageVSM.MANAGE_ALL_APPLICATIONS, MessageVSM.MANAGE_ALL_APPLICATIONS, null, false, false);
	}
	
	public boolean shouldDisplayAsWorkflowAction() {
		return false;
	}
	
	public void actionPerformed(ActionEvent e) {
		throw new UnsupportedOperationException("This action is intended just as a security token, "
				+ "to control management/enablement of applications on users applications tab.");
	}
	
}
