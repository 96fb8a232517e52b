package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

/**
 * Thrown when a batch upload cannot go on.
 */
public class UploadException extends RMException {

    private static final long serialVersionUID = 1L;

    public UploadException(Message reason) {
        super(reason);
    }

    public UploadException(Throwable cause) {
        super(cause);
    }
}
