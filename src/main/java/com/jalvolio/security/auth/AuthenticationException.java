package com.jalvolio.security.auth;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

/**
 * The user may not sign in (disabled, suspended, expired password, ...).
 */
public class AuthenticationException extends RMException {

    private static final long serialVersionUID = 1L;

    public AuthenticationException(Message reason) {
        super(reason);
    }

    public AuthenticationException(Throwable cause) {
        super(cause);
    }
}
