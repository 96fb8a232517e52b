/*
 * Fetches a company's detail JSON from a remote service by DUNS number and copies its fields onto
 * a Supplier, creating or reusing related phone, address, contact, industry-code and
 * parent-supplier records. The public enrich and createSupplier go through getDetails, which
 * builds the request URL and wraps the response in a JSONDocument. The private enrich then applies
 * the scalar fields, commits the supplier, attaches the related records and finally resolves the
 * parent. Resolving the parent can call createSupplier, which enriches again, so a chain of
 * parents can be discovered one level per call. RMException and ParseException raised on the way
 * are rewrapped as DiscoveryException where the signatures require it.
 */
package com.jalvolio.app.mdm.discovery.dnb;

import com.jalvolio.app.mdm.discovery.DiscoveryException;
import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUserAccount;
import com.jalvolio.model.HrInfo;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.UuidUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Helper methods to enrich data from DNB to our Supplier record.
 *
 */
class DNBEnrichment {
    /**
     * Only static helpers exist here, so instances are never needed.
     */
    private DNBEnrichment() {
    }

    /**
     * Looks up details with the DUNS number already stored on the supplier, then applies them
     * through the private overload; the URL and credentials are passed along because a parent
     * supplier may need its own lookup.
     */
    static void enrich(String url, String key, String username, String password, Supplier supplier, DataSource dataSource) throws DiscoveryException,
                                                                                                                                  ParseException,
                                                                                                                                  PersistenceException {

        JSONDocument details = getDetails(url, key, username, password, supplier.getDunsNumber());
        enrich(url, key, username, password, supplier, dataSource, details);
    }

    private static JSONDocument getDetails(String url, String key, String username, String password,
                                           String dunsNumber) throws DiscoveryException, ParseException {


        // A slash is appended only when missing, so a base of "base/api" and one of "base/api/"
        // both give "base/api/company/123456789".
        StringBuffer sb = new StringBuffer(url);
        if (!url.endsWith("/")) {
            sb.append("/");
        }
        sb.append("company/");
        sb.append(dunsNumber);
        DNBClient client = new DNBClient(key, username, password);
        // The raw response text is wrapped so that callers can read named fields with getString,
        // getInt and getElement.
        return new JSONDocument(client.sendRequest(sb.toString(), DNBClient.RequestMethod.GET, null, 0, 0));
    }

    private static void enrich(String url, String key, String username, String password,
                               Supplier supplier, DataSource dataSource, JSONDocument details) throws PersistenceException, DiscoveryException {

        // Each call copies a field only when the response holds a non-blank value, so attributes
        // missing from the response keep their existing values; company and legal name both come
        // from the same "name" field.
        enrich(supplier, Supplier.COMPANY_NAME, details, "name");
        enrich(supplier, Supplier.LEGAL_NAME, details, "name");
        enrich(supplier, Supplier.BUSINESS_DESCRIPTION, details, "fullDescription");
        enrich(supplier, Supplier.BUSINESS_TYPE, details, "legalStatus");
        enrich(supplier, Supplier.VAT_NUMBER, details, "vat");
        enrich(supplier, Supplier.NARRATIVE_DESCRIPTION, details, "synopsis");
        enrich(supplier, Supplier.OWNERSHIP_ETHNICITY, details, "ethnicity");

        // These helpers only set values (enrichFinancials also commits); the commit below persists
        // everything set so far before related records are attached.
        enrichAlias(supplier, details);
        enrichDateEstablished(supplier, details);
        enrichFinancials(supplier, details);
        enrichOwnershipGender(supplier, details);
        enrichStockInfo(supplier, details);
        enrichWebsite(supplier, details);

        supplier.commit();

        // Fax numbers are processed before main numbers; a number already on the supplier is
        // reused rather than duplicated, whichever list it came from.
        JSONElement phones = details.getElement("phones");
        if (phones != null) {
            enrichPhoneNumbers(supplier, phones, "faxNumber", "fax");
            enrichPhoneNumbers(supplier, phones, "phoneNumber", "main");
        }
        // Only the address step throws RMException, which is rewrapped to fit this method's
        // signature.
        try {
            enrichAddresses(supplier, details);
        }
        catch (RMException re) {
            throw new DiscoveryException(re);
        }
        enrichContacts(supplier, dataSource, details);
        enrichIndustries(supplier, details);

        // The parent number comes back as an integer and is turned into a decimal string;
        // enrichParent then queries both this raw string and its formatted form.
        Integer parentDuns = details.getInt("parentDuns");
        if (parentDuns != null && parentDuns > 0) {
            try {
                enrichParent(url, key, username, password, supplier, dataSource, parentDuns + "");
            }
            catch (ParseException e) {
                throw new DiscoveryException(e);
            }
        }
    }

