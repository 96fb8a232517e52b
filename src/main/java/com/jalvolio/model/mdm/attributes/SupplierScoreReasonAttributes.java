/*
 * Builds query paths over SupplierScoreReason. Each accessor looks up one attribute by name in
 * SupplierScoreReason.DEFINITION and wraps it in a new path whose left side is this object, so
 * calls chain from a root instance into nested properties. Accessors for referenced objects
 * (createdBy, ownerAccount, supplier) return typed path subclasses that offer their own accessors
 * for the next step. The rest return a plain AttributePath, which ends the chain at that
 * attribute.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.SupplierScoreReason;

public class SupplierScoreReasonAttributes extends AttributePath {

    public SupplierScoreReasonAttributes()
    {
        super();
    }

    /**
     * The accessors below build child paths with this same shape: left is the path so far and
     * right is the attribute just stepped through.
     */
    public SupplierScoreReasonAttributes(AttributePath left,
            Attribute right)
    {
        super(left, right);
    }

    public AttributePath id()
    {
        return new AttributePath(this, SupplierScoreReason.DEFINITION
                .getAttribute("id"));
    }

    public AttributePath asOfDate()
    {
        return new AttributePath(this, SupplierScoreReason.DEFINITION
                .getAttribute("asOfDate"));
    }

    /**
     * The fully qualified name matters because UserCategoryAttributes uses
     * ApplicationUserAttributes unqualified, which resolves to a different class of that simple
     * name in this package; this accessor returns the com.jalvolio.model.attributes one.
     */
    public com.jalvolio.model.attributes.ApplicationUserAttributes createdBy()
    {
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this,
                SupplierScoreReason.DEFINITION.getAttribute("createdBy"));
    }

    public AttributePath creationDate()
    {
        return new AttributePath(this, SupplierScoreReason.DEFINITION
                .getAttribute("creationDate"));
    }

    public AttributePath modificationDate()
    {
        return new AttributePath(this, SupplierScoreReason.DEFINITION
                .getAttribute("modificationDate"));
    }

    public ApplicationAccountAttributes ownerAccount()
    {
        return new ApplicationAccountAttributes(this,
                SupplierScoreReason.DEFINITION.getAttribute("ownerAccount"));
    }

    public AttributePath productCode()
    {
        return new AttributePath(this, SupplierScoreReason.DEFINITION
                .getAttribute("productCode"));
    }

    public AttributePath reasonCode()
    {
        return new AttributePath(this, SupplierScoreReason.DEFINITION
                .getAttribute("reasonCode"));
    }

    public AttributePath rejectCode()
    {
        return new AttributePath(this, SupplierScoreReason.DEFINITION
                .getAttribute("rejectCode"));
    }

    public AttributePath riskLevel()
    {
        return new AttributePath(this, SupplierScoreReason.DEFINITION
                .getAttribute("riskLevel"));
    }

    public AttributePath riskPerc()
    {
        return new AttributePath(this, SupplierScoreReason.DEFINITION
                .getAttribute("riskPerc"));
    }

    public AttributePath score()
    {
        return new AttributePath(this, SupplierScoreReason.DEFINITION
                .getAttribute("score"));
    }

    /**
     * SupplierAttributes is unqualified, so it resolves to this package, and the chain continues
     * with that class's own accessors.
     */
    public SupplierAttributes supplier()
    {
        return new SupplierAttributes(this, SupplierScoreReason.DEFINITION
                .getAttribute("supplier"));
    }

}
