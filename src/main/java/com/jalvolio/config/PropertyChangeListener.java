package com.jalvolio.config;

/**
 * Told after a property's value has been saved.
 */
public interface PropertyChangeListener {

    void propertyChanged(PropertyChangeEvent e);
}
