package com.jalvolio.exception;


/**
 * Thrown when an upgrade task fails.
 */
public class TaskException extends RMException {

    private static final long serialVersionUID = 1L;

    public TaskException(String message) {
        super(message);
    }

    public TaskException(Throwable cause) {
        super(cause);
    }
}
