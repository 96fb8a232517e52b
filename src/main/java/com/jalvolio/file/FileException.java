/*
 * Failure of a file operation, built from a text, a localized message, a cause, or a text with a
 * cause, each passed as it is to RMException.
 */
package com.jalvolio.file;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

/**
 * A file operation failed.
 */
public class FileException extends RMException {

    private static final long serialVersionUID = 1L;

    public FileException(String message) {
        super(message);
    }

    public FileException(Message reason) {
        super(reason);
    }

    public FileException(Throwable cause) {
        super(cause);
    }

    public FileException(String message, Throwable cause) {
        super(message, cause);
    }
}
