/*
 * Exposes create, read, update and delete of addresses as web service calls. Each method stores
 * its arguments, the caller's user and password included, under named keys with setValue, then
 * calls the matching inherited do method and returns its String result. The do methods take no
 * arguments, so they only get the request data through the values set on this instance; every
 * setValue must come before the do call.
 */
package com.jalvolio.service.address;

import com.jalvolio.model.mdm.Address;
import com.jalvolio.service.AbstractWebService;

public class AddressService10 extends AbstractWebService<Address> {

  /**
   * Hands the base class the Address definition and the form's class name as a plain string, which
   * the compiler does not check.
   */
  public AddressService10() {
    super(Address.DEFINITION, "com.jalvolio.app.mdm.address.AddressForm");
  }

  public String createAddress(String user,
      String password,
      String city,
      String country,
      String postalCode,
      String state,
      String street1,
      String street2,
      String supplier,
      String type,
      String additionalData) {
    // Each argument is forwarded as-is, null included; the key string, not the parameter name, is
    // what setValue receives.
    setValue("user", user);
    setValue("password", password);
    setValue("city", city);
    setValue("country", country);
    setValue("postalCode", postalCode);
    setValue("state", state);
    setValue("street1", street1);
    setValue("street2", street2);
    setValue("supplier", supplier);
    setValue("type", type);
    setValue("additionalData", additionalData);

    return this.doCreate();
  }

  /**
   * Unlike create, read also takes a locator, and takes additionalAttributesToReturn in place of
   * additionalData.
   */
  public String readAddress(String user,
      String password,
      String locator,
      String city,
      String country,
      String postalCode,
      String state,
      String street1,
      String street2,
      String supplier,
      String type,
      String additionalAttributesToReturn) {
    setValue("user", user);
    setValue("password", password);
    setValue("locator", locator);
    setValue("city", city);
    setValue("country", country);
    setValue("postalCode", postalCode);
    setValue("state", state);
    setValue("street1", street1);
    setValue("street2", street2);
    setValue("supplier", supplier);
    setValue("type", type);
    setValue("additionalAttributesToReturn", additionalAttributesToReturn);

    // The values set above are the only input doRead has.
    return this.doRead();
  }

  public String updateAddress(String user,
      String password,
      String locator,
      String city,
      String country,
      String postalCode,
      String state,
      String street1,
      String street2,
      String supplier,
      String type,
      String additionalData) {
    setValue("user", user);
    setValue("password", password);
    setValue("locator", locator);
    setValue("city", city);
    setValue("country", country);
    setValue("postalCode", postalCode);
    setValue("state", state);
    setValue("street1", street1);
    setValue("street2", street2);
    setValue("supplier", supplier);
    setValue("type", type);
    setValue("additionalData", additionalData);

    return this.doUpdate();
  }

  /**
   * Delete sends only the credentials and the locator, no address fields.
   */
  public String deleteAddress(String user,
      String password,
      String locator) {
    setValue("user", user);
    setValue("password", password);
    setValue("locator", locator);

    return this.doDelete();
  }
}
