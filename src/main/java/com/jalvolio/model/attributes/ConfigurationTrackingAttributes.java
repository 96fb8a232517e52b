/*
 * Builds metadata paths through a ConfigurationTracking record to its attributes. Each call looks
 * the attribute up by name in ConfigurationTracking.DEFINITION and appends it to this path as a
 * new object. createdBy is the only step that continues into another entity's typed path.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.ConfigurationTracking;

public class ConfigurationTrackingAttributes extends AttributePath {

    public ConfigurationTrackingAttributes() { }

    public ConfigurationTrackingAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, ConfigurationTracking.DEFINITION.getAttribute("id"));
    }

    /**
     * Returns ApplicationUserAttributes so the user who created the record can be filtered or
     * selected by that user's own attributes.
     */
    public com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this, ConfigurationTracking.DEFINITION.getAttribute("createdBy"));
    }

    public AttributePath creationDate() {
        return new AttributePath(this, ConfigurationTracking.DEFINITION.getAttribute("creationDate"));
    }

    public AttributePath description() {
        return new AttributePath(this, ConfigurationTracking.DEFINITION.getAttribute("description"));
    }

    /**
     * newValue and oldValue are separate attributes, each reached through its own string lookup.
     * Swapping the literals would silently swap which one a path names.
     */
    public AttributePath newValue() {
        return new AttributePath(this, ConfigurationTracking.DEFINITION.getAttribute("newValue"));
    }

    public AttributePath oldValue() {
        return new AttributePath(this, ConfigurationTracking.DEFINITION.getAttribute("oldValue"));
    }

    public AttributePath propertyName() {
        return new AttributePath(this, ConfigurationTracking.DEFINITION.getAttribute("propertyName"));
    }
}
