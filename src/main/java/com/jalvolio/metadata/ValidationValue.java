package com.jalvolio.metadata;

import com.jalvolio.i18n.Message;

/**
 * One allowed value of an attribute together with the text shown for it.
 */
public class ValidationValue {

    private final Object _value;
    private final Message _displayValue;

    public ValidationValue(Object value, Message displayValue) {
        _value = value;
        _displayValue = displayValue;
    }

    public Object getValue() {
        return _value;
    }

    public String getStringValue() {
        return _value == null ? null : _value.toString();
    }

    public Message getDisplayValue() {
        return _displayValue;
    }
}
