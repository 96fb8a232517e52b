package com.jalvolio.security;

import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.auth.AuthenticationProviderFactory;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.UuidUtil;

import nextapp.echo2.app.Window;

/**
 * Test support (no tests): an in-memory database of its own with the schema, accounts and
 * internal users made as the program makes them (SystemUser, the user form).
 */
public final class TestUsers {

    private TestUsers() {
    }

    /** Points the connection pool at a new in-memory database and creates the schema. */
    public static void createDatabase(String name) throws Exception {
        System.setProperty("ssm.db.url", "jdbc:h2:mem:" + name + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1");
        ConnectionPoolFactory.getInstance().reset();
        SchemaManager.getInstance().synchronizeSchema(true, true);
    }

    public static ApplicationAccount account(String companyName) throws PersistenceException {
        ApplicationAccount account = ApplicationAccount.DEFINITION.newInstance();
        account.setCompanyName(companyName);
        account.commit();
        return account;
    }

    /** An active internal user of the account whose password (when given) is set by the provider. */
    public static ApplicationUser user(ApplicationAccount account, String username, String password) throws PersistenceException {
        ApplicationUser user = (ApplicationUser) ApplicationUser.DEFINITION.newInstance();
        user.setUsername(username);
        user.setDisplayName(username);
        user.setType(ApplicationUser.UserType.Internal_User.name());
        user.setUserStatus(com.jalvolio.model.ApplicationUser.ACTIVE);
        user.setUuId(UuidUtil.newUuid());
        user.setApplicationAccount(account);
        if (password != null) {
            AuthenticationProviderFactory.getInstance().getAuthenticationProvider().setPassword(user, password);
        }
        user.commit();
        return user;
    }

    /** Binds to the thread a headless application signed in as the user (as a system user or not). */
    public static void signIn(ApplicationUser user, boolean systemUser) {
        Application app = new Application() {
            private static final long serialVersionUID = 1L;

            public Window init() {
                return new Window();
            }
        };
        Application.setInstance(app);
        app.setLoggedIn(user.getId(), systemUser);
    }
}
