package com.jalvolio.personalization.general;

import java.text.SimpleDateFormat;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.personalization.Preference;

/**
 * The date format the user sees dates in (a java.text.SimpleDateFormat pattern).
 */
public class DefaultDateFormatPreference extends Preference {

    public DefaultDateFormatPreference() {
        super(Message.GENERAL, Message.DEFAULTS, MessageAdministration.DATE_FORMAT, "MM/dd/yyyy");
    }

    @Override
    public void validate(Object value) throws ValidationException {
        validateValue(value == null ? null : value.toString());
    }

    /** Rejects text that is no date pattern; null or empty is allowed. */
    public static void validateValue(String value) throws ValidationException {
        if (value == null || value.trim().length() == 0) {
            return;
        }
        try {
            new SimpleDateFormat(value);
        } catch (IllegalArgumentException e) {
            throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(MessageAdministration.DATE_FORMAT, value));
        }
    }
}
