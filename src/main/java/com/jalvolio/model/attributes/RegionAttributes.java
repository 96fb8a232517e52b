/*
 * Builds metadata paths through a Region and into related regions, countries, data source, users
 * and owning account. parent and children return RegionAttributes again, so a chain can walk the
 * region tree to any depth. For example, parent().parent().code() reaches a grandparent's code.
 * Each step does a by-name lookup in Region.DEFINITION and returns a new object, leaving this path
 * unchanged.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Region;

public class RegionAttributes extends AttributePath {

    public RegionAttributes() { }

    public RegionAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, Region.DEFINITION.getAttribute("id"));
    }

    /**
     * Returns the same type, so the next step names an attribute of a child region.
     */
    public com.jalvolio.model.attributes.RegionAttributes children() {
        return new com.jalvolio.model.attributes.RegionAttributes(this, Region.DEFINITION.getAttribute("children"));
    }

    public AttributePath code() {
        return new AttributePath(this, Region.DEFINITION.getAttribute("code"));
    }

    /**
     * Leads into CountryAttributes, whose region() leads back here, so chains can alternate
     * between the two types.
     */
    public com.jalvolio.model.attributes.CountryAttributes countries() {
        return new com.jalvolio.model.attributes.CountryAttributes(this, Region.DEFINITION.getAttribute("countries"));
    }

    public com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this, Region.DEFINITION.getAttribute("createdBy"));
    }

    public AttributePath creationDate() {
        return new AttributePath(this, Region.DEFINITION.getAttribute("creationDate"));
    }

    public com.jalvolio.model.attributes.DataSourceAttributes dataSource() {
        return new com.jalvolio.model.attributes.DataSourceAttributes(this, Region.DEFINITION.getAttribute("dataSource"));
    }

    public AttributePath level() {
        return new AttributePath(this, Region.DEFINITION.getAttribute("level"));
    }

    public AttributePath modificationDate() {
        return new AttributePath(this, Region.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * A separate link to ApplicationUser from createdBy, keyed by modifiedBy.
     */
    public com.jalvolio.model.attributes.ApplicationUserAttributes modifiedBy() {
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this, Region.DEFINITION.getAttribute("modifiedBy"));
    }

    public com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
        return new com.jalvolio.model.attributes.ApplicationAccountAttributes(this, Region.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * The reverse of children(). Repeated calls climb the tree one level each, and nothing here
     * stops at the top.
     */
    public com.jalvolio.model.attributes.RegionAttributes parent() {
        return new com.jalvolio.model.attributes.RegionAttributes(this, Region.DEFINITION.getAttribute("parent"));
    }

    public AttributePath recordState() {
        return new AttributePath(this, Region.DEFINITION.getAttribute("recordState"));
    }

    public AttributePath type() {
        return new AttributePath(this, Region.DEFINITION.getAttribute("type"));
    }

    public AttributePath vsmId() {
        return new AttributePath(this, Region.DEFINITION.getAttribute("vsmId"));
    }
}
