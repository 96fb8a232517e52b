/*
 * Builds typed attribute paths through a SupplierQualification, resolving each name in
 * SupplierQualification.DEFINITION. supplier and qualifySupplier both carry the chain on into
 * SupplierAttributes, createdBy carries it into the mdm ApplicationUserAttributes, and
 * ownerAccount into com.jalvolio.model.attributes. The other accessors end the chain with a bare
 * path.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.SupplierQualification;

public class SupplierQualificationAttributes extends AttributePath {

    public SupplierQualificationAttributes() { }
    public SupplierQualificationAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, SupplierQualification.DEFINITION.getAttribute("id"));
    }
    /**
     * asOfDate, creationDate and modificationDate are separate scalar steps; this class does not
     * relate them to one another.
     */
    public AttributePath asOfDate() {
        return new AttributePath(this, SupplierQualification.DEFINITION.getAttribute("asOfDate"));
    }
    public AttributePath comments() {
        return new AttributePath(this, SupplierQualification.DEFINITION.getAttribute("comments"));
    }
	public com.jalvolio.model.mdm.attributes.ApplicationUserAttributes createdBy(){
        return new com.jalvolio.model.mdm.attributes.ApplicationUserAttributes(this, SupplierQualification.DEFINITION.getAttribute("createdBy"));
    }
    public AttributePath creationDate() {
        return new AttributePath(this, SupplierQualification.DEFINITION.getAttribute("creationDate"));
    }
    public AttributePath modificationDate() {
        return new AttributePath(this, SupplierQualification.DEFINITION.getAttribute("modificationDate"));
    }
	public com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount(){
        return new com.jalvolio.model.attributes.ApplicationAccountAttributes(this, SupplierQualification.DEFINITION.getAttribute("ownerAccount"));
    }
    public AttributePath status() {
        return new AttributePath(this, SupplierQualification.DEFINITION.getAttribute("status"));
    }
	/**
	 * supplier() and qualifySupplier() return the same type and differ only in the name looked up,
	 * so a path built from one names a different attribute than the other, even though both go on
	 * with Supplier accessors.
	 */
	public com.jalvolio.model.mdm.attributes.SupplierAttributes supplier(){
        return new com.jalvolio.model.mdm.attributes.SupplierAttributes(this, SupplierQualification.DEFINITION.getAttribute("supplier"));
    }
	public com.jalvolio.model.mdm.attributes.SupplierAttributes qualifySupplier(){
        return new com.jalvolio.model.mdm.attributes.SupplierAttributes(this, SupplierQualification.DEFINITION.getAttribute("qualifySupplier"));
    }
}
