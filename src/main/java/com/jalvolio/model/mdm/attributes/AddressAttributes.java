/*
 * Builds navigation paths over an address's attributes for use in queries. Each method wraps this
 * path and one attribute from Address's definition into a new path object and leaves this one
 * unchanged. Methods that return a typed class such as CountryAttributes or SupplierAttributes let
 * a chain continue into the referenced object, while a plain AttributePath ends at a scalar value.
 * The no-argument constructor starts a root path, and the two-argument one appends to an existing
 * path.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.Address;

public class AddressAttributes extends AttributePath {

	public AddressAttributes() {
	}
	public AddressAttributes(AttributePath left, Attribute attribute) {
		super(left, attribute);
	}
	/**
	 * Each name is resolved through Address's definition on every call, so the string must match
	 * an attribute defined there.
	 */
	public AttributePath id() {
		return new AttributePath(this, Address.DEFINITION.getAttribute("id"));
	}
	public AttributePath city() {
		return new AttributePath(this, Address.DEFINITION.getAttribute("city"));
	}
	public CountryAttributes country() {
		return new CountryAttributes(this, Address.DEFINITION.getAttribute("country"));
	}
	public ApplicationUserAttributes createdBy() {
		return new ApplicationUserAttributes(this, Address.DEFINITION.getAttribute("createdBy"));
	}
	public AttributePath creationDate() {
		return new AttributePath(this, Address.DEFINITION.getAttribute("creationDate"));
	}
	public AttributePath dataSourceAppId() {
		return new AttributePath(this, Address.DEFINITION.getAttribute("dataSourceAppId"));
	}
	public AttributePath modificationDate() {
		return new AttributePath(this, Address.DEFINITION.getAttribute("modificationDate"));
	}
	/**
	 * The account path type comes from the shared attributes package, not from this one.
	 */
	public ApplicationAccountAttributes ownerAccount() {
		return new ApplicationAccountAttributes(this, Address.DEFINITION.getAttribute("ownerAccount"));
	}
	public AttributePath postalCode() {
		return new AttributePath(this, Address.DEFINITION.getAttribute("postalCode"));
	}
	public AttributePath recordState() {
		return new AttributePath(this, Address.DEFINITION.getAttribute("recordState"));
	}
	/**
	 * Returns the same type, so chains can follow the reference repeatedly; e.g.
	 * referenceMasterRecord().city() reaches the city of the referenced record.
	 */
	public AddressAttributes referenceMasterRecord() {
		return new AddressAttributes(this, Address.DEFINITION.getAttribute("referenceMasterRecord"));
	}
	public RegionAttributes region() {
		return new RegionAttributes(this, Address.DEFINITION.getAttribute("region"));
	}
	public StateAttributes state() {
		return new StateAttributes(this, Address.DEFINITION.getAttribute("state"));
	}
	public AttributePath street1() {
		return new AttributePath(this, Address.DEFINITION.getAttribute("street1"));
	}
	public AttributePath street2() {
		return new AttributePath(this, Address.DEFINITION.getAttribute("street2"));
	}
	public SupplierAttributes supplier() {
		return new SupplierAttributes(this, Address.DEFINITION.getAttribute("supplier"));
	}
	public AttributePath type() {
		return new AttributePath(this, Address.DEFINITION.getAttribute("type"));
	}
	public ApplicationUserAttributes modifiedBy() {
		return new ApplicationUserAttributes(this, Address.DEFINITION.getAttribute("modifiedBy"));
	}
}
