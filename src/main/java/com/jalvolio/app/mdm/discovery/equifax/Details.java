/*
 * Pulls one company's detail record from an Equifax SOAP web service, keyed by its Equifax number,
 * and copies it onto a Supplier and its related records. The public entry points either refresh an
 * existing supplier or create and store a new one. Both check the number, fetch the record through
 * getDetail, and hand it to the private enrich. That method maps plain fields through the
 * overloaded enrich helpers, then handles addresses, phones, citizenship, contacts, sales,
 * industry codes, score reasons and the parent company. A missing parent is created through
 * createSupplier, so one call can walk up the ownership chain, committing after each step.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.app.mdm.discovery.DiscoveryException;
import com.jalvolio.app.mdm.discovery.equifax.generated.Annual_Sale;
import com.jalvolio.app.mdm.discovery.equifax.generated.Contact_Info;
import com.jalvolio.app.mdm.discovery.equifax.generated.Detail;
import com.jalvolio.app.mdm.discovery.equifax.generated.DetailsResult;
import com.jalvolio.app.mdm.discovery.equifax.generated.EFXID;
import com.jalvolio.app.mdm.discovery.equifax.generated.EquifaxCISDMWebServicesLocator;
import com.jalvolio.app.mdm.discovery.equifax.generated.EquifaxCISDMWebServicesSoap_PortType;
import com.jalvolio.app.mdm.discovery.equifax.generated.NAICS;
import com.jalvolio.app.mdm.discovery.equifax.generated.Non_FI;
import com.jalvolio.app.mdm.discovery.equifax.generated.SIC;
import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUserAccount;
import com.jalvolio.model.HrInfo;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.model.mdm.SupplierScoreReason;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.UuidUtil;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.soap.SOAPException;

import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPHeaderElement;

/**
 * Holds only static methods and no fields, so every call passes the credentials and service URL
 * explicitly and nothing is shared between calls.
 */
public class Details {

  /**
   * Refreshes a supplier that already carries an Equifax number. A blank number fails before any
   * network call. A non-numeric one makes Integer.parseInt throw NumberFormatException, which is
   * not wrapped. RMException from the enrichment steps is rewrapped as DiscoveryException, so
   * callers see a single checked type.
   */
  static void enrich(String username, String password, String url, Supplier supplier, DataSource dataSource) throws DiscoveryException {

    String equifaxNumber = supplier.getEquifaxNumber();
    if ((equifaxNumber == null) || (equifaxNumber.trim().length() == 0)) {
      throw new DiscoveryException(MessageVSM.SUPPLIER_DOES_NOT_HAVE_AN_EQUIFAX_NUMBER.args(Supplier.DEFINITION.getName()));
    }

    Detail detail = getDetail(username, password, url, Integer.parseInt(equifaxNumber));

    // getDetail returns null when the service sends no result object, and that case is reported as
    // "no detail available" rather than silently leaving the supplier unchanged.
    if (detail == null) {
      throw new DiscoveryException(MessageVSM.NO_DETAIL_AVAILABLE.args(equifaxNumber));
    }

    try {
      enrich(username, password, url, supplier, dataSource, detail);
    } catch (RMException e) {
      throw new DiscoveryException(e);
    }

  }

  /**
   * Creates, stores and fills a supplier for the given number. enrichParent also calls it for
   * parents that are not yet stored, so this method can be reached recursively while a child is
   * being enriched.
   */
  static Supplier createSupplier(String username, String password, String url, String equifaxNumber, DataSource dataSource) throws DiscoveryException {

    if ((equifaxNumber == null) || (equifaxNumber.trim().length() == 0)) {
      throw new DiscoveryException(MessageVSM.SUPPLIER_DOES_NOT_HAVE_AN_EQUIFAX_NUMBER.args(Supplier.DEFINITION.getName()));
    }

    Detail detail = getDetail(username, password, url, Integer.parseInt(equifaxNumber));

    if (detail == null) {
      throw new DiscoveryException(MessageVSM.NO_DETAIL_AVAILABLE.args(equifaxNumber));
    }

    Supplier supplier = Supplier.DEFINITION.newInstance();
    supplier.setDataSource(dataSource);
    supplier.setEquifaxNumber(equifaxNumber);
    supplier.setCompanyName(detail.getCompany_Name());
    supplier.setLegalName(detail.getLegal_Name());
    supplier.setStatus("Discovery");
    // Record state 4 is one of the states the lookup in enrichParent matches, so a supplier
    // created here is found and reused on a later pass instead of being created again.
    supplier.setRecordState(4);

    try {
      // The supplier is committed with its name fields first. The private enrich then commits
      // again after each group of changes.
      supplier.commit();

      enrich(username, password, url, supplier, dataSource, detail);

      return supplier;
    } catch (RMException e) {
      throw new DiscoveryException(e);
    }

  }

