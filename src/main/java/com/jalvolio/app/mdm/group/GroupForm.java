package com.jalvolio.app.mdm.group;

import com.melnenix.sync.service.SynchronizationException;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.table.BaseTable;

/**
 * Form of one group or role: its name, whether it is for external users, its description (groups)
 * and application, and the tab of its members, where users are added to or removed from it.
 * The external flag ("Y"/"N") and the description are custom values of the group.
 */
public class GroupForm extends BaseForm {

	private static final Logger s_log = Logger.getLogger(GroupForm.class.getName());
	private final Group.GroupType _type;
	private final FormControl _external;
	private FormControl _description;

	public GroupForm(Group.GroupType type) {
		super(AdfGroup.DEFINITION);
		_type = type;

		addGroup(Message.GENERAL, 2);
		addControl(AdfGroup.NAME).setRequired(true);
		_external = getExternalField();
		addControl(_external);
		if (type == Group.GroupType.GROUP) {
			_description = getDescriptionField();
			addControl(_description);
		}
		addControl(AdfGroup.APPLICATIONS).setEditable(false);

		addRelatedTab(new MembersTab());
	}

	/** The external-users flag of a group: "Y" or "N". */
	public static FormControl getExternalField() {
		SelectControl external = new SelectControl(new Message(GroupConstants.EXTERNAL_COLUMN), true, false);
		external.addOption("N", new Message("NO"));
		external.addOption("Y", Message.YES);
		return external;
	}

	/** The description of a group. */
	public static FormControl getDescriptionField() {
		return new TextAreaControl(new Message(GroupConstants.DESCRIPTION_COLUMN), false);
	}

	@Override
	public void setObject(Persistent object) {
		super.setObject(object);
		AdfGroup group = (AdfGroup) object;
		if (group != null) {
			_external.setValue(group.getCustomValue(GroupConstants.EXTERNAL_COLUMN));
			if (_description != null) {
				_description.setValue(group.getCustomValue(GroupConstants.DESCRIPTION_COLUMN));
			}
		}
	}

	@Override
	public void applyChanges(Persistent object) throws ValidationException {
		super.applyChanges(object);
		if (object != null) {
			object.setCustomValue(GroupConstants.EXTERNAL_COLUMN, _external.getValue());
			if (_description != null) {
				object.setCustomValue(GroupConstants.DESCRIPTION_COLUMN, _description.getValue());
			}
		}
	}

	/** A saved group of an application is synced as the group upload syncs an updated one. */
	@Override
	protected void doPostSaveChanges(boolean updating) throws RMException {
		super.doPostSaveChanges(updating);
		AdfGroup group = (AdfGroup) getObject();
		if (_type == Group.GroupType.GROUP && !group.isGeneric()) {
			try {
				VSMDataSyncHelper.getInstance().getUserGroupSyncService().sync(group.getId().toString(), group.getApplications());
			} catch (SynchronizationException e) {
				s_log.error("failed syncing group " + group.getName() + "(" + group.getId() + ")", e);
			}
		}
	}

	/** The users who are members of the group. */
	private final class MembersTab extends RelatedTableTab {

		private static final long serialVersionUID = 1L;

		MembersTab() {
			super(ApplicationUser.DEFINITION, _type == Group.GroupType.ROLE ? Message.ROLES : Message.ALL_USERS);
			setStateful(false);
		}

		@Override
		protected ObjectQuery<? extends Persistent> getQuery(Persistent object) {
			// a condition on the memberships, so the list follows users added or removed
			ObjectQuery<ApplicationUser> query = ApplicationUser.select()
					.where(ApplicationUser.applicationUserGroups().groupRef().isEqualTo(((AdfGroup) object).getRef()));
			query.setName(Message.ALL_USERS);
			return query;
		}

		@Override
		public BaseTable createTable(Persistent object) {
			BaseTable table = ApplicationUser.DEFINITION.createDefaultTable();
			table.removeInsertAction();
			table.removeDeleteAction();
			AdfGroup group = (AdfGroup) object;
			// the user table may have the two actions already; they act on this group
			AddUsersToGroupAction add = table.getDataAction(AddUsersToGroupAction.class);
			if (add == null) {
				add = ComponentFactory.getInstance().createAddUsersToGroupAction();
				table.addDataAction(add);
			}
			add.setGroup(group);
			RemoveUsersFromGroupAction remove = table.getDataAction(RemoveUsersFromGroupAction.class);
			if (remove == null) {
				remove = ComponentFactory.getInstance().createRemoveUsersFromGroupAction();
				table.addDataAction(remove);
			}
			remove.setGroup(group);
			return table;
		}
	}
}
