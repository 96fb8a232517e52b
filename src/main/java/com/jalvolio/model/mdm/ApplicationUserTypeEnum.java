package com.jalvolio.model.mdm;

/**
 * An enum to be applied to an {@link ApplicationUser} indicating the "type" of
 * user.
 */
public enum ApplicationUserTypeEnum {
	/**
	 * Each description is the constant name with the underscore turned into a space, e.g.
	 * Internal_User gives "Internal User".
	 */
	Internal_User("Internal User"),
	Internal_Contact("Internal Contact"),
	External_User("External User"),
	External_Contact("External Contact"),
	Contact("Contact");

	/**
	 * Set once in the constructor and never changed afterwards.
	 */
	private String _typeDescription;

	private ApplicationUserTypeEnum(String typeDescription) {
		_typeDescription = typeDescription;
	}

	/**
	 * Gets the description of this type in human readable form.
	 * 
	 * @return The user type description.
	 */
	public String getTypeDescription() {
		return _typeDescription;
	}
}
