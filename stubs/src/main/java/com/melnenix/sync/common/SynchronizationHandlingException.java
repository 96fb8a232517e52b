// Stand-in for the data-sync library's client-side sync failure: a small working replacement written from its callers.
package com.melnenix.sync.common;

/** Thrown by a client when it cannot apply a delivered DTO. */
public class SynchronizationHandlingException extends Exception {

    private static final long serialVersionUID = 1L;

    public SynchronizationHandlingException(String message) {
        super(message);
    }

    public SynchronizationHandlingException(String message, Throwable cause) {
        super(message, cause);
    }
}