    /**
     * Keeps the employee count and sales from the most recent fiscal year found, where a period
     * counts only if it reads "FY" plus four characters. Trace with FY2019 (100 employees), FY2021
     * (120), FY2020 (110): the first entry sets 100 and year 2019, the second is newer so it gives
     * 120 and 2021, and the third is older and changes nothing. The year is advanced only after
     * both values are checked, so each comparison uses the newest year seen before this entry.
     */
    private static void enrichFinancials(Supplier supplier, JSONDocument details) throws PersistenceException {
        JSONElement keyNumbersHistory = details.getElement("keyNumbersHistory");
        String sales = null;
        Integer numEmployees = null;
        Integer fiscalYear = null;

        if (keyNumbersHistory != null) {
            JSONElement annualKeyNumbersHistory = keyNumbersHistory.getElement("annualKeyNumbersHistory");
            if (annualKeyNumbersHistory != null) {

                 for (JSONElement keyNumber : annualKeyNumbersHistory.getElements("keyNumbers")) {
                    String fiscalPeriod = keyNumber.getString("fiscalPeriod");
                    Integer numEmployeesForPeriod = keyNumber.getInt("employeesTotal");
                    String salesForPeriod = keyNumber.getString("sales");

                    Integer fiscalYearForPeriod = null;
                    // Any other period format leaves the year null; while no year has been
                    // recorded, every entry with a value overwrites the previous one, so the last
                    // such entry wins.
                    if (fiscalPeriod != null && fiscalPeriod.startsWith("FY") && fiscalPeriod.length() == 6) {
                        fiscalYearForPeriod = Integer.parseInt(fiscalPeriod.substring(2));
                    }
                    if (numEmployeesForPeriod != null && (numEmployees == null || fiscalYear == null || (fiscalYearForPeriod != null && fiscalYearForPeriod > fiscalYear))) {
                        numEmployees = numEmployeesForPeriod;
                    }

                     if (salesForPeriod != null && (sales == null || fiscalYear == null || (fiscalYearForPeriod != null && fiscalYearForPeriod > fiscalYear ))) {
                         sales = salesForPeriod;
                     }

                     if (fiscalYear == null || (fiscalYearForPeriod != null && fiscalYearForPeriod > fiscalYear)) {
                            fiscalYear = fiscalYearForPeriod;
                     }
                }
            }
        }
        if (sales != null) {
            // Sales arrive as a decimal string and are parsed exactly before conversion to double.
            BigDecimal bd = new BigDecimal(sales);

            // Sales are scaled by one million and capped at 9.999999999E9
            double annualSales = (bd.doubleValue() * 1000000);
            // Example: "12.5" gives 12,500,000 and is kept, while "25000" gives 2.5E10 and is
            // clipped to the cap.
            if (annualSales > 9.999999999E9d) {
                annualSales = 9.999999999E9d;
            }
            supplier.setAnnualSales(annualSales);
        }
        if (numEmployees != null) {
            supplier.setNumEmployees(numEmployees);
        }
        // Commits even when neither sales nor employee count was found.
        supplier.commit();
    }

    /**
     * Converts the founding year to midnight at the start of January 1 of that year in the default
     * time zone; clear() resets all fields first so no part of the current time remains. A missing
     * or non-positive year leaves the date unchanged.
     */
    private static void enrichDateEstablished(Supplier supplier, JSONDocument details) {
        Integer yearFounded = details.getInt("yearFounded");
        if (yearFounded != null && yearFounded > 0) {
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.set(yearFounded, Calendar.JANUARY, 1);
            supplier.setDateEstablished(cal.getTime());
        }
    }

