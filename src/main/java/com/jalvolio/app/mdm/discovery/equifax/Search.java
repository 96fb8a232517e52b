/*
 * Runs a supplier discovery search against a SOAP web service and turns the hits into Supplier
 * records. The static WebServiceParameter constants describe each search input, and the static
 * block gives the numeric ones their selectable options. execute attaches a credentials header to
 * the stub and turns every optional argument into a string or code. It sends one search request,
 * then reuses stored suppliers whose service ID matches a hit and creates and commits new ones
 * through createSupplier and createAddress. Checked failures along the way are rethrown as
 * DiscoveryException.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.app.mdm.discovery.DiscoveryException;
import com.jalvolio.app.mdm.discovery.WebServiceParameter;
import com.jalvolio.app.mdm.discovery.equifax.generated.EquifaxCISDMWebServicesLocator;
import com.jalvolio.app.mdm.discovery.equifax.generated.EquifaxCISDMWebServicesSoap_PortType;
import com.jalvolio.app.mdm.discovery.equifax.generated.SearchResult;
import com.jalvolio.app.mdm.discovery.equifax.generated.Search_Elements;
import com.jalvolio.app.mdm.discovery.equifax.generated.Search_Result;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.Country;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.rpc.ServiceException;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPHeaderElement;

/**
 * Only static members are used; the private constructor stops instances from being made.
 */
