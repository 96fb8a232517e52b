/*
 * Builds query paths over the attributes of an organization's detail record, the same way the
 * organization path class does. Each method looks up one attribute of
 * OrganizationDetail.DEFINITION by name and wraps it, together with this path, in a new path
 * object. Only country() and state() return typed path classes that allow further steps; every
 * other method returns a bare AttributePath that ends the chain.
 */
package com.jalvolio.model.org.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.org.OrganizationDetail;

public class OrganizationDetailAttributes extends AttributePath {

    public OrganizationDetailAttributes() { }

    /**
     * Reached from an organization path through organizationDetail(), which passes that path as
     * left and the detail attribute as right.
     */
    public OrganizationDetailAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        // The methods after id follow the alphabetical order of their attribute names.
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("id"));
    }

    public AttributePath additionalCode() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("additionalCode"));
    }

    public AttributePath addressLine1() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("addressLine1"));
    }

    public AttributePath addressLine2() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("addressLine2"));
    }

    public AttributePath addressType() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("addressType"));
    }

    /**
     * Even attributes with plural names, such as this one and orgApps(), return a bare
     * AttributePath, so nothing typed can be chained after them.
     */
    public AttributePath assignedOrganizationApplications() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("assignedOrganizationApplications"));
    }

    public AttributePath assignedOrganizationModules() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("assignedOrganizationModules"));
    }

    public AttributePath city() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("city"));
    }

    /**
     * Returns the country path class, so a chain like organizationDetail().country() can go on
     * into the country's own attributes.
     */
    public com.jalvolio.model.mdm.attributes.CountryAttributes country() {
        return new com.jalvolio.model.mdm.attributes.CountryAttributes(this, OrganizationDetail.DEFINITION.getAttribute("country"));
    }

    public AttributePath email() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("email"));
    }

    public AttributePath fax() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("fax"));
    }

    public AttributePath homePage() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("homePage"));
    }

    public AttributePath orgApps() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("orgApps"));
    }

    public AttributePath organizationModule() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("organizationModule"));
    }

    public AttributePath phone() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("phone"));
    }

    public AttributePath poBoxNumber() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("poBoxNumber"));
    }

    public AttributePath poCity() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("poCity"));
    }

    public AttributePath poZip() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("poZip"));
    }

    public AttributePath scope() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("scope"));
    }

    public AttributePath ssoId() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("ssoId"));
    }

    /**
     * Like country(), this returns a typed path class, so the chain can continue into the state's
     * own attributes.
     */
    public com.jalvolio.model.mdm.attributes.StateAttributes state() {
        return new com.jalvolio.model.mdm.attributes.StateAttributes(this, OrganizationDetail.DEFINITION.getAttribute("state"));
    }

    public AttributePath uuId() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("uuId"));
    }

    public AttributePath zip() {
        return new AttributePath(this, OrganizationDetail.DEFINITION.getAttribute("zip"));
    }
}