    /**
     * Links the supplier to its parent, reusing a stored parent or creating one. A parent number
     * equal to the supplier's own formatted number is skipped, which ends the climb when a company
     * is listed as its own parent.
     */
    private static void enrichParent(String url, String key, String username, String password,
                                     Supplier supplier, DataSource dataSource,
                                     String parentDunsNumber) throws DiscoveryException, PersistenceException, ParseException {
        String fmtParentDunsNumber = DNBNumberFormatter.format(parentDunsNumber);

        if (ObjectUtil.equals(supplier.getDunsNumber(), fmtParentDunsNumber)) {
            return;
        }

        // Only record states 0 and 4 are matched; 4 is also the state that createSupplier gives to
        // newly discovered suppliers.
        List<Integer> recordStates = new ArrayList<>();
        recordStates.add(0);
        recordStates.add(4);

        // Matches suppliers of the same data source whose DUNS number is stored either raw or
        // formatted, so both spellings find the same record.
        ObjectQuery<Supplier> existingSuppliersQuery = Supplier.select().where(
            Supplier.DATA_SOURCE.isEqualTo(dataSource)
                .and(Supplier.DUNS_NUMBER.isEqualTo(parentDunsNumber).or(Supplier.DUNS_NUMBER.isEqualTo(fmtParentDunsNumber))))
                .and(Supplier.RECORD_STATE.isContainedIn(recordStates));
        
        // Logically deleted records are included, so such a record is reused instead of a second
        // one being created for the same number.
        existingSuppliersQuery.setShowLogicalDeletes(true);

        ObjectList<Supplier> existingSuppliers = existingSuppliersQuery.execute();

        Supplier parent = null;
        // No match creates and fully enriches the parent, which may in turn discover its own
        // parent; more than one match leaves the parent null, so no link is made.
        if (existingSuppliers.isEmpty()) {
            parent = createSupplier(url, key, username, password, parentDunsNumber, dataSource);
        }
        else if (existingSuppliers.size() == 1) {
            parent = existingSuppliers.get(0);
        }

        // The id comparison stops a supplier from becoming its own parent when the query returns
        // that same record.
        if (parent != null && !supplier.getId().equals(parent.getId())) {
            supplier.setParent(parent);
            supplier.commit();
        }
    }

    /**
     * Builds a new supplier from a DUNS number: a blank number or a missing detail document ends
     * with a DiscoveryException. The record gets the formatted number, both names from "name",
     * status "Discovery" and record state 4, and is committed before enrichment so that it is
     * stored before phones, addresses, contacts and industry codes are linked to it. The details
     * fetched here are passed on rather than fetched a second time.
     */
    static Supplier createSupplier(String url, String key, String username, String password,
                                 String dunsNumber, DataSource dataSource) throws DiscoveryException, ParseException {

        if (dunsNumber == null || dunsNumber.trim().length() == 0) {
            throw new DiscoveryException(MessageVSM.SUPPLIER_DOES_NOT_HAVE_A_DUNS_NUMBER.args(Supplier.DEFINITION.getName()));
        }
        JSONDocument details = getDetails(url, key, username, password, dunsNumber);
        if (details == null) {
            throw new DiscoveryException(MessageVSM.NO_DETAIL_AVAILABLE_FOR_DUNS.args(dunsNumber));
        }
        Supplier supplier = Supplier.DEFINITION.newInstance();

        supplier.setDataSource(dataSource);
        supplier.setDunsNumber(DNBNumberFormatter.format(dunsNumber));
        supplier.setCompanyName(details.getString("name"));
        supplier.setLegalName(details.getString("name"));
        supplier.setStatus("Discovery");
        supplier.setRecordState(4);
        
       
        try {
            supplier.commit();
            enrich(url, key, username, password, supplier, dataSource, details);
            return supplier;
        }
        catch (PersistenceException e) {
            throw new DiscoveryException(e);
        }
    }

