package com.jalvolio.security.auth;

import com.jalvolio.exception.InvalidLoginException;
import com.jalvolio.model.ApplicationUser;

/**
 * Checks passwords and makes the hashes stored for them.
 */
public interface AuthenticationProvider {

    /**
     * The user of the account with the username, when the password is right and the user may
     * sign in.
     */
    ApplicationUser authenticate(String aaId, String username, String enteredPassword)
            throws AuthenticationException, InvalidLoginException;

    /** The hash stored for the user's password. */
    String getHashedPassword(ApplicationUser user, String password);

    /** The hash of a password for a password source, salted with the user's UUID. */
    String getHashedPassword(String passwordSource, String password, String uuid);

    /** Sets (hashes) the user's password; the caller saves the user. */
    void setPassword(ApplicationUser user, String newPassword);
}
