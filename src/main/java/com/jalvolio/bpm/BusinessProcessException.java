/*
 * Exception for a workflow that cannot be run, built either from a translatable reason message or
 * from an underlying cause.
 */
package com.jalvolio.bpm;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

/**
 * A workflow could not be run.
 */
public class BusinessProcessException extends RMException {

    private static final long serialVersionUID = 1L;

    public BusinessProcessException(Message reason) {
        super(reason);
    }

    public BusinessProcessException(Throwable cause) {
        super(cause);
    }
}
