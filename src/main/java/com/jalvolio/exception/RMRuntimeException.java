/*
 * Mirrors the four RuntimeException constructors without adding state, so callers may throw it
 * without declaring it; CurrencyException builds on it.
 */
package com.jalvolio.exception;

/**
 * Unchecked application exception.
 */
public class RMRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RMRuntimeException() {
        super();
    }

    public RMRuntimeException(String message) {
        super(message);
    }

    public RMRuntimeException(Throwable cause) {
        super(cause);
    }

    public RMRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
