/*
 * Builds typed attribute paths over the fields of OrganizationAddress. Each accessor looks up one
 * attribute by its literal name in OrganizationAddress.DEFINITION and wraps it in a new path whose
 * parent is this object. Plain values return a bare AttributePath, which ends the chain.
 * References return the target's attributes class, so the caller can keep stepping. Nothing is
 * cached: every call repeats the lookup and allocates a fresh path, so calls can be made in any
 * order.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.org.attributes.OrganizationAttributes;

public class OrganizationAddressAttributes extends AttributePath {
	public OrganizationAddressAttributes(){}
	/**
	 * Hands the parent path and attribute straight to AttributePath. The typed accessors below
	 * build their child paths through this same two-argument shape, passing themselves as dot.
	 */
	public OrganizationAddressAttributes(AttributePath dot, Attribute attribute){
		super(dot,attribute);
	}
	
	public AttributePath id() { return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("id")); }
	public AttributePath city() { return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("city")); }
	public CountryAttributes country() { return new CountryAttributes(this, OrganizationAddress.DEFINITION.getAttribute("country")); }
	public ApplicationUserAttributes createdBy() { return new ApplicationUserAttributes(this, OrganizationAddress.DEFINITION.getAttribute("createdBy")); }
	public AttributePath creationDate() { return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("creationDate")); }
	public AttributePath modificationDate() { return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("modificationDate")); }
	public ApplicationAccountAttributes ownerAccount() { return new ApplicationAccountAttributes(this, OrganizationAddress.DEFINITION.getAttribute("ownerAccount")); }
	public AttributePath postalCode() { return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("postalCode")); }
	public AttributePath recordState() { return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("recordState")); }
	/**
	 * Example: new OrganizationAddressAttributes().region().country() first yields a
	 * RegionAttributes whose parent is the address path and whose attribute is
	 * OrganizationAddress's "region". It then yields a CountryAttributes whose parent is that
	 * region path and whose attribute is Region's "country".
	 */
	public RegionAttributes region() { return new RegionAttributes(this, OrganizationAddress.DEFINITION.getAttribute("region")); }
	public StateAttributes state() { return new StateAttributes(this, OrganizationAddress.DEFINITION.getAttribute("state")); }
	public AttributePath street1() { return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("street1")); }
	public AttributePath street2() { return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("street2")); }
	public AttributePath type() { return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("type")); }
	/**
	 * organization() crosses into the model.org attributes package rather than this mdm one.
	 */
	public OrganizationAttributes organization() { return new OrganizationAttributes(this, OrganizationAddress.DEFINITION.getAttribute("organization")); }
	public AttributePath primary() { return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("primary")); }
	public AttributePath dataSourceAppId() { return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("dataSourceAppId")); }
	public AttributePath externalId() { return new AttributePath(this, OrganizationAddress.DEFINITION.getAttribute("externalId")); }
}
