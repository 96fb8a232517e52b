package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;

/**
 * Adds a password source to the base previous-password record. It is stored through the attribute
 * map like the other attributes.
 */
public class PreviousPassword extends com.jalvolio.model.PreviousPassword {

	/**
	 * Map for password source
	 */
	public static final Attribute PASSWORD_SOURCE = DEFINITION.getAttribute("passwordSource");

	protected PreviousPassword() {
		super();
	}

	/**
	 * Returns the source from which this password came.
	 * 
	 * @return the password source
	 */
	public String getPasswordSource() {
		return (String) getValue(PASSWORD_SOURCE, false);
	}

	public void setPasswordSource(String passwordSource) {
		setValue(PASSWORD_SOURCE, passwordSource, false);
	}

}
