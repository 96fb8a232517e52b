package com.jalvolio.or;

/**
 * A lazily loaded value (related object or collection) could not be loaded.
 */
public class LazyInitializationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LazyInitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
