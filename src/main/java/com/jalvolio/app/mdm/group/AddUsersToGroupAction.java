/*
 * Adds chosen users to the current group while keeping membership consistent with the group's user
 * type and application. The constructor sets a base rule excluding the two built-in type groups,
 * createTable limits the pickable users, and isAllowed hides the action for groups that must not
 * be edited this way. associateUsers re-checks every selected user and stops at the first invalid
 * one before anything is linked. It then links the rest through the parent action, resets
 * passwords where the group grants the show-login permission, saves each user and reports all
 * resets in one dialog.
 */
package com.jalvolio.app.mdm.group;

import com.jalvolio.app.user.EnableShowLoginAction;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.contracts.IOUploaderECMUser;
import com.jalvolio.security.contracts.SchedulerECMUser;
import com.jalvolio.security.contracts.SixPoundSignsECMUser;
import com.jalvolio.security.contracts.SourcingAdminECMUser;
import com.jalvolio.security.contracts.SystemECMUser;
import com.jalvolio.security.contracts.ThirdPartySignAdminECMUser;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Add selected users to the current group. <p>
 * 
 * Only users whose type matches the type of the group (internal or
 * external) may be selected. The "Internal User" and "External User"
 * groups themselves are excluded.
 */
public class AddUsersToGroupAction extends com.jalvolio.app.admin.group.AddUsersToGroupAction
{
    
    /**
     * Constructor  
     */
    public AddUsersToGroupAction()
    {
        super();
        // Base rule is restricted to groups whose name is neither built-in type group; isAllowed
        // applies the same name exclusion.
        setBaseRule(AdfGroup.NAME.isNotEqualTo("Internal User")
                .and(AdfGroup.NAME.isNotEqualTo("External User")));
    }
    
    /**
     * Create data display table.
     * 
     * @return BaseTable
     */
    protected BaseTable createTable()
    {
        BaseTable table = ApplicationUser.DEFINITION.createDefaultTable();
        AdfGroup group = getGroup();
        // The EXTERNAL custom value decides the user type: exactly "Y" selects External_User,
        // while any other value, including null, selects Internal_User.
        String _groupType = (String) group.getCustomValue("EXTERNAL");
        String groupType = null;
        if ("Y".equals(_groupType))
        {
            groupType = com.jalvolio.model.mdm.ApplicationUser.UserType.External_User.name(); 
        }
        else
        {
            groupType = com.jalvolio.model.mdm.ApplicationUser.UserType.Internal_User.name(); 
        }
        
        //create a key list of user ids that already linked to the same role group
        ObjectQuery<ApplicationUserGroup> userGroupQuery = ApplicationUserGroup.select();
        // Collect the ids of users already linked to this group so the table can leave them out.
        Expression where1 = ApplicationUserGroup.GROUP_REF.isEqualTo(group.getRef());
        userGroupQuery.setWhere(where1);
        List<ApplicationUserGroup> usersGroupList =  userGroupQuery.execute();
        List<String> userIdsList = new ArrayList<String>();
        for (ApplicationUserGroup userGroup :usersGroupList)
        {
            userIdsList.add(userGroup.getUser().getId());
        }
        // Example: for a group with EXTERNAL "Y" and members u1 and u2, only External_User users
        // other than u1 and u2 remain.
        Expression where2=
                com.jalvolio.model.mdm.ApplicationUser.TYPE.isEqualTo(groupType).and(ApplicationUser.ID.isNotContainedIn(userIdsList));
        
        if (group != null && group.getApplications() != null)
        {
            // When the group names an application, users must also hold that application by name
            // with it enabled; this clause is put in front of the type and membership filter.
            where2 = com.jalvolio.model.mdm.ApplicationUser.applications()
                    .name()
                    .isEqualTo(group.getApplications())
                    .and(com.jalvolio.model.mdm.ApplicationUser.applications()
                    .enabled()
                    .isTrue())
                    .and(where2);
        }
        // The six system-contract usernames are excluded in every case, whatever the group.
        where2 = where2.and(getNonECMSystemUserExpression());
        // The filter is added on top of the default user row-level security rather than replacing
        // it.
        table.setRowLevelSecurity(ApplicationUser.DEFINITION.getRowLevelSecurity().and(where2));
        
        
        return table;
    }
    private Expression getNonECMSystemUserExpression()
    {
        // Builds a conjunction with one not-equal clause per system contract username, so covering
        // another contract means adding one more clause here.
        Expression            exp = ApplicationUser.USERNAME.isNotEqualTo(IOUploaderECMUser.getUsername());
        exp = exp.and(ApplicationUser.USERNAME.isNotEqualTo(SchedulerECMUser.getUsername()));
        exp = exp.and(ApplicationUser.USERNAME.isNotEqualTo(SixPoundSignsECMUser.getUsername()));
        exp = exp.and(ApplicationUser.USERNAME.isNotEqualTo(SourcingAdminECMUser.getUsername()));
        exp = exp.and(ApplicationUser.USERNAME.isNotEqualTo(SystemECMUser.getUsername()));
        exp = exp.and(ApplicationUser.USERNAME.isNotEqualTo(ThirdPartySignAdminECMUser.getUsername()));
        return exp;
    }
    
