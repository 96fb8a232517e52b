package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

/**
 * Thrown when a value breaks the security (password / username) policy.
 */
public class SecurityPolicyException extends ValidationException {

    private static final long serialVersionUID = 1L;

    public SecurityPolicyException(Message reason) {
        super(reason);
    }
}
