/*
 * Builds metadata paths through a Contact to its attributes. Most accessors end the chain with a
 * plain AttributePath for a single attribute. createdBy and user continue into
 * ApplicationUserAttributes. Each call does a fresh string lookup in Contact.DEFINITION and
 * returns a new object, so paths built from the same parent do not affect each other.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Contact;

public class ContactAttributes extends AttributePath {

    public ContactAttributes() { }

    /**
     * Used when a parent path steps into a Contact. The left path is kept as the prefix of every
     * path built from this one.
     */
    public ContactAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("id"));
    }

    /**
     * addressLine1 and addressLine2 are distinct attribute names. The numeric suffix is part of
     * the name that must match Contact.DEFINITION.
     */
    public AttributePath addressLine1() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("addressLine1"));
    }

    public AttributePath addressLine2() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("addressLine2"));
    }

    public AttributePath alternateEmail() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("alternateEmail"));
    }

    public AttributePath alternatePhone() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("alternatePhone"));
    }

    public AttributePath alternatePhoneExt() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("alternatePhoneExt"));
    }

    public AttributePath city() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("city"));
    }

    public AttributePath country() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("country"));
    }

    /**
     * One of two links from Contact to ApplicationUser. This one follows createdBy.
     */
    public com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this, Contact.DEFINITION.getAttribute("createdBy"));
    }

    public AttributePath creationDate() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("creationDate"));
    }

    public AttributePath email() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("email"));
    }

    public AttributePath fax() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("fax"));
    }

    public AttributePath firstName() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("firstName"));
    }

    public AttributePath lastName() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("lastName"));
    }

    public AttributePath mobilePhone() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("mobilePhone"));
    }

    public AttributePath modificationDate() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("modificationDate"));
    }

    public AttributePath pager() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("pager"));
    }

    public AttributePath phone() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("phone"));
    }

    public AttributePath phoneExt() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("phoneExt"));
    }

    public AttributePath postalCode() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("postalCode"));
    }

    /**
     * A plain attribute path like the others. The name remoteId is passed to the definition
     * exactly as written.
     */
    public AttributePath remoteId() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("remoteId"));
    }

    public AttributePath state() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("state"));
    }

    public AttributePath title() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("title"));
    }

    /**
     * The second link to ApplicationUser, following user instead of createdBy. new
     * ContactAttributes().user() and .createdBy() give different paths even though both return the
     * same type.
     */
    public com.jalvolio.model.attributes.ApplicationUserAttributes user() {
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this, Contact.DEFINITION.getAttribute("user"));
    }
}
