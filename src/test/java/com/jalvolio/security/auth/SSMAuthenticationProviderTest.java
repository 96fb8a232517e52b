/*
 * Signs users in through the provider that AuthenticationProviderFactory returns, against a
 * database named auth with one account shared by all tests. Each test creates its own user under a
 * fresh numbered username, so failure counts and suspensions never cross between tests. Stored
 * state is checked through reload, which swaps in a new PersistenceService and queries the user
 * again rather than trusting the object still held. A wrong password and an unknown username are
 * both expected to raise InvalidLoginException with the same invalid username or password message.
 */
package com.jalvolio.security.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvolio.exception.InvalidLoginException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.PreviousPassword;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.TestUsers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Password sign-in as the program does it (AuthenticationProviderFactory's provider, the
 * SSMAuthenticationProvider): the stored hash, lock-out after too many failed sign-ins, the
 * expiry of temporary passwords, the old hash kept when the password changes and the sign-in of
 * users whose hash was migrated from ECM.
 */
public class SSMAuthenticationProviderTest {

    private static ApplicationAccount s_account;
    /**
     * Static because JUnit creates a new instance per test, and it starts at 0, so the first name
     * is auth.user1.
     */
    private static int s_users;

    private AuthenticationProvider _provider;

    @BeforeClass
    public static void createDatabase() throws Exception {
        TestUsers.createDatabase("auth");
        PersistenceService.setInstance(new PersistenceService());
        try {
            s_account = TestUsers.account("Auth Test Account");
        } finally {
            PersistenceService.closeInstance();
        }
    }

    @Before
    public void bind() {
        PersistenceService.setInstance(new PersistenceService());
        // Taken after the service is bound, once per test.
        _provider = AuthenticationProviderFactory.getInstance().getAuthenticationProvider();
    }

    @After
    public void close() {
        PersistenceService.closeInstance();
    }

    private static String newUsername() {
        return "auth.user" + (++s_users);
    }

    /** The user as stored now (read in a fresh persistence service). */
    private static ApplicationUser reload(ApplicationUser user) {
        // The previous service and the objects it held are dropped, so any change not committed
        // there is lost; the new service stays bound until close().
        PersistenceService.closeInstance();
        PersistenceService.setInstance(new PersistenceService());
        return (ApplicationUser) com.jalvolio.model.ApplicationUser.select()
                .where(com.jalvolio.model.ApplicationUser.USERNAME.isEqualTo(user.getUsername())).execute().get(0);
    }

    private void failSignIn(String username, String password) throws Exception {
        try {
            _provider.authenticate(s_account.getId(), username, password);
            // fail throws an AssertionError rather than InvalidLoginException, so a successful
            // sign-in escapes the catch and fails the test.
            fail("signed in with " + password);
        } catch (InvalidLoginException expected) {
            assertEquals(Message.INVALID_USERNAME_PASSWORD, expected.getReason());
        }
    }

    @Test
    public void locksTheUserOutAfterTooManyFailedSignIns() throws Exception {
        ApplicationUser user = TestUsers.user(s_account, newUsername(), "Secret123");
        // The stored password must differ from the plain text, i.e. it is kept as a hash.
        assertNotEquals("Secret123", user.getPassword());
        assertEquals(user.getId(), _provider.authenticate(s_account.getId(), user.getUsername(), "Secret123").getId());

        // Four failures (i = 1 to 4) leave the count at 4 and the user active, and the fifth
        // failure suspends the user.
        for (int i = 1; i < 5; i++) {
            failSignIn(user.getUsername(), "wrong" + i);
        }
        user = reload(user);
        assertEquals(Integer.valueOf(4), user.getLoginFailedAttemptsCount());
        assertFalse(user.isSuspended());

        failSignIn(user.getUsername(), "wrong5");
        user = reload(user);
        assertTrue(user.isSuspended());
        try {
            // Once suspended, even the right password is refused, with the suspension message
            // rather than the invalid-password one.
            _provider.authenticate(s_account.getId(), user.getUsername(), "Secret123");
            fail("a locked-out user signed in");
        } catch (AuthenticationException expected) {
            assertEquals(Message.YOUR_ACCOUNT_IS_SUSPENDED, expected.getReason());
        }
    }

