/*
 * Provides query paths over UserCategory by pairing this path with one named attribute from
 * UserCategory.DEFINITION per accessor. The category, createdBy and user steps return typed paths
 * for further chaining. ApplicationUserAttributes is unqualified here, so it resolves to the class
 * in this same package, not the com.jalvolio.model.attributes one used by
 * SupplierScoreReasonAttributes.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.UserCategory;

public class UserCategoryAttributes extends AttributePath {

    public UserCategoryAttributes()
    {
        super();
    }

    public UserCategoryAttributes(AttributePath left,
            Attribute right)
    {
        super(left, right);
    }

    public AttributePath id()
    {
        return new AttributePath(this, UserCategory.DEFINITION
                .getAttribute("id"));
    }

    public CategoryAttributes category()
    {
        return new CategoryAttributes(this, UserCategory.DEFINITION
                .getAttribute("category"));
    }

    public ApplicationUserAttributes createdBy()
    {
        return new ApplicationUserAttributes(this,
                UserCategory.DEFINITION.getAttribute("createdBy"));
    }

    public AttributePath creationDate()
    {
        return new AttributePath(this, UserCategory.DEFINITION
                .getAttribute("creationDate"));
    }

    public AttributePath type()
    {
        return new AttributePath(this, UserCategory.DEFINITION
                .getAttribute("type"));
    }

    /**
     * user and createdBy lead to the same path type and differ only in the attribute name looked
     * up.
     */
    public ApplicationUserAttributes user()
    {
        return new ApplicationUserAttributes(this, UserCategory.DEFINITION
                .getAttribute("user"));
    }

}
