/*
 * Event fired after a property definition's value is saved. It carries the old and new values as
 * text, and its source is the definition whose value changed.
 */
package com.jalvolio.config;

import java.util.EventObject;

/**
 * A property's value was saved. The source is the {@link PropertyDefinition}.
 */
public class PropertyChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String _oldValue;
    private final String _newValue;

    public PropertyChangeEvent(PropertyDefinition source, String oldValue, String newValue) {
        super(source);
        _oldValue = oldValue;
        _newValue = newValue;
    }

    public String getOldValue() {
        return _oldValue;
    }

    public String getNewValue() {
        return _newValue;
    }
}