  /**
   * Builds a fresh locator and SOAP 1.2 stub on every call, attaches the credentials as a header,
   * and asks for the details of one Equifax number. It returns the inner Detail, or null when the
   * service gives no result.
   */
  private static Detail getDetail(String username, String password, String url, int equifaxNumber) throws DiscoveryException {

    EquifaxCISDMWebServicesLocator locator = new EquifaxCISDMWebServicesLocator();

    try {
      EquifaxCISDMWebServicesSoap_PortType service = locator.getEquifaxCISDMWebServicesSoap12(new URL(url));

      Stub stub = (Stub)service;

      // The credentials travel as Username and Password child elements of an AuthHeader element,
      // set on the stub before the call so they are sent with the details request.
      SOAPHeaderElement header = new SOAPHeaderElement("EFXDMWS", "AuthHeader");
      javax.xml.soap.SOAPElement usernameNode = header.addChildElement("Username");
      usernameNode.addTextNode(username);
      javax.xml.soap.SOAPElement passwordNode = header.addChildElement("Password");
      passwordNode.addTextNode(password);

      stub.setHeader(header);

      EFXID parameters = new EFXID(equifaxNumber);

      DetailsResult result = service.details(parameters);

      if (result == null) {
        return null;
      }

      return result.getDetailsResult();

    } catch (java.net.MalformedURLException e) {
      // Failures from URL parsing, service lookup, header building and the remote call are each
      // wrapped as DiscoveryException with the original cause kept.
      throw new DiscoveryException(e);
    } catch (javax.xml.rpc.ServiceException e) {
      throw new DiscoveryException(e);
    } catch (SOAPException e) {
      throw new DiscoveryException(e);
    } catch (RemoteException e) {
      throw new DiscoveryException(e);
    }
  }

