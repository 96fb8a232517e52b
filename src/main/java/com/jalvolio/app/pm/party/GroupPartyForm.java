/*
 * Party form for groups that shows the notifications-enabled control, which the base constructor
 * hides.
 */
package com.jalvolio.app.pm.party;

import com.jalvolio.model.pm.Party;
import com.jalvolio.ui.form.control.FormControl;

public class GroupPartyForm extends DefaultPartyForm {

	public GroupPartyForm() {
		super(Party.GROUP);
		FormControl notificationsEnabled = getControl(Party.NOTIFICATIONS_ENABLED);
		notificationsEnabled.setVisible(true);
	}

}
