package com.jalvolio.security;

import java.util.List;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.auth.AuthenticationProviderFactory;
import com.jalvolio.util.UuidUtil;

/**
 * A user the program itself acts as (jobs, start-up, services). Creating one makes sure its
 * user record exists: an active internal user of the account whose company name is the
 * given account name (the first account when there is none of that name).
 */
public abstract class SystemUser {

    private final String _username;
    private final String _firstName;
    private final String _lastName;
    private final String _applicationAccountName;
    private final String _applicationGroupName;
    private Object _userId;

    protected SystemUser(String username, String firstName, String lastName, String applicationAccountName,
            String applicationGroupName) {
        _username = username;
        _firstName = firstName;
        _lastName = lastName;
        _applicationAccountName = applicationAccountName;
        _applicationGroupName = applicationGroupName;
        getUser();
    }

    /** The name of the application group the system user is created for. */
    public String getApplicationGroupName() {
        return _applicationGroupName;
    }

    /** The system user's record (created when missing). */
    public synchronized ApplicationUser getUser() {
        if (_userId != null) {
            List<com.jalvolio.model.ApplicationUser> users = ApplicationUser.select()
                    .where(com.jalvolio.model.ApplicationUser.ID.isEqualTo(_userId)).execute();
            if (!users.isEmpty()) {
                return (ApplicationUser) users.get(0);
            }
        }
        List<com.jalvolio.model.ApplicationUser> users = ApplicationUser.select()
                .where(com.jalvolio.model.ApplicationUser.USERNAME.isEqualTo(_username)).execute();
        ApplicationUser user = users.isEmpty() ? createUser() : (ApplicationUser) users.get(0);
        _userId = user.getId();
        return user;
    }

    private ApplicationUser createUser() {
        ApplicationUser user = (ApplicationUser) ApplicationUser.DEFINITION.newInstance();
        user.setUsername(_username);
        user.setDisplayName(_firstName + " " + _lastName);
        user.setType(ApplicationUser.UserType.Internal_User.name());
        user.setUserStatus(com.jalvolio.model.ApplicationUser.ACTIVE);
        user.setUuId(UuidUtil.newUuid());
        user.setApplicationAccount(findAccount());
        initUser(user);
        try {
            user.commit();
        } catch (PersistenceException e) {
            throw new RMRuntimeException(e);
        }
        return user;
    }

    /** Lets a system user fill in more of its new record before it is saved. */
    protected void initUser(ApplicationUser user) {
    }

    private ApplicationAccount findAccount() {
        List<ApplicationAccount> accounts = ApplicationAccount.select()
                .where(ApplicationAccount.COMPANY_NAME.isEqualTo(_applicationAccountName)).execute();
        if (accounts.isEmpty()) {
            accounts = ApplicationAccount.select().orderBy(ApplicationAccount.ID).execute();
        }
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    /** The hash stored for the user's password. */
    protected static String getHashedPassword(ApplicationUser user, String password) {
        return AuthenticationProviderFactory.getInstance().getAuthenticationProvider().getHashedPassword(user, password);
    }

    /** True when the user with the username has been given the role (or group) reference. */
    protected static boolean userHasRole(String role, String username) {
        List<ApplicationUserGroup> rows = ApplicationUserGroup.select()
                .where(ApplicationUserGroup.user().username().isEqualTo(username)
                        .and(ApplicationUserGroup.GROUP_REF.isEqualTo(role)))
                .execute();
        return !rows.isEmpty();
    }
}
