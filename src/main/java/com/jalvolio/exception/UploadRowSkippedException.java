package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

/**
 * Thrown when one uploaded row is skipped.
 */
public class UploadRowSkippedException extends UploadException {

    private static final long serialVersionUID = 1L;

    public UploadRowSkippedException(Message reason) {
        super(reason);
    }
}