    /**
     * This method is overridden to disable this action for the internal user and external user group,
     * for remote ESP groups and for dynamic groups.
     */
    @Override
    public boolean isAllowed()
    {
        AdfGroup adfGroup= getGroup();
        if (adfGroup != null)
        {
           
            GroupManager gm = GroupManager.getInstance();
            // The security-layer group is looked up by the metadata group's ref, because its name
            // and dynamic expression are checked below.
            Group group = gm.getGroupOrRole(adfGroup.getRef());           
            if (group.getName() != null && ("Internal User".equals(group.getName()) 
                    || "External User".equals(group.getName())))
            {
                return false;
            }
            // The ESP and dynamic-group checks run only when the group has an application set;
            // groups without one go straight to the parent's decision.
            String app = adfGroup.getApplications();
            if(app != null)
            {
                String remoteId = (String)adfGroup.getCustomValue("REMOTE_ID");
                // An ESP group that carries a REMOTE_ID value is refused; an ESP group without one
                // stays allowed.
                if("ESP".equals(app) && remoteId != null)
                {
                    return false;
                }
                
                if(group.getDynamicExpression() != null)
                {
                    return false;
                }
            }
        }
        return super.isAllowed();
    }
    

    
    
    /**
     * Associate the given users with the current group, resetting passwords where needed.
     */
    @Override
    protected void associateUsers(List<ApplicationUser> users) throws PersistenceException
    {
        AdfGroup group = getGroup();
        // Same EXTERNAL rule as in createTable: only "Y" means External_User.
        String _groupType = (String) group.getCustomValue("EXTERNAL");
        String groupType = null;
        if ("Y".equals(_groupType))
        {
            groupType = com.jalvolio.model.mdm.ApplicationUser.UserType.External_User.name(); 
        }
        else
        {
            groupType = com.jalvolio.model.mdm.ApplicationUser.UserType.Internal_User.name(); 
        }
        
        String groupApp = group.getApplications();

        boolean groupHasEnableShowLoginActionPermission = false;
        // Reads whether the group grants the allowed property of the enable-show-login action; a
        // missing property or any value parseBoolean does not read as true leaves resets off.
        AdfConfiguredProperty enableShowLoginActionAllowed
            = group.getProperty(new EnableShowLoginAction().getRef(), DataAction.ALLOWED.getName());
        
        if (enableShowLoginActionAllowed != null
                && Boolean.parseBoolean(enableShowLoginActionAllowed.getCurrentValue()) == true)
        {
            groupHasEnableShowLoginActionPermission = true;
        }
        
        List<com.jalvolio.model.mdm.ApplicationUser> usersWhosePasswordsNeedToBeReset = new ArrayList<com.jalvolio.model.mdm.ApplicationUser>();
        ListIterator<ApplicationUser> iter = users.listIterator();
        // Every user is validated before any link is made: the first failing user shows its dialog
        // and the method returns, so none of the selection is associated.
        while (iter.hasNext())
        {
            com.jalvolio.model.mdm.ApplicationUser user = (com.jalvolio.model.mdm.ApplicationUser) iter.next();
            // Suite system users are refused with a generic error message.
            if (user.isSuiteSystemUser())
            {
                new MessageDialog(Message.ERROR, Message.ERROR, Buttons.OK).setVisible(true);
                return;
            }
            
            // check user type is compatible with groupType
            if (!groupType.equals(user.getType()))
            {
                new MessageDialog(Message.ERROR, MessageVSM.INAPPROPRIATE_USER_TYPE_FOR_GROUP_TYPE,
                                  Buttons.OK).setVisible(true);
                return;
            }

            // Is the user enabled for the Groups app?
            if (groupApp != null && !user.isSuiteAppEnabled(groupApp))
            {
                new MessageDialog(Message.ERROR, MessageVSM.USER_IS_NOT_ENABLED_FOR_APPLICATION_ASSOCIATED_WITH_GROUP,
                                  Buttons.OK).setVisible(true);
                return;
            }

            // check if current user's password needs to be reset
            if (groupHasEnableShowLoginActionPermission == true
                    && user.isActive()
                    && StringUtil.isEmptyString(user.getPassword()) 
                    && user.canAuthenticate() == false)
            {
                usersWhosePasswordsNeedToBeReset.add(user);
            }
            
        }

        // Links are created before any password reset, so a failed reset later leaves the
        // membership in place.
        super.associateUsers(users);

        boolean first = true;
        StringBuffer _messages = new StringBuffer();
        com.jalvolio.model.mdm.ApplicationUser actor = (com.jalvolio.model.mdm.ApplicationUser) com.jalvolio.model.mdm.ApplicationUser.getInstance();
        boolean expiration = false;
        for (com.jalvolio.model.mdm.ApplicationUser user : usersWhosePasswordsNeedToBeReset)
        {
            // reset password
            try
            {
                // A failed reset shows its error and skips that user's message; the remaining
                // users are still processed.
                user.resetPassword();
            }
            catch (RMException e)
            {
                new ErrorDialog(e).setVisible(true);
                continue;
            }
            
            // build message
            String displayName = user.getDisplayName();
            String newPassword = user.getNewPassword();
            user.clearNewPassword();
            String message;
            // The clear-text password appears only if one was generated and either the actor is
            // the user being reset or the popup-to-administrator property allows it; otherwise the
            // message only says the password was reset.
            if (newPassword != null && (actor.equals(user) || ApplicationProperties.shouldPopupPasswordToAdministrator()))
            {
                message = MessageAdministration.USERX_PASSWORD_HAS_BEEN_RESET.args(displayName,
                                                                                   newPassword).getTranslatedText();

            }
            else
            {
                message = MessageVSM.PASSWORD_FOR_USER_X_HAS_BEEN_RESET.args(displayName).getTranslatedText();
            }

            // One temporary password is enough to add the expiry note, once, at the end.
            if (user.isTemporaryPassword() == true)
            {
                expiration = true;
            }

            // Messages are joined with newlines; for example, resets for A and B give the text for
            // A, a newline, then the text for B.
            if (first)
            {
                first = false;
            }
            else
            {
                _messages.append("\n");
            }

            // Add message
            _messages.append(message);
        }

        // Now save the users
        for (ApplicationUser user : users)
        {
            ((com.jalvolio.model.mdm.ApplicationUser) user).sync();
        }

        // No dialog is shown when no reset produced a message, for example when none was queued or
        // every reset failed.
        if (_messages.length() > 0)
        {
            if (expiration)
            {
                // The expiry note goes on its own line after the last reset message and quotes the
                // configured temporary password minutes.
                _messages.append("\n");
                _messages.append(MessageAdministration
                        .TEMPORARY_PASSWORDS_EXPIRE_IN_MINUTES.args(ApplicationProperties.TEMPORARY_PASSWORD_MINUTES)
                        .getTranslatedText());
            }
            // Present all the passwords at once.
            new MessageDialog(Message.INFO, new Message(_messages.toString()), Buttons.OK).setVisible(true);
        }
    }
}
