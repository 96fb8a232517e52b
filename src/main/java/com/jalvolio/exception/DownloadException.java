package com.jalvolio.exception;


/**
 * Thrown when a download cannot be built.
 */
public class DownloadException extends RMException {

    private static final long serialVersionUID = 1L;

    public DownloadException(Throwable cause) {
        super(cause);
    }
}
