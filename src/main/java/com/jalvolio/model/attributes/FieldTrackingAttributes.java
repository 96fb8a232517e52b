/*
 * Builds metadata paths through a FieldTracking record to its attributes. createdBy and user
 * continue into ApplicationUserAttributes, and every other accessor ends the chain. Each call does
 * its own by-name lookup in FieldTracking.DEFINITION and returns a new path prefixed by this one,
 * so the same accessor can be reused from different parents.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.FieldTracking;

public class FieldTrackingAttributes extends AttributePath {

    public FieldTrackingAttributes() { }

    public FieldTrackingAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("id"));
    }

    public AttributePath category() {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("category"));
    }

    /**
     * One of two links to ApplicationUser. This one is keyed by createdBy.
     */
    public com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this, FieldTracking.DEFINITION.getAttribute("createdBy"));
    }

    public AttributePath creationDate() {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("creationDate"));
    }

    public AttributePath date() {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("date"));
    }

    public AttributePath description() {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("description"));
    }

    public AttributePath field() {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("field"));
    }

    /**
     * key, table and field are plain attribute names here. They are passed to the definition as
     * literals and carry no special handling in this class.
     */
    public AttributePath key() {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("key"));
    }

    public AttributePath newValue() {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("newValue"));
    }

    public AttributePath oldValue() {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("oldValue"));
    }

    /**
     * A plain attribute named table. The path ends here, with no further typed steps.
     */
    public AttributePath table() {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("table"));
    }

    public AttributePath type() {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("type"));
    }

    /**
     * The second link to ApplicationUser, keyed by user. It builds a different path from
     * createdBy() even though both return the same type.
     */
    public com.jalvolio.model.attributes.ApplicationUserAttributes user() {
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this, FieldTracking.DEFINITION.getAttribute("user"));
    }
}