    /**
     * Only runs when a "stocks" element exists. The "exchangePrimary" element is read from the
     * top-level response and, when present, supplies both ticker and exchange name; otherwise only
     * the symbol is taken from the stocks "tickerUS" field and the exchange is left as it was.
     */
    private static void enrichStockInfo(Supplier supplier, JSONDocument response) {
        JSONElement stocks = response.getElement("stocks");
        if (stocks != null) {
            JSONElement exchangePrimary = response.getElement("exchangePrimary");
            if (exchangePrimary != null) {
                enrich(supplier, Supplier.STOCK_SYMBOL, exchangePrimary, "tickerSymbol");
                enrich(supplier, Supplier.STOCK_EXCHANGE, exchangePrimary, "exchangeName");
            }
            else {
                enrich(supplier, Supplier.STOCK_SYMBOL, stocks, "tickerUS");
            }
        }

    }

    /**
     * Only an explicit true sets the value; false or a missing flag leaves the existing ownership
     * gender untouched.
     */
    private static void enrichOwnershipGender(Supplier supplier, JSONDocument response) {
        Boolean womenOwned = response.getBoolean("womenOwned");
        if (Boolean.TRUE.equals(womenOwned)) {
            supplier.setOwnershipGender("Women Owned");
        }
    }

    /**
     * Only the first "primaryUrl" entry is used; the return inside the loop ends the method after
     * it even if that entry has no usable url.
     */
    private static void enrichWebsite(Supplier supplier, JSONDocument response) {
        JSONElement primaryURLs = response.getElement("primaryURLs");
        if (primaryURLs != null) {
            for (Iterator iterator = primaryURLs.getElements("primaryUrl").iterator(); iterator.hasNext(); ) {
                JSONElement primaryUrl = (JSONElement)iterator.next();
                enrich(supplier, Supplier.WEBSITE, primaryUrl, "url");

                return;

            }
        }
    }

    /**
     * Takes the first non-null "dba" entry as the alias; unlike the generic copy, the value is not
     * trimmed or checked for being blank.
     */
    private static void enrichAlias(Supplier supplier, JSONDocument response) {
        JSONElement dbaNames = response.getElement("dbaNames");
        if (dbaNames != null) {
            for (Iterator iterator = dbaNames.getList("dba").iterator(); iterator.hasNext(); ) {
                Object dba = iterator.next();
                if (dba != null) {
                    supplier.setAlias(dba.toString());
                    return;
                }
            }
        }
    }

    /**
     * Generic copy of one response field to one attribute. Strings are trimmed and blank strings
     * ignored, the value is converted with the attribute's type, and string attributes with a
     * positive size are cut to that size. Example: size 10 and "abcdefghijklmno" store
     * "abcdefghij". A missing field leaves the attribute unchanged.
     */
    private static void enrich(Supplier supplier, Attribute attribute, JSONElement response,
                               String name) {
        Object value = response.get(name);
        if (value != null) {
            if (value instanceof String) {
                value = ((String)value).trim();
                if (((String)value).length() == 0) {
                    return;
                }
            }
            Object nativeValue = attribute.getType().toValue(value);
            if (nativeValue instanceof String && attribute.getType() == SimpleType.STRING && attribute.getSize() > 0
                    && ((String)nativeValue).length() > attribute.getSize()) {
                nativeValue = ((String)nativeValue).subSequence(0, attribute.getSize());
            }
            supplier.setValue(attribute, nativeValue);
        }
    }

