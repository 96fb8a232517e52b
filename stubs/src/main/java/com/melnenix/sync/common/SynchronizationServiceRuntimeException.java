// Stand-in for the data-sync library's unchecked sync failure: a small working replacement written from its callers.
package com.melnenix.sync.common;

/** Unchecked failure of the sync service itself (not configured, store unreachable). */
public class SynchronizationServiceRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SynchronizationServiceRuntimeException(String message) {
        super(message);
    }

    public SynchronizationServiceRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
