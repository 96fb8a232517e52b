package com.melnenix.framework.remote.common.exception;

/**
 * The login of the external user sent to the SSO web service is taken already; the message is that login.
 */
public class SSOUserLoginNotUniqueException extends Exception {

    private static final long serialVersionUID = 1L;

    public SSOUserLoginNotUniqueException(String message) {
        super(message);
    }
}
