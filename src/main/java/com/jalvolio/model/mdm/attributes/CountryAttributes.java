/*
 * Adds a numerical code path to the shared country path builder, so country paths built in this
 * package can end at that attribute.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Country;

public class CountryAttributes extends com.jalvolio.model.attributes.CountryAttributes {

	public CountryAttributes() {
	}

	public CountryAttributes(AttributePath left, Attribute attribute) {
		super(left, attribute);
	}

	public AttributePath numericalCode() {
		return new AttributePath(this, Country.DEFINITION.getAttribute("numericalCode"));
	}
}
