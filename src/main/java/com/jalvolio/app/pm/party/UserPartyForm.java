/*
 * Party form for users. The user picker gets row-level security from the task assignment rules,
 * keyed on whether the form is in configuration mode, and the picker's table drops the type,
 * organization name and supplier company columns. Notifications are shown, and the security is
 * recomputed when the mode changes.
 */
package com.jalvolio.app.pm.party;

import com.jalvolio.app.mdm.user.ApplicationUserTable;
import com.jalvolio.app.pm.task.action.AssignTaskAction;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.Party;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;

public class UserPartyForm extends DefaultPartyForm {

	/**
	 * Stays null when the form has no user control, and setMode then skips the security update.
	 */
	PopupListControl _userControl = null;
	
	public UserPartyForm() {
		super(Party.USER);
		FormControl control = getControl(Party.USER);
		if (control != null && control instanceof FormControl) {
			_userControl = (PopupListControl)getControl(Party.USER);
			// Here the mode is whatever the superclass set during construction, so this value is
			// replaced when setMode enters or leaves configuration mode.
			_userControl.setRowLevelSecurity(AssignTaskAction.getRowLevelSecurity(Party.USER, FormMode.CONFIGURATION == this.getMode()));
			ApplicationUserTable partyTable = (ApplicationUserTable) _userControl.getTable();
			partyTable.removeColumn(ApplicationUser.TYPE);
			partyTable.removeColumn(ApplicationUser.organization().name());
			partyTable.removeColumn(ApplicationUser.supplier().companyName());
		}
		FormControl notificationsEnabled = getControl(Party.NOTIFICATIONS_ENABLED);
		notificationsEnabled.setVisible(true);
	}
	
	@Override
	public void setMode(FormMode mode) {
		FormMode oldMode = getMode();
		super.setMode(mode);
		// Security is recomputed only on entering or leaving configuration mode, not on each call
		// with the same mode.
		if (oldMode != mode && (FormMode.CONFIGURATION == mode || FormMode.CONFIGURATION == oldMode)) {
			if (_userControl != null) {
				_userControl.setRowLevelSecurity(AssignTaskAction.getRowLevelSecurity(Party.USER, FormMode.CONFIGURATION == this.getMode()));
			}
		}
	}
	
}
