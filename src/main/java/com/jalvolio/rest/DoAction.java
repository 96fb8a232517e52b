package com.jalvolio.rest;

import com.jalvolio.app.HeadlessGatewayApplication;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;

import java.util.List;

/**
 * Lets a REST resource run a data action without a browser: it signs the calling user in to a
 * headless application bound to the request's thread, makes the form the action works on, checks
 * that the caller may administer the user acted on, and cleans up afterwards.
 */
public class DoAction {

    private DoAction() {
    }

    /** Binds a new persistence service (without a signed-in user) to the thread. */
    public static void initPersistenceService() {
        PersistenceService.setInstance(new PersistenceService());
    }

    /** Closes the thread's persistence service (uncommitted work is rolled back). */
    public static void cleanupPersistenceService() {
        PersistenceService.closeInstance();
    }

    /**
     * A headless application signed in as the user with the username, bound to the thread with its
     * persistence service and account.
     * @throws RMException when there is no such user
     */
    public static Application createApplicationInstance(String username) throws RMException {
        HeadlessGatewayApplication app = new HeadlessGatewayApplication();
        Application.setInstance(app);
        PersistenceService.setInstance(app.getPersistenceService());
        com.jalvolio.model.ApplicationUser user = com.jalvolio.model.ApplicationUser.findByUsername(username);
        app.setLoggedIn(user.getId(), false);
        if (app.getApplicationAccount() != null) {
            ApplicationAccount.setInstance(app.getApplicationAccount());
        }
        return app;
    }

    /** Unbinds the application (when there is one) and closes the thread's persistence service. */
    public static void cleanupApplication(Application app) {
        try {
            if (app != null) {
                app.dispose();
            }
        } finally {
            Application.setInstance(null);
            ApplicationAccount.clearInstance();
            PersistenceService.closeInstance();
        }
    }

    /** The form of the business object, for an action to work on. */
    public static BaseForm createForm(BusinessObjectDefinition<? extends Persistent> definition) {
        return definition.createDefaultForm();
    }

    /**
     * Whether the actor may administer the user: system administrators may administer everyone,
     * other actors the users their roles let them see.
     */
    public static boolean canActorAdministerUser(ApplicationUser actor, ApplicationUser user) {
        if (actor == null || user == null) {
            return false;
        }
        if (actor.isSystemAdministrator()) {
            return true;
        }
        if (!ApplicationUser.DEFINITION.isAllowed()) {
            return false;
        }
        Expression where = com.jalvolio.model.ApplicationUser.ID.isEqualTo(user.getId());
        Expression rowLevelSecurity = ApplicationUser.DEFINITION.getRowLevelSecurityExpression();
        if (rowLevelSecurity != null) {
            where = where.and(rowLevelSecurity);
        }
        ObjectQuery<com.jalvolio.model.ApplicationUser> query = com.jalvolio.model.ApplicationUser.select().where(where);
        return !query.execute().isEmpty();
    }

    /**
     * The contact (not a user) with the e-mail address.
     * @throws RMException when there is none
     */
    public static ApplicationUser findContactByEmail(String email) throws RMException {
        List<com.jalvolio.model.ApplicationUser> users = com.jalvolio.model.ApplicationUser.select()
                .where(com.jalvolio.model.ApplicationUser.contact().email().isEqualTo(email)).execute();
        for (com.jalvolio.model.ApplicationUser user : users) {
            if (user instanceof ApplicationUser && ((ApplicationUser) user).isContactType()) {
                return (ApplicationUser) user;
            }
        }
        throw new RMException(new Message("No contact has the e-mail address " + email));
    }
}
