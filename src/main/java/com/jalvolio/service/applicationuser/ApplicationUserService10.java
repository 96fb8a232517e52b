/*
 * Exposes create, read, update and delete of application users as web service calls, as
 * AddressService10 does for addresses. Each method copies its String arguments into named values
 * with setValue, then calls doCreate, doRead, doUpdate or doDelete and returns that call's String
 * result. Parameters starting with contact are stored under dotted keys, so contactfirstName
 * becomes contact.firstName. Create, read and update send the same 36 user fields in the same
 * order and differ only in the locator and the last key.
 */
package com.jalvolio.service.applicationuser;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.service.AbstractWebService;

public class ApplicationUserService10 extends AbstractWebService<ApplicationUser> {

  /**
   * The user form is named by a plain string, so a renamed or moved form class is not caught at
   * compile time.
   */
  public ApplicationUserService10() {
    super(ApplicationUser.DEFINITION,
        "com.jalvolio.app.mdm.user.ApplicationUserForm");
  }

  /**
   * Takes no locator; the 36 user fields and additionalData are stored after the credentials and
   * before doCreate runs.
   */
  public String createUser(String user,
      String password,
      String contactaddressLine1,
      String contactaddressLine2,
      String contactalternateEmail,
      String contactalternatePhone,
      String contactalternatePhoneExt,
      String contactcity,
      String contactcountryObject,
      String contactemail,
      String contactfax,
      String contactfirstName,
      String contactlastName,
      String contactmiddleName,
      String contactpager,
      String contactphone,
      String contactphoneExt,
      String contactpoBoxNumber,
      String contactpoCity,
      String contactpoZip,
      String contactpostalCode,
      String contactsalutation,
      String contactstateObject,
      String contacttitle,
      String displayName,
      String expirationDate,
      String externalSourceId,
      String externalSourceName,
      String hrInfo,
      String lastAccessDate,
      String loginFailedAttemptsCount,
      String manager,
      String organization,
      String supplier,
      String type,
      String userIdentifier,
      String userStatus,
      String username,
      String additionalData) {
    // user and password are stored as ordinary values next to the record fields; doCreate is
    // called with no arguments, so these stored values are the input it has.
    setValue("user", user);
    setValue("password", password);
    // The 22 contact keys put a dot between contact and the field, for example contactpoZip goes
    // to contact.poZip; the parameter names drop the dot because Java identifiers cannot contain
    // one.
    setValue("contact.addressLine1", contactaddressLine1);
    setValue("contact.addressLine2", contactaddressLine2);
    setValue("contact.alternateEmail", contactalternateEmail);
    setValue("contact.alternatePhone", contactalternatePhone);
    setValue("contact.alternatePhoneExt", contactalternatePhoneExt);
    setValue("contact.city", contactcity);
    // countryObject here and stateObject below arrive as plain strings like every other field;
    // nothing in this class converts them.
    setValue("contact.countryObject", contactcountryObject);
    setValue("contact.email", contactemail);
    setValue("contact.fax", contactfax);
    setValue("contact.firstName", contactfirstName);
    setValue("contact.lastName", contactlastName);
    setValue("contact.middleName", contactmiddleName);
    setValue("contact.pager", contactpager);
    setValue("contact.phone", contactphone);
    setValue("contact.phoneExt", contactphoneExt);
    setValue("contact.poBoxNumber", contactpoBoxNumber);
    setValue("contact.poCity", contactpoCity);
    setValue("contact.poZip", contactpoZip);
    setValue("contact.postalCode", contactpostalCode);
    setValue("contact.salutation", contactsalutation);
    setValue("contact.stateObject", contactstateObject);
    setValue("contact.title", contacttitle);
    // From here the keys are flat, with no prefix.
    setValue("displayName", displayName);
    // Dates and the failed-attempt count are also passed on as unparsed strings, so any format
    // check happens outside this method.
    setValue("expirationDate", expirationDate);
    setValue("externalSourceId", externalSourceId);
    setValue("externalSourceName", externalSourceName);
    setValue("hrInfo", hrInfo);
    setValue("lastAccessDate", lastAccessDate);
    setValue("loginFailedAttemptsCount", loginFailedAttemptsCount);
    setValue("manager", manager);
    setValue("organization", organization);
    setValue("supplier", supplier);
    setValue("type", type);
    setValue("userIdentifier", userIdentifier);
    setValue("userStatus", userStatus);
    // username is a field of the user being created and is distinct from the user value stored
    // first.
    setValue("username", username);
    // Set last, after all named fields; each argument, null included, is stored without a check.
    setValue("additionalData", additionalData);

    return this.doCreate();
  }

