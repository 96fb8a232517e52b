/*
 * Provides query paths over TrustedAttributeRule: each accessor looks up one attribute by name in
 * TrustedAttributeRule.DEFINITION and returns a new path with this object on the left. Only
 * createdBy returns a typed path, the fully qualified
 * com.jalvolio.model.attributes.ApplicationUserAttributes, so it is the one step that can be
 * chained further; every other accessor returns a plain AttributePath.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.TrustedAttributeRule;

public class TrustedAttributeRuleAttributes extends AttributePath {

    public TrustedAttributeRuleAttributes()
    {
        super();
    }

    public TrustedAttributeRuleAttributes(AttributePath left,
            Attribute right)
    {
        super(left, right);
    }

    public AttributePath id()
    {
        return new AttributePath(this, TrustedAttributeRule.DEFINITION
                .getAttribute("id"));
    }

    /**
     * The string passed to getAttribute is the only link to the metadata, so renaming an attribute
     * in TrustedAttributeRule's definition means renaming it here as well.
     */
    public AttributePath businessObjectType()
    {
        return new AttributePath(this, TrustedAttributeRule.DEFINITION
                .getAttribute("businessObjectType"));
    }

    public com.jalvolio.model.attributes.ApplicationUserAttributes createdBy()
    {
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this,
                TrustedAttributeRule.DEFINITION.getAttribute("createdBy"));
    }

    public AttributePath creationDate()
    {
        return new AttributePath(this, TrustedAttributeRule.DEFINITION
                .getAttribute("creationDate"));
    }

    public AttributePath dataSourceExpression()
    {
        return new AttributePath(this, TrustedAttributeRule.DEFINITION
                .getAttribute("dataSourceExpression"));
    }

    public AttributePath recordState()
    {
        return new AttributePath(this, TrustedAttributeRule.DEFINITION
                .getAttribute("recordState"));
    }

    public AttributePath trustedAttribute()
    {
        return new AttributePath(this, TrustedAttributeRule.DEFINITION
                .getAttribute("trustedAttribute"));
    }

}
