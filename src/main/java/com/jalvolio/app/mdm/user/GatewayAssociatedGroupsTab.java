package com.jalvolio.app.mdm.user;

import com.jalvolio.app.user.AssociatedGroupsTab;
import com.jalvolio.app.user.EnableShowLoginAction;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.Role;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.AddRemoveControl;
import com.jalvolio.util.StringUtil;

import java.util.List;

/**
 * Associated groups tab for gateway users. It shows only generic groups and roles, keeps a user's
 * application-specific ones on save, and may reset the password when a role is assigned.
 */
public class GatewayAssociatedGroupsTab extends AssociatedGroupsTab 
{
	public GatewayAssociatedGroupsTab(Group.GroupType type) 
	{
		super(type);
	}

	@Override
	protected List<String> getSelectedGroupRefs(AddRemoveControl control, Group.GroupType type)
	{
		List<String> groupRefs = super.getSelectedGroupRefs(control, type);
		ApplicationUser user = (ApplicationUser)getObject();
		for (String groupRef : user.getGroupAndRoleRefs(Boolean.TRUE))
		{
			Group group = GroupManager.getInstance().getGroupOrRole(groupRef);
			// keep the user's application specific groups/roles of this type,
			// since only generic ones are shown and can be selected
			if (group != null && group.getType() == type 
					&& group.getApplications() != null 
					&& group.getApplications().trim().length() > 0) 
			{
				groupRefs.add(groupRef);
			}
		}

		return groupRefs;

	}
	
	@Override
	protected void saveChanges(Persistent object, AddRemoveControl control) 
		throws ValidationException, PersistenceException
	{
		boolean needToResetPassword = false;
		ApplicationUser user = (ApplicationUser) object;
		// Only active users with no password who cannot yet authenticate are considered. The roles
		// are checked before the parent save runs.
		if (_type == Group.GroupType.ROLE
			&& user.isActive()
			&& StringUtil.isEmptyString(user.getPassword())
			&& !user.canAuthenticate())
		{
			// If it is a new user with no password and assigning role check if show login is enabled.
			List<String> roleRefs = getSelectedGroupRefs(control, _type);

			for(String roleRef : roleRefs)
			{				
				Role role = GroupManager.getInstance().getRole(roleRef);
				
				AdfGroup group = role.getAdfGroup();

				AdfConfiguredProperty enableShowLoginActionAllowed = group.getProperty(
						new EnableShowLoginAction().getRef(), DataAction.ALLOWED.getName());
				
				// Reset the password if show login is enabled for any of the assigned roles
				if(enableShowLoginActionAllowed != null &&
						Boolean.parseBoolean(enableShowLoginActionAllowed.getCurrentValue())
						)
				{
					needToResetPassword = true;
					break;
				}
			}			
			
		}

		// The parent saves the group changes first. The password reset, sync and dialog follow it.
		super.saveChanges(object, control);
		StringBuffer _messages = new StringBuffer();

		ApplicationUser actor = (ApplicationUser) ApplicationUser.getInstance();

		if (needToResetPassword)
		{
			try
			{
				user.resetPassword();
			}
			catch (RMException e)
			{
				user.sync();
				new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
				return;
			}

			String displayName = user.getDisplayName();

			// The new password is read once and then cleared from the user, so at most this dialog
			// shows it.
			String newPassword = user.getNewPassword();

			user.clearNewPassword();

			Message message = null;

			// The plain password is shown only when the actor is the user themself or
			// administrators are configured to see it. Otherwise the message only names the user.
			if (newPassword == null
					|| (!actor.equals(user) && !ApplicationProperties.shouldPopupPasswordToAdministrator()))
			{
				message = MessageVSM.PASSWORD_FOR_USER_X_HAS_BEEN_RESET.args(displayName);
			}
			else
			{
				message = MessageAdministration.USERX_PASSWORD_HAS_BEEN_RESET.args(displayName, newPassword); 
			}

			_messages.append(message.getTranslatedText());

			if (user.isTemporaryPassword())
			{
				_messages.append("\n");
				_messages.append(MessageAdministration.TEMPORARY_PASSWORDS_EXPIRE_IN_MINUTES.args(
						ApplicationProperties.TEMPORARY_PASSWORD_MINUTES) .getTranslatedText());
			}
		}

		user.sync();

		if (_messages.length() > 0)
		{
			new MessageDialog(Message.INFO, _messages.toString(), Buttons.OK) .setVisible(true);
		}		

	}
	
	/**
	 * Identify all objects related to the supplied object for management in this tab
	 * 
	 * @return ObjectList of the related objects of the supplied type.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected ObjectList<AdfGroup> getRelatedData(Persistent object)
	{
		ObjectList<AdfGroup> groups = super.getRelatedData(object);
		
		// Now go through the object list and exclude the ones that are SuiteApplication specific
		// Remove groups/roles which are application specific
		ObjectList<AdfGroup> genericGroupsRoles = new DefaultObjectList<AdfGroup>();
		for (AdfGroup adfGroup : groups)
		{
			// Only groups whose applications value is null or blank count as generic and are listed.
			if (adfGroup.getApplications() == null
					|| adfGroup.getApplications().trim().length() == 0)
			{
				genericGroupsRoles.add(adfGroup);
			}				
		}
		
		return genericGroupsRoles;
	}
	
	@Override
	protected boolean isEditAllowed(Persistent object) 
	{
		boolean isEditAllowed = super.isEditAllowed(object);
		ApplicationUser user = (ApplicationUser)object;
		// Suite system users are never editable here, whatever the parent allows.
		if (user.isSuiteSystemUser())
		{
			isEditAllowed = false;
		}
		return isEditAllowed;
	}
	
	public void afterCommit()
	{
		// Refresh is skipped inside service requests and when no form is attached. The cast
		// expects the form to be an ApplicationUserForm.
		if(getForm() != null && !ServiceRequestContext.isServiceRequest())
		{
			getForm().doRefresh();
			((ApplicationUserForm) getForm()).reselectSelectedTab();
		}
	}
}