  /**
   * Sends the same 36 field keys as createUser, plus a locator after the credentials, and ends
   * with additionalAttributesToReturn instead of additionalData.
   */
  public String readUsers(String user,
      String password,
      String locator,
      String contactaddressLine1,
      String contactaddressLine2,
      String contactalternateEmail,
      String contactalternatePhone,
      String contactalternatePhoneExt,
      String contactcity,
      String contactcountryObject,
      String contactemail,
      String contactfax,
      String contactfirstName,
      String contactlastName,
      String contactmiddleName,
      String contactpager,
      String contactphone,
      String contactphoneExt,
      String contactpoBoxNumber,
      String contactpoCity,
      String contactpoZip,
      String contactpostalCode,
      String contactsalutation,
      String contactstateObject,
      String contacttitle,
      String displayName,
      String expirationDate,
      String externalSourceId,
      String externalSourceName,
      String hrInfo,
      String lastAccessDate,
      String loginFailedAttemptsCount,
      String manager,
      String organization,
      String supplier,
      String type,
      String userIdentifier,
      String userStatus,
      String username,
      String additionalAttributesToReturn) {
    setValue("user", user);
    setValue("password", password);
    // The locator goes in right after the credentials, the same place it takes in updateUser and
    // deleteUser.
    setValue("locator", locator);
    // The contact block follows the same dotted naming as in createUser, so a field added to one
    // operation has to be added to the other two with the same key to stay in step.
    setValue("contact.addressLine1", contactaddressLine1);
    setValue("contact.addressLine2", contactaddressLine2);
    setValue("contact.alternateEmail", contactalternateEmail);
    setValue("contact.alternatePhone", contactalternatePhone);
    setValue("contact.alternatePhoneExt", contactalternatePhoneExt);
    setValue("contact.city", contactcity);
    setValue("contact.countryObject", contactcountryObject);
    setValue("contact.email", contactemail);
    setValue("contact.fax", contactfax);
    setValue("contact.firstName", contactfirstName);
    setValue("contact.lastName", contactlastName);
    setValue("contact.middleName", contactmiddleName);
    setValue("contact.pager", contactpager);
    setValue("contact.phone", contactphone);
    setValue("contact.phoneExt", contactphoneExt);
    setValue("contact.poBoxNumber", contactpoBoxNumber);
    setValue("contact.poCity", contactpoCity);
    setValue("contact.poZip", contactpoZip);
    setValue("contact.postalCode", contactpostalCode);
    setValue("contact.salutation", contactsalutation);
    setValue("contact.stateObject", contactstateObject);
    setValue("contact.title", contacttitle);
    setValue("displayName", displayName);
    setValue("expirationDate", expirationDate);
    setValue("externalSourceId", externalSourceId);
    setValue("externalSourceName", externalSourceName);
    setValue("hrInfo", hrInfo);
    setValue("lastAccessDate", lastAccessDate);
    setValue("loginFailedAttemptsCount", loginFailedAttemptsCount);
    setValue("manager", manager);
    setValue("organization", organization);
    setValue("supplier", supplier);
    setValue("type", type);
    setValue("userIdentifier", userIdentifier);
    setValue("userStatus", userStatus);
    setValue("username", username);
    // This key takes the place create and update give to additionalData.
    setValue("additionalAttributesToReturn", additionalAttributesToReturn);

    // Whatever doRead returns is handed back as a single String.
    return this.doRead();
  }

  /**
   * Matches readUsers key for key except for the final value, which is additionalData as in
   * createUser.
   */
  public String updateUser(String user,
      String password,
      String locator,
      String contactaddressLine1,
      String contactaddressLine2,
      String contactalternateEmail,
      String contactalternatePhone,
      String contactalternatePhoneExt,
      String contactcity,
      String contactcountryObject,
      String contactemail,
      String contactfax,
      String contactfirstName,
      String contactlastName,
      String contactmiddleName,
      String contactpager,
      String contactphone,
      String contactphoneExt,
      String contactpoBoxNumber,
      String contactpoCity,
      String contactpoZip,
      String contactpostalCode,
      String contactsalutation,
      String contactstateObject,
      String contacttitle,
      String displayName,
      String expirationDate,
      String externalSourceId,
      String externalSourceName,
      String hrInfo,
      String lastAccessDate,
      String loginFailedAttemptsCount,
      String manager,
      String organization,
      String supplier,
      String type,
      String userIdentifier,
      String userStatus,
      String username,
      String additionalData) {
    setValue("user", user);
    setValue("password", password);
    // Unlike createUser, an update names its target record through this locator.
    setValue("locator", locator);
    setValue("contact.addressLine1", contactaddressLine1);
    setValue("contact.addressLine2", contactaddressLine2);
    setValue("contact.alternateEmail", contactalternateEmail);
    setValue("contact.alternatePhone", contactalternatePhone);
    setValue("contact.alternatePhoneExt", contactalternatePhoneExt);
    setValue("contact.city", contactcity);
    setValue("contact.countryObject", contactcountryObject);
    setValue("contact.email", contactemail);
    setValue("contact.fax", contactfax);
    setValue("contact.firstName", contactfirstName);
    setValue("contact.lastName", contactlastName);
    setValue("contact.middleName", contactmiddleName);
    setValue("contact.pager", contactpager);
    setValue("contact.phone", contactphone);
    setValue("contact.phoneExt", contactphoneExt);
    setValue("contact.poBoxNumber", contactpoBoxNumber);
    setValue("contact.poCity", contactpoCity);
    setValue("contact.poZip", contactpoZip);
    setValue("contact.postalCode", contactpostalCode);
    setValue("contact.salutation", contactsalutation);
    setValue("contact.stateObject", contactstateObject);
    setValue("contact.title", contacttitle);
    // The flat keys repeat those of createUser in the same order.
    setValue("displayName", displayName);
    setValue("expirationDate", expirationDate);
    setValue("externalSourceId", externalSourceId);
    setValue("externalSourceName", externalSourceName);
    setValue("hrInfo", hrInfo);
    setValue("lastAccessDate", lastAccessDate);
    setValue("loginFailedAttemptsCount", loginFailedAttemptsCount);
    setValue("manager", manager);
    setValue("organization", organization);
    setValue("supplier", supplier);
    setValue("type", type);
    setValue("userIdentifier", userIdentifier);
    setValue("userStatus", userStatus);
    setValue("username", username);
    // Stored last, matching the position it has in createUser.
    setValue("additionalData", additionalData);

    // The result comes from doUpdate, which sees only the values set above.
    return this.doUpdate();
  }

  /**
   * Sets no user fields, only the credentials and the locator.
   */
  public String deleteUser(String user,
      String password,
      String locator) {
    setValue("user", user);
    setValue("password", password);
    setValue("locator", locator);

    // Returns doDelete's String result unchanged.
    return this.doDelete();
  }

}
