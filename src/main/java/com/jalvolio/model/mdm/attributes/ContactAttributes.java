/*
 * Extends the shared contact path builder with name, salutation and post-office-box paths plus two
 * typed references. Each call appends one attribute from the contact definition to this path.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Contact;

public class ContactAttributes extends com.jalvolio.model.attributes.ContactAttributes {

	public ContactAttributes() {
	}
	public ContactAttributes(AttributePath left, Attribute attribute) {
		super(left, attribute);
	}
	public AttributePath middleName() {
		return new AttributePath(this, Contact.DEFINITION.getAttribute("middleName"));
	}
	public AttributePath poBoxNumber() {
		return new AttributePath(this, Contact.DEFINITION.getAttribute("poBoxNumber"));
	}
	public AttributePath poCity() {
		return new AttributePath(this, Contact.DEFINITION.getAttribute("poCity"));
	}
	public AttributePath poZip() {
		return new AttributePath(this, Contact.DEFINITION.getAttribute("poZip"));
	}
	public AttributePath salutation() {
		return new AttributePath(this, Contact.DEFINITION.getAttribute("salutation"));
	}
	/**
	 * Country and state objects use this package's path types, so chains such as
	 * countryObject().numericalCode() reach the added country attributes.
	 */
	public CountryAttributes countryObject() {
		return new CountryAttributes(this, Contact.DEFINITION.getAttribute("countryObject"));
	}
	public StateAttributes stateObject() {
		return new StateAttributes(this, Contact.DEFINITION.getAttribute("stateObject"));
	}
}
