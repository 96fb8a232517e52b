/*
 * Builds create, read, update and delete requests for supplier contacts on top of
 * AbstractWebService. Each public method stores every argument under a fixed string key with
 * setValue, then returns the String produced by doCreate, doRead, doUpdate or doDelete. The values
 * are held on the service instance, so every setValue for a request must run before its do call.
 * Create takes no locator, read and update add one, and delete sends only the credentials and the
 * locator.
 */
package com.jalvolio.service.suppliercontact;

import com.jalvolio.model.mdm.SupplierContact;
import com.jalvolio.service.AbstractWebService;

public class ContactService10 extends AbstractWebService<SupplierContact> {

	/**
	 * Binds the service to the SupplierContact definition and to the contact form, which the base
	 * class receives as a fully qualified class name in a plain string.
	 */
	public ContactService10() {		
		super(SupplierContact.DEFINITION, "com.jalvolio.app.mdm.contact.ContactForm");
	}
	
	@SuppressWarnings("unchecked")
	public String createContact(String user, String password, String addresscity, String addresscountry, String addresspostalCode, String addressstate, String addressstreet1, String addressstreet2, String displayName, String emailAddress, String ethnicity, String firstName, String gender, String lastName, String primaryPhone, String supplier, String title, String type, String additionalData) 
	{
		setValue("user", user);
		setValue("password", password);
		// The address parameters are flattened into the argument list and stored under dotted
		// keys, so addresscity is stored as address.city; the base class sees the key text, not
		// the Java parameter name.
		setValue("address.city", addresscity);
		setValue("address.country", addresscountry);
		setValue("address.postalCode", addresspostalCode);
		setValue("address.state", addressstate);
		setValue("address.street1", addressstreet1);
		setValue("address.street2", addressstreet2);
		setValue("displayName", displayName);
		setValue("emailAddress", emailAddress);
		setValue("ethnicity", ethnicity);
		setValue("firstName", firstName);
		setValue("gender", gender);
		setValue("lastName", lastName);
		setValue("primaryPhone", primaryPhone);
		setValue("supplier", supplier);
		setValue("title", title);
		setValue("type", type);
		setValue("additionalData", additionalData);
		return doCreate();
	}

	@SuppressWarnings("unchecked")
	public String readContacts(String user, String password, String locator, String addresscity, String addresscountry, String addresspostalCode, String addressstate, String addressstreet1, String addressstreet2, String displayName, String emailAddress, String ethnicity, String firstName, String gender, String lastName, String primaryPhone, String supplier, String title, String type, String additionalAttributesToReturn) 
	{
		// Read uses the same contact fields as create as search values, plus the locator. It asks
		// for extra attributes through additionalAttributesToReturn, where create and update carry
		// additionalData.
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		setValue("address.city", addresscity);
		setValue("address.country", addresscountry);
		setValue("address.postalCode", addresspostalCode);
		setValue("address.state", addressstate);
		setValue("address.street1", addressstreet1);
		setValue("address.street2", addressstreet2);
		setValue("displayName", displayName);
		setValue("emailAddress", emailAddress);
		setValue("ethnicity", ethnicity);
		setValue("firstName", firstName);
		setValue("gender", gender);
		setValue("lastName", lastName);
		setValue("primaryPhone", primaryPhone);
		setValue("supplier", supplier);
		setValue("title", title);
		setValue("type", type);
		setValue("additionalAttributesToReturn", additionalAttributesToReturn);
		return doRead();
}

	@SuppressWarnings("unchecked")
	public String updateContact(String user, String password, String locator, String addresscity, String addresscountry, String addresspostalCode, String addressstate, String addressstreet1, String addressstreet2, String displayName, String emailAddress, String ethnicity, String firstName, String gender, String lastName, String primaryPhone, String supplier, String title, String type, String additionalData) 
	{
		// Update sends the locator together with the full set of create fields, additionalData
		// included, before doUpdate runs.
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		setValue("address.city", addresscity);
		setValue("address.country", addresscountry);
		setValue("address.postalCode", addresspostalCode);
		setValue("address.state", addressstate);
		setValue("address.street1", addressstreet1);
		setValue("address.street2", addressstreet2);
		setValue("displayName", displayName);
		setValue("emailAddress", emailAddress);
		setValue("ethnicity", ethnicity);
		setValue("firstName", firstName);
		setValue("gender", gender);
		setValue("lastName", lastName);
		setValue("primaryPhone", primaryPhone);
		setValue("supplier", supplier);
		setValue("title", title);
		setValue("type", type);
		setValue("additionalData", additionalData);
		return doUpdate();
	}

	@SuppressWarnings("unchecked")
	public String deleteContact(String user, String password, String locator) 
	{
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		return doDelete();
	}
}
