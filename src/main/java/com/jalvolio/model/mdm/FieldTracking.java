package com.jalvolio.model.mdm;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;

/**
 * Adds an application attribute to the base FieldTracking. It reuses the inherited DEFINITION, so
 * that type must define "application".
 */
public class FieldTracking extends com.jalvolio.model.FieldTracking {
    public static final Attribute APPLICATION;

    static {
        // The superclass is initialised before this block runs, so DEFINITION is already assigned.
        APPLICATION = DEFINITION.getAttribute("application");
    }

    /**
     * The default constructor is declared protected in order
     * to prevent direct instantiation of this persistent class.
     */
    protected FieldTracking() {
    }

    public String getApplication() {
        return (String)getValue(APPLICATION, false);
    }

    public void setApplication(String application) {
        setValue(APPLICATION, application, false);
    }

    /**
     * Creates an instance of FieldTracking for an update action on a field
     *
     * @param updatedObject the object being updated
     * @param updatedField the attribute being updated
     * @param previousValue the previous value
     * @param newValue the new value
     * @param actionDesc the description of the change
     * @param application the application making the change
     *
     * @return a FieldTracking object to record the change
     */
    public static FieldTracking createTrackingForUpdate(
        Persistent updatedObject, Attribute updatedField, Object previousValue, Object newValue,
        Message actionDesc, String application) {
        // The cast requires the base factory to return an instance of this subclass; a plain base
        // instance would throw ClassCastException.
        FieldTracking fieldTracking = (FieldTracking)createTrackingForUpdate(updatedObject, updatedField, previousValue, newValue, actionDesc);
        fieldTracking.setApplication(application);
        return fieldTracking;
    }

    /**
     * Creates an instance of FieldTracking for an update action on a field
     *
     * @param updatedObject the object being updated
     * @param updatedFieldName the name of the attribute
     * @param previousValue the previous value
     * @param newValue the new value
     * @param actionDesc the description of the change
     * @param application the application making the change
     *
     * @return a FieldTracking object to record the change
     */
    public static FieldTracking createTrackingForUpdate(
        Persistent updatedObject, Message updatedFieldName, Object previousValue, Object newValue,
        Message actionDesc, String application) {
        // Same as above, keyed by a field-name message instead of an Attribute; the application is
        // set after the base fields.
        FieldTracking fieldTracking = (FieldTracking)createTrackingForUpdate(updatedObject, updatedFieldName, previousValue, newValue, actionDesc);
        fieldTracking.setApplication(application);
        return fieldTracking;
    }

}
