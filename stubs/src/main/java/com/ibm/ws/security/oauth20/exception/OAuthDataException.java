// Stand-in for the application server's OAuth data failure: a small working replacement written from its callers.
package com.ibm.ws.security.oauth20.exception;

/** An OAuth store could not read or write its data. */
public class OAuthDataException extends Exception {

    private static final long serialVersionUID = 1L;

    public OAuthDataException(String message) {
        super(message);
    }

    public OAuthDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
