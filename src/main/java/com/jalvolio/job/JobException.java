package com.jalvolio.job;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

/**
 * A job failed; the job is recorded as failed with this message.
 */
public class JobException extends RMException {

    private static final long serialVersionUID = 1L;

    public JobException(Message message) {
        super(message);
    }

    public JobException(Throwable cause) {
        super(cause);
    }
}
