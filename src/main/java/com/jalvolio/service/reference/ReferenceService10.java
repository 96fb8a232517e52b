/*
 * Exposes create, read, update and delete operations for Reference records, each setting String
 * arguments as named values through the inherited setValue and then returning the String result of
 * the matching base do method. The constructor fixes the definition and form class name every
 * operation uses. All four operations start with user and password, and only the read, update and
 * delete paths add locator.
 */
package com.jalvolio.service.reference;

import com.jalvolio.model.Reference;
import com.jalvolio.service.AbstractWebService;

@SuppressWarnings("unchecked")
public class ReferenceService10 extends AbstractWebService<Reference>{	

	public ReferenceService10() {
		// The form class name is a plain String, so the compiler does not check that it matches a
		// real class.
		super(Reference.DEFINITION, "com.jalvolio.app.admin.ReferenceForm");
	}

	public String createReference(String user, String password, String additionalText, String category, String miscField, String subcategory, String text, String additionalData) {
		setValue("user", user);
		setValue("password", password);
		setValue("additionalText", additionalText);
		setValue("category", category);
		setValue("miscField", miscField);
		setValue("subcategory", subcategory);
		setValue("text", text);
		setValue("additionalData", additionalData);
		return doCreate();
	}
	/**
	 * Same attribute keys as createReference plus locator, with additionalAttributesToReturn in
	 * place of additionalData.
	 */
	public String readReferences(String user, String password, String locator, String additionalText, String category, String miscField, String subcategory, String text, String additionalAttributesToReturn) {
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		setValue("additionalText", additionalText);
		setValue("category", category);
		setValue("miscField", miscField);
		setValue("subcategory", subcategory);
		setValue("text", text);
		setValue("additionalAttributesToReturn", additionalAttributesToReturn);
		return doRead();
	}
	public String updateReference(String user, String password, String locator, String additionalText, String category, String miscField, String subcategory, String text, String additionalData) {
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		setValue("additionalText", additionalText);
		setValue("category", category);
		setValue("miscField", miscField);
		setValue("subcategory", subcategory);
		setValue("text", text);
		setValue("additionalData", additionalData);
		return doUpdate();
	}
	/**
	 * Only three keys are set here, so no Reference attribute is staged before doDelete.
	 */
	public String deleteReference(String user, String password, String locator) {
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		return doDelete();
	}
}
