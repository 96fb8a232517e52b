package com.melnenix.framework.remote.common.exception;

/**
 * The supplier organization sent to the SSO web service could not be created or updated; the message says why.
 */
public class SSOOrganizationCreateException extends Exception {

    private static final long serialVersionUID = 1L;

    public SSOOrganizationCreateException(String message) {
        super(message);
    }
}