  /**
   * Applies the detail in a fixed order: plain attributes, addresses, phones, citizenship,
   * contacts, sales, industry codes, score reasons, then the parent. A failure part way leaves the
   * earlier steps already committed.
   */
  private static void enrich(String username, String password, String url, Supplier supplier, DataSource dataSource, Detail detail) throws RMException {

    // The reported company name is stored as the alias, while the legal name goes to its own
    // attribute. Blank values are skipped by the helper, so existing data is kept.
    enrich(supplier, Supplier.ALIAS, detail.getCompany_Name());
    enrich(supplier, Supplier.LEGAL_NAME, detail.getLegal_Name());
    enrich(supplier, Supplier.OWNERSHIP_GENDER, detail.getOwner_Gender());
    enrich(supplier, Supplier.OWNERSHIP_ETHNICITY, detail.getOwner_Ethnicity());
    enrich(supplier, Supplier.BUSINESS_DESCRIPTION, detail.getPrimary_Business_Description());
    enrich(supplier, Supplier.NARRATIVE_DESCRIPTION, detail.getPrimary_Narrative_Description());
    enrich(supplier, Supplier.BUSINESS_TYPE, detail.getBus_Type());
    enrich(supplier, Supplier.DATE_ESTABLISHED, detail.getDate_Established());
    enrich(supplier, Supplier.DEAD_STATUS, detail.getDead_Status());
    enrich(supplier, Supplier.DEAD_DATE, detail.getDead_Date());
    enrich(supplier, Supplier.OWNERSHIP_DISABLED, detail.getDisabled());
    enrich(supplier, Supplier.FISCAL_YEAR_END, detail.getFiscal_Yr_End());
    enrich(supplier, Supplier.STOCK_EXCHANGE, detail.getStock_Exch());
    enrich(supplier, Supplier.STOCK_SYMBOL, detail.getStock_Sym());
    enrich(supplier, Supplier.NUM_EMPLOYEES, detail.getNum_Employees());
    enrich(supplier, Supplier.OWNERSHIP_VETERAN, detail.getVeteran());
    enrich(supplier, Supplier.WEBSITE, detail.getWeb_Addr());
    enrich(supplier, Supplier.TAX_EXEMPT, detail.getTax_Exempt());
    enrich(supplier, Supplier.FEDERAL_TAX_ID, detail.getTax_ID());
    enrich(supplier, Supplier.W9_NAME, detail.getW9_Name());
    enrich(supplier, Supplier.W9_BUSINESS_NAME, detail.getW9_Bus_Name());
    enrich(supplier, Supplier.CMSA, detail.getCMSA());
    enrich(supplier, Supplier.CMSA_DESCRIPTION, detail.getCMSA_Desc());
    enrich(supplier, Supplier.PMSA, detail.getPMSA());
    enrich(supplier, Supplier.PMSA_DESCRIPTION, detail.getPMSA_Desc());
    enrich(supplier, Supplier.CBSA, detail.getCBSA());
    enrich(supplier, Supplier.CBSA_DESCRIPTION, detail.getCBSA_Desc());
    enrich(supplier, Supplier.CBSA_TYPE, detail.getCBSA_Type());
    enrich(supplier, Supplier.CONGRESSIONAL_DISTRICT, detail.getCongressional_District());
    enrich(supplier, Supplier.EQUIFAX_RATING, detail.getEFX_Rating());

    // One commit covers all the plain attributes set above, before any child records are touched.
    supplier.commit();

    com.jalvolio.app.mdm.discovery.equifax.generated.Address[] addresses = detail.getAddresses();
    com.jalvolio.model.mdm.Address legalAddress = null;
    if (addresses != null) {
      for (com.jalvolio.app.mdm.discovery.equifax.generated.Address address : addresses) {
        com.jalvolio.model.mdm.Address addr = enrichAddress(supplier, address);
        // The first address returned is kept as a fallback, and any address typed exactly "legal"
        // replaces it. For example, types [mailing, legal, physical] pick the legal one, and
        // [mailing, physical] pick the mailing one.
        if (legalAddress == null || ObjectUtil.equals(addr.getType(), "legal")) {
          legalAddress = addr;
        }
      }
    }
    // An existing legal address is never replaced; the chosen one is only filled in when none is
    // set.
    if (supplier.getLegalAddress() == null && legalAddress != null) {
      supplier.setLegalAddress(legalAddress);
      supplier.commit();
    }

    // Main and fax numbers are matched to existing phone rows by type, so repeated runs update
    // those rows rather than adding new ones.
    enrichPhoneNumbers(supplier, "main", detail.getCompany_Phone());
    enrichPhoneNumbers(supplier, "fax", detail.getCompany_Fax());

    String usCitizenship = detail.getUS_Citizen();
    // Only the value "1" (after trimming) sets US citizenship, and only when no citizenship is
    // recorded yet. Any other value leaves the field alone.
    if (usCitizenship != null && usCitizenship.trim().equals("1")
        && supplier.getOwnershipCitizenship() == null) {
      supplier.setOwnershipCitizenship(Country.getOrCreateCountry("US"));
      supplier.commit();
    }

    // Primary contacts, executives and principal owners are all processed in that order, and each
    // call overwrites this variable. It ends as the user for the last entry of the last non-empty
    // list.
    com.jalvolio.model.mdm.ApplicationUser primaryContact = null;
    Contact_Info[] primaryContacts = detail.getPrimary_Contact();
    if (primaryContacts != null) {
      for (Contact_Info contact : primaryContacts) {
        primaryContact = enrichContact(supplier, dataSource, contact);
      }
    }

    Contact_Info[] executives = detail.getExectives();
    if (executives != null) {
      for (Contact_Info executive : executives) {
        primaryContact = enrichContact(supplier, dataSource, executive);
      }
    }

    Contact_Info[] principalOwners = detail.getPrincipal_Owners();
    if (principalOwners != null) {
      for (Contact_Info owner : principalOwners) {
        primaryContact = enrichContact(supplier, dataSource, owner);
      }
    }

    // enrichContact may already have set the primary contact when it created a new user, so this
    // fallback only applies when that did not happen.
    if (supplier.getPrimaryContact() == null && primaryContact != null) {
      supplier.setPrimaryContact(primaryContact);
      supplier.commit();
    }

    Annual_Sale[] annualSales = detail.getAnnual_Sales();
    if (annualSales != null) {
      for (Annual_Sale annualSale : annualSales) {
        String salesAmt = annualSale.getSales_Amount();
        // Each entry overwrites the previous value, so after the loop the supplier holds only the
        // amount from the last array entry. A non-numeric amount throws NumberFormatException.
        supplier.setAnnualSales(Double.parseDouble(salesAmt));
      }
      supplier.commit();
    }

    // NAICS and SIC codes are stored as IndustryCode records told apart by the type strings
    // "industry" and "sic".
    NAICS primaryNaics = detail.getPrimary_NAICS();
    if (primaryNaics != null) {
      enrichIndustry(supplier, Supplier.PRIMARY_NAICS, primaryNaics.getNAICS_Code(), primaryNaics.getNAICS_Desc(), "industry");
    }

    SIC primarySic = detail.getPrimary_SIC();
    if (primarySic != null) {
      enrichIndustry(supplier, Supplier.PRIMARY_SIC, primarySic.getSIC_Code(), primarySic.getSIC_Desc(), "sic");
    }

    // Score reasons are matched by product code, so each product keeps one row that is updated on
    // later runs.
    Non_FI[] scoreReasons = detail.getNon_FIs();
    if (scoreReasons != null) {
      for (Non_FI scoreReason : scoreReasons) {
        enrichScoreReasons(supplier, scoreReason);
      }
    }

    // The legal immediate parent key is preferred; the plain immediate parent key is used only
    // when the first is zero or negative. When both are non-positive, no parent is set.
    long parentId = detail.getLeg_Imm_Parent_AT_Key();
    if (parentId <= 0) {
      parentId = detail.getImm_Parent_AT_Key();
    }
    if (parentId > 0) {
      try {
        enrichParent(username, password, url, supplier, dataSource, String.valueOf(parentId));
      } catch (DiscoveryException e) {
        // The DiscoveryException from the parent lookup is carried out as a PersistenceException,
        // which the public methods wrap again as DiscoveryException.
        throw new PersistenceException(e);
      }
    }

  }

