/*
 * Attribute path steps for the user-group link type. Each method appends one attribute of its
 * definition, found by name, to this path and returns a new path; group() and user() return typed
 * paths so conditions can reach into the linked group or user.
 */
package com.jalvolio.model.metadata.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.metadata.ApplicationUserGroup;

public class ApplicationUserGroupAttributes extends AttributePath {

    public ApplicationUserGroupAttributes() { }

    public ApplicationUserGroupAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, ApplicationUserGroup.DEFINITION.getAttribute("id"));
    }

    public com.jalvolio.model.metadata.attributes.AdfGroupAttributes group() {
        return new com.jalvolio.model.metadata.attributes.AdfGroupAttributes(this, ApplicationUserGroup.DEFINITION.getAttribute("group"));
    }

    /**
     * Plain path to the stored ref string, distinct from group().ref(), which goes through the
     * group link.
     */
    public AttributePath groupRef() {
        return new AttributePath(this, ApplicationUserGroup.DEFINITION.getAttribute("groupRef"));
    }

    public com.jalvolio.model.mdm.attributes.ApplicationUserAttributes user() {
        return new com.jalvolio.model.mdm.attributes.ApplicationUserAttributes(this, ApplicationUserGroup.DEFINITION.getAttribute("user"));
    }
}
