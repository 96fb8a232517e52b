/*
 * Path builder for application groups. Each method returns a new AttributePath with one group
 * attribute appended to this one, and all three end the chain, since none returns a typed path.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.ApplicationGroup;

public class ApplicationGroupAttributes extends AttributePath {

    public ApplicationGroupAttributes() { }

    public ApplicationGroupAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, ApplicationGroup.DEFINITION.getAttribute("id"));
    }

    public AttributePath adfGroup() {
        return new AttributePath(this, ApplicationGroup.DEFINITION.getAttribute("adfGroup"));
    }

    public AttributePath groupName() {
        return new AttributePath(this, ApplicationGroup.DEFINITION.getAttribute("groupName"));
    }
}
