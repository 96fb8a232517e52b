/*
 * Builds attribute paths that start at the configured property type, for use in query conditions.
 * Each method appends one attribute, looked up by name in the type's definition, to the path it is
 * called on and returns the longer path as a new object. The no-argument constructor makes the
 * starting path, and the two-argument one extends a given path by one attribute. That is how
 * group() and user() return typed paths whose own methods continue into the linked group or user.
 */
package com.jalvolio.model.metadata.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.metadata.AdfConfiguredProperty;

public class AdfConfiguredPropertyAttributes extends AttributePath {

    public AdfConfiguredPropertyAttributes() { }

    public AdfConfiguredPropertyAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, AdfConfiguredProperty.DEFINITION.getAttribute("id"));
    }

    public AttributePath componentType() {
        return new AttributePath(this, AdfConfiguredProperty.DEFINITION.getAttribute("componentType"));
    }

    public AttributePath creationDate() {
        return new AttributePath(this, AdfConfiguredProperty.DEFINITION.getAttribute("creationDate"));
    }

    public AttributePath currentValue() {
        return new AttributePath(this, AdfConfiguredProperty.DEFINITION.getAttribute("currentValue"));
    }

    /**
     * Returns an AdfGroupAttributes rather than a plain path so the chain can go on; for example,
     * group().name() reaches the linked group's name.
     */
    public com.jalvolio.model.metadata.attributes.AdfGroupAttributes group() {
        return new com.jalvolio.model.metadata.attributes.AdfGroupAttributes(this, AdfConfiguredProperty.DEFINITION.getAttribute("group"));
    }

    public AttributePath modificationDate() {
        return new AttributePath(this, AdfConfiguredProperty.DEFINITION.getAttribute("modificationDate"));
    }

    public AttributePath propName() {
        return new AttributePath(this, AdfConfiguredProperty.DEFINITION.getAttribute("propName"));
    }

    public AttributePath ref() {
        return new AttributePath(this, AdfConfiguredProperty.DEFINITION.getAttribute("ref"));
    }

    public com.jalvolio.model.mdm.attributes.ApplicationUserAttributes user() {
        return new com.jalvolio.model.mdm.attributes.ApplicationUserAttributes(this, AdfConfiguredProperty.DEFINITION.getAttribute("user"));
    }
}
