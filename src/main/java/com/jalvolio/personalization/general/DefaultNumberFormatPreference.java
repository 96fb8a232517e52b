package com.jalvolio.personalization.general;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.personalization.Preference;

/**
 * The number format the user sees numbers in: a java.text.DecimalFormat pattern ("#,##0.##"), or
 * one written with a decimal comma and a grouping point ("#.##0,##", showing 1.234,5).
 */
public class DefaultNumberFormatPreference extends Preference {

    public DefaultNumberFormatPreference() {
        super(Message.GENERAL, Message.DEFAULTS, MessageAdministration.NUMBER_FORMAT, "#,##0.##");
    }

    @Override
    public void validate(Object value) throws ValidationException {
        validateValue(value == null ? null : value.toString());
    }

    /** Rejects text that is no number pattern; null or empty is allowed. */
    public static void validateValue(String value) throws ValidationException {
        if (value == null || value.trim().length() == 0) {
            return;
        }
        try {
            toFormat(value);
        } catch (IllegalArgumentException e) {
            throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(MessageAdministration.NUMBER_FORMAT, value));
        }
    }

    /** The format of a pattern (see the class comment). */
    public static DecimalFormat toFormat(String pattern) {
        try {
            return new DecimalFormat(pattern);
        } catch (IllegalArgumentException e) {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator(',');
            symbols.setGroupingSeparator('.');
            DecimalFormat format = new DecimalFormat("", symbols);
            format.applyLocalizedPattern(pattern);
            return format;
        }
    }
}
