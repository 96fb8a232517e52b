package com.jalvolio.exception;


/**
 * Thrown when a version upgrade step fails.
 */
public class UpgradeException extends RMException {

    private static final long serialVersionUID = 1L;

    public UpgradeException(Throwable cause) {
        super(cause);
    }
}
