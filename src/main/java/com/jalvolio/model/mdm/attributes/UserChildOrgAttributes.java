/*
 * Provides query paths over UserChildOrg: each accessor wraps one attribute named in
 * UserChildOrg.DEFINITION in a new path whose left side is this object. createdBy and user
 * continue as same-package ApplicationUserAttributes, and childOrg continues as the org package's
 * OrganizationAttributes, so queries can reach an organization's properties through this link. The
 * remaining accessors, including associatedApplication, end the chain.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.UserChildOrg;
import com.jalvolio.model.org.attributes.OrganizationAttributes;

public class UserChildOrgAttributes extends AttributePath {

    public UserChildOrgAttributes()
    {
        super();
    }

    public UserChildOrgAttributes(AttributePath left, Attribute right)
    {
        super(left, right);
    }

    public AttributePath id()
    {
        return new AttributePath(this, UserChildOrg.DEFINITION
                .getAttribute("id"));
    }

    public ApplicationUserAttributes createdBy()
    {
        return new ApplicationUserAttributes(this,
                UserChildOrg.DEFINITION.getAttribute("createdBy"));
    }

    public AttributePath creationDate()
    {
        return new AttributePath(this, UserChildOrg.DEFINITION
                .getAttribute("creationDate"));
    }

    public OrganizationAttributes childOrg()
    {
        return new OrganizationAttributes(this, UserChildOrg.DEFINITION
                .getAttribute("childOrg"));
    }

    public AttributePath type()
    {
        return new AttributePath(this, UserChildOrg.DEFINITION
                .getAttribute("type"));
    }

    public ApplicationUserAttributes user()
    {
        return new ApplicationUserAttributes(this, UserChildOrg.DEFINITION
                .getAttribute("user"));
    }

    /**
     * This returns a plain AttributePath, so no further properties can be chained after this step.
     */
    public AttributePath associatedApplication()
    {
        return new AttributePath(this, UserChildOrg.DEFINITION
                .getAttribute("associatedApplication"));
    }

}
