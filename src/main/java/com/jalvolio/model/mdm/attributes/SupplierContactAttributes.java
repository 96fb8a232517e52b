/*
 * Builds typed attribute paths that pass through a SupplierContact, resolving each attribute name
 * in SupplierContact.DEFINITION and putting the current path on the left. address, phoneNumbers,
 * primaryPhone and supplier carry the chain on into mdm attributes classes. createdBy and
 * ownerAccount carry it on into com.jalvolio.model.attributes classes. The remaining accessors
 * return bare paths that end the typed chain.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.SupplierContact;

public class SupplierContactAttributes extends AttributePath {

    public SupplierContactAttributes() { }
    /**
     * Used by SupplierPhoneNumberAttributes.contact() to step from a phone number into a contact;
     * left is the path so far and right is the contact attribute.
     */
    public SupplierContactAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("id"));
    }
	/**
	 * Returns the same AddressAttributes type as Supplier's address accessors, so the follow-on
	 * address accessors are the same whether the path reached the address from a contact or from a
	 * supplier.
	 */
	public com.jalvolio.model.mdm.attributes.AddressAttributes address(){
        return new com.jalvolio.model.mdm.attributes.AddressAttributes(this, SupplierContact.DEFINITION.getAttribute("address"));
    }
	/**
	 * This createdBy returns the ApplicationUserAttributes from com.jalvolio.model.attributes.
	 * The Supplier, phone number and qualification classes return the class of the same name from
	 * this package instead. So the accessors available after createdBy differ depending on where
	 * the path started.
	 */
	public com.jalvolio.model.attributes.ApplicationUserAttributes createdBy(){
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this, SupplierContact.DEFINITION.getAttribute("createdBy"));
    }
    public AttributePath creationDate() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("creationDate"));
    }
    public AttributePath dataSourceAppId() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("dataSourceAppId"));
    }
    public AttributePath displayName() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("displayName"));
    }
    public AttributePath emailAddress() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("emailAddress"));
    }
    public AttributePath ethnicity() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("ethnicity"));
    }
    /**
     * firstName, lastName and displayName are three separate scalar steps; nothing here derives
     * one from the others.
     */
    public AttributePath firstName() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("firstName"));
    }
    public AttributePath gender() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("gender"));
    }
    public AttributePath lastName() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("lastName"));
    }
    public AttributePath modificationDate() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("modificationDate"));
    }
	public com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount(){
        return new com.jalvolio.model.attributes.ApplicationAccountAttributes(this, SupplierContact.DEFINITION.getAttribute("ownerAccount"));
    }
    /**
     * A scalar step; nothing here checks a range, since this only names the attribute in a path.
     */
    public AttributePath ownershipPercentage() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("ownershipPercentage"));
    }
	/**
	 * phoneNumbers and primaryPhone both return SupplierPhoneNumberAttributes, whose contact()
	 * leads back here, so a path can run from contact to phone number to contact.
	 */
	public com.jalvolio.model.mdm.attributes.SupplierPhoneNumberAttributes phoneNumbers(){
        return new com.jalvolio.model.mdm.attributes.SupplierPhoneNumberAttributes(this, SupplierContact.DEFINITION.getAttribute("phoneNumbers"));
    }
	public com.jalvolio.model.mdm.attributes.SupplierPhoneNumberAttributes primaryPhone(){
        return new com.jalvolio.model.mdm.attributes.SupplierPhoneNumberAttributes(this, SupplierContact.DEFINITION.getAttribute("primaryPhone"));
    }
    public AttributePath recordState() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("recordState"));
    }
    public AttributePath status() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("status"));
    }
	/**
	 * Leads to SupplierAttributes; new SupplierContactAttributes().supplier().parent() is a
	 * two-step path that still ends typed as SupplierAttributes.
	 */
	public com.jalvolio.model.mdm.attributes.SupplierAttributes supplier(){
        return new com.jalvolio.model.mdm.attributes.SupplierAttributes(this, SupplierContact.DEFINITION.getAttribute("supplier"));
    }
    public AttributePath title() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("title"));
    }
    public AttributePath type() {
        return new AttributePath(this, SupplierContact.DEFINITION.getAttribute("type"));
    }
}
