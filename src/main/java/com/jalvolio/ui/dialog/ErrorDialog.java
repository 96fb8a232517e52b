/*
 * Builds the dialog's text from the throwable through a static helper, since the superclass needs
 * it before the field can be set, then logs the throwable.
 */
package com.jalvolio.ui.dialog;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.ui.button.Buttons;

/**
 * Shows an error to the user: the reason of an RMException, else the throwable's message.
 * The error is logged with its stack trace.
 */
public class ErrorDialog extends MessageDialog {

    private static final long serialVersionUID = 1L;

    private static final Logger s_log = Logger.getLogger(ErrorDialog.class);

    private final Throwable _throwable;

    public ErrorDialog(Throwable throwable) {
        super(Message.ERROR, messageOf(throwable), Buttons.OK);
        _throwable = throwable;
        s_log.error(throwable, throwable);
    }

    public Throwable getThrowable() {
        return _throwable;
    }

    private static Message messageOf(Throwable throwable) {
        if (throwable instanceof RMException && ((RMException) throwable).getReason() != null) {
            return ((RMException) throwable).getReason();
        }
        Throwable t = throwable;
        // Walks causes to the first throwable with a message, stopping at a self-referencing
        // cause; a message-less wrapper around a cause saying "disk full" shows "disk full".
        while (t != null && t.getMessage() == null && t.getCause() != null && t.getCause() != t) {
            t = t.getCause();
        }
        String text = t == null ? null : t.getMessage();
        // With no message anywhere in the chain, the outer throwable's class name is shown, or
        // empty text for null.
        if (text == null) {
            text = throwable == null ? "" : throwable.getClass().getName();
        }
        return new Message(text);
    }
}
