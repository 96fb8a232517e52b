// Stand-in for the data-sync library's sync failure: a small working replacement written from its callers.
package com.melnenix.sync.service;

/** A sync request or a received sync that could not be processed. */
public class SynchronizationException extends Exception {

    private static final long serialVersionUID = 1L;

    public SynchronizationException(String message, Throwable cause) {
        super(message, cause);
    }
}
