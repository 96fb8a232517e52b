/*
 * Navigation steps for the RequestSupplier entity, each resolved by name against
 * RequestSupplier.DEFINITION and parented on the receiver. supplier() and request() continue into
 * the mdm SupplierAttributes and RequestAttributes classes. createdBy() continues into the mdm
 * ApplicationUserAttributes. id() and the two date steps return bare paths.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.RequestAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;

public class RequestSupplierAttributes extends AttributePath {
    public RequestSupplierAttributes() {
        super();
    }

    public RequestSupplierAttributes(AttributePath aParent, Attribute aAttribute) {
        super(aParent, aAttribute);
    }


    public AttributePath id() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.RequestSupplier.DEFINITION.getAttribute("id")));
    }

    /**
     * supplier() and request() are resolved independently of each other. Calling both on the same
     * receiver yields two sibling nodes that share this node as their parent.
     */
    public SupplierAttributes supplier() {
        return (new SupplierAttributes(this,
            com.jalvolio.model.pm.RequestSupplier.DEFINITION.getAttribute("supplier")));
    }

    public RequestAttributes request() {
        return (new RequestAttributes(this,
            com.jalvolio.model.pm.RequestSupplier.DEFINITION.getAttribute("request")));
    }

    /**
     * This is the same mdm ApplicationUserAttributes class that ProjectAttributes.createdBy() and
     * RequisitionAttributes.createdBy() return. Code that walks user fields can take any of these
     * paths.
     */
    public ApplicationUserAttributes createdBy() {
        return (new ApplicationUserAttributes(this,
                    com.jalvolio.model.pm.RequestSupplier.DEFINITION.getAttribute("createdBy")));
            }

            public AttributePath creationDate() {
                return (new AttributePath(this,
                    com.jalvolio.model.pm.RequestSupplier.DEFINITION.getAttribute("creationDate")));
            }

            public AttributePath modificationDate() {
                return (new AttributePath(this,
                    com.jalvolio.model.pm.RequestSupplier.DEFINITION.getAttribute("modificationDate")));
            }
}
