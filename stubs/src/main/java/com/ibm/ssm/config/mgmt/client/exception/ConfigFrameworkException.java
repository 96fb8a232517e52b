// Stand-in for the config-management client's failure: a small working replacement written from its callers.
package com.ibm.ssm.config.mgmt.client.exception;

/** A config-framework operation failed. */
public class ConfigFrameworkException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigFrameworkException(String message) {
        super(message);
    }

    public ConfigFrameworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
