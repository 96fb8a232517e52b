package com.jalvolio.security;

import java.util.List;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.SecurityPolicyException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;

/**
 * The rules for usernames and passwords.
 * Usernames: required, at most ApplicationProperties.getUserNameMaximumLength() characters, no
 * spaces, not used by another user (ignoring case).
 * Passwords: at least 8 characters, a letter and a digit, not the username.
 */
public class SecurityPolicyHelper {

    /** The shortest password allowed. */
    public static final int MINIMUM_PASSWORD_LENGTH = 8;

    /**
     * Checks a username for the user (null for a user not created yet).
     */
    public void validateNewUsername(ApplicationUser user, String username) throws SecurityPolicyException {
        if (username == null || username.trim().length() == 0) {
            throw new SecurityPolicyException(Message.VALUE_IS_REQUIRED);
        }
        int maximum = ApplicationProperties.getUserNameMaximumLength();
        if (username.length() > maximum) {
            throw new SecurityPolicyException(Message.USERNAME_LENGTH_CANNOT_BE_MORE_THAN.args(maximum));
        }
        if (username.indexOf(' ') >= 0) {
            throw new SecurityPolicyException(Message.INVALID_OBJECT_VALUE.args(ApplicationUser.USERNAME.getFormLabel(), username));
        }
        List<ApplicationUser> users = ApplicationUser.select().where(ApplicationUser.USERNAME.isEqualToIgnoreCase(username)).execute();
        for (ApplicationUser other : users) {
            if (user == null || !other.equals(user)) {
                throw new SecurityPolicyException(Message.THE_IS_ALREADY_IN_USE.args(username));
            }
        }
    }

    /**
     * Checks a new password for the user.
     */
    public void validateNewPassword(ApplicationUser user, String password) throws SecurityPolicyException {
        if (password == null || password.length() < MINIMUM_PASSWORD_LENGTH) {
            throw new SecurityPolicyException(new Message("PASSWORD_MUST_HAVE_AT_LEAST_0_CHARACTERS").args(MINIMUM_PASSWORD_LENGTH));
        }
        boolean letter = false;
        boolean digit = false;
        for (char c : password.toCharArray()) {
            letter |= Character.isLetter(c);
            digit |= Character.isDigit(c);
        }
        if (!letter || !digit) {
            throw new SecurityPolicyException(new Message("PASSWORD_MUST_HAVE_A_LETTER_AND_A_DIGIT"));
        }
        if (user != null && password.equalsIgnoreCase(user.getUsername())) {
            throw new SecurityPolicyException(new Message("PASSWORD_CANNOT_BE_THE_USERNAME"));
        }
    }
}
