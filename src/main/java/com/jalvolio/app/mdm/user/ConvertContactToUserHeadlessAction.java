/*
 * Turns a contact into a login user without any UI. The caller sets the current user and the
 * username, then calls performAction. performAction rejects an empty username and checks it
 * against the security policy before it changes anything. It then records tracking, marks the user
 * suspended with the new username, and switches the contact type to the matching user type. For a
 * former external contact with the "ESP" suite app enabled it also saves a group membership, and
 * it ends by committing and syncing the user.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.app.security.group.sourcing.SupplierApplicationManagerGroup;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.SecurityPolicyHelper;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class ConvertContactToUserHeadlessAction extends DataAction {

	/**
	 * Must be set through setCurrentUser before performAction, which dereferences it.
	 */
	private ApplicationUser _currentUser;
	private String _username;

	public ConvertContactToUserHeadlessAction() {
		super(com.jalvolio.model.ApplicationUser.DEFINITION, MessageVSM.CONVERT_CONTACT, MessageVSM.CONVERT_CONTACT, BaseImage.getImage(
				ResourcePath.IMAGE_ICON, "user"), true, true);

		// The three statuses that the base rule excludes, so the action applies only to records
		// with none of them.
		List<String> inActiveLogins = new ArrayList<String>();
		inActiveLogins.add(com.jalvolio.model.ApplicationUser.ACTIVE);
		inActiveLogins.add(com.jalvolio.model.ApplicationUser.SUSPENDED);
		inActiveLogins.add(ApplicationUser.INACTIVE);
		//not active, suspended or inactive; either an internal contact or an external supplier contact from a Master or an internal data source.
		setBaseRule(com.jalvolio.model.ApplicationUser.USER_STATUS.isNotContainedIn(inActiveLogins)
			.and(ApplicationUser.TYPE.isEqualTo(ApplicationUser.UserType.Internal_Contact.name())
				.or(ApplicationUser.TYPE.isEqualTo(ApplicationUser.UserType.External_Contact.name())
					.and(ApplicationUser.supplier().dataSource().name().isEqualTo("Master")
				   			.or(ApplicationUser.supplier().dataSource().isInternal().isTrue()))
				)
			)
		);
		setShowOnTable(false);
	}

	/**
	 * Empty here: the conversion is driven by calling performAction, and the interactive subclass
	 * overrides this method.
	 */
	public void actionPerformed(ActionEvent event) {
		
	}

	public void performAction() throws RMException, ValidationException {
		// A null or empty username fails here, before any tracking or state change.
		if(StringUtil.isEmptyString(_username)) {
			throw new ValidationException(MessagePGM.PROVIDE_UNIQUE_USERNAME);
		}
		
		SecurityPolicyHelper securityPolicyHelper = new SecurityPolicyHelper();
		securityPolicyHelper.validateNewUsername(null, _username);
		
		createDataActionTracking(_currentUser, MessageVSM.CONVERSION_SUCCESSFUL);
		// The converted user starts suspended, not active.
		_currentUser.setSuspended();
		_currentUser.setUsername(_username);

		// The original type is kept because setType below overwrites it. For example,
		// External_Contact becomes External_User, and any other type becomes Internal_User.
		String userType = _currentUser.getType();
		if (ApplicationUser.UserType.External_Contact.name().equals(userType)) {
			_currentUser.setType(ApplicationUser.UserType.External_User.name());
		} else {
			_currentUser.setType(ApplicationUser.UserType.Internal_User.name());
		}
		
		// Tests the saved original type, since getType() now returns External_User.
		if (ApplicationUser.UserType.External_Contact.name().equals(userType) && _currentUser.isSuiteAppEnabled("ESP")) {
			ApplicationUserGroup appUserGroup = ApplicationUserGroup.DEFINITION.newInstance();
			appUserGroup.setUser(_currentUser);
			String samGroupRef = SupplierApplicationManagerGroup.getInstance().getRef();
			appUserGroup.setGroupRef(samGroupRef);

			// The group membership is saved on its own, before the user is committed.
			PersistenceService.getInstance().saveOrUpdate(appUserGroup);
		}

		_currentUser.commit();
		_currentUser.sync();
	}

	public ApplicationUser getCurrentUser() {
		return _currentUser;
	}

	public void setCurrentUser(ApplicationUser currentUser) {
		this._currentUser = currentUser;
	}

	public String getUserName() {
		return _username;
	}

	public void setUserName(String userName) {
		_username = userName;
	}
}