  /**
   * Links the supplier to the supplier holding the parent's Equifax number within the same data
   * source, reusing a stored one when exactly one matches and otherwise creating it. A supplier
   * whose parent number equals its own is left unlinked.
   */
  private static void enrichParent(String username, String password, String url, Supplier supplier, DataSource dataSource, String parentEquifaxNumber) throws DiscoveryException {

    //don't do this again if the supplier's parent is the supplier!
    if (ObjectUtil.equals(supplier.getEquifaxNumber(), parentEquifaxNumber)) {
      return;
    }

    //reuse an existing parent record if there is one, otherwise create it.

    List<Integer> recordStates = new ArrayList<Integer>();
    // Matches records in states 0, 3 and 4, including logically deleted ones, so an existing parent
    // is reused instead of a duplicate being created.
    recordStates.add(0);
    recordStates.add(3);
    recordStates.add(4);
    // Matching is limited to the same data source, so the same Equifax number in another data
    // source leads to a separate parent record.
    ObjectQuery<Supplier> existingSuppliersQuery = Supplier.select()
        .where(Supplier.DATA_SOURCE.isEqualTo(dataSource)
            .and(Supplier.RECORD_STATE.isContainedIn(recordStates)
                .and(Supplier.EQUIFAX_NUMBER.isEqualTo(parentEquifaxNumber))));

    existingSuppliersQuery.setShowLogicalDeletes(true);

    ObjectList<Supplier> existingSuppliers = existingSuppliersQuery.execute();

    Supplier parent = null;
    // No match creates the parent, which in turn enriches it and may climb to its own parent.
    // Exactly one match is reused. Two or more leave the parent link unchanged.
    if (existingSuppliers.isEmpty()) {
      parent = createSupplier(username, password, url, parentEquifaxNumber, dataSource);
    } else if (existingSuppliers.size() == 1) {
      parent = existingSuppliers.get(0);
    }//otherwise, the query has returned two or more... and that's just not right. don't do anything about it.

    // A commit failure here is rethrown as DiscoveryException to fit this method's checked
    // exception.
    if (parent != null) {
      supplier.setParent(parent);
      try {
        supplier.commit();
      } catch (PersistenceException e) {
        throw new DiscoveryException(e);
      }
    }

  }

