// Stand-in for the application server's connector failure: a small working replacement written from its callers.
package com.ibm.websphere.management.exception;

/** A connection to a server's admin interface failed. */
public class ConnectorException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConnectorException(String message) {
        super(message);
    }

    public ConnectorException(String message, Throwable cause) {
        super(message, cause);
    }
}