    @Test
    public void successfulSignInStartsTheFailureCountAgain() throws Exception {
        ApplicationUser user = TestUsers.user(s_account, newUsername(), "Secret123");
        for (int i = 1; i < 5; i++) {
            failSignIn(user.getUsername(), "wrong" + i);
        }
        // A success in between must reset the count to 0; without that, the next four failures
        // would bring the total to 8 and suspend the user.
        _provider.authenticate(s_account.getId(), user.getUsername(), "Secret123");
        assertEquals(Integer.valueOf(0), reload(user).getLoginFailedAttemptsCount());
        for (int i = 1; i < 5; i++) {
            failSignIn(user.getUsername(), "wrong" + i);
        }
        assertFalse(reload(user).isSuspended());
    }

    @Test
    public void unknownUserIsRefusedLikeAWrongPassword() throws Exception {
        // An unknown username gets the same reason as a wrong password, so the answer does not
        // tell whether the name exists.
        failSignIn("nobody.here", "Secret123");
    }

    @Test
    public void expiredTemporaryPasswordIsRefused() throws Exception {
        ApplicationUser user = TestUsers.user(s_account, newUsername(), "Secret123");
        // Returns the plain temporary password, while the stored user is flagged as having a
        // temporary password.
        String temporary = user.resetPasswordForUser();
        assertTrue(reload(user).isTemporaryPassword());
        _provider.authenticate(s_account.getId(), user.getUsername(), temporary);

        user = reload(user);
        // Sets the expiry one minute (60000 ms) in the past, so the same temporary password that
        // worked above must now be refused.
        user.setExpirationDate(new Date(System.currentTimeMillis() - 60000L));
        user.commit();
        try {
            _provider.authenticate(s_account.getId(), user.getUsername(), temporary);
            fail("signed in with an expired temporary password");
        } catch (AuthenticationException expected) {
            assertEquals(MessageAdministration.TEMPORARY_PASSWORD_EXPIRED, expected.getReason());
        }
    }

    @Test
    public void changingThePasswordKeepsTheOldHash() throws Exception {
        ApplicationUser user = TestUsers.user(s_account, newUsername(), "Secret123");
        // The hash from before the change is expected as the single PreviousPassword row, since
        // the user had only one password before.
        String oldHash = user.getPassword();
        _provider.setPassword(user, "Other4567");
        user.commit();

        List<PreviousPassword> previous = PreviousPassword.select()
                .where(PreviousPassword.USERNAME.isEqualTo(user.getUsername())).execute();
        assertEquals(1, previous.size());
        assertEquals(oldHash, previous.get(0).getPassword());
        failSignIn(user.getUsername(), "Secret123");
        _provider.authenticate(s_account.getId(), user.getUsername(), "Other4567");
    }

    /** A user whose hash came from ECM (MD5 with the ECM suffix) signs in with the same password. */
    @Test
    public void userWithEcmHashSignsIn() throws Exception {
        // With a null password the provider sets no hash, leaving setPassword below to store the
        // ECM hash as it is.
        ApplicationUser user = TestUsers.user(s_account, newUsername(), null);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // Two update calls hash the password followed by the suffix, the same as hashing the two
        // strings joined; the 16-byte digest is stored Base64-encoded.
        md5.update("Legacy123".getBytes(StandardCharsets.UTF_8));
        md5.update(":solmeVex".getBytes(StandardCharsets.UTF_8));
        String ecmHash = Base64.getEncoder().encodeToString(md5.digest());
        user.setPasswordSource("ECM_UTF-8");
        user.setPassword(ecmHash);
        user.commit();
        assertEquals(SSMAuthenticationProvider.OKAY, SSMAuthenticationProvider.validatePasswordFields(ecmHash, "ECM_UTF-8"));

        // A password one character off must fail, so the match depends on the hash and not on the
        // ECM source alone.
        failSignIn(user.getUsername(), "Legacy124");
        assertEquals(user.getId(), _provider.authenticate(s_account.getId(), user.getUsername(), "Legacy123").getId());
    }
}
