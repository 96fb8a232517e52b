/*
 * Builds query paths over the attributes of an organization. Each method looks up one attribute of
 * Organization.DEFINITION by its name and returns a new path, with this path on the left and that
 * attribute on the right. Attributes that point at other business objects return that object's own
 * path class, so calls can chain across objects; for example, owningOrganization().parent().name()
 * from a contract yields a three-step path. Scalar attributes return a bare AttributePath, which
 * ends the chain. The no-argument constructor starts a chain, and every step method calls the
 * two-argument one.
 */
package com.jalvolio.model.org.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.org.Organization;

public class OrganizationAttributes extends AttributePath {

    /**
     * Passes no left part or attribute to the superclass; it is used where a chain starts at an
     * organization.
     */
    public OrganizationAttributes() { }

    /**
     * Each step method below calls this with the path built so far as left and the attribute to
     * append as right.
     */
    public OrganizationAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        // The name string must match the attribute name registered in the Organization metadata;
        // it is looked up on every call and not cached here.
        return new AttributePath(this, Organization.DEFINITION.getAttribute("id"));
    }

    public com.jalvolio.model.mdm.attributes.OrganizationAddressAttributes addresses() {
        return new com.jalvolio.model.mdm.attributes.OrganizationAddressAttributes(this, Organization.DEFINITION.getAttribute("addresses"));
    }

    public com.jalvolio.model.mdm.attributes.UserChildOrgAttributes childOrgUsers() {
        return new com.jalvolio.model.mdm.attributes.UserChildOrgAttributes(this, Organization.DEFINITION.getAttribute("childOrgUsers"));
    }

    /**
     * Returns this same path class, so a chain can keep descending; for example,
     * children().children().code() makes a three-step path.
     */
    public com.jalvolio.model.org.attributes.OrganizationAttributes children() {
        return new com.jalvolio.model.org.attributes.OrganizationAttributes(this, Organization.DEFINITION.getAttribute("children"));
    }

    public AttributePath code() {
        return new AttributePath(this, Organization.DEFINITION.getAttribute("code"));
    }

    public com.jalvolio.model.mdm.attributes.ApplicationUserAttributes createdBy() {
        return new com.jalvolio.model.mdm.attributes.ApplicationUserAttributes(this, Organization.DEFINITION.getAttribute("createdBy"));
    }

    public AttributePath creationDate() {
        return new AttributePath(this, Organization.DEFINITION.getAttribute("creationDate"));
    }

    public AttributePath description() {
        return new AttributePath(this, Organization.DEFINITION.getAttribute("description"));
    }

    public AttributePath level() {
        return new AttributePath(this, Organization.DEFINITION.getAttribute("level"));
    }

    /**
     * After id, the methods follow the alphabetical order of the attribute names, which is why
     * level10 sits between level1 and level2. Each of level1 to level10 returns an organization
     * path, unlike the scalar level().
     */
    public com.jalvolio.model.org.attributes.OrganizationAttributes level1() {
        return new com.jalvolio.model.org.attributes.OrganizationAttributes(this, Organization.DEFINITION.getAttribute("level1"));
    }

    public com.jalvolio.model.org.attributes.OrganizationAttributes level10() {
        return new com.jalvolio.model.org.attributes.OrganizationAttributes(this, Organization.DEFINITION.getAttribute("level10"));
    }

    public com.jalvolio.model.org.attributes.OrganizationAttributes level2() {
        return new com.jalvolio.model.org.attributes.OrganizationAttributes(this, Organization.DEFINITION.getAttribute("level2"));
    }

    public com.jalvolio.model.org.attributes.OrganizationAttributes level3() {
        return new com.jalvolio.model.org.attributes.OrganizationAttributes(this, Organization.DEFINITION.getAttribute("level3"));
    }

    public com.jalvolio.model.org.attributes.OrganizationAttributes level4() {
        return new com.jalvolio.model.org.attributes.OrganizationAttributes(this, Organization.DEFINITION.getAttribute("level4"));
    }

    public com.jalvolio.model.org.attributes.OrganizationAttributes level5() {
        return new com.jalvolio.model.org.attributes.OrganizationAttributes(this, Organization.DEFINITION.getAttribute("level5"));
    }

    public com.jalvolio.model.org.attributes.OrganizationAttributes level6() {
        return new com.jalvolio.model.org.attributes.OrganizationAttributes(this, Organization.DEFINITION.getAttribute("level6"));
    }

    public com.jalvolio.model.org.attributes.OrganizationAttributes level7() {
        return new com.jalvolio.model.org.attributes.OrganizationAttributes(this, Organization.DEFINITION.getAttribute("level7"));
    }

    public com.jalvolio.model.org.attributes.OrganizationAttributes level8() {
        return new com.jalvolio.model.org.attributes.OrganizationAttributes(this, Organization.DEFINITION.getAttribute("level8"));
    }

    public com.jalvolio.model.org.attributes.OrganizationAttributes level9() {
        return new com.jalvolio.model.org.attributes.OrganizationAttributes(this, Organization.DEFINITION.getAttribute("level9"));
    }

    public AttributePath modificationDate() {
        return new AttributePath(this, Organization.DEFINITION.getAttribute("modificationDate"));
    }

    public com.jalvolio.model.mdm.attributes.ApplicationUserAttributes modifiedBy() {
        return new com.jalvolio.model.mdm.attributes.ApplicationUserAttributes(this, Organization.DEFINITION.getAttribute("modifiedBy"));
    }

    public AttributePath name() {
        return new AttributePath(this, Organization.DEFINITION.getAttribute("name"));
    }

    /**
     * Hands over to the detail path class, so address and contact fields of an organization are
     * reached as organizationDetail().city().
     */
    public com.jalvolio.model.org.attributes.OrganizationDetailAttributes organizationDetail() {
        return new com.jalvolio.model.org.attributes.OrganizationDetailAttributes(this, Organization.DEFINITION.getAttribute("organizationDetail"));
    }

    public com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
        return new com.jalvolio.model.attributes.ApplicationAccountAttributes(this, Organization.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * Steps upward; each extra call in parent().parent() climbs one more level and adds one more
     * attribute to the path.
     */
    public com.jalvolio.model.org.attributes.OrganizationAttributes parent() {
        return new com.jalvolio.model.org.attributes.OrganizationAttributes(this, Organization.DEFINITION.getAttribute("parent"));
    }

    public AttributePath recordState() {
        return new AttributePath(this, Organization.DEFINITION.getAttribute("recordState"));
    }

    public AttributePath restricted() {
        return new AttributePath(this, Organization.DEFINITION.getAttribute("restricted"));
    }

    public com.jalvolio.model.org.attributes.OrganizationAttributes topLevelOrg() {
        return new com.jalvolio.model.org.attributes.OrganizationAttributes(this, Organization.DEFINITION.getAttribute("topLevelOrg"));
    }

    public AttributePath type() {
        return new AttributePath(this, Organization.DEFINITION.getAttribute("type"));
    }

    public AttributePath uuId() {
        return new AttributePath(this, Organization.DEFINITION.getAttribute("uuId"));
    }
}
