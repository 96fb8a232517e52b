package com.jalvolio.exception;

import java.util.ArrayList;
import java.util.List;

import com.jalvolio.i18n.Message;

/**
 * Checked application exception. Carries one or more translatable reasons.
 */
public class RMException extends Exception {

    private static final long serialVersionUID = 1L;

    private final List<Message> _reasons = new ArrayList<Message>();

    public RMException() {
        super();
    }

    public RMException(String message) {
        super(message);
        if (message != null) {
            _reasons.add(new Message(message));
        }
    }

    public RMException(Throwable cause) {
        super(cause);
    }

    public RMException(String message, Throwable cause) {
        super(message, cause);
        if (message != null) {
            _reasons.add(new Message(message));
        }
    }

    public RMException(Message reason) {
        super();
        if (reason != null) {
            _reasons.add(reason);
        }
    }

    public RMException(Message reason, Throwable cause) {
        super(cause);
        if (reason != null) {
            _reasons.add(reason);
        }
    }

    public RMException(List<Message> reasons) {
        super();
        if (reasons != null) {
            _reasons.addAll(reasons);
        }
    }

    /**
     * The reasons, each further one on a line of its own (a caller's header and what it is
     * about); when none was given, those of an RMException cause, else the cause's message.
     */
    public Message getReason() {
        List<Message> reasons = getReasons();
        Message reason = reasons.isEmpty() ? null : reasons.get(0);
        for (int i = 1; i < reasons.size(); i++) {
            reason = reason.append("\n").append(reasons.get(i));
        }
        return reason;
    }

    /**
     * All reasons; when none was given, the reasons of the cause.
     */
    public List<Message> getReasons() {
        if (!_reasons.isEmpty()) {
            return _reasons;
        }
        Throwable cause = getCause();
        if (cause instanceof RMException) {
            return ((RMException) cause).getReasons();
        }
        List<Message> result = new ArrayList<Message>();
        if (cause != null) {
            String text = cause.getMessage() != null ? cause.getMessage() : cause.toString();
            result.add(new Message(text));
        }
        return result;
    }

    @Override
    public String getMessage() {
        if (_reasons.isEmpty()) {
            return super.getMessage();
        }
        StringBuilder sb = new StringBuilder();
        for (Message reason : _reasons) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(reason.getTranslatedText());
        }
        return sb.toString();
    }
}
