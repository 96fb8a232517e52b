package com.jalvolio.app.mdm.user;

import com.jalvolio.app.contact.ContactTable;

// Contact table that updates the controls of the user form it creates
public class UserContactTable extends ContactTable {
	@Override
	protected com.jalvolio.app.user.ApplicationUserForm createAppUserForm() {

		com.jalvolio.app.user.ApplicationUserForm form = super.createAppUserForm();
		((ApplicationUserForm) form).updateControls();
		return form;
	}

}