  /**
   * Converts a text value from the service into the attribute's native type and sets it. Null,
   * blank or unconvertible-by-rule values leave the attribute unchanged, so enrichment never
   * clears existing data.
   */
  @SuppressWarnings("unchecked")
  private static void enrich(Persistent object, Attribute attribute, String value) {

    Object nativeValue = null;

    // Fiscal year end text is cut to its first number and made one lower. For example, "12/31"
    // becomes "12 31", then "12", then 11. A non-numeric first part throws NumberFormatException.
    if (attribute == Supplier.FISCAL_YEAR_END) {
      if (value != null && value.trim().length() > 0) {
        value = StringUtil.replace(value, "/", " ").trim();
        int index = value.indexOf(" ");
        if (index != -1) {
          value = value.substring(0, index).trim();
        }
        if (value.length() > 0) {
          nativeValue = Integer.parseInt(value) - 1;
        }
      }
    } else {
      // Dates are accepted only as a four-character year: "1998" becomes midnight January 1, 1998
      // in the default time zone. Any other length leaves the attribute untouched.
      if (attribute.getType() == SimpleType.DATE) {
        Calendar cal = Calendar.getInstance();
        if (value != null && value.trim().length() == 4) {
          cal.clear();
          cal.set(Integer.parseInt(value.trim()), 0, 1);
          nativeValue = cal.getTime();
        }
      } else {
        if (attribute.getType() instanceof BusinessObjectDefinition) {
          //business object attributes can't be set from plain text; industry codes go through enrichIndustry
          throw new RMRuntimeException("Can't convert a String (" + value + ") into a Business Object!");
        } else {
          // Every other simple type is converted by the type itself, so its parsing rules decide
          // what input is accepted.
          nativeValue = attribute.getType().toValue(value);
        }
      }
    }
    // Blank strings are skipped so they never overwrite stored text. Strings within the size limit
    // are set as received, including surrounding spaces; only over-long ones are trimmed.
    if (nativeValue != null) {
      if (nativeValue instanceof String) {
        String s = (String)nativeValue;
        if (s.trim().length() == 0) {
          return;
        }

        //prevent size failures if the reported data is too long. truncate it off at the max allowed.
        if (attribute.getSize() > 0 && s.trim().length() > attribute.getSize()) {
          // With a size of 10, "  Acme Corporation Ltd " is trimmed and cut to "Acme Corpo".
          s = s.trim().substring(0, attribute.getSize());
        }
        nativeValue = s;
      }
      object.setValue(attribute, nativeValue);
    }

  }

  /**
   * Numeric counterpart of the text helper. Zero and negative values are treated as absent and
   * skipped, so a reported count of zero cannot be stored this way.
   */
  @SuppressWarnings("unchecked")
  private static void enrich(Persistent object, Attribute attribute, long value) {

    if (value <= 0) {
      return;
    }

    object.setValue(attribute, attribute.getType().toValue(value));

  }

