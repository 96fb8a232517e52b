/*
 * Builds metadata paths through an HrInfo record to its attributes. Three accessors continue into
 * other typed paths: createdBy and user into ApplicationUser, and ownerAccount into
 * ApplicationAccount. The rest end the chain. Each step does a by-name lookup in HrInfo.DEFINITION
 * and creates a new object.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.HrInfo;

public class HrInfoAttributes extends AttributePath {

    public HrInfoAttributes() { }

    public HrInfoAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("id"));
    }

    /**
     * Follows createdBy into ApplicationUserAttributes. For example, createdBy().id() would
     * address the creator's id if that type exposes id().
     */
    public com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this, HrInfo.DEFINITION.getAttribute("createdBy"));
    }

    public AttributePath creationDate() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("creationDate"));
    }

    public AttributePath emailAddress() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("emailAddress"));
    }

    public AttributePath firstName() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("firstName"));
    }

    public AttributePath lastName() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("lastName"));
    }

    public AttributePath middleName() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("middleName"));
    }

    public AttributePath modificationDate() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * Continues into ApplicationAccountAttributes. The attribute is taken from HrInfo's definition
     * because the link belongs to HrInfo.
     */
    public com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
        return new com.jalvolio.model.attributes.ApplicationAccountAttributes(this, HrInfo.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * A separate link to ApplicationUser through the attribute user, distinct from createdBy.
     */
    public com.jalvolio.model.attributes.ApplicationUserAttributes user() {
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this, HrInfo.DEFINITION.getAttribute("user"));
    }
}
