/*
 * Builds metadata paths through a PreviousPassword record. user continues into
 * ApplicationUserAttributes, and the other accessors end the chain. Each step fetches its
 * attribute by name from PreviousPassword.DEFINITION and returns a new path.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.PreviousPassword;

public class PreviousPasswordAttributes extends AttributePath {

    public PreviousPasswordAttributes() { }

    public PreviousPasswordAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, PreviousPassword.DEFINITION.getAttribute("id"));
    }

    public AttributePath password() {
        return new AttributePath(this, PreviousPassword.DEFINITION.getAttribute("password"));
    }

    public AttributePath passwordCreationDate() {
        return new AttributePath(this, PreviousPassword.DEFINITION.getAttribute("passwordCreationDate"));
    }

    /**
     * Leads into ApplicationUserAttributes, so the linked user's attributes can be reached.
     */
    public com.jalvolio.model.attributes.ApplicationUserAttributes user() {
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this, PreviousPassword.DEFINITION.getAttribute("user"));
    }

    /**
     * username is a plain attribute of PreviousPassword itself. It builds a different path from
     * user() followed by any accessor on the user.
     */
    public AttributePath username() {
        return new AttributePath(this, PreviousPassword.DEFINITION.getAttribute("username"));
    }
}
