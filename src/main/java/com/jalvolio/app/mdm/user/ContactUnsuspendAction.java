/*
 * Reactivates an INACTIVE user shown in a form, except the one named "admin". actionPerformed runs
 * performAction, refreshes the form and shows a success dialog; on a persistence or RM exception
 * it shows the exception's reason instead and skips the refresh. performAction is declared
 * transactional, rolling back for any Throwable. It takes the user from the form, activates it,
 * records a tracking entry holding the prior status, then triggers the data action workflows.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ContactUnsuspendAction extends DataAction {

	public ContactUnsuspendAction() {
		super(ApplicationUser.DEFINITION, MessageVSM.UNSUSPEND_CONTACT, MessageVSM.UNSUSPEND_CONTACT, BaseImage.getImage(
				ResourcePath.IMAGE_ICON, "reactivate"), false, true);
		setBaseRule(ApplicationUser.USER_STATUS.isEqualTo(com.jalvolio.model.mdm.ApplicationUser.INACTIVE).and(ApplicationUser.USERNAME.isNotEqualTo("admin")));

		setShowOnTable(false);
	}

	public void actionPerformed(ActionEvent event) {
		try {
			performAction();

			// The refresh runs only after performAction returns, so the form shows the new status.
			getForm().doRefresh();

			new MessageDialog(MessageVSM.UNSUSPEND_CONTACT, MessageVSM.CONTACT_HAS_BEEN_UNSUSPENDED, Buttons.OK).setVisible(true);
		}
		catch (PersistenceException e) {
			new MessageDialog(MessageVSM.UNSUSPEND_CONTACT, e.getReason(), Buttons.OK).setVisible(true);
		}
		catch (RMException e) {
			new MessageDialog(MessageVSM.UNSUSPEND_CONTACT, e.getReason(), Buttons.OK).setVisible(true);
		}
	}

	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	public void performAction() throws RMException {
		com.jalvolio.model.mdm.ApplicationUser currentUser = (com.jalvolio.model.mdm.ApplicationUser) getForm().getObject();

		// Read before activate() because activate changes the status, and the tracking entry needs
		// the old value.
		String oldStatus = currentUser.getUserStatus();
		currentUser.activate();
		createDataActionTracking(currentUser, ApplicationUser.USER_STATUS, oldStatus, "None",
				MessageVSM.CONTACT_HAS_BEEN_UNSUSPENDED);

		// Workflows are triggered after the tracking entry is created, within the same method
		// call.
		triggerDataActionWorkflows(currentUser);
	}
}
