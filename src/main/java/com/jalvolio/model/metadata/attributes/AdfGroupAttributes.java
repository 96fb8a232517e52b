/*
 * Attribute path steps for the group type, used both as a root and as the tail of paths reached
 * through a group link, such as the configured property's group(). Each method appends one
 * attribute of the group definition, found by name, and returns a new path. user() returns a typed
 * path so the chain can continue into the user's attributes.
 */
package com.jalvolio.model.metadata.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.metadata.AdfGroup;

public class AdfGroupAttributes extends AttributePath {

    public AdfGroupAttributes() { }

    /**
     * Used by other path classes to continue through a group link: left is the path so far, right
     * is the link attribute.
     */
    public AdfGroupAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, AdfGroup.DEFINITION.getAttribute("id"));
    }

    public AttributePath applications() {
        return new AttributePath(this, AdfGroup.DEFINITION.getAttribute("applications"));
    }

    public AttributePath external() {
        return new AttributePath(this, AdfGroup.DEFINITION.getAttribute("external"));
    }

    public AttributePath generic() {
        return new AttributePath(this, AdfGroup.DEFINITION.getAttribute("generic"));
    }

    public AttributePath name() {
        return new AttributePath(this, AdfGroup.DEFINITION.getAttribute("name"));
    }

    public AttributePath ref() {
        return new AttributePath(this, AdfGroup.DEFINITION.getAttribute("ref"));
    }

    public AttributePath translatedName() {
        return new AttributePath(this, AdfGroup.DEFINITION.getAttribute("translatedName"));
    }

    public com.jalvolio.model.mdm.attributes.ApplicationUserAttributes user() {
        return new com.jalvolio.model.mdm.attributes.ApplicationUserAttributes(this, AdfGroup.DEFINITION.getAttribute("user"));
    }
}
