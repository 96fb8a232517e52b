package com.jalvolio.exception;

import java.util.List;

import com.jalvolio.i18n.Message;

/**
 * Thrown when an object or a value fails validation; holds the failure messages.
 */
public class ValidationException extends RMException {

    private static final long serialVersionUID = 1L;

    public ValidationException(Message reason) {
        super(reason);
    }

    public ValidationException(List<Message> reasons) {
        super(reasons);
    }

    public ValidationException(Throwable cause) {
        super(cause);
    }
}
