/*
 * Builds the create form for a group or role on top of the admin form, adding an external flag, a
 * description (groups only), an application selector and a remote-id field that starts hidden.
 * Choosing an application fires a listener that shows the remote-id field and makes it required
 * when the value is "ESP". Validation checks the external flag, the remote id's presence and
 * uniqueness, the "Spend" internal-only rule and name clashes. After a save, non-role groups that
 * are not generic are pushed to the user-group sync service with a CREATE action.
 */
package com.jalvolio.app.mdm.group;

import com.melnenix.sync.common.SyncAction;
import com.melnenix.sync.service.SynchronizationException;
import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.util.UuidUtil;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class CreateNewGroupForm extends com.jalvolio.app.admin.group.CreateNewGroupForm {
	private static final Logger s_log = Logger.getLogger(CreateNewGroupForm.class.getName());
	/**
	 * Overwritten in the constructor; if the type is neither GROUP nor ROLE, both flags end up
	 * false.
	 */
	private boolean _isGroup = true;
	private boolean _isRole = false;
	private FormControl _description;
	private FormControl _external;
	private SelectControl _enabledApplicationsCtrl;
	private FormControl _remoteIdCtrl;

	public CreateNewGroupForm(Group.GroupType type) {
		super(type);
		// Both flags must be set before createApplicationsControl runs, because its option filter
		// reads them.
		_isRole = Group.GroupType.ROLE.equals(type);
		_isGroup = Group.GroupType.GROUP.equals(type);
		
		ControlGroup general = getGroup(Message.GENERAL);
		_external = GroupForm.getExternalField();
		general.addControl(_external);
		
		if (_isGroup) {
			_description = GroupForm.getDescriptionField();
			general.addControl(_description);
		}
				
		// createApplicationsControl assigns the field itself and also returns it, so this
		// assignment stores the same instance.
		_enabledApplicationsCtrl = createApplicationsControl(type);
		general.addControl(_enabledApplicationsCtrl);
		_enabledApplicationsCtrl
				.addActionListener(new BaseActionListener() {
					public void actionPerformed(ActionEvent e) {
						updateRemoteIdControl();
					}
				});
		
		// Created for roles too, so updateRemoteIdControl and validateControls can read it without
		// null checks, but only groups add it to the form.
		_remoteIdCtrl = new TextFieldControl(MessageVSM.REMOTE_ID, true,
				50);
		_remoteIdCtrl.setVisible(false);
		
		if (_isGroup) {
			general.addControl(_remoteIdCtrl);
		}
		
	}

	/**
	 * Only the "ESP" value shows the field and makes it required; any other value just hides it.
	 */
	protected void updateRemoteIdControl() {
		if (_enabledApplicationsCtrl != null && _enabledApplicationsCtrl.getValue() != null 
				&& _enabledApplicationsCtrl.getValue().equals("ESP")) {
			_remoteIdCtrl.setRequired(true);
			_remoteIdCtrl.setVisible(true);
		} else {
			_remoteIdCtrl.setVisible(false);
		}
	}

	/**
	 * Groups get an option for every installed application, while roles get only the one named
	 * "PGM".
	 */
	protected SelectControl createApplicationsControl(Group.GroupType type) {
		_enabledApplicationsCtrl = new SelectControl(MessageVSM.APPLICATION,
				false, true);
		List<SuiteApplicationDefinition> installedProducts = SuiteApplicationsProperty
				.getInstance().getInstalledApps();

		for (SuiteApplicationDefinition suiteApp : installedProducts) {
			if (_isGroup
					|| (_isRole && suiteApp.getName().equals("PGM"))) {
				_enabledApplicationsCtrl.addOption(suiteApp.getName(),
						suiteApp.getDisplayName());
			}
		}

		// If logged in via PGM, pre-select the PGM app
		Application activeApplication = Application.getInstance();
		// Only the value is set here and the action listener is not involved, so the remote-id
		// field stays hidden.
		if (activeApplication instanceof PGMApplication) {
			_enabledApplicationsCtrl.setValue("PGM");
		}

		return _enabledApplicationsCtrl;
	}
	
	@Override
	public void validateControls() throws ValidationException {
		super.validateControls();
		
		// A null value means no external choice was made; it is the only case rejected here.
		String isExternal = (String) _external.getValue();
		if (isExternal == null) {
			throw new ValidationException(MessageVSM.EXTERNAL_REQUIRED);
		}
		
		String app = (String) _enabledApplicationsCtrl.getValue();
		// Roles always take the else branch, so they are never asked for a remote id but still get
		// the "Spend" check.
		if (!_isRole && "ESP".equals(app)) {
			String remoteId = (String) _remoteIdCtrl.getValue();
			// A value of only spaces counts as missing; "  " trims to length 0.
			if (remoteId == null || remoteId.trim().length() == 0) {
				throw new ValidationException(MessageVSM.REMOTE_ID_IS_REQUIRED_FOR_APP_GROUP
					.args(MessageVSM.SOURCING.getUnTranslatedText()));
			}
			// The untrimmed value is compared, so " A1" and "A1" count as different ids.
			if (!isRemoteIdUnique(app, remoteId)) {
				throw new ValidationException(MessageVSM.REMOTE_ID_HAS_TO_BE_UNIQUE);
			}
		} else {
			if ("Spend".equals(app)) {
				if ("Y".equals(isExternal)) {
					throw new ValidationException(MessageVSM.ONLY_INTERNAL_GROUPS_FOR_APP.args(MessageVSM.SPEND_ANALYSIS.getUnTranslatedText()));
				}
			}
		}
	}
	
	/**
	 * Exact string match against every stored remote id; stored nulls never match because remoteId
	 * is non-null here.
	 */
	protected boolean isRemoteIdUnique(String app, String remoteId) {
		List<String> remoteIdsList = getGroupsCustomValueList(app, GroupConstants.REMOTE_ID_COLUMN);
		for (String id: remoteIdsList) {
			if (remoteId.equals(id)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Logically deleted groups are included, so their remote ids stay reserved; the result may
	 * contain nulls for groups without the attribute.
	 */
	protected List<String> getGroupsCustomValueList(String app, String customAttribute) {
		List<String> valuesList = new ArrayList<String>();
		ObjectQuery<AdfGroup> query = AdfGroup.DEFINITION
		.select()
		.where(
				AdfGroup.APPLICATIONS
						.isEqualTo(app)
						.and(AdfGroup.REF
								.startsWith("Default.Root.")));
		query.setShowLogicalDeletes(true);
		ObjectList<AdfGroup> adfGroupList = query.execute();
		for (AdfGroup group: adfGroupList) {
			valuesList.add((String) group.getCustomValue(customAttribute));
		}
		
		return valuesList;
	}
	
	@Override
	protected void applyControlValues(AdfGroup group) throws ValidationException {
		super.applyControlValues(group);
		
		group.setCustomValue(GroupConstants.EXTERNAL_COLUMN, _external.getValue());
		
		if (_isGroup) {
			group.setCustomValue(GroupConstants.DESCRIPTION_COLUMN, _description.getValue());
			// A fresh UUID is generated on every call, so each applied group gets a new one.
			group.setCustomValue(GroupConstants.UUID_COLUMN, UuidUtil.newUuid());
			group.setCustomValue(GroupConstants.REMOTE_ID_COLUMN, _remoteIdCtrl.getValue());
		}

		String appCode = (String) _enabledApplicationsCtrl.getValue();
		group.setApplications(appCode);
		// After the code is written to the group, the control's value becomes the display name, so
		// later reads of this control see that name rather than the code.
		_enabledApplicationsCtrl.setValue(SuiteApplicationDefinition
				.getDisplayNameBasedOnCode(appCode));
	}
	
	@Override
	protected void doPostSaveChanges(boolean updating) throws RMException {
		super.doPostSaveChanges(updating);
		// Roles are saved but never synced.
		if (_isRole) {
			return;
		}
		AdfGroup adfGroup = (AdfGroup) getObject();
		Long id = adfGroup.getId();
		// Sync failures are only logged, so the saved group stays in place even when sync fails.
		if (!adfGroup.isGeneric()) {
			try {
				VSMDataSyncHelper.getInstance().getUserGroupSyncService().sync(id.toString(), adfGroup.getApplications(), SyncAction.CREATE);
			} catch (SynchronizationException e) {
				s_log.error("failed syncing group "
						+ adfGroup.getName() + "("
						+ id + "): "
						+ e);
			}
		}
	}
	
	@Override
	protected void validateObject() throws ValidationException {
		super.validateObject();
		// Check that no group with the given name exists, including
		// logically deleted ones.
		String groupName = getControl(AdfGroup.NAME).getValue().toString();
		// Any match, even a logically deleted group, blocks the name, since this form only creates
		// new groups.
		ObjectQuery<AdfGroup> query = AdfGroup.select().where(
				AdfGroup.NAME.isEqualTo(groupName));

		query.setShowLogicalDeletes(true);

		if (!query.execute().isEmpty()) {
			throw new ValidationException(Message.THE_IS_ALREADY_IN_USE
					.args(groupName));
		}
	}
	
}
