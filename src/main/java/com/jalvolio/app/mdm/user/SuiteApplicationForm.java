package com.jalvolio.app.mdm.user;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.Role;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.event.ActionEvent;

/**
 * The settings of one user in one suite application (on the user's suite applications tab):
 * whether the application is enabled for the user, the user's language and formats there, the
 * groups and roles the user has in it, and the user's organization and business units there.
 * Groups and roles the user holds through dynamic membership are shown but are not stored as
 * assignments.
 */
public class SuiteApplicationForm extends BaseForm {

	private static final long serialVersionUID = 1L;

	private final SuiteApplication _application;
	private final SuiteApplicationGroupsControl _groups;
	private final SuiteApplicationGroupsControl _roles;

	public SuiteApplicationForm(SuiteApplication application) {
		super(SuiteApplication.DEFINITION);
		_application = application;

		addGroup(getApplicationName(application), 1);
		addControl(SuiteApplication.ENABLED);
		addControl(SuiteApplication.LANGUAGE);
		addControl(SuiteApplication.DATE_FORMAT);
		addControl(SuiteApplication.NUMBER_FORMAT);

		_groups = new SuiteApplicationGroupsControl(application, Group.GroupType.GROUP);
		addControl(_groups);
		_roles = new SuiteApplicationGroupsControl(application, Group.GroupType.ROLE);
		addControl(_roles);
		// the user's business units in the application lie below its organization
		final FormControl organization = addControl(SuiteApplication.ORGANIZATION);
		final UserChildOrgControl businessUnits = new UserChildOrgControl(application.getUser(), application.getOrganization(), application);
		addControl(businessUnits);
		organization.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				businessUnits.setOrganization((Organization) organization.getValue());
			}
		});

		setObject(application);
		_groups.setValue(toGroups(application.getAssignedGroups()));
		_roles.setValue(toGroups(application.getAssignedRoles()));
		businessUnits.setValue(application.getUser().getUserChildOrgsAsList(application.getName()));
		// edited in place on the user's tab, whose Save stores it
		setPlain();
		setMode(FormMode.EDIT);
	}

	private static Message getApplicationName(SuiteApplication application) {
		try {
			return application.getSuiteApplicationDefinition().getDisplayName();
		}
		catch (RMRuntimeException e) {
			return new Message(application.getName());
		}
	}

	private static List<Group> toGroups(Set<AdfGroup> adfGroups) {
		List<Group> groups = new ArrayList<Group>();
		if (adfGroups != null) {
			for (AdfGroup adfGroup : adfGroups) {
				Group group = GroupManager.getInstance().getGroupOrRole(adfGroup.getRef());
				if (group != null) {
					groups.add(group);
				}
			}
		}
		return groups;
	}

	public SuiteApplication getApplication() {
		return _application;
	}

	/** @return the groups chosen for the user in this application */
	@SuppressWarnings("unchecked")
	public List<Group> getGroups() {
		return (List<Group>) _groups.getValue();
	}

	/** @return the roles chosen for the user in this application */
	public List<Role> getRoles() {
		List<?> value = (List<?>) _roles.getValue();
		if (value == null) {
			return null;
		}
		List<Role> roles = new ArrayList<Role>();
		for (Object o : value) {
			if (o instanceof Role) {
				roles.add((Role) o);
			}
			else if (o instanceof Group) {
				Role role = GroupManager.getInstance().getRole(((Group) o).getRef());
				if (role != null) {
					roles.add(role);
				}
			}
		}
		return roles;
	}

	/** @return references of the groups the user holds through dynamic membership */
	public List<String> getDynamicGroupRefs() {
		return refs(getUser().getDynamicallyAssignedGroups());
	}

	/** @return references of the roles the user holds through dynamic membership */
	public List<String> getDynamicRoleRefs() {
		return refs(getUser().getDynamicallyAssignedRoles());
	}

	private ApplicationUser getUser() {
		return _application.getUser();
	}

	private static List<String> refs(List<AdfGroup> groups) {
		List<String> refs = new ArrayList<String>();
		for (AdfGroup group : groups) {
			refs.add(group.getRef());
		}
		return refs;
	}
}
