package com.melnenix.framework.remote.common.exception;

/**
 * The external user sent to the SSO web service could not be created; the message says why.
 */
public class SSOUserCreateException extends Exception {

    private static final long serialVersionUID = 1L;

    public SSOUserCreateException(String message) {
        super(message);
    }
}