    /**
     * For NAICS and SIC alike, the primary code only selects which list item supplies the
     * description; if no item carries that code, nothing is set for that classification.
     */
    private static void enrichIndustries(Supplier supplier,
                                         JSONDocument response) throws PersistenceException {
        JSONElement industries = response.getElement("industries");
        if (industries != null) {
            Integer primaryNaicsCode = industries.getInt("primaryNAICS");
            JSONElement allNAICS = industries.getElement("allNAICS");

            if (primaryNaicsCode != null && allNAICS != null) {
                for (Iterator iterator = allNAICS.getElements("item").iterator();
                     iterator.hasNext(); ) {
                    JSONElement item = (JSONElement)iterator.next();
                    int code = item.getInt("naics");
                    // code is a primitive int, so the Integer is unboxed and the comparison is
                    // numeric rather than by reference.
                    if (code == primaryNaicsCode) {
                        String description = item.getString("description");
                        enrichIndustry(supplier, Supplier.PRIMARY_NAICS, code, description,
                                       "industry");
                        break;
                    }
                }
            }

            Integer primarySicCode = industries.getInt("primaryUSSIC");
            JSONElement allUSSIC = industries.getElement("allUSSIC");
            if (primarySicCode != null && allUSSIC != null) {
                for (Iterator iterator = allUSSIC.getElements("item").iterator();
                     iterator.hasNext(); ) {
                    JSONElement item = (JSONElement)iterator.next();
                    int code = item.getInt("ussic");
                    if (code == primarySicCode) {
                        String description = item.getString("description");
                        enrichIndustry(supplier, Supplier.PRIMARY_SIC, code, description, "sic");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Each listed executive is matched or created as a user of this supplier; the first one
     * becomes primary contact only if the supplier has none yet.
     */
    private static void enrichContacts(Supplier supplier, DataSource dataSource,
                                       JSONDocument response) throws PersistenceException {
        JSONElement topExecutives = response.getElement("topExecutives");
        if (topExecutives != null) {
            for (JSONElement contact : topExecutives.getElements("official")) {
                ApplicationUser aContact = enrichContact(supplier, dataSource, contact);
                if (supplier.getPrimaryContact() == null) {
                    supplier.setPrimaryContact(aContact);
                    supplier.commit();
                }
            }
        }
    }

    /**
     * Each location updates or adds one address; an RMException from an unknown state stops the
     * remaining locations.
     */
    private static void enrichAddresses(Supplier supplier, JSONDocument response) throws RMException {
        JSONElement locations = response.getElement("locations");
        if (locations != null) {
            for (JSONElement location : locations.getElements("location")) {
                enrichAddress(supplier, location);
            }
        }
    }

    /**
     * Builds numbers as "area-number" and splits seven-digit numbers after the third digit.
     * Example: area code "212" and "5551234" give "212-555-1234"; without an area code the result
     * is "555-1234". Numbers of any other length are used trimmed but otherwise unchanged, and
     * blank numbers are skipped.
     */
    private static void enrichPhoneNumbers(Supplier supplier, JSONElement phoneParent,
                                           String elementName, String type) throws PersistenceException {
        List<JSONElement> phones = phoneParent.getElements(elementName);
        if (phones != null) {
            for (JSONElement phone : phones) {
                String areaCode = phone.getString("areaCode");
                String phoneNumber = phone.getString("phoneNumber");
                if (phoneNumber != null && phoneNumber.trim().length() > 0) {
                    StringBuffer number = new StringBuffer();
                    if (areaCode != null && areaCode.trim().length() > 0) {
                        number.append(areaCode.trim());
                        number.append("-");
                    }
                    if (phoneNumber.trim().length() == 7) {
                        phoneNumber =
                                phoneNumber.trim().substring(0, 3) + "-" + phoneNumber.trim().substring(3);
                    }
                    number.append(phoneNumber.trim());
                    enrichPhoneNumber(supplier, type, number.toString());
                }
            }
        }
    }

    /**
     * Non-positive codes are ignored. An existing industry code with the same type and code string
     * is reused; otherwise one is created at level 1 with the name cut to 50 characters and the
     * description to 255, each ending in "..." when cut. Example: a 60-character description gives
     * a name of its first 47 characters plus "...".
     */
    private static void enrichIndustry(Supplier supplier, Attribute attribute, int code,
                                       String description, String type) throws PersistenceException {
        if (code <= 0) {
            return;
        }
        ObjectList<IndustryCode> industryCodes =
            IndustryCode.select().where(IndustryCode.TYPE.isEqualTo(type).and(IndustryCode.CODE.isEqualTo(code + ""))).execute();

        IndustryCode industryCode = null;

        if (industryCodes.isEmpty()) {
            industryCode = IndustryCode.DEFINITION.newInstance();
            industryCode.setCode(code + "");
            String name = description;
            if (name != null && name.length() > 50) {
                name = name.substring(0, 47) + "...";
            }
            industryCode.setName(name);
            if (description != null && description.length() > 255) {
                description = description.substring(0, 252) + "...";
            }
            industryCode.setDescription(description);
            industryCode.setType(type);
            industryCode.setLevel(1);
            industryCode.commit();
        }
        else {
            industryCode = industryCodes.get(0);
        }
        supplier.setValue(attribute, industryCode);
        supplier.commit();
    }

    /**
     * Finds this supplier's user by exact first and last name, or creates one together with its
     * account link, Contact, HrInfo and a SuiteApplication named after the data source. It then
     * refreshes display name and title from the response and saves only when either changed. The
     * returned user is the one enrichContacts may make primary contact.
     */
    private static ApplicationUser enrichContact(Supplier supplier, DataSource dataSource,
                                                 JSONElement contactElement) throws PersistenceException {
        JSONElement person = contactElement.getElement("person");
        String firstName = person.getString("firstName");
        String lastName = person.getString("lastName");

        PersistenceService ps = PersistenceService.getInstance();

        ObjectQuery<com.jalvolio.model.ApplicationUser> supplierUsersQuery =
            ApplicationUser.select().where(ApplicationUser.SUPPLIER.isEqualTo(supplier).and(ApplicationUser.contact().firstName().isEqualTo(firstName).and(ApplicationUser.contact().lastName().isEqualTo(lastName))));

        ApplicationUser user = null;
        Contact appUserContact = null;
        Date now = new Date();

        ObjectList<com.jalvolio.model.ApplicationUser> results = supplierUsersQuery.execute();
        if (results.size() > 0) {
            user = (ApplicationUser)results.get(0);
        }
        if (user == null) {

            //NEW USER, CREATE NEW APPLICATIONUSERACCOUNT AND APPLICATIONUSER
            //GET THE APPLICATION ACCOUNT TO SET BOTH THE DEFAULTAPPLICATIONACCOUNT FOR THE APPLICATION
            //USER AND THE APPLICATIONACCOUNT ON THE APPLICATIONUSERACCOUNT ASSOCIATION.
            ApplicationAccount applicationAccount =
                Application.getInstance().getApplicationAccount();
            com.jalvolio.model.ApplicationUser currentUser = Application.getInstance().getApplicationUser();
            // New users get a fresh UUID as both identifier and username and are typed as external
            // contacts, so no person-derived login name is produced.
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

            //Assign uuid as username
            user.setUsername(uuId);
            user.setUserStatus("None");
            user.setSupplier(supplier);
            // Setting the primary contact here means enrichContacts then finds it already set for
            // this supplier.
            if (supplier != null && supplier.getPrimaryContact() == null) {
                supplier.setPrimaryContact(user);
            }

            ApplicationUserAccount appUserAcct =
                ApplicationUserAccount.DEFINITION.newInstance();
            appUserAcct.setCreatedBy(currentUser);
            appUserAcct.setCreationDate(now);
            appUserAcct.setModificationDate(now);
            appUserAcct.setUser(user);
            appUserAcct.setAccount(applicationAccount);
            // Each dependent record is saved on its own before being attached to the user, and the
            // user is saved last.
            ps.saveOrUpdate(appUserAcct);


            //Add Contact info
            appUserContact = (Contact)com.jalvolio.model.Contact.DEFINITION.newInstance();
            appUserContact.setCreatedBy(currentUser);
            appUserContact.setCreationDate(now);
            appUserContact.setModificationDate(now);
            appUserContact.setFirstName(firstName);
            appUserContact.setLastName(lastName);
            appUserContact.setUser(user);
            ps.saveOrUpdate(appUserContact);

            //Add HR info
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

            user.addApplication(suiteApplication);
            user.addApplicationUserAccount(appUserAcct);
            user.setContact(appUserContact);
            user.setHrInfo(hrInfo);
            ps.saveOrUpdate(user);
        }
        else {
            appUserContact = (Contact)user.getContact();
        }

        //check if display name has changed
        boolean changesMade = false;
        // The display name is rebuilt from the trimmed first name and last name. A null first name
        // first gives "null Smith" through string concatenation, which this rebuild then replaces
        // with "Smith".
        StringBuffer displayName = new StringBuffer();
        if (person.getString("firstName") != null) {
            displayName.append(person.getString("firstName").trim());
        }
        if (person.getString("lastName") != null) {
            if (displayName.length() > 0) {
                displayName.append(" ");
            }
            displayName.append(person.getString("lastName"));

        }
        if (displayName.toString().trim().length() > 0 &&
            !ObjectUtil.equals(user.getDisplayName(), displayName.toString().trim())) {
            user.setDisplayName(displayName.toString().trim());
            changesMade = true;
        }

        //check if title info has changed
        JSONElement latestPosition = contactElement.getElement("latestPosition");
        if (latestPosition != null) {
            String title = latestPosition.getString("title");
            // The title is replaced only when non-blank and different from the stored one; the
            // comparison uses the untrimmed text.
            if (title != null && title.trim().length() > 0 &&
                !ObjectUtil.equals(title, appUserContact.getTitle())) {
                appUserContact.setTitle(title);
                changesMade = true;
            }
        }
        // The explicit commit happens only when the display name or title changed.
        if (changesMade) {
            PersistenceService.getInstance().saveOrUpdate(user);
            PersistenceService.getInstance().saveOrUpdate(appUserContact);
            PersistenceService.getInstance().commit();
        }
        return user;
    }

    /**
     * Reuses a supplier phone whose number matches ignoring case, or adds a new one with the given
     * type. It becomes the primary phone only for type "main" and the primary fax only for type
     * "fax", and in each case only while that slot is empty.
     */
    private static void enrichPhoneNumber(Supplier supplier, String type,
                                          String phone) throws PersistenceException {

        if (phone == null || phone.trim().length() == 0) {
            return;
        }
        SupplierPhoneNumber spn = null;

        for (SupplierPhoneNumber phoneNumber : supplier.getPhoneNumbers()) {
            if (ObjectUtil.equalsIgnoreCase(phoneNumber.getNumber(), phone)) {
                spn = phoneNumber;
                break;
            }
        }

        if (spn == null) {
            spn = SupplierPhoneNumber.DEFINITION.newInstance();
            spn.setNumber(phone);
            spn.setType(type);
            supplier.addPhoneNumber(spn);
            spn.commit();
        }
        if (supplier.getPrimaryPhoneNumber() == null && type.equals("main")) {
            supplier.setPrimaryPhoneNumber(spn);
            spn.setSupplier(supplier);
            supplier.commit();
        }
        else if (supplier.getPrimaryFaxNumber() == null && type.equals("fax")) {
            supplier.setPrimaryFaxNumber(spn);
            spn.setSupplier(supplier);
            supplier.commit();
        }
    }

    /**
     * Matches an existing address by first street line ignoring case, otherwise adds a new "legal"
     * address. City, street, postal code and type are then set from the response on matched and
     * new addresses alike, so a matched address is also retyped as "legal".
     */
    private static Address enrichAddress(Supplier supplier,
                                         JSONElement address) throws RMException {
        Address addr = null;
        String street1 = address.getString("address1");
        for (Address anAddress : supplier.getAddresses()) {
            if (ObjectUtil.equalsIgnoreCase(anAddress.getStreet1(), street1)) {
                addr = anAddress;
                break;
            }
        }
        if (addr == null) {
            addr = Address.DEFINITION.newInstance();
            addr.setType("legal");
            addr.setStreet1(street1);
            supplier.addAddresse(addr);
        }

        addr.setCity(address.getString("city"));
        Integer countryId = address.getInt("countryId");
        DNBCountry dnbCountry = null;
        if (countryId != null) {
            // The numeric country id is mapped through DNBClient to a country code and then to a
            // stored Country; when either step finds nothing, country and state are left unset.
            dnbCountry = DNBClient.getCountry(countryId);
        }
        if (dnbCountry != null) {
            Country country = Country.getCountry(dnbCountry.getCode());
            if (country != null) {
                addr.setCountry(country);
                String stateCode = address.getString("state");

                // if statecode is the same as the country value, ignore this value
                if (stateCode != null && stateCode.trim().length() > 0 && !country.getName().equalsIgnoreCase(stateCode)) {
                    try {
                        State state = State.getState(country, stateCode);
                        addr.setState(state);
                    }
                    catch (RMException e) {
                        throw new RMException(MessageVSM.INVALID_STATE_AND_COUNTRY_VALUE.args(stateCode,
                                                  country.getName()));
                    }
                }
            }
        }
        addr.setStreet1(street1);
        addr.setStreet2(address.getString("address2"));
        addr.setPostalCode(address.getString("zip"));
        addr.setType("legal");
        addr.setSupplier(supplier);
        addr.commit();
        return addr;
    }
}
