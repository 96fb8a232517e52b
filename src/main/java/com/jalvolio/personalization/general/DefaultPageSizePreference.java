package com.jalvolio.personalization.general;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.personalization.Preference;

/**
 * How many rows a list shows per page.
 */
public class DefaultPageSizePreference extends Preference {

    /** The largest page size allowed. */
    public static final int MAXIMUM = 1000;

    public DefaultPageSizePreference() {
        super(Message.GENERAL, Message.DEFAULTS, Message.DEFAULT_PAGE_SIZE, Integer.valueOf(20));
    }

    @Override
    public Object toValue(com.jalvolio.model.metadata.AdfConfiguredProperty configured, Object defaultValue) {
        Object text = super.toValue(configured, defaultValue);
        try {
            return text == null ? defaultValue : Integer.valueOf(text.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** An entered page size must pass {@link #validateValue(String)}; an empty one means the default. */
    @Override
    public void validate(Object value) throws ValidationException {
        if (value != null && value.toString().trim().length() > 0) {
            validateValue(value.toString());
        }
    }

    /** Accepts a whole number from 1 to {@link #MAXIMUM}. */
    public static void validateValue(String value) throws ValidationException {
        int size;
        try {
            size = Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(Message.DEFAULT_PAGE_SIZE, value));
        }
        if (size < 1 || size > MAXIMUM) {
            throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(Message.DEFAULT_PAGE_SIZE, value));
        }
    }
}
