package com.jalvolio.app.user;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.UuidUtil;
import com.jalvolio.ui.form.BaseForm;

/**
 * The form of a user: the user's information, the login information and the tabs of the groups,
 * roles (and, with several customers, application accounts) the user is given. Subclasses shape
 * the groups through the add... methods the constructor calls.
 */
public class ApplicationUserForm extends BaseForm {

    private static final long serialVersionUID = 1L;

    public ApplicationUserForm() {
        super(ApplicationUser.DEFINITION);
        addUserInfoGroup();
        // The e-mail is the contact's, in the user's information: the login information is hidden
        // on a new user and on a contact.
        addControl(ApplicationUser.contact().email());
        addAddressInfoGroup();
        addLoginInfoGroup();
        addRelatedTabs();
        addDataAction(ApplicationUser.DEFINITION.createDataAction(ActivateUserAction.class));
        addDataAction(ApplicationUser.DEFINITION.createDataAction(SuspendUserAction.class));
        addDataAction(ApplicationUser.DEFINITION.createDataAction(ResetPasswordAction.class));
    }

    /** Warnings shown above the user's information; none here. */
    protected void addWarningsGroup() {
    }

    /** The user's name and user name. */
    protected void addUserInfoGroup() {
        addWarningsGroup();
        addGroup(Message.USER_INFO, 3);
        addControl(ApplicationUser.DISPLAY_NAME);
        addMiddleInitialControl();
        addControl(ApplicationUser.USERNAME);
    }

    /** The middle name; a plain user has none. */
    protected void addMiddleInitialControl() {
    }

    /** The address; a plain user has none. */
    protected void addAddressInfoGroup() {
    }

    /** Called when the country of the address changes; a plain user has no address. */
    protected void doCountryChanged() {
    }

    private void addLoginInfoGroup() {
        addGroup(Message.LOGIN_INFO, 2);
        addControl(ApplicationUser.USER_STATUS).setEditable(false);
        addControl(ApplicationUser.LANGUAGE);
        addControl(ApplicationUser.LAST_ACCESS_DATE).setEditable(false);
        addControl(ApplicationUser.EXPIRATION_DATE);
        addControl(ApplicationUser.LOGIN_FAILED_ATTEMPTS_COUNT).setEditable(false);
    }

    /** The tabs of the application accounts (with several customers), groups and roles. */
    protected void addRelatedTabs() {
        if (ApplicationProperties.MULTI_CUSTOMER_ENABLED) {
            addRelatedTab(new AssociatedApplicationAccountsTab());
        }
        addRelatedTab(new AssociatedGroupsTab(Group.GroupType.GROUP));
        addRelatedTab(new AssociatedGroupsTab(Group.GroupType.ROLE));
    }

    /** The user's names are checked and a new user prepared (see processNewUser) before it is stored. */
    public void saveChanges() throws ValidationException, PersistenceException, RMException {
        validateMinimumRequiredFields();
        ApplicationUser user = (ApplicationUser) getObject();
        if (user != null && !user.isSaved()) {
            processNewUser(user);
        }
        super.saveChanges();
    }

    /** Throws when a name the user must have is missing; a plain user's form checks none. */
    protected Message validateMinimumRequiredFields() throws ValidationException {
        return null;
    }

    /**
     * Prepares a new user before it is first stored: active, with an identifier, in the signed-in
     * user's application account and created by him.
     */
    protected void processNewUser(ApplicationUser user) throws PersistenceException {
        if (user.getUserStatus() == null) {
            user.setUserStatus(ApplicationUser.ACTIVE);
        }
        if (user.getValue("uuId") == null) {
            user.setValue("uuId", UuidUtil.newUuid());
        }
        Application app = Application.getInstance();
        if (app != null) {
            if (user.getApplicationAccount() == null) {
                user.setApplicationAccount(app.getApplicationAccount());
            }
            if (user.getCreatedBy() == null) {
                user.setCreatedBy(app.getApplicationUser());
            }
        }
    }
}
