/*
 * Passes component type, name, label and control type straight to ConfigurableProperty, adding no
 * state or behaviour of its own.
 */
package com.jalvolio.config;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

/**
 * A configurable property whose value is text.
 */
public class StringProperty extends ConfigurableProperty {

    public StringProperty(String componentType, String name, Message label, ControlType controlType) {
        super(componentType, name, label, controlType);
    }
}