  /**
   * Finds the supplier's score reason with the same product code, or adds a new one, then copies
   * the score fields through the text helper and commits that row. A null product code matches an
   * existing row whose code is also null.
   */
  private static void enrichScoreReasons(Supplier supplier, Non_FI scoreReason) throws PersistenceException {

    String productCode = scoreReason.getProduct_Code();

    SupplierScoreReason ssr = null;

    for (SupplierScoreReason aScoreReason : supplier.getScoreReasons()) {
      if (ObjectUtil.equals(aScoreReason.getProductCode(), productCode)) {
        ssr = aScoreReason;
        break;
      }
    }
    if (ssr == null) {
      ssr = SupplierScoreReason.DEFINITION.newInstance();
      ssr.setProductCode(productCode);
      supplier.addScoreReason(ssr);
    }

    enrich(ssr, SupplierScoreReason.AS_OF_DATE, scoreReason.getAs_Of_Date());
    enrich(ssr, SupplierScoreReason.REASON_CODE, scoreReason.getReason_Code1());
    enrich(ssr, SupplierScoreReason.REJECT_CODE, scoreReason.getReject_Code());
    enrich(ssr, SupplierScoreReason.RISK_LEVEL, scoreReason.getRisk_Level());
    enrich(ssr, SupplierScoreReason.RISK_PERC, scoreReason.getRisk_Perc());
    enrich(ssr, SupplierScoreReason.SCORE, scoreReason.getScore());

    ssr.commit();

  }

  /**
   * Sets a supplier's NAICS or SIC reference. A code of zero or less is ignored. Otherwise it
   * looks up an IndustryCode by type and code text and creates one when missing, then commits the
   * supplier.
   */
  private static void enrichIndustry(Supplier supplier, Attribute attribute, int code, String description, String type) throws PersistenceException {

    if (code <= 0) {
      return;
    }

    ObjectList<IndustryCode> industryCodes
        = IndustryCode.select()
            .where(IndustryCode.TYPE.isEqualTo(type)
                .and(IndustryCode.CODE.isEqualTo(String.valueOf(code)))).execute();

    IndustryCode industryCode = null;

    if (industryCodes.isEmpty()) {
      industryCode = IndustryCode.DEFINITION.newInstance();
      industryCode.setCode(String.valueOf(code));
      String name = description;

      //prevent size failures if the reported data is too long.
      //need this, because the name is a shortened version of the description.  size is 50.
      if (name != null && name.length() > 50) {
        // The name limit is 50, so a 60-character description becomes its first 47 characters plus
        // "...", exactly 50. The description is cut the same way to 252 plus "...", giving 255.
        name = name.substring(0, 47) + "...";
      }
      industryCode.setName(name);

      //likewise for the description.  size is 255.
      if (description != null && description.length() > 255) {
        description = description.substring(0, 252) + "...";
      }

      industryCode.setDescription(description);
      industryCode.setType(type);
      industryCode.setLevel(1);

      industryCode.commit();
    } else {
      // When several codes share a type and code, the first one returned is used.
      industryCode = industryCodes.get(0);
    }

    supplier.setValue(attribute, industryCode);
    supplier.commit();

  }