public class Search {

// Parameters
	public final static WebServiceParameter
		COMPANY_NAME = new WebServiceParameter(MessageVSM.COMPANY_NAME),
		KEYWORDS = new WebServiceParameter(MessageVSM.KEYWORDS_0),
		RELATIONSHIP_ID = new WebServiceParameter(MessageVSM.RELATIONSHIP_ID),
		PHONE_NUMBER = new WebServiceParameter(MessageVSM.PHONE_NUMBE),
		SEARCH_SCOPE = new WebServiceParameter(MessageVSM.SEARCH_SCOPE, SearchScope.class, false),
		PARENT_RECORDS_ONLY = new WebServiceParameter(MessageVSM.PARENT_RECORDS_ONLY, Boolean.class, false),
		INCLUDE_OUT_OF_BUSINESS = new WebServiceParameter(MessageVSM.INCLUDE_OUT_OF_BUSINESS, Boolean.class, false),
		LINKAGE_TYPE = new WebServiceParameter(MessageVSM.LINKAGE_TYPE, LinkageType.class, false),
		COUNTRY_CODE = new WebServiceParameter(MessageVSM.COUNTRY_CODE_0),
		STREET_NUM_MIN = new WebServiceParameter(MessageVSM.STREET_NUM_MIN, Integer.class, false),
		STREET_NUM_MAX = new WebServiceParameter(MessageVSM.STREET_NUM_MAX, Integer.class, false),
		STREET_NAME = new WebServiceParameter(MessageVSM.STREET_NAME),
		CITY = new WebServiceParameter(Message.CITY),
		POSTAL_CODE = new WebServiceParameter(Message.POSTAL_CODE),
		US_STATE_SHORT = new WebServiceParameter(MessageVSM.US_STATE_SHORT),
		POSTAL_RADIUS = new WebServiceParameter(MessageVSM.POSTAL_RADIUS, Integer.class, false),
		ESTABLISHED_YEAR_MIN = new WebServiceParameter(MessageVSM.ESTABLISHED_AFTER, Integer.class, false),
		ESTABLISHED_YEAR_MAX = new WebServiceParameter(MessageVSM.ESTABLISHED_BEFORE, Integer.class, false),
		ANNUAL_SALES_MIN = new WebServiceParameter(MessageVSM.REVENUES_GREATER_THAN, Integer.class, false),
		ANNUAL_SALES_MAX = new WebServiceParameter(MessageVSM.REVENUES_LESS_THAN, Integer.class, false),
		EMPLOYEE_NUM_MIN = new WebServiceParameter(MessageVSM.EMPLOYEES_GREATER_THAN, Integer.class, false),
		EMPLOYEE_NUM_MAX = new WebServiceParameter(MessageVSM.EMPLOYEES_LESS_THAN, Integer.class, false),
		STOCK_SYMBOL = new WebServiceParameter(MessageVSM.STOCK_SYMBOL),
		OWNERSHIP_GENDER = new WebServiceParameter(MessageVSM.OWNERSHIP_GENDER, OwnershipGender.class, false),
		OWNERSHIP_ETHNICITY = new WebServiceParameter(MessageVSM.OWNERSHIP_ETHNICITY, OwnershipEthnicity.class, false),
		OWNERSHIP_CATEGORY = new WebServiceParameter(MessageVSM.OWNERSHIP_CATEGORY.args(Category.DEFINITION.getName()), OwnershipCategory.class, false),
		OWNERSHIP_CATEGORY_LEVEL = new WebServiceParameter(MessageVSM.OWNERSHIP_CATEGORY_LEVEL, OwnershipCategoryLevel.class, false),
		PRIMARY_INDUSTRY_CODE_ONLY = new WebServiceParameter(MessageVSM.PRIMARY_INDUSTRY_CODE_ONLY, Boolean.class, false),
		MANUFACTURING_INDUSTRY_GROUP_ONLY = new WebServiceParameter(MessageVSM.MANUFACTURING_INDUSTRY_GROUP_ONLY, Boolean.class, false),
		INDUSTRY_CODES = new WebServiceParameter(MessageVSM.INDUSTRY_CODES);

// Static Constructor
	static {
		// The null option comes first as the "any" choice. Years run from the current year at
		// class load down to 1900, newest first, so a class loaded in year Y offers Y-1900+1 year
		// options.
		ESTABLISHED_YEAR_MIN.addOption(null, MessageVSM.ANY_YEAR);
		for (int i = Calendar.getInstance().get(Calendar.YEAR); i >= 1900; i--) {
			ESTABLISHED_YEAR_MIN.addOption(i, new Message(i+""));
		}
		ESTABLISHED_YEAR_MAX.addOption(null, MessageVSM.ANY_YEAR);
		for (int i = Calendar.getInstance().get(Calendar.YEAR); i >= 1900; i--) {
			ESTABLISHED_YEAR_MAX.addOption(i, new Message(i+""));
		}
		
		// The pattern groups thousands with the default locale's separator, so 1000000 is shown as
		// "$1,000,000"; each sales list offers ten steps from 1,000,000 to 10,000,000.
		DecimalFormat formatter = new DecimalFormat("#,##0");
		ANNUAL_SALES_MIN.addOption(null, MessageVSM.NO_MINIMUM);
		for (int i = 1000000; i <= 10000000; i+=1000000) {
			ANNUAL_SALES_MIN.addOption(i, new Message("$"+formatter.format(i)));
		}
		ANNUAL_SALES_MAX.addOption(null, MessageVSM.NO_MAXIMUM);
		for (int i = 1000000; i <= 10000000; i+=1000000) {
			ANNUAL_SALES_MAX.addOption(i, new Message("$"+formatter.format(i)));
		}
		
	// Each employee list offers 100 steps from 1,000 to 100,000, formatted the same way but
	// without the currency sign.
	EMPLOYEE_NUM_MIN.addOption(null, MessageVSM.ANY_SIZE);
	for (int i = 1000; i <= 100000; i+=1000) {
		EMPLOYEE_NUM_MIN.addOption(i, new Message(formatter.format(i)));
	}
	EMPLOYEE_NUM_MAX.addOption(null, MessageVSM.ANY_SIZE);
	for (int i = 1000; i <= 100000; i+=1000) {
		EMPLOYEE_NUM_MAX.addOption(i, new Message(formatter.format(i)));
	}

	// Twenty radius options from 5 to 100 in steps of 5, each labelled through NUM_MILES.
	POSTAL_RADIUS.addOption(null, MessageVSM.ANY_DISTANCE);
		for (int i = 5; i <= 100; i+=5) {
			POSTAL_RADIUS.addOption(i, MessageVSM.NUM_MILES.args(i));
		}
	}

// Constructor
	private Search() {}
	
