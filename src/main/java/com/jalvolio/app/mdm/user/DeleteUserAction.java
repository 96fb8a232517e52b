/*
 * Delete action for users other than suite system users and "admin". resetState narrows it
 * further: on a form it hides itself for a saved user who is a supplier's primary contact, and on
 * a table it disables itself if any selected user is one.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DeleteAction;

import java.util.Collection;

public class DeleteUserAction extends DeleteAction {

	public DeleteUserAction() {
		super(ApplicationUser.DEFINITION);
		setBaseRule(com.jalvolio.model.mdm.ApplicationUser.SUITE_SYSTEM_USER.isFalse().and(ApplicationUser.USERNAME.isNotEqualTo("admin")));
	}

	public void resetState() {
		super.resetState();
		// Only narrows the state: an action already hidden or disabled by the superclass is left
		// alone.
		if (isVisible() && isEnabled()) {
			if (getForm() != null) {

				com.jalvolio.model.mdm.ApplicationUser user = (com.jalvolio.model.mdm.ApplicationUser) getForm().getObject();

				// A null or unsaved user leaves visibility unchanged.
				if (user != null && user.isSaved()) {
					boolean isContactPrimary = user.isPrimaryContactForSupplier();
					setVisible(isContactPrimary != true);
				}
			} else if (getTable() != null) {
				Collection<Persistent> selectedObjects = getTable().getSelectedObjects();
				boolean isContactPrimary;
				com.jalvolio.model.mdm.ApplicationUser user;
				// Starts from the current enabled state, and any primary contact clears it. For
				// example, three selected users with one primary contact gives a disabled action.
				// An empty selection leaves the state unchanged.
				boolean isEnabled = isEnabled();
				for (Persistent object : selectedObjects) {
					user = (com.jalvolio.model.mdm.ApplicationUser) object;
					isContactPrimary = user.isPrimaryContactForSupplier();

					if (isContactPrimary) {
						isEnabled = false;
					}
				}
				setEnabled(isEnabled);
			}
		}
	}
}
