package com.jalvolio.security;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.model.Contact;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.auth.AuthenticationProviderFactory;

/**
 * The administrator ("admin"): holds the Administrator and System Administrator roles, which
 * between them reach every Administration sub-module. When the record is created its
 * password is the system property ssm.admin.password ("admin" when unset), to be changed at
 * the first sign-in, and its e-mail address (the sender of the sign-in help and task mails) is
 * the system property ssm.admin.email ("admin@localhost.localdomain" when unset).
 */
public class AdminUser extends SystemUser {

    public static final String USERNAME = "admin";

    /** The role that makes a user an administrator. */
    public static final String ADMINISTRATOR_ROLE = "Roles.Root.Administrator";

    /** The role that gives the system-wide settings (terms of use, data sync). */
    public static final String SYSTEM_ADMINISTRATOR_ROLE = "Roles.Root.System Administrator";

    private static AdminUser s_instance;

    private AdminUser() {
        super(USERNAME, "System", "Administrator", "SSM", "SSM");
        ApplicationUser user = getUser();
        for (String ref : new String[] { ADMINISTRATOR_ROLE, SYSTEM_ADMINISTRATOR_ROLE }) {
            if (!userHasRole(ref, USERNAME)) {
                ApplicationUserGroup role = ApplicationUserGroup.DEFINITION.newInstance();
                role.setGroupRef(ref);
                role.setUser(user);
                try {
                    role.commit();
                } catch (PersistenceException e) {
                    throw new RMRuntimeException(e);
                }
            }
        }
    }

    public static synchronized AdminUser getInstance() {
        if (s_instance == null) {
            s_instance = new AdminUser();
        }
        return s_instance;
    }

    @Override
    protected void initUser(ApplicationUser user) {
        AuthenticationProviderFactory.getInstance().getAuthenticationProvider()
                .setPassword(user, System.getProperty("ssm.admin.password", "admin"));
        Contact contact = Contact.DEFINITION.newInstance();
        contact.setFirstName("System");
        contact.setLastName("Administrator");
        contact.setEmail(System.getProperty("ssm.admin.email", "admin@localhost.localdomain"));
        user.setContact(contact);
    }
}
