/*
 * Builds typed attribute paths through a SupplierPhoneNumber, resolving each name in
 * SupplierPhoneNumber.DEFINITION and wrapping the current path as the left part. contact and
 * supplier lead on to the contact and supplier classes, and referenceMasterRecord loops back to
 * this class. createdBy and modifiedBy use the mdm ApplicationUserAttributes, and ownerAccount
 * uses the one in com.jalvolio.model.attributes.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.SupplierPhoneNumber;

public class SupplierPhoneNumberAttributes extends AttributePath {

    public SupplierPhoneNumberAttributes() { }
    public SupplierPhoneNumberAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, SupplierPhoneNumber.DEFINITION.getAttribute("id"));
    }
	/**
	 * Steps into SupplierContactAttributes through its two-argument constructor, keeping this path
	 * as the left part.
	 */
	public com.jalvolio.model.mdm.attributes.SupplierContactAttributes contact(){
        return new com.jalvolio.model.mdm.attributes.SupplierContactAttributes(this, SupplierPhoneNumber.DEFINITION.getAttribute("contact"));
    }
	public com.jalvolio.model.mdm.attributes.ApplicationUserAttributes createdBy(){
        return new com.jalvolio.model.mdm.attributes.ApplicationUserAttributes(this, SupplierPhoneNumber.DEFINITION.getAttribute("createdBy"));
    }
    public AttributePath creationDate() {
        return new AttributePath(this, SupplierPhoneNumber.DEFINITION.getAttribute("creationDate"));
    }
    public AttributePath dataSourceAppId() {
        return new AttributePath(this, SupplierPhoneNumber.DEFINITION.getAttribute("dataSourceAppId"));
    }
    public AttributePath modificationDate() {
        return new AttributePath(this, SupplierPhoneNumber.DEFINITION.getAttribute("modificationDate"));
    }
    public AttributePath number() {
        return new AttributePath(this, SupplierPhoneNumber.DEFINITION.getAttribute("number"));
    }
	public com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount(){
        return new com.jalvolio.model.attributes.ApplicationAccountAttributes(this, SupplierPhoneNumber.DEFINITION.getAttribute("ownerAccount"));
    }
    public AttributePath recordState() {
        return new AttributePath(this, SupplierPhoneNumber.DEFINITION.getAttribute("recordState"));
    }
	/**
	 * Self-typed: referenceMasterRecord() can be repeated, with each call adding one step that
	 * again offers phone number accessors.
	 */
	public com.jalvolio.model.mdm.attributes.SupplierPhoneNumberAttributes referenceMasterRecord(){
        return new com.jalvolio.model.mdm.attributes.SupplierPhoneNumberAttributes(this, SupplierPhoneNumber.DEFINITION.getAttribute("referenceMasterRecord"));
    }
	public com.jalvolio.model.mdm.attributes.SupplierAttributes supplier(){
        return new com.jalvolio.model.mdm.attributes.SupplierAttributes(this, SupplierPhoneNumber.DEFINITION.getAttribute("supplier"));
    }
    public AttributePath type() {
        return new AttributePath(this, SupplierPhoneNumber.DEFINITION.getAttribute("type"));
    }
	/**
	 * Declared after type() but built the same way as createdBy(); the order of the methods has no
	 * effect on the paths they build.
	 */
	public com.jalvolio.model.mdm.attributes.ApplicationUserAttributes modifiedBy(){
        return new com.jalvolio.model.mdm.attributes.ApplicationUserAttributes(this, SupplierPhoneNumber.DEFINITION.getAttribute("modifiedBy"));
    }
}
