package com.jalvolio.app.contact;

import com.jalvolio.app.user.ApplicationUserForm;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;

import java.util.Arrays;

/**
 * The contacts (users of the contact types) with their name, type, status and email address.
 * A contact opens in the user form that {@link #createAppUserForm()} makes.
 */
public class ContactTable extends BaseTable {

	private static final long serialVersionUID = 1L;

	public ContactTable() {
		super(com.jalvolio.model.ApplicationUser.DEFINITION);
		addColumn(ApplicationUser.DISPLAY_NAME, true);
		addColumn(ApplicationUser.TYPE);
		addColumn(ApplicationUser.USER_STATUS);
		addColumn(ApplicationUser.contact().email());
		ObjectQuery<com.jalvolio.model.ApplicationUser> contacts = com.jalvolio.model.ApplicationUser.select()
				.where(ApplicationUser.TYPE.isContainedIn(Arrays.asList(ApplicationUser.UserType.Internal_Contact.name(),
						ApplicationUser.UserType.External_Contact.name(), ApplicationUser.UserType.Contact.name())))
				.orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		setRowLevelSecurity(contacts);
	}

	/**
	 * The form a contact is shown and created in: the user definition's form when it is a user
	 * form, else the plain user form.
	 */
	protected ApplicationUserForm createAppUserForm() {
		BaseForm form = com.jalvolio.model.ApplicationUser.DEFINITION.createDefaultForm();
		return form instanceof ApplicationUserForm ? (ApplicationUserForm) form : new ApplicationUserForm();
	}

	@Override
	protected BaseForm createDefaultForm(Persistent object) {
		ApplicationUserForm form = createAppUserForm();
		form.setObject(object);
		return form;
	}
}
