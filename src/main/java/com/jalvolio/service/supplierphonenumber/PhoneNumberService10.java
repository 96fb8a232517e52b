/*
 * Wraps create, read, update and delete of supplier phone numbers. Each method writes its
 * arguments under fixed keys with setValue, then returns the String from doCreate, doRead,
 * doUpdate or doDelete. Every setValue for a request must come before its do call, because the
 * values are held on the service instance.
 */
package com.jalvolio.service.supplierphonenumber;

import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.service.AbstractWebService;

public class PhoneNumberService10 extends AbstractWebService<SupplierPhoneNumber> {

	/**
	 * Ties the service to the SupplierPhoneNumber definition and to the phone number form's class
	 * name.
	 */
	public PhoneNumberService10() {		
		super(SupplierPhoneNumber.DEFINITION, "com.jalvolio.app.mdm.phonenumber.PhoneNumberForm");
	}
	
	@SuppressWarnings("unchecked")
	public String createPhoneNumber(String user, String password, String number, String supplier, String type, String additionalData) 
	{
		setValue("user", user);
		setValue("password", password);
		setValue("number", number);
		setValue("supplier", supplier);
		setValue("type", type);
		setValue("additionalData", additionalData);
		return doCreate();
	}

	@SuppressWarnings("unchecked")
	public String readPhoneNumbers(String user, String password, String locator, String number, String supplier, String type, String additionalAttributesToReturn) 
	{
		setValue("user", user);
		setValue("password", password);
		// Read takes the locator plus number, supplier and type as search values, and uses
		// additionalAttributesToReturn in place of additionalData.
		setValue("locator", locator);
		setValue("number", number);
		setValue("supplier", supplier);
		setValue("type", type);
		setValue("additionalAttributesToReturn", additionalAttributesToReturn);
		return doRead();
}

	@SuppressWarnings("unchecked")
	public String updatePhoneNumber(String user, String password, String locator, String number, String supplier, String type, String additionalData) 
	{
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		setValue("number", number);
		setValue("supplier", supplier);
		setValue("type", type);
		setValue("additionalData", additionalData);
		return doUpdate();
	}

	@SuppressWarnings("unchecked")
	public String deletePhoneNumber(String user, String password, String locator) 
	{
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		return doDelete();
	}
}
