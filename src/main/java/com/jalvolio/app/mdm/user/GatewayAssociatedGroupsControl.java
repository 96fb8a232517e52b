package com.jalvolio.app.mdm.user;

import com.jalvolio.app.user.AssociatedGroupsTab;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.services.mdm.ApplicationUserService;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;

/**
 * Associated groups control for gateway users. It holds the SuiteApplication of its tab and blocks
 * removal of dynamic "Internal User" and "External User" memberships.
 */
public class GatewayAssociatedGroupsControl 
	extends AssociatedGroupsTab.AssociatedGroupsControl
{
	// SuiteApplication for this tab
	private SuiteApplication _app;
	
	/**
	 * Construct a control for the supplied Group Type
	 * 
	 * @param type
	 */
	public GatewayAssociatedGroupsControl(Group.GroupType type, ApplicationUser user)
	{
		super(type, user);
	}
	
	/**
	 * Sets the SuiteApplication for this tab.
	 * 
	 * @param app
	 */
	protected void setApplication(SuiteApplication app)
	{
		_app = app;
	}

	/**
	 * Gets the Application for this tab
	 */
	protected <R extends Persistent> R getApplication()
	{
		return (R) _app;
	}
	
	@Override
	protected ApplicationUserService getApplicationUserService()
	{
		// The user is cast to the mdm ApplicationUser, so this control expects that subtype.
		return new ApplicationUserService((com.jalvolio.model.mdm.ApplicationUser) getUser());
	}	
	
	/**
	 * Confirm the removal of the dynamic membership. If the group is Internal User
	 * or External User, inform the user that this is not allowed and do not proceed.
	 */
	@Override
	protected boolean canRemoveDynamicMember(Group group, ApplicationUser user)
	{
		// Removal is refused with an error dialog only when the membership is dynamic and the
		// group has one of these two names. All other cases defer to the parent check.
		if(group.isDynamicMember(user)
			&& ("Internal User".equals(group.getName()) || "External User".equals(group.getName())))
		{
			Message msg = MessageVSM.YOU_CAN_T_REMOVE_USER_ROLE.args(new Message(group.toDisplay()).getTranslatedText());
			new MessageDialog(Message.ERROR, msg, Buttons.OK).setVisible(true);
			return false;
		}
		else
		{
			return super.canRemoveDynamicMember(group, user);
		}
	}
}