  /**
   * Finds or creates the application user for a reported contact of this supplier. A new user gets
   * a user account, contact, HR record and suite application, all saved before the user itself.
   * The title, email, phone and display name are then brought up to date.
   */
  private static ApplicationUser enrichContact(Supplier supplier, DataSource dataSource, Contact_Info contactInfo) throws PersistenceException {

    String firstName = contactInfo.getFirst_Name();
    String lastName = contactInfo.getLast_Name();

    PersistenceService ps = PersistenceService.getInstance();

    // Users are matched by supplier plus exact first and last name, so a name spelled differently
    // by the service creates a second user.
    ObjectQuery<com.jalvolio.model.ApplicationUser> supplierUsersQuery = ApplicationUser.select()
        .where(ApplicationUser.SUPPLIER.isEqualTo(supplier)
            .and(ApplicationUser.contact().firstName().isEqualTo(firstName)
                .and(ApplicationUser.contact().lastName().isEqualTo(lastName))));

    ApplicationUser user = null;
    Contact appUserContact = null;

    Date now = new Date();

    ObjectList<com.jalvolio.model.ApplicationUser> results = supplierUsersQuery.execute();

    if (results.size() > 0) {
      user = (ApplicationUser)results.get(0);
    }

    // New users get a freshly generated UUID as both UUID and username, are typed as external
    // contacts, and are created by the user currently signed in to the application.
    if (user == null) {
      ApplicationAccount applicationAccount = Application.getInstance().getApplicationAccount();
      com.jalvolio.model.ApplicationUser currentUser = Application.getInstance().getApplicationUser();

      user = (ApplicationUser)com.jalvolio.model.ApplicationUser.DEFINITION.newInstance();

      user.setDefaultApplicationAccount(applicationAccount);
      user.setPrimaryApplicationGroup(DefaultGroup.getInstance().getAdfGroup().getApplicationGroup());
      user.setCreatedBy(currentUser);
      user.setCreationDate(now);
      user.setModificationDate(now);
      user.setDisplayName(firstName + " " + lastName);
      String uuId = UuidUtil.newUuid();
      user.setUuId(uuId);
      user.setType(ApplicationUser.UserType.External_Contact.name());
      user.setUsername(uuId);
      user.setUserStatus("None");
      user.setSupplier(supplier);

      // The first contact created for a supplier with no primary contact becomes its primary
      // contact right away. Later contacts do not replace it.
      if (supplier != null && supplier.getPrimaryContact() == null) {
        supplier.setPrimaryContact(user);
      }

      ApplicationUserAccount appUserAcct = ApplicationUserAccount.DEFINITION.newInstance();
      appUserAcct.setCreatedBy(currentUser);
      appUserAcct.setCreationDate(now);
      appUserAcct.setModificationDate(now);
      appUserAcct.setUser(user);
      appUserAcct.setAccount(applicationAccount);

      ps.saveOrUpdate(appUserAcct);

      appUserContact = (Contact)com.jalvolio.model.Contact.DEFINITION.newInstance();
      appUserContact.setCreatedBy(currentUser);
      appUserContact.setCreationDate(now);
      appUserContact.setModificationDate(now);
      appUserContact.setFirstName(firstName);
      appUserContact.setLastName(lastName);
      appUserContact.setUser(user);

      ps.saveOrUpdate(appUserContact);

      HrInfo hrInfo = HrInfo.DEFINITION.newInstance();
      hrInfo.setOwnerAccount(applicationAccount);
      hrInfo.setCreatedBy(currentUser);
      hrInfo.setCreationDate(now);
      hrInfo.setModificationDate(now);
      hrInfo.setFirstName(firstName);
      hrInfo.setLastName(lastName);
      hrInfo.setUser(user);

      ps.saveOrUpdate(hrInfo);

      SuiteApplication suiteApplication = null;

      suiteApplication = SuiteApplication.DEFINITION.newInstance();
      suiteApplication.setName(dataSource.getName());
      suiteApplication.setSupplier(supplier);
      suiteApplication.setEnabled(true);
      suiteApplication.setUser(user);

      ps.saveOrUpdate(suiteApplication);

      // The dependent records are saved first and only then attached to the user before the user
      // is saved, so each link points at a stored record.
      user.addApplication(suiteApplication);

      user.addApplicationUserAccount(appUserAcct);
      user.setContact(appUserContact);
      user.setHrInfo(hrInfo);

      ps.saveOrUpdate(user);
    } else {
      appUserContact = (Contact)user.getContact();
    }

    boolean changesMade = false;

    // The display name is rebuilt as first name (trimmed), a space, then last name, and trimmed as
    // a whole. For example, " Ann " and "Lee" give "Ann Lee".
    StringBuffer displayName = new StringBuffer();
    if (contactInfo.getFirst_Name() != null) {
      displayName.append(contactInfo.getFirst_Name().trim());
    }

    if (contactInfo.getLast_Name() != null) {
      if (displayName.length() > 0) {
        displayName.append(" ");
      }
      displayName.append(contactInfo.getLast_Name());
    }
    if (displayName.toString().trim().length() > 0
        && !ObjectUtil.equals(user.getDisplayName(), displayName.toString().trim())) {
      user.setDisplayName(displayName.toString().trim());
      changesMade = true;
    }

    // Title, email and phone are only overwritten with non-blank values that differ from what is
    // stored, so a blank from the service never erases an existing value.
    String title = contactInfo.getTitle_Desc();
    if (title != null && title.trim().length() > 0
        && !ObjectUtil.equals(title, appUserContact.getTitle())) {
      appUserContact.setTitle(title);
      changesMade = true;
    }

    String email = contactInfo.getEMail();
    if (email != null && email.trim().length() > 0
        && !ObjectUtil.equals(email, appUserContact.getEmail())) {
      appUserContact.setEmail(email);
      changesMade = true;
    }

    String phone = contactInfo.getContact_Phone();
    if (phone != null && phone.trim().length() > 0
        && !ObjectUtil.equals(appUserContact.getPhone(), phone)) {
      appUserContact.setPhone(phone);
      changesMade = true;
    }

    // A persistence commit is issued only when at least one field changed; an unchanged existing
    // user causes no writes.
    if (changesMade) {
      PersistenceService.getInstance().saveOrUpdate(user);
      PersistenceService.getInstance().saveOrUpdate(appUserContact);
      PersistenceService.getInstance().commit();
    }

    return user;

  }

