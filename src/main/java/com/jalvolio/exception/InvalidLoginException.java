package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

/**
 * Thrown when a username and password do not match.
 */
public class InvalidLoginException extends RMException {

    private static final long serialVersionUID = 1L;

    public InvalidLoginException(Message reason) {
        super(reason);
    }
}
