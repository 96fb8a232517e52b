/*
 * Checks SecurityPolicyHelper's password and username rules against a database named policy, which
 * holds one account and one user, Policy.User1, created once for the class. Each rule is checked
 * by calling the validator and expecting a SecurityPolicyException. Password rejections are
 * compared by message key, and username rejections are compared as a whole Message with its
 * arguments. The username length limit comes from a system property that the After method clears,
 * so a limit set in one test does not reach another.
 */
package com.jalvolio.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.SecurityPolicyException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.PersistenceService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The password and username policy (SecurityPolicyHelper): weak passwords are rejected, and so are
 * usernames that are taken (ignoring case), hold a space or are longer than the setting allows.
 */
public class SecurityPolicyHelperTest {

    /**
     * Set to 10 in the username test, where the expected message takes its number from
     * ApplicationProperties.getUserNameMaximumLength.
     */
    private static final String MAXIMUM = "LOTS.auth.USERNAME_MAXIMUM_LENGTH";

    private static ApplicationUser s_user;

    /**
     * JUnit 4 creates a new test instance for each test method, so each test gets its own helper.
     */
    private final SecurityPolicyHelper _policy = new SecurityPolicyHelper();

    @BeforeClass
    public static void createDatabase() throws Exception {
        TestUsers.createDatabase("policy");
        PersistenceService.setInstance(new PersistenceService());
        try {
            ApplicationAccount account = TestUsers.account("Policy Test Account");
            s_user = TestUsers.user(account, "Policy.User1", "Secret123");
        } finally {
            PersistenceService.closeInstance();
        }
    }

    @Before
    public void bind() {
        PersistenceService.setInstance(new PersistenceService());
    }

    @After
    public void close() {
        System.clearProperty(MAXIMUM);
        PersistenceService.closeInstance();
    }

    private void rejectPassword(String password, String reasonKey) {
        try {
            _policy.validateNewPassword(s_user, password);
            // fail throws an AssertionError, not a SecurityPolicyException, so an accepted value
            // escapes the catch below and fails the test.
            fail("accepted the password " + password);
        } catch (SecurityPolicyException expected) {
            assertEquals(reasonKey, expected.getReason().getKey());
        }
    }

    private void rejectUsername(ApplicationUser user, String username, Message reason) {
        try {
            _policy.validateNewUsername(user, username);
            fail("accepted the username " + username);
        } catch (SecurityPolicyException expected) {
            assertEquals(reason, expected.getReason());
        }
    }

    @Test
    public void rejectsWeakPasswords() throws Exception {
        // null and the 7-character Abc1234 give the same length key, while the 8-character
        // Abc12345 at the end passes, so 8 characters are enough here.
        rejectPassword(null, "PASSWORD_MUST_HAVE_AT_LEAST_0_CHARACTERS");
        rejectPassword("Abc1234", "PASSWORD_MUST_HAVE_AT_LEAST_0_CHARACTERS");
        rejectPassword("abcdefgh", "PASSWORD_MUST_HAVE_A_LETTER_AND_A_DIGIT");
        rejectPassword("12345678", "PASSWORD_MUST_HAVE_A_LETTER_AND_A_DIGIT");
        // The password equals the username Policy.User1 apart from case, and it is still rejected.
        rejectPassword("policy.USER1", "PASSWORD_CANNOT_BE_THE_USERNAME");
        _policy.validateNewPassword(s_user, "Abc12345");
    }

    @Test
    public void rejectsTakenSpacedAndTooLongUsernames() throws Exception {
        // A null user stands for a new user; POLICY.USER1 is taken because it matches Policy.User1
        // ignoring case.
        rejectUsername(null, "POLICY.USER1", Message.THE_IS_ALREADY_IN_USE.args("POLICY.USER1"));
        // The existing user may keep their own name in another case without it counting as taken.
        _policy.validateNewUsername(s_user, "policy.user1");
        // A space gives INVALID_OBJECT_VALUE, with the form label of the USERNAME attribute and
        // the rejected value as its arguments.
        rejectUsername(null, "new user", Message.INVALID_OBJECT_VALUE.args(
                com.jalvolio.model.ApplicationUser.USERNAME.getFormLabel(), "new user"));
        rejectUsername(null, "", Message.VALUE_IS_REQUIRED);

        System.setProperty(MAXIMUM, "10");
        // Exactly 10 characters passes and 11 fails below, so the limit is inclusive.
        _policy.validateNewUsername(null, "abcdefghij");
        // the user form recognises this reason (USERNAME_TOO_LONG) to let contacts through
        rejectUsername(null, "abcdefghijk", Message.USERNAME_LENGTH_CANNOT_BE_MORE_THAN.args(
                ApplicationProperties.getUserNameMaximumLength()));
    }
}
