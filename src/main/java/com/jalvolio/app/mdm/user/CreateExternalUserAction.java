package com.jalvolio.app.mdm.user;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.ui.action.DataAction;

import nextapp.echo2.app.event.ActionEvent;

/**
 * This class is just a security token.
 */

public class CreateExternalUserAction extends DataAction {

	/**
	 * Registered against ApplicationUser with no icon. Only its permission is used; it is never
	 * executed.
	 */
	public CreateExternalUserAction() {
		super(ApplicationUser.DEFINITION, MessageVSM.CREATE_EXTERNAL_USER, MessageVSM.CREATE_EXTERNAL_USER, null, false, false);
	}

	public void actionPerformed(ActionEvent e) {
		// Always throws, so wiring this token to a control fails loudly.
		throw new UnsupportedOperationException("This action is intended just as a security token, " + "to control creation of internal users.");
	}

	/**
	 * return false since the action rules of this token should not be shown in
	 * the admin configuration.
	 */
	public boolean shouldDisplayActionRulesInAdminConfig() {
		return false;
	}

	/**
	 * return false because this action should not be available as a workflow
	 * action.
	 */
	public boolean shouldDisplayAsWorkflowAction() {
		return false;
	}
}