	/**
	 * Returns an empty list when the service gives no result object or no result array. Otherwise
	 * it returns suppliers in the order the service returned them, capped at 100.
	 */
	public static ObjectList<Supplier> execute(DataSource dataSource, String username, String password, String url, String companyName, String keywords, String relnID, String phoneNumber, SearchScope searchScope, boolean parentRecordsOnly, boolean includeOutOfBusiness, LinkageType linkageType, String country, Integer streetNumberMin, Integer streetNumberMax, String street, String city, String postalCode, State state, Integer postalRadius, Integer establishedYearMin, Integer establishedYearMax, Integer annualSalesMin, Integer annualSalesMax, Integer employeeNumMin, Integer employeeNumMax, String stockSymbol, OwnershipGender ownerGender, OwnershipEthnicity ownerEthnicity, OwnershipCategory ownerCategory, OwnershipCategoryLevel ownerCategoryLevel, boolean primaryIndustryCodeOnly, boolean manufacturingIndustryGroupOnly, List<String> industryCodes) throws DiscoveryException {
		EquifaxCISDMWebServicesLocator locator = new EquifaxCISDMWebServicesLocator();
		DefaultObjectList<Supplier> suppliers = new DefaultObjectList<Supplier>();
		try {
			// Building the URL can throw MalformedURLException, which is rethrown below as
			// DiscoveryException like the other checked failures.
			EquifaxCISDMWebServicesSoap_PortType service = locator.getEquifaxCISDMWebServicesSoap12(new URL(url));

			// Add Authentication Header
			Stub stub = (Stub) service;
			// The header is set on the stub before search is called, so the request carries the
			// username and password as child text nodes.
			SOAPHeaderElement auth = new SOAPHeaderElement("EFXDMWS", "AuthHeader");
			SOAPElement authUser = auth.addChildElement("Username");
			authUser.addTextNode(username);
			SOAPElement authPass = auth.addChildElement("Password");
			authPass.addTextNode(password);
			stub.setHeader(auth);

			// Conditional Parameter Initialization
			if (companyName == null)
				companyName = "";
			if (keywords == null)
				keywords = "";
			if (relnID == null)
				relnID = "";
			if (phoneNumber == null)
				phoneNumber = "";

			// For enum arguments the service receives the enum's code, not its display text; null
			// gives "".
			String scope = "";
			if (searchScope != null)
				scope = searchScope.getCode();

			String link = "";
			if (linkageType != null)
				link = linkageType.getCode();

			String stateAbbrev = "";
			// The state abbreviation is filled only when country is non-blank and state is
			// non-null; otherwise it stays "".
			if (country != null && country.trim().length() > 0) {
				if (state != null) {
					stateAbbrev = state.getShortName();
				}
			}

			// The search is always sent with the US country code
			String countryCode = "840";

			// Numeric bounds are sent as decimal text, for example 120 becomes "120"; null becomes
			// "".
			String streetMinStr = "";
			if (streetNumberMin != null)
				streetMinStr = streetNumberMin + "";

			String streetMaxStr = "";
			if (streetNumberMax != null)
				streetMaxStr = streetNumberMax + "";

			if (street == null)
				street = "";
			if (city == null)
				city = "";
			if (postalCode == null)
				postalCode = "";

			String postalRadiusStr = "";
			if (postalRadius != null)
				postalRadiusStr = postalRadius.toString();

			String establishedYearMinStr = "";
			if (establishedYearMin != null)
				establishedYearMinStr = establishedYearMin + "";

			String establishedYearMaxStr = "";
			if (establishedYearMax != null)
				establishedYearMaxStr = establishedYearMax + "";

			String annualSalesMinStr = "";
			if (annualSalesMin != null)
				annualSalesMinStr = annualSalesMin + "";
			
			String annualSalesMaxStr = "";
			if (annualSalesMax != null)
				annualSalesMaxStr = annualSalesMax + "";

			String employeeNumMinStr = "";
			if (employeeNumMin != null)
				employeeNumMinStr = employeeNumMin + "";

			String employeeNumMaxStr = "";
			if (employeeNumMax != null)
				employeeNumMaxStr = employeeNumMax + "";

			if (stockSymbol == null)
				stockSymbol = "";

			String gender = "";
			if (ownerGender != null)
				gender = ownerGender.getCode();

			String ethnicity = "";
			if (ownerEthnicity != null)
				ethnicity = ownerEthnicity.getCode();

			String ownerCategoryStr = "";
			if (ownerCategory != null)
				ownerCategoryStr = ownerCategory.getCode();

			String categoryLevel = "";
			if (ownerCategoryLevel != null)
				categoryLevel = ownerCategoryLevel.getCode();

			// The codes are joined with commas and no spaces: ["A","B"] gives "A,B". A null or
			// empty list gives "".
			StringBuffer industryCodeStr = new StringBuffer();
			if (industryCodes != null) {
				Iterator<String> iter = industryCodes.iterator();
				while (iter.hasNext()) {
					if (industryCodeStr.length() > 0)
						industryCodeStr.append(",");
					industryCodeStr.append(iter.next());
				}
			}
			
			// The arguments are positional, so their order must match the request constructor
			// exactly.
			Search_Elements parameters = new Search_Elements(companyName, keywords, relnID, phoneNumber, scope, parentRecordsOnly, includeOutOfBusiness, link, countryCode, streetMinStr, streetMaxStr, street, city, postalCode, stateAbbrev, postalRadiusStr, establishedYearMinStr, establishedYearMaxStr, annualSalesMinStr, annualSalesMaxStr, employeeNumMinStr, employeeNumMaxStr, stockSymbol, gender, ethnicity, ownerCategoryStr, categoryLevel, primaryIndustryCodeOnly, manufacturingIndustryGroupOnly, industryCodeStr.toString());
			Search_Result result = service.search(parameters);
			if (result != null) {
				SearchResult[] results = result.getSearchResult();
				if (results != null) {
					// numResults counts the hits handled in the loop below, which stops once it
					// reaches maxResults.
					int numResults = 0;
					int maxResults = 100;
					
					// Iterate through the returned suppliers and find suppliers that already exist in the system
					List<String> equifaxIDs = new ArrayList<String> ();
					Map<String, Supplier> newSuppliers = new HashMap<String, Supplier> ();
					for (SearchResult searchResult : results) {
						equifaxIDs.add(searchResult.getEFX_ID() + "");
					}
					// Only suppliers with record state 0 or 3 are matched. Logically deleted rows
					// are included in the search.
					List<Integer> recordStates = new ArrayList<Integer> ();
					recordStates.add(Integer.valueOf(0));
					recordStates.add(Integer.valueOf(3));
					ObjectQuery<Supplier> supplierQuery = Supplier.select().where(Supplier.RECORD_STATE.isContainedIn(recordStates).and(Supplier.EQUIFAX_NUMBER.isContainedIn(equifaxIDs)));
					supplierQuery.setShowLogicalDeletes(true);
					ObjectList<Supplier> existingSuppliers = supplierQuery.execute();
					// The map is keyed by the stored number; if two stored suppliers share a
					// number, the later one replaces the earlier.
					for (Supplier existingSupplier : existingSuppliers) {
						newSuppliers.put(existingSupplier.getEquifaxNumber(), existingSupplier);
					}
					
					for (SearchResult searchResult : results) {
						numResults++;
						// The ID is turned into a string to match the map keys. Adding each newly
						// created supplier to the map means an ID repeated in the results reuses
						// that supplier instead of creating a second one.
						Supplier supplier = newSuppliers.get(searchResult.getEFX_ID() + "");
						if (supplier == null) {
							supplier = createSupplier(dataSource, searchResult);
							newSuppliers.put(supplier.getEquifaxNumber(), supplier);
						}
						suppliers.add(supplier);
						// Hits after the hundredth are neither turned into suppliers nor
						// committed.
						if (numResults == maxResults)
							break;
					}
				}
			}
		} catch (MalformedURLException e) {
			// Every checked failure is wrapped so callers deal with just DiscoveryException.
			throw new DiscoveryException(e);
		} catch (ServiceException e) {
			throw new DiscoveryException(e);
		} catch (PersistenceException e) {
			throw new DiscoveryException(e);
		} catch (SOAPException e) {
			throw new DiscoveryException(e);
		} catch (RemoteException e) {
			throw new DiscoveryException(e);
		}
		return suppliers;
	}
	

