package com.jalvolio.security.auth;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.InvalidLoginException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;

/**
 * Password sign-in against the users' stored password hashes. A hash is the keyed hash
 * (ApplicationProperties.AUTHENTICATION_HASHING_ALGORITHM, HmacSHA1 by default) of the
 * password with the user's UUID as key, Base64-encoded. Failed sign-ins are counted; after
 * ApplicationProperties.getNumberOfLoginFailedAttempts() the login is disabled.
 */
public class DefaultAuthenticationProvider implements AuthenticationProvider {

    /** Key of hashes made without a user (no UUID). */
    private static final byte[] DEFAULT_SALT = "jalvolio".getBytes(StandardCharsets.UTF_8);

    /** Compares entered passwords with stored hashes. */
    protected final PasswordComparator _comparator = new PasswordComparator();

    public ApplicationUser authenticate(String aaId, String username, String enteredPassword)
            throws AuthenticationException, InvalidLoginException {
        ApplicationUser user;
        try {
            user = ApplicationUser.findByCustomer(aaId, username);
        } catch (RMException e) {
            throw new InvalidLoginException(Message.INVALID_USERNAME_PASSWORD);
        }
        if (user.isSuspended()) {
            throw new AuthenticationException(Message.YOUR_ACCOUNT_IS_SUSPENDED);
        }
        if (hasTemporaryPasswordExpired(user)) {
            throw new AuthenticationException(MessageAdministration.TEMPORARY_PASSWORD_EXPIRED);
        }
        validatePassword(enteredPassword, user, Message.INVALID_USERNAME_PASSWORD);
        persistLoginSuccess(user);
        return user;
    }

    /** True when the user's password is temporary and its expiration date has passed. */
    protected boolean hasTemporaryPasswordExpired(ApplicationUser user) {
        return user.isTemporaryPassword() && user.getExpirationDate() != null
                && user.getExpirationDate().before(new Date());
    }

    /**
     * Checks the entered password against the user's stored hash. A wrong password is counted
     * (and disables the login after too many) and throws InvalidLoginException with the message.
     */
    protected void validatePassword(String enteredPassword, ApplicationUser user, Message error)
            throws InvalidLoginException {
        String stored = user.getPassword();
        if (enteredPassword != null && stored != null && _comparator.matches(getHashedPassword(user, enteredPassword), stored)) {
            return;
        }
        user.setLoggingIn(true); // the login's own changes are not synchronized
        try {
            int failures = user.getLoginFailedAttemptsCount() == null ? 0 : user.getLoginFailedAttemptsCount().intValue();
            failures++;
            user.setLoginFailedAttemptsCount(Integer.valueOf(failures));
            if (failures >= ApplicationProperties.getNumberOfLoginFailedAttempts()) {
                user.disableLogin(true);
            } else {
                user.commit();
            }
        } catch (PersistenceException e) {
            throw new RMRuntimeException(e);
        } finally {
            user.setLoggingIn(false);
        }
        throw new InvalidLoginException(error);
    }

    /** Records a successful sign-in: the access date, and no failed attempts. */
    protected void persistLoginSuccess(ApplicationUser user) {
        user.setLastAccessDate(new Date());
        user.setLoginFailedAttemptsCount(Integer.valueOf(0));
        user.setLoggingIn(true);
        try {
            user.commit();
        } catch (PersistenceException e) {
            throw new RMRuntimeException(e);
        } finally {
            user.setLoggingIn(false);
        }
    }

    /** The hash of the password, keyed with the user's UUID (a fixed key without a user). */
    public String getHashedPassword(ApplicationUser user, String password) {
        Object uuid = user == null ? null : user.getValue("uuId");
        byte[] salt = uuid == null ? DEFAULT_SALT : uuid.toString().getBytes(StandardCharsets.UTF_8);
        return _comparator.getHashingAlgorithm().hash(password, salt, false);
    }

    /** The hash of the password, keyed with the UUID; the source is not used here. */
    public String getHashedPassword(String passwordSource, String password, String uuid) {
        byte[] salt = uuid == null ? DEFAULT_SALT : uuid.getBytes(StandardCharsets.UTF_8);
        return _comparator.getHashingAlgorithm().hash(password, salt, false);
    }

    /**
     * Keeps the old password (see {@link #saveOldPassword(ApplicationUser)}), stores the new
     * password's hash and, for temporary passwords, when it expires
     * (ApplicationProperties.TEMPORARY_PASSWORD_MINUTES from now; none when 0). The caller saves.
     */
    public void setPassword(ApplicationUser user, String newPassword) {
        try {
            saveOldPassword(user);
        } catch (AuthenticationException e) {
            throw new RMRuntimeException(e);
        }
        user.setPassword(getHashedPassword(user, newPassword));
        user.setLoginFailedAttemptsCount(Integer.valueOf(0));
        int minutes = ApplicationProperties.TEMPORARY_PASSWORD_MINUTES;
        user.setExpirationDate(minutes > 0 ? new Date(System.currentTimeMillis() + minutes * 60000L) : null);
    }

    /** Keeps the user's old password hash before it changes; nothing here. */
    protected void saveOldPassword(ApplicationUser user) throws AuthenticationException {
    }

    /** Compares hashes; knows the hashing algorithm. */
    public static class PasswordComparator {

        private final HashingAlgorithm _algorithm = new HashingAlgorithm(ApplicationProperties.AUTHENTICATION_HASHING_ALGORITHM);

        public HashingAlgorithm getHashingAlgorithm() {
            return _algorithm;
        }

        /** Constant-time comparison of two hashes. */
        public boolean matches(String hash, String stored) {
            return java.security.MessageDigest.isEqual(hash.getBytes(StandardCharsets.UTF_8),
                    stored.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A keyed hash (javax.crypto.Mac algorithm, e.g. HmacSHA1). */
    public static class HashingAlgorithm {

        private final String _name;

        public HashingAlgorithm(String name) {
            _name = name == null ? "HmacSHA1" : name;
        }

        /**
         * The hash of the password keyed with the salt, Base64 (hexadecimal when hex is set).
         */
        public String hash(String password, byte[] salt, boolean hex) {
            try {
                Mac mac = Mac.getInstance(_name);
                mac.init(new SecretKeySpec(salt.length == 0 ? DEFAULT_SALT : salt, _name));
                byte[] digest = mac.doFinal(password.getBytes(StandardCharsets.UTF_8));
                if (hex) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : digest) {
                        sb.append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
                return Base64.getEncoder().encodeToString(digest);
            } catch (GeneralSecurityException e) {
                throw new RMRuntimeException(e);
            }
        }
    }
}
