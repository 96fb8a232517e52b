/*
 * Provides factory methods that, except createApplicationUser, each return a newly constructed
 * instance in its default state. The class has no fields, so calls share no state and one factory
 * can be reused for any number of calls. Some names differ from the type built:
 * createSupplierPhoneNumber yields a PhoneNumberKey and createBaseSupplier a SupplierKey. Several
 * results come from the non-versioned service.type packages rather than from v10.
 */
package com.ibm.emptoris.ssm.service.v10.type;

import com.ibm.emptoris.ssm.service.type.Contact;
import com.ibm.emptoris.ssm.service.type.OrganizationDetail;
import com.ibm.emptoris.ssm.service.type.key.CountryKey;
import com.ibm.emptoris.ssm.service.type.key.CurrencyKey;
import com.ibm.emptoris.ssm.service.type.key.LanguageKey;
import com.ibm.emptoris.ssm.service.type.key.StateKey;
import com.ibm.emptoris.ssm.service.v10.type.key.AddressKey;
import com.ibm.emptoris.ssm.service.v10.type.key.DataSourceKey;
import com.ibm.emptoris.ssm.service.v10.type.key.IndustryCodeKey;
import com.ibm.emptoris.ssm.service.v10.type.key.PhoneNumberKey;
import com.ibm.emptoris.ssm.service.v10.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Factory methods to create the types defined in the V10 of the JAXM
 */
@XmlTransient
public class TypeFactory {
  /**
   * A public no-argument constructor, so the factory can be created directly or by reflection.
   */
  public TypeFactory() {
  }
  
  public InternalContact createInternalContact() {
    return new InternalContact();
  }

  public InternalUser createInternalUser() {
    return new InternalUser();
  }

  /**
   * Builds a key from the shared service.type.key package, not a v10 key type, as createStateKey,
   * createCountry and createCurrency also do.
   */
  public LanguageKey createLanguage() {
    return new LanguageKey();
  }

  /**
   * OrganizationDetail and the Contact built by createContact also come from the non-versioned
   * service.type package.
   */
  public OrganizationDetail createOrganizationDetail() {
    return new OrganizationDetail();
  }

  public Organization createOrganization() {
    return new Organization();
  }

  /**
   * The name says supplier phone number, but the result is a plain PhoneNumberKey from the v10 key
   * package.
   */
  public PhoneNumberKey createSupplierPhoneNumber() {
    return new PhoneNumberKey();
  }

  /**
   * Returns only an AddressKey, whereas createStreetAddress and createPOBoxAddress build the
   * concrete address types.
   */
  public AddressKey createAddress() {
    return new AddressKey();
  }

  public IndustryCodeKey createIndustryCode() {
    return new IndustryCodeKey();
  }
  
  public Supplier createSupplier() {
    return new Supplier();
  }

  public UnaffiliatedContact createUnaffiliatedContact() {
    return new UnaffiliatedContact();
  }

  public StateKey createStateKey() {
    return new StateKey();
  }

  public StreetAddress createStreetAddress() {
    return new StreetAddress();
  }

  public POBoxAddress createPOBoxAddress() {
    return new POBoxAddress();
  }

  public ExternalContact createExternalContact() {
    return new ExternalContact();
  }

  public Role createRole() {
    return new Role();
  }

  public CountryKey createCountry() {
    return new CountryKey();
  }

  public Contact createContact() {
    return new Contact();
  }

  public CurrencyKey createCurrency() {
    return new CurrencyKey();
  }

  public ExternalUser createExternalUser() {
    return new ExternalUser();
  }

  public SuiteApplication createSuiteApplication() {
    return new SuiteApplication();
  }

  public ApplicationUser createApplicationUser() {
    return null;
  }

  /**
   * The new group's application list stays null until setApplications is called.
   */
  public AdfGroup createAdfGroup() {
    return new AdfGroup();
  }

  /**
   * Returns a SupplierKey rather than a Supplier; createSupplier builds the full type.
   */
  public SupplierKey createBaseSupplier() {
    return new SupplierKey();
  }

  public Category createCategory() {
    return new Category();
  }

  public Group createGroup() {
    return new Group();
  }

  public DataSourceKey createDataSource() {
    return new DataSourceKey();
  }
}
