/*
 * Builds typed attribute paths through a SupplierRegion, resolving names in
 * SupplierRegion.DEFINITION; region() and supplier() carry the chain on, and id() ends it.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.SupplierRegion;

public class SupplierRegionAttributes extends AttributePath {

    public SupplierRegionAttributes() { }
    public SupplierRegionAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, SupplierRegion.DEFINITION.getAttribute("id"));
    }
	/**
	 * Together with SupplierAttributes.supplierRegions(), this gives a two-step way from a
	 * supplier to RegionAttributes.
	 */
	public com.jalvolio.model.mdm.attributes.RegionAttributes region(){
        return new com.jalvolio.model.mdm.attributes.RegionAttributes(this, SupplierRegion.DEFINITION.getAttribute("region"));
    }
	public com.jalvolio.model.mdm.attributes.SupplierAttributes supplier(){
        return new com.jalvolio.model.mdm.attributes.SupplierAttributes(this, SupplierRegion.DEFINITION.getAttribute("supplier"));
    }
}
