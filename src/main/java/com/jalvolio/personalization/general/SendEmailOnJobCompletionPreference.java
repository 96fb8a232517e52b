package com.jalvolio.personalization.general;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.personalization.Preference;

/**
 * When the user gets an e-mail about a finished job: always, only on failure, or never.
 */
public class SendEmailOnJobCompletionPreference extends Preference {

    public static final String ALWAYS = "always";
    public static final String ON_FAILURE = "failure";
    public static final String NEVER = "never";

    private static final String[] STATUSES = { ALWAYS, ON_FAILURE, NEVER };

    public SendEmailOnJobCompletionPreference() {
        super(Message.GENERAL, Message.DEFAULTS, new Message("SEND_AN_E_MAIL_WHEN_A_JOB_COMPLETES"), NEVER);
    }

    /**
     * The status a text names: the status itself, its label (English or translated), or
     * true / false (always / never), in any case; null when it names none.
     */
    public static String getStatus(String value) {
        if (value == null) {
            return null;
        }
        String text = value.trim();
        if ("true".equalsIgnoreCase(text) || "yes".equalsIgnoreCase(text)) {
            return ALWAYS;
        }
        if ("false".equalsIgnoreCase(text) || "no".equalsIgnoreCase(text)) {
            return NEVER;
        }
        for (String status : STATUSES) {
            Message label = new Message("SEND_EMAIL_" + status.toUpperCase());
            if (status.equalsIgnoreCase(text) || label.equalsIgnoreCase(text)) {
                return status;
            }
        }
        return null;
    }

    /** An entered value must name a status; an empty one means the default. */
    @Override
    public void validate(Object value) throws ValidationException {
        if (value != null && value.toString().trim().length() > 0) {
            validateValue(value.toString());
        }
    }

    public static void validateValue(String value) throws ValidationException {
        if (getStatus(value) == null) {
            throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(new Message("SEND_AN_E_MAIL_WHEN_A_JOB_COMPLETES"), value));
        }
    }
}
