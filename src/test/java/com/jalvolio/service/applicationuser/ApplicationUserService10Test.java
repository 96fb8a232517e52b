/*
 * Drives ApplicationUserService10.createUser and readUsers with admin credentials and checks the
 * XML answers. It then binds a new persistence service to count what was stored, and also calls
 * validateUniqueness directly. The gateway is started once for the class, and GatewayUi.close runs
 * after each test.
 */
package com.jalvolio.service.applicationuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A user name is unique: the definitions say so and the base validation holds to it. A user has the
 * names the user form requires.
 */
public class ApplicationUserService10Test {

    @BeforeClass
    public static void start() {
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    /**
     * Keeps the first, last and display names fixed with the status Active, so that only the user
     * name, the email and the type vary between calls.
     */
    private static String createUser(String username, String email, String type) {
        return new ApplicationUserService10().createUser("admin", "admin", null, null, null, null, null, null, null,
                email, null, "Lou", "Ginx", null, null, null, null, null, null, null, null, null, null, null,
                "Lou Ginx", null, null, null, null, null, null, null, null, null, type, null, "Active",
                username, null);
    }

    @Test
    public void aSecondUserWithTheSameNameIsRefused() {
        String first = createUser("loginx", "loginx@example.test", "Internal_User");
        assertTrue(first, first.contains("status=\"success\""));
        // Differs from the first user only in letter case and email. It must still be refused, and
        // the message repeats the value as given.
        String second = createUser("LoginX", "other@example.test", "Internal_User");
        assertTrue(second, second.contains("Another record with same values found: username, LoginX"));
        PersistenceService.setInstance(new PersistenceService());
        // Counting ignoring case shows that exactly one user was stored.
        assertEquals(1, ApplicationUser.select().where(ApplicationUser.USERNAME.isEqualToIgnoreCase("loginx")).execute().size());
    }

    @Test
    public void aUserWithoutTheNamesTheFormRequiresIsRefusedWithThemListed() {
        // Gives only a first name, leaving the last and display names null.
        String answer = new ApplicationUserService10().createUser("admin", "admin", null, null, null, null, null, null, null,
                "nia@example.test", null, "Nia", null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, "Internal_User", null, "Active", "nianoname", null);
        // Both names the form requires are listed in one message, in this order.
        assertTrue(answer, answer.contains("<message>To save this Application User: Last Name, Display Name</message>"));
        PersistenceService.setInstance(new PersistenceService());
        assertEquals(0, ApplicationUser.select().where(ApplicationUser.USERNAME.isEqualTo("nianoname")).execute().size());
    }

    @Test
    public void aContactKeepsTheNameItWasGivenAndOneUuidToBeReadBackBy() {
        String answer = createUser("cleodunn", "cleo@example.test", "Internal_Contact");
        assertTrue(answer, answer.contains("status=\"success\""));
        PersistenceService.setInstance(new PersistenceService());
        // The cast to the mdm ApplicationUser is what gives access to getUuId.
        String uuid = ((com.jalvolio.model.mdm.ApplicationUser) ApplicationUser.select()
                .where(ApplicationUser.USERNAME.isEqualTo("cleodunn")).execute().get(0)).getUuId();
        // Closes the persistence service before the call, so the read runs through the service's
        // own handling.
        PersistenceService.closeInstance();
        String read = new ApplicationUserService10().readUsers("admin", "admin", "uuId=" + uuid, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null);
        assertTrue(read, read.contains("<field name=\"username\">cleodunn</field>"));
    }

    @Test
    public void onlyAnotherObjectsUniqueValueIsRefused() throws Exception {
        PersistenceService.setInstance(new PersistenceService());
        ApplicationUser admin = AdminUser.getInstance().getUser();
        // Validating the admin against itself passes, because its own value is not another
        // record's.
        admin.validateUniqueness(true);
        ApplicationUser other = ApplicationUser.DEFINITION.newInstance();
        // a contact has no user name
        other.validateUniqueness(true);
        // The name is padded and upper-cased, yet it must still clash, so the comparison ignores
        // the spaces and the case.
        other.setUsername(" " + admin.getUsername().toUpperCase() + " ");
        try {
            other.validateUniqueness(true);
            fail("A second " + admin.getUsername() + " passed");
        } catch (ValidationException e) {
            // The expected message carries the upper-cased name without the spaces.
            assertEquals(Message.ANOTHER_RECORD_WITH_SAME_VALUES_FOUND.args("username", admin.getUsername().toUpperCase()), e.getReason());
        }
    }
}
