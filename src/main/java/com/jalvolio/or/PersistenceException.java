/*
 * Signals a failure while reading or writing business objects. Each constructor hands its
 * arguments unchanged to the matching RMException constructor, so a failure can carry a text, a
 * cause, one Message or a list of Messages.
 */
package com.jalvolio.or;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

import java.util.List;

/**
 * A failure while reading or writing business objects.
 */
public class PersistenceException extends RMException {

    /**
     * Fixed serialization version, so serialized instances stay readable while the fields are
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    public PersistenceException() {
        super();
    }

    public PersistenceException(String message) {
        super(message);
    }

    public PersistenceException(Throwable cause) {
        super(cause);
    }

    public PersistenceException(String message, Throwable cause) {
        super(message, cause);
    }

    public PersistenceException(Message reason) {
        super(reason);
    }

    public PersistenceException(Message reason, Throwable cause) {
        super(reason, cause);
    }

    public PersistenceException(List<Message> reasons) {
        super(reasons);
    }
}
