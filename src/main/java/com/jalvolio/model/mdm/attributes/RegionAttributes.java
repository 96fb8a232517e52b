/*
 * Extends the model-level RegionAttributes with accessors that each fetch a Region attribute by
 * name from Region.DEFINITION on every call and wrap it in a new path parented on this one. Plain
 * values such as name, description and their numbered Lang variants return a bare AttributePath.
 * country and supplierRegions return typed classes, so a chain can continue past them.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Region;

public class RegionAttributes extends com.jalvolio.model.attributes.RegionAttributes {
	public RegionAttributes(){}
	public RegionAttributes(AttributePath dot, Attribute attribute){
		super(dot,attribute);
	}
	
	/**
	 * Returns the CountryAttributes from this package, so a chain such as region().country() stays
	 * within the mdm path types.
	 */
	public CountryAttributes country() { return new CountryAttributes(this, Region.DEFINITION.getAttribute("country")); }
	public AttributePath description() { return new AttributePath(this, Region.DEFINITION.getAttribute("description")); }
	public AttributePath descriptionLang1() { return new AttributePath(this, Region.DEFINITION.getAttribute("descriptionLang1")); }
	public AttributePath descriptionLang2() { return new AttributePath(this, Region.DEFINITION.getAttribute("descriptionLang2")); }
	public AttributePath descriptionLang3() { return new AttributePath(this, Region.DEFINITION.getAttribute("descriptionLang3")); }
	public AttributePath descriptionLang4() { return new AttributePath(this, Region.DEFINITION.getAttribute("descriptionLang4")); }
	public AttributePath name() { return new AttributePath(this, Region.DEFINITION.getAttribute("name")); }
	public AttributePath nameLang1() { return new AttributePath(this, Region.DEFINITION.getAttribute("nameLang1")); }
	public AttributePath nameLang2() { return new AttributePath(this, Region.DEFINITION.getAttribute("nameLang2")); }
	public AttributePath nameLang3() { return new AttributePath(this, Region.DEFINITION.getAttribute("nameLang3")); }
	public AttributePath nameLang4() { return new AttributePath(this, Region.DEFINITION.getAttribute("nameLang4")); }
	public AttributePath regionType() { return new AttributePath(this, Region.DEFINITION.getAttribute("regionType")); }
	/**
	 * Only the looked-up name marks this as plural; the path is built like any single reference
	 * and typed as SupplierRegionAttributes.
	 */
	public SupplierRegionAttributes supplierRegions() { return new SupplierRegionAttributes(this, Region.DEFINITION.getAttribute("supplierRegions")); }
}