  /**
   * Keeps one phone row per type, matched without regard to case, and sets its number. Blank
   * numbers are ignored. The main number is also made the supplier's primary phone number on every
   * run.
   */
  private static void enrichPhoneNumbers(Supplier supplier, String type, String phone) throws PersistenceException {

    if (phone == null || phone.trim().length() == 0) {
      return;
    }

    SupplierPhoneNumber spn = null;

    for (SupplierPhoneNumber phoneNumber : supplier.getPhoneNumbers()) {
      if (ObjectUtil.equalsIgnoreCase(phoneNumber.getType(), type)) {
        spn = phoneNumber;
        break;
      }
    }
    if (spn == null) {
      spn = SupplierPhoneNumber.DEFINITION.newInstance();
      spn.setType(type);
      supplier.addPhoneNumber(spn);
    }
    spn.setSupplier(supplier);
    spn.setNumber(phone);

    spn.commit();

    if (type.equals("main")) {
      supplier.setPrimaryPhoneNumber(spn);
      supplier.commit();
    }

  }

  /**
   * Keeps one address per reported type, matched without regard to case, copies city, street and
   * postal code, and sets country and state from codes. The address is committed and returned for
   * the legal address choice.
   */
  private static com.jalvolio.model.mdm.Address enrichAddress(Supplier supplier, com.jalvolio.app.mdm.discovery.equifax.generated.Address address) throws RMException {

    String type = address.getAddress_Type();

    com.jalvolio.model.mdm.Address addr = null;

    for (com.jalvolio.model.mdm.Address anAddress : supplier.getAddresses()) {
      if (ObjectUtil.equalsIgnoreCase(anAddress.getType(), type)) {
        addr = anAddress;
        break;
      }
    }
    if (addr == null) {
      addr = com.jalvolio.model.mdm.Address.DEFINITION.newInstance();
      addr.setType(type);
      supplier.addAddresse(addr);
    }

    enrich(addr, com.jalvolio.model.mdm.Address.CITY, address.getCity());
    String countryCode = address.getCountry_ISO2();
    if (countryCode != null && countryCode.trim().length() > 0) {
      // The country is looked up by its two-letter ISO code. An unknown code leaves both country
      // and state as they were, because the state lookup needs a country.
      Country country = Country.getCountry(countryCode);
      if (country != null) {
        addr.setCountry(country);

        String stateCode = address.getState();
        if (stateCode != null && stateCode.trim().length() > 0) {
          State state = State.getState(country, stateCode);
          addr.setState(state);
        }
      }

    }
    enrich(addr, com.jalvolio.model.mdm.Address.STREET1, address.getStreet());
    enrich(addr, com.jalvolio.model.mdm.Address.POSTAL_CODE, address.getZip());
    // Setting the type through the helper means a blank type is not stored, and an over-long one
    // is cut to the attribute size.
    enrich(addr, com.jalvolio.model.mdm.Address.TYPE, type);

    addr.commit();

    return addr;

  }

}
