/*
 * Builds typed attribute paths for State: each method returns a new path that extends this one by
 * the attribute of that name in State.DEFINITION. The country, createdBy and ownerAccount paths
 * come back as their own attribute classes, so a caller can keep walking into those types.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.State;

public class StateAttributes extends AttributePath {

    /**
     * The no-argument form starts a path at the State root. The two-argument form appends right to
     * an existing path left.
     */
    public StateAttributes() { }

    public StateAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, State.DEFINITION.getAttribute("id"));
    }

    public com.jalvolio.model.attributes.CountryAttributes country() {
        return new com.jalvolio.model.attributes.CountryAttributes(this, State.DEFINITION.getAttribute("country"));
    }

    public com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this, State.DEFINITION.getAttribute("createdBy"));
    }

    public AttributePath creationDate() {
        return new AttributePath(this, State.DEFINITION.getAttribute("creationDate"));
    }

    public AttributePath name() {
        return new AttributePath(this, State.DEFINITION.getAttribute("name"));
    }

    public com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
        return new com.jalvolio.model.attributes.ApplicationAccountAttributes(this, State.DEFINITION.getAttribute("ownerAccount"));
    }

    public AttributePath shortName() {
        return new AttributePath(this, State.DEFINITION.getAttribute("shortName"));
    }
}