	/**
	 * Creates and persists a supplier from one hit, setting status "Discovery", record state 4,
	 * and using the company name as the legal name. The supplier is committed, then the new
	 * address is attached as both an address and the legal address, and it is committed again.
	 */
	private static Supplier createSupplier(DataSource dataSource, SearchResult result) throws PersistenceException {
		Supplier supplier = Supplier.DEFINITION.newInstance();
		supplier.setDataSource(dataSource);
		supplier.setEquifaxNumber(result.getEFX_ID() + "");
		supplier.setCompanyName(result.getCompany_Name());
		supplier.setLegalName(result.getCompany_Name());
		supplier.setStatus("Discovery");
		supplier.setRecordState(4);
		supplier.commit();

		Address address = createAddress(result);
		supplier.addAddresse(address);
		supplier.setLegalAddress(address);
		supplier.commit();
		return supplier;
	}

	/**
	 * Builds a "legal" address from the hit's street, city and postal code; this method does not
	 * commit it.
	 */
	private static Address createAddress(SearchResult result) {
		Address address = Address.DEFINITION.newInstance();
		address.setType("legal");
		address.setStreet1(result.getStreet());
		address.setCity(result.getCity());
		Country country = Country.getOrCreateCountry(result.getCountry());
		
		// If no country is returned, both country and state stay unset, but the postal code is
		// still copied.
		if (country != null) {
			address.setCountry(country);
			
			State state = country.getOrCreateState(result.getState_Region());
			address.setState(state);
		}
		address.setPostalCode(result.getPostal_Code());
		return address;
	}
	
	
}
