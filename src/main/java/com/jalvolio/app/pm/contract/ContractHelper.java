/*
 * Wraps a set of remote contract web services (contracts, contract templates, term definitions and
 * users), reached through Apache Axis stubs, and maps their results to and from the local Contract
 * model. A single shared instance builds all four stubs once when it is created, and every remote
 * call then builds a fresh Authentication whose shared-secret token is stamped with the current
 * time. Search methods turn a map of keyed criteria into a request and convert the descriptors
 * returned. For remote failures they show an error dialog, or a no-records dialog for an empty
 * result, instead of throwing. The create methods send data taken from a local Contract, then
 * re-read the new contract by its id so populateContract copies the remote state back onto that
 * same object. Template searches fill a shared id-to-name cache that populateContract reads when
 * it needs a template name.
 */
package com.jalvolio.app.pm.contract;

import com.solmevex.webservices.faults.ObjectNotFoundFault;
import com.solmevex.webservices.services.contract.ContractCreationFault;
import com.solmevex.webservices.services.contract.ContractResponse;
import com.solmevex.webservices.services.contract.ContractServices_BindingStub;
import com.solmevex.webservices.services.contract.ContractServices_ServiceLocator;
import com.solmevex.webservices.services.contract.CreateAuthResponse;
import com.solmevex.webservices.services.contract.CreateAuthoredContractData;
import com.solmevex.webservices.services.contract.CreateAuthoredContractRequest;
import com.solmevex.webservices.services.contract.CreateFiledContractData;
import com.solmevex.webservices.services.contract.CreateFiledContractRequest;
import com.solmevex.webservices.services.contract.CreateQuoteData;
import com.solmevex.webservices.services.contract.CreateQuoteRequest;
import com.solmevex.webservices.services.contract.SearchData;
import com.solmevex.webservices.services.contract.SearchRequest;
import com.solmevex.webservices.services.contract.SearchResponse;
import com.solmevex.webservices.services.contract.SetSubstatus;
import com.solmevex.webservices.services.contract.TermCreateData;
import com.solmevex.webservices.services.contract.TermsCreateData;
import com.solmevex.webservices.services.contracttemplate.ContractTemplateServices_BindingStub;
import com.solmevex.webservices.services.contracttemplate.ContractTemplateServices_ServiceLocator;
import com.solmevex.webservices.services.security.user.GetData;
import com.solmevex.webservices.services.security.user.UserServices_BindingStub;
import com.solmevex.webservices.services.security.user.UserServices_ServiceLocator;
import com.solmevex.webservices.services.termdefinition.GetRequest;
import com.solmevex.webservices.services.termdefinition.GetResponse;
import com.solmevex.webservices.services.termdefinition.TermDefinitionServices_BindingStub;
import com.solmevex.webservices.services.termdefinition.TermDefinitionServices_ServiceLocator;
import com.solmevex.webservices.types.common.Authentication;
import com.solmevex.webservices.types.common.Credential;
import com.solmevex.webservices.types.common.SharedSecretCredential;
import com.solmevex.webservices.types.domain.AuditInfo;
import com.solmevex.webservices.types.domain.ContractApprovalStatus;
import com.solmevex.webservices.types.domain.ContractCategory;
import com.solmevex.webservices.types.domain.ContractDescriptor;
import com.solmevex.webservices.types.domain.ContractPartyData;
import com.solmevex.webservices.types.domain.ContractReference;
import com.solmevex.webservices.types.domain.ContractTemplateDescriptor;
import com.solmevex.webservices.types.domain.ContractTemplateReference;
import com.solmevex.webservices.types.domain.ContractTemplateSortType;
import com.solmevex.webservices.types.domain.ContractType;
import com.solmevex.webservices.types.domain.DateQueryOperator;
import com.solmevex.webservices.types.domain.DateSearchCriteria;
import com.solmevex.webservices.types.domain.ExternalPartiesData;
import com.solmevex.webservices.types.domain.ExternalPartiesInput;
import com.solmevex.webservices.types.domain.ExternalPartyInputData;
import com.solmevex.webservices.types.domain.InternalPartiesData;
import com.solmevex.webservices.types.domain.InternalPartiesInput;
import com.solmevex.webservices.types.domain.InternalPartyInputData;
import com.solmevex.webservices.types.domain.NillableDate;
import com.solmevex.webservices.types.domain.NullDate;
import com.solmevex.webservices.types.domain.NumberQueryOperator;
import com.solmevex.webservices.types.domain.NumberSearchCriteria;
import com.solmevex.webservices.types.domain.PartyType;
import com.solmevex.webservices.types.domain.PrimitiveDateValue;
import com.solmevex.webservices.types.domain.PrimitiveTermType;
import com.solmevex.webservices.types.domain.PrimitiveTermTypeValue;
import com.solmevex.webservices.types.domain.SortOrder;
import com.solmevex.webservices.types.domain.StringQueryOperator;
import com.solmevex.webservices.types.domain.StringSearchCriteria;
import com.solmevex.webservices.types.domain.TermDefinition;
import com.solmevex.webservices.types.domain.TermDefinitionDescriptor;
import com.solmevex.webservices.types.domain.TermDefinitionReference;
import com.solmevex.webservices.types.domain.TerminationInfo;
import com.solmevex.webservices.types.domain.TimeZoneValue;
import com.solmevex.webservices.types.domain.User;
import com.ibm.emptoris.contracts.sync.dto.ContractTermDataType;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.datasyncclient.config.ContractsClientConfigurator;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Currency;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.util.Mode;
import com.jalvolio.util.StringUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.axis.AxisFault;
import org.apache.axis.types.Time;
import org.apache.log4j.Logger;

/**
 * Helper for the ECM contract web services.
 */
public class ContractHelper {

	private static Logger s_logger = Logger.getLogger(ContractHelper.class.getName());
	
	/**
	 * Keys looked up in the searchFields maps passed to searchContracts and
	 * searchContractTemplates. Each "...Op" key holds an operator name that is handed to the
	 * matching query operator's fromString, and a value is used only when both it and its operator
	 * are present. The two last-modified date keys must hold java.util.Date objects; every other
	 * key here holds a String.
	 */
	public static final String s_contract_class = "contractClass";
	public static final String s_contract_name = "contractName";
	public static final String s_contract_name_operator = "contractNameOp";
	public static final String s_name = "name";
	public static final String s_name_operator = "nameOp";
	public static final String s_title = "title";
	public static final String s_title_operator = "titleOp";
	public static final String s_contract_number = "contractNumber";
	public static final String s_contract_number_operator = "contractNumberOp";
	public static final String s_supplier_vsm_id = "supplierVSMId";
	public static final String s_company_name = "companyName";
	public static final String s_company_name_operator = "companyNameOp";
	public static final String s_contract_category = "contractCategory";
	public static final String s_suitable_for = "suitableFor";
	public static final String s_contract_template_keyword = "keyword";
	public static final String s_contract_template_lmb_firstname_operator = "lmbFirstNameOp";
	public static final String s_contract_template_lmb_firstname = "lmbFirstName";
	public static final String s_contract_template_lmb_lastname_operator = "lmbLastNameOp";
	public static final String s_contract_template_lmb_lastname = "lmbLastName";
	public static final String s_contract_template_last_modified_date_operator = "lastModifiedOp";
	public static final String s_contract_template_last_modified_date1 = "lastModifiedDate1";
	public static final String s_contract_template_last_modified_date2 = "lastModifiedDate2";
	
	/**
	 * Keys read by searchTermDefinition. The name and its operator are Strings, while the type and
	 * exclude-system keys hold Boolean flags that are forwarded only when not null.
	 */
	public static final String s_term_definition_name = "termDefinitionName";
	public static final String s_term_definition_name_operator = "termDefinitionNameOp";
	public static final String s_term_definition_currency_type = "termDefinitionCurrencyType";
	public static final String s_term_definition_date_type = "termDefinitionDateType";
	/**
	 * The two numeric formats a DOUBLE attribute with no mapped format may have on its term
	 * definition; validateTermDefinition compares them against the term's numeric format value.
	 */
	public static final String s_term_definition_numeric_general = "General";
	public static final String s_term_definition_numeric_percent = "Percent";
	public static final String s_term_definition_numeric_type = "termDefinitionNumericType";
	public static final String s_term_definition_percent_type = "termDefinitionPercentType";
	public static final String s_term_definition_text_type = "termDefinitionTextType";
	public static final String s_term_definition_label = "termDefinitionLabel";
	public static final String s_term_definition_data_type = "termDefinitionDataType";
	public static final String s_term_definition_exclude_system_term = "termDefinitionExcludeSysTerm";	
	/**
	 * Appended after GatewayProperties.ECM_WEB_URL and followed directly by a contract or template
	 * id to form a browser link; see getContractUrl and getContractTemplateUrl.
	 */
	private static final String s_contract_url_part = "/servereq?hname=cs_load_cs&summary=true&contractID=";
	private static final String s_contract_template_url_part = "/LoadHeader.do?id=";
	/**
	 * Formats the shared-secret credential date as a full month name, a two-digit day, a
	 * four-digit year, a 12-hour clock with seconds and an AM/PM marker. This one SimpleDateFormat
	 * is shared by every createAuthentication call.
	 */
	private static final SimpleDateFormat s_shared_secret_date_formula = new SimpleDateFormat( "MMMMMMMM dd, yyyy hh:mm:ss aa" );
	
	/**
	 * Maps an attribute's SimpleType name to the term-definition data type name the attribute must
	 * have. Because enum name() returns the constant name, DATE maps to "Date", DOUBLE to
	 * "Decimal" and STRING to "String". Any other attribute type has no entry, so
	 * validateTermDefinition rejects it.
	 */
	private static Map s_attrType2TermTypeMap = new HashMap()
	{
		{
			put(SimpleType.DATE.getSimpleName(), ContractTermDataType.Date.name());
			put(SimpleType.DOUBLE.getSimpleName(), ContractTermDataType.Decimal.name());			
			put(SimpleType.STRING.getSimpleName(), ContractTermDataType.String.name());			
		}
	};
	
	/**
	 * Maps an attribute Format name to the numeric format that a DOUBLE attribute's term
	 * definition must have: the currency format needs "Currency" and the percentage format needs
	 * "Percent". A format absent from this map falls to the general-or-percent rule in
	 * validateTermDefinition.
	 */
	private static Map s_attrFormat2TermFormatMap = new HashMap()
	{
		{
			put(Format.CURRENCY.getName(), ContractTermDataType.Currency.name());
			put(Format.PERCENTAGE.getName(), ContractTermDataType.Percent.name());			
		}
	};
	
	/**
	 * Loads a helper class by its fully qualified name through reflection and creates it with its
	 * no-argument constructor. Each reflection failure is rethrown as RMRuntimeException. Because
	 * this runs while the static singleton is initialized, such a failure surfaces as an
	 * ExceptionInInitializerError the first time the class is used.
	 */
	private static ContractHelper createMockContractHelper()
	{
		try
		{
			return (ContractHelper) Class.forName("com.ibm.emptoris.unittest.pgm.MockContractHelper").newInstance();
		}
		catch (IllegalAccessException e)
		{
			throw new RMRuntimeException(e);
		}
		catch (InstantiationException e)
		{
			throw new RMRuntimeException(e);
		}
		catch (ClassNotFoundException e)
		{
			throw new RMRuntimeException(e);
		}
	}
	
	/**
	 * The singleton instance; a mock is used in unit test mode.
	 */
	private static final ContractHelper _instance = Mode.isUnitTest()?createMockContractHelper() : new ContractHelper();
	
	/**
	 * The four Axis stubs shared by all calls on the singleton. Only the private constructor
	 * assigns them, once, and nothing replaces them afterwards.
	 */
	private ContractServices_BindingStub contractServicesBinding = null;
	private ContractTemplateServices_BindingStub contractTemplateServicesBinding = null;
	private UserServices_BindingStub userServicesBinding = null;
	private TermDefinitionServices_BindingStub termDefinitionServicesBinding = null;
	
	/** a cache for contract template ECM id to template name mapping */
	private Map<String, String> templateNameCache = new HashMap<String, String>();
	
	/**
	 * Role name, compared ignoring case, that marks the party whose organization, contacts and
	 * supplier populateContract copies onto the contract. The party-input builders send the same
	 * literal.
	 */
	public static final String PRIMARY_ROLE = "Primary";
	
	/**
	 * Builds the stubs in a fixed order: contract, template, user, then term definition. Any
	 * failure, such as a malformed host URL, is thrown as RMRuntimeException. Because this runs
	 * from the static singleton field, that failure aborts class initialization.
	 */
	private ContractHelper()
	{
		this.contractServicesBinding = createServicesBinding();
		this.contractTemplateServicesBinding = createTemplateServicesBinding();
		this.userServicesBinding = createUserServicesBinding();
		this.termDefinitionServicesBinding = createTermDefinitionBinding();
	}
	
	/**
	 * Lets a subclass be created without reading the service configuration. The argument is
	 * ignored, no stub is built and all four binding fields stay null, so an inherited method that
	 * calls a stub would find it null.
	 */
	protected ContractHelper(String value) {
		;
	}
	
	/**
	 * Returns the one instance chosen at class load. When Mode.isUnitTest() is true this is the
	 * reflectively loaded class; otherwise it is the instance built by the private constructor
	 * with live stubs.
	 */
	public static ContractHelper getInstance()
	{
		return _instance;
	}
	
	/**
	 * Searches contracts. It reads the keyed criteria from searchFields, sends one search request
	 * asking for additional info, and turns each returned descriptor into a Contract through
	 * createContractBO, which reuses a stored Contract with the same ECM id when one exists. A
	 * remote fault is shown in an error dialog and yields an empty list, and an empty result shows
	 * a no-records dialog. A contract number that is not an integer shows an invalid-number dialog
	 * and also returns an empty list.
	 */
	public DefaultObjectList<Contract> searchContracts(Map searchFields)
	{
		
		if (s_logger.isDebugEnabled())
		{
			s_logger.debug(new StringBuilder("searchContracts, searchFileds=").append( searchFields).toString());			
			if( searchFields.get( s_contract_class) != null)
			{
				s_logger.debug(new StringBuilder("searchContracts, contractClass=").append(searchFields.get( s_contract_class)).toString());
			}
		}
		
		try
		{
			Authentication auth = createAuthentication();
		
			String contractClass = (String) searchFields.get(s_contract_class);
			String contractName = (String) searchFields.get(s_contract_name);
			String contractNameOperator = (String) searchFields.get(s_contract_name_operator);
			String contractNumber = (String) searchFields.get(s_contract_number);
			String contractNumberOperator = (String) searchFields.get(s_contract_number_operator);
			String supplierVSMId = (String) searchFields.get(s_supplier_vsm_id);
			String companyName = (String) searchFields.get(s_company_name);
			String companyNameOperator = (String) searchFields.get(s_company_name_operator);
		
			SearchData searchData = new SearchData();						

		// The service takes an array of classes, so a single non-empty class becomes a one-element
		// array; with no class the field is left unset.
		if (!StringUtil.isEmptyString(contractClass))
		{
			searchData.setContractClass(new String[]
			{ contractClass });
		}
		
		
		// The supplier id is matched with Equals on the master id field. Unlike the name, company
		// and number criteria below, it needs no operator key.
		if(!StringUtil.isEmptyString(supplierVSMId))	// search by supplierVSMId
		{
			StringSearchCriteria strSearchCriteria = new StringSearchCriteria();
			strSearchCriteria.setOperation(StringQueryOperator.Equals);
			strSearchCriteria.setValue(supplierVSMId);
			searchData.setMasterId(strSearchCriteria);
		}
		
		// A criterion is sent only when its value is non-empty and an operator was given. A value
		// without an operator, or an operator without a value, is dropped without notice.
		if(!StringUtil.isEmptyString(contractName) && contractNameOperator != null)									// search by contractName + contract name operator
		{
			StringSearchCriteria strSearchCriteria = new StringSearchCriteria();
			strSearchCriteria.setOperation(StringQueryOperator.fromString(contractNameOperator));
			strSearchCriteria.setValue(contractName);
			searchData.setContractName(strSearchCriteria);
		}
		
		if(!StringUtil.isEmptyString(companyName) && companyNameOperator != null)								// search by companyName + company name operator	
		{
			StringSearchCriteria strSearchCriteria = new StringSearchCriteria();
			strSearchCriteria.setOperation(StringQueryOperator.fromString(companyNameOperator));
			strSearchCriteria.setValue(companyName);
			searchData.setCompanyName(strSearchCriteria);			
		}
		
		if(!StringUtil.isEmptyString(contractNumber) && contractNumberOperator != null)							// search by contractNumber + contractNumber Operator
		{
			// Parsing through BigInteger accepts only whole numbers: "42" becomes 42, while "4.2"
			// or "abc" throws NumberFormatException. The outer catch turns that into the
			// invalid-number dialog, quoting the original text.
			BigInteger bigInt = new BigInteger( contractNumber);	// may throw NumberFormatException
			BigDecimal contractNumberValue = new BigDecimal( bigInt);
			
			NumberSearchCriteria numSearchCriteria = new NumberSearchCriteria();			
			numSearchCriteria.setOperation(NumberQueryOperator.fromString(contractNumberOperator));
			numSearchCriteria.setValue1(contractNumberValue);
			searchData.setContractNumber(numSearchCriteria);
		}
		
		searchData.setNeedAdditionalInfo(Boolean.TRUE);
		
		SearchRequest sRequest = new SearchRequest();
		sRequest.setAuthentication(auth);
		sRequest.setRequestData(searchData);
		
		// Records that a dialog has already reported a remote failure, so the empty-result branch
		// below does not show a second, no-records dialog for the same search.
		boolean errorHandled = false;
		SearchResponse searchResponse = null;
		try
		{
			// AxisFault extends RemoteException, so it must be caught first for its fault string
			// to be shown; any other RemoteException is shown as it is. In both cases
			// searchResponse stays null and the method goes on to return an empty list.
			searchResponse = contractServicesBinding.search( sRequest);
		}
		catch (AxisFault fault)
		{
			RMException myFault = new RMException( MessagePGM.CONTRACT_WEB_SERVICE_REMOTE_ERROR.args( new Object[] { fault.getFaultString() }));
			new ErrorDialog(myFault).setVisible(true);
			errorHandled = true;
		}
		catch (RemoteException e)
		{
			new ErrorDialog( e).setVisible(true);
			errorHandled = true;
		}
		
		// A null response, left behind by a handled fault, is treated the same as an empty result.
		ContractDescriptor[] contractDescriptors = (searchResponse == null)? null:  searchResponse.getResponseData().getContractDescriptor();

		if (s_logger.isDebugEnabled())
		{
			s_logger.debug(new StringBuilder("searchContracts, number of contractDescriptors is ").append( ( contractDescriptors == null)? null : contractDescriptors.length).toString());
		}
	
		DefaultObjectList<Contract> contractBOs = new DefaultObjectList<Contract>();
		if(contractDescriptors != null && contractDescriptors.length > 0)
		{
			for( ContractDescriptor oneContractDescriptor: contractDescriptors)
			{
				Contract contractBO = createContractBO( oneContractDescriptor);
				
				contractBOs.add(contractBO);
			}
		}
		else
		{
			if( !errorHandled )
			{
				new MessageDialog(Message.NO_RECORDS_FOUND, Message.NO_RECORDS_FOUND, Buttons.OK).setVisible(true);
			}
		}
		
		return contractBOs;
		}
		catch( RMRuntimeException e)
		{
			throw e;
		}
		catch( NumberFormatException e)
		{
			// The message quotes the raw contract-number text from searchFields, and the caller
			// receives an empty list rather than an exception.
			RMException myFault = new RMException(MessagePGM.CONTRACT_INVALID_NUMBER.args(new Object[] {searchFields.get(ContractHelper.s_contract_number)}));
			new ErrorDialog(myFault).setVisible(true);
			return new DefaultObjectList<Contract>();
		}
		catch( Exception e)
		{
			// Wraps any remaining exception in RMRuntimeException. An RMRuntimeException was
			// already rethrown unchanged by the earlier catch, so it is never wrapped twice.
			throw new RMRuntimeException(e);
		}
	}		

	/**
	 * Searches contract templates, sorted by name in ascending order. Each returned descriptor
	 * becomes a ContractTemplateWrapper, tagged with the suitableFor value as its origin. Each
	 * wrapper's name is also recorded in templateNameCache under its ECM id, which is how
	 * populateContract later resolves template names. A remote fault shows an error dialog and
	 * gives an empty list, and an empty result shows a no-records dialog. Unchecked exceptions
	 * other than the handled remote ones pass through unwrapped.
	 */
	public List<ContractTemplateWrapper> searchContractTemplates(Map searchFields)
	{	
		if (s_logger.isDebugEnabled())
		{
			s_logger.debug(new StringBuilder("searchContracts, searchFileds=").append( searchFields).toString());			
			if( searchFields.get( s_contract_class) != null)
			{
				s_logger.debug(new StringBuilder("searchContracts, contractClass=").append(searchFields.get( s_contract_class)).toString());
			}
		}

		try
		{
			Authentication auth = createAuthentication();

			String category = (String) searchFields.get(s_contract_category);
			String suitableFor = (String) searchFields.get(s_suitable_for);
			
			String contractClass = (String) searchFields.get(s_contract_class);
			String name = (String) searchFields.get(s_name);
			String nameOperator = (String) searchFields.get(s_name_operator);
			String title = (String) searchFields.get(s_title);
			String titleOperator = (String) searchFields.get(s_title_operator);
			String keyword = (String) searchFields.get(s_contract_template_keyword);
			String lmbFirstNameOperator = (String) searchFields.get(s_contract_template_lmb_firstname_operator);
			String lmbFirstName = (String) searchFields.get(s_contract_template_lmb_firstname);
			String lmbLastNameOperator = (String) searchFields.get(s_contract_template_lmb_lastname_operator);
			String lmbLastName = (String) searchFields.get(s_contract_template_lmb_lastname);
			String lastModifiedOperator = (String) searchFields.get(s_contract_template_last_modified_date_operator);
			Date date1 = (Date) searchFields.get(s_contract_template_last_modified_date1);
			Date date2 = (Date) searchFields.get(s_contract_template_last_modified_date2);
			
			com.solmevex.webservices.services.contracttemplate.SearchData searchData = new com.solmevex.webservices.services.contracttemplate.SearchData();
			
			// Every template search sends the fixed status "Active", so the status cannot be
			// chosen through searchFields.
			searchData.setTemplateStatus("Active");        // template status .. hard code it..
		
			if (!StringUtil.isEmptyString(category))	// search by category
			{
				ContractCategory contractCategory = ContractCategory.fromString(category);
				searchData.setContractCategory(contractCategory);
			}
			
			if (!StringUtil.isEmptyString(suitableFor))	// search by suitableFor
			{
				ContractType contractType = ContractType.fromString(suitableFor);
				searchData.setSuitableFor(contractType);
			}
			
			// Unlike in the contract search, the class is set even when it is null or empty, and
			// it is sent as a single string rather than an array.
			searchData.setContractClass(contractClass);
			
			if(!StringUtil.isEmptyString(name) && nameOperator != null)  // search by name
			{
				StringSearchCriteria strSearchCriteria = new StringSearchCriteria();
				strSearchCriteria.setOperation(StringQueryOperator.fromString(nameOperator));
				strSearchCriteria.setValue(name);
				searchData.setName(strSearchCriteria);
			}
			
			if(!StringUtil.isEmptyString(title) && titleOperator != null)					// search by title
			{
				StringSearchCriteria strSearchCriteria = new StringSearchCriteria();
				strSearchCriteria.setOperation(StringQueryOperator.fromString(titleOperator));
				strSearchCriteria.setValue(title);
				searchData.setTitle(strSearchCriteria);
			}	
			
			if( !StringUtil.isEmptyString( keyword)) // search by keyword
			{
				searchData.setKeyword(keyword);
			}			

			if(!StringUtil.isEmptyString(lmbFirstName) && lmbFirstNameOperator != null)					// search by last modified by First Name
			{
				StringSearchCriteria strSearchCriteria = new StringSearchCriteria();
				strSearchCriteria.setOperation(StringQueryOperator.fromString(lmbFirstNameOperator));
				strSearchCriteria.setValue(lmbFirstName);
				searchData.setLastModifiedByFirstName(strSearchCriteria);
			}	
		
			if(!StringUtil.isEmptyString(lmbLastName) && lmbLastNameOperator != null)					// search by last modified by Last Name
			{
				StringSearchCriteria strSearchCriteria = new StringSearchCriteria();
				strSearchCriteria.setOperation(StringQueryOperator.fromString(lmbLastNameOperator));
				strSearchCriteria.setValue(lmbLastName);
				searchData.setLastModifiedByLastName(strSearchCriteria);
			}
			
				
			// A date criterion needs date1 and an operator. date2 is optional and is sent as null
			// when absent. Each date is wrapped in a Calendar in the JVM default time zone.
			if( date1 != null && lastModifiedOperator != null) // search by last modified date + last modified date operator
			{			
				DateSearchCriteria dateSearchCriteria = new DateSearchCriteria();
				dateSearchCriteria.setOperation(DateQueryOperator.fromString(lastModifiedOperator));
				
				Calendar calendar = Calendar.getInstance();				
				calendar.setTime( date1);
				dateSearchCriteria.setValue1( calendar);
				
				if( date2 != null)
				{
					calendar = Calendar.getInstance();				
					calendar.setTime( date2);
					dateSearchCriteria.setValue2( calendar);	
				}
				else
				{
					dateSearchCriteria.setValue2( null);
				}

				searchData.setLastModifiedDate(dateSearchCriteria);
			}
			
			searchData.setSortBy(ContractTemplateSortType.Name);
			searchData.setSortOrder(SortOrder.Ascending);
			
			com.solmevex.webservices.services.contracttemplate.SearchRequest sRequest = new com.solmevex.webservices.services.contracttemplate.SearchRequest();
			sRequest.setAuthentication(auth);
			sRequest.setRequestData(searchData);
			boolean errorHandled = false;
			com.solmevex.webservices.services.contracttemplate.SearchResponse searchResponse = null;
			try
			{
				searchResponse = contractTemplateServicesBinding.search(sRequest);
			}
			catch (AxisFault fault)
			{
				RMException myFault = new RMException(MessagePGM.CONTRACT_WEB_SERVICE_REMOTE_ERROR.args(new Object[]{fault.getFaultString()}));
				new ErrorDialog(myFault).setVisible(true);
				errorHandled = true;
			}
			catch (RemoteException e)
			{
				new ErrorDialog(e).setVisible(true);
				errorHandled = true;
			}

			ContractTemplateDescriptor[] templateDescriptors = (searchResponse == null) ? null : searchResponse.getResponseData().getContractTemplateDescriptor();
			if (s_logger.isDebugEnabled())
			{
				s_logger.debug(new StringBuilder("searchContractTemplates, number of templateDescriptors is ").append((templateDescriptors == null) ? null : templateDescriptors.length).toString());
			}

			List<ContractTemplateWrapper> contractTemplates = new ArrayList<ContractTemplateWrapper>();
			if (templateDescriptors != null && templateDescriptors.length > 0)
			{
				for (ContractTemplateDescriptor templateDescriptor : templateDescriptors)
				{
					ContractTemplateWrapper wrapper = new ContractTemplateWrapper(templateDescriptor);
					// A later result with the same ECM id overwrites the earlier name. The cache
					// is only ever added to, so it grows with each distinct template seen during
					// the instance's life.
					templateNameCache.put(wrapper.getEcmId(), wrapper.getName());	// cache the template name against the ECM id
					// The origin stored is the suitableFor criterion as given, which is null when
					// the search did not filter by it.
					wrapper.setOrigin(suitableFor);
					contractTemplates.add(wrapper);
				}
			}
			else
			{
				if (!errorHandled)
				{
					new MessageDialog(Message.NO_RECORDS_FOUND, Message.NO_RECORDS_FOUND, Buttons.OK).setVisible(true);
				}				
			}
			
			return contractTemplates;
		
		}
		catch( RMRuntimeException e)
		{
			throw e;
		}			
	}
	
	/**
	 * Checks that the named term definition exists and fits an attribute. Its data type must equal
	 * the one that s_attrType2TermTypeMap gives for attrType, and for DOUBLE attributes its
	 * numeric format must also match the attribute's format. Every failure is raised as
	 * ValidationException. A missing term, a null response, a missing data type and a type
	 * mismatch all use the same cannot-find message built from termName, attrType and attrRef.
	 * Unlike the search methods, this method shows no dialogs.
	 */
	public void validateTermDefinition( String termName, String attrType, String attrFormat, String attrRef) throws ValidationException
	{
		if (s_logger.isDebugEnabled())
		{
			s_logger.debug(new StringBuilder("validateTermDefinition, termName=").append( termName)
							.append(", attrType=").append(attrType)
							.append(", attrFormat=").append(attrFormat)
							.append(", attrRef=").append(attrRef)
							.toString());			
		}
		
		Authentication auth = createAuthentication();

		TermDefinitionReference getData = new TermDefinitionReference();
		getData.setName( termName);
		
		GetRequest getRequest = new GetRequest();
		getRequest.setAuthentication(auth);
		getRequest.setRequestData(getData);		
		
		GetResponse getResponse = null;
		try
		{
			getResponse = termDefinitionServicesBinding.get(getRequest);
		}
		catch( ObjectNotFoundFault fault)
		{
			// Caught ahead of the general AxisFault handler, so a missing term reports the
			// cannot-find message rather than a remote error.
			throw new ValidationException(MessagePGM.CANNOT_FIND_TERM_DEFINITION_IN_TYPE_FOR_ATTRIBUTE.args(new Object[]{termName, attrType, attrRef}));				
		}
		catch( AxisFault fault)
		{
			throw new ValidationException(MessagePGM.CONTRACT_WEB_SERVICE_REMOTE_ERROR.args( new Object[] {fault.getFaultString()}));
		}
		catch (RemoteException e)
		{
			throw new ValidationException( e);
		}
		
		if( getResponse == null)
		{
			throw new ValidationException(MessagePGM.CANNOT_FIND_TERM_DEFINITION_IN_TYPE_FOR_ATTRIBUTE.args(new Object[]{termName, attrType, attrRef}));			
		}
		
		TermDefinition termDef = getResponse.getResponseData();
		
		// Each value is null when the term leaves it unset; numericFormat is consulted only for
		// DOUBLE attributes.
		String dataType = (termDef.getDataType() == null)? null: termDef.getDataType().getValue();
		String numericFormat = (termDef.getNumericFormat() == null)? null: termDef.getNumericFormat().getValue();
		
		if( dataType == null)
		{
			throw new ValidationException(MessagePGM.CANNOT_FIND_TERM_DEFINITION_IN_TYPE_FOR_ATTRIBUTE.args(new Object[]{termName, attrType, attrRef}));
		}
		
		// An attrType with no map entry, including null, gives null here. The comparison then
		// fails and the exception is thrown before attrType.equals below could be reached with a
		// null attrType.
		if( !dataType.equals( s_attrType2TermTypeMap.get( attrType)))
		{
			throw new ValidationException(MessagePGM.CANNOT_FIND_TERM_DEFINITION_IN_TYPE_FOR_ATTRIBUTE.args(new Object[]{termName, attrType, attrRef}));	
		}
		
		// if attrType==number, then further check Format:
		if( attrType.equals( SimpleType.DOUBLE.getSimpleName()))
		{
			// For example, a DOUBLE attribute with the currency format passes only if the term's
			// numeric format is "Currency". The same term fails against the percentage format, and
			// the message names the format that was expected.
			if( attrFormat != null && s_attrFormat2TermFormatMap.containsKey( attrFormat))
			{
				if( !s_attrFormat2TermFormatMap.get( attrFormat).equals( numericFormat))
				{
					throw new ValidationException(MessagePGM.CANNOT_FIND_TERM_DEFINITION_IN_FORMAT_FOR_ATTRIBUTE.args(new Object[]{termName, s_attrFormat2TermFormatMap.get( attrFormat), attrRef}));			
				}
			}
			else if( !( ( attrFormat != null && s_attrFormat2TermFormatMap.containsKey( attrFormat)) || s_term_definition_numeric_general.equals( numericFormat) ||  s_term_definition_numeric_percent.equals( numericFormat) ))
			{
				// This branch covers a DOUBLE attribute whose format is null or not mapped. Here
				// the first part of the condition is always false, so the check reduces to the
				// term's format being "General" or "Percent". A term in "Currency" format
				// therefore fails, and the message names General as the expected format.
				throw new ValidationException(MessagePGM.CANNOT_FIND_TERM_DEFINITION_IN_FORMAT_FOR_ATTRIBUTE.args(new Object[]{termName, s_term_definition_numeric_general, attrRef}));						
			}
		}
	}
	
	/**
	 * Searches term definitions by name and by the optional type flags in searchFields, wrapping
	 * each descriptor in a TermDefinitionWrapper. A not-found fault counts as an empty result and
	 * so shows the no-records dialog. Other remote faults show an error dialog and return an empty
	 * list. A descriptor whose wrapper has no id aborts the whole search with RMRuntimeException,
	 * discarding the results gathered so far.
	 */
	public List<TermDefinitionWrapper> searchTermDefinition(Map searchFields)
	{		
		if (s_logger.isDebugEnabled())
		{
			s_logger.debug(new StringBuilder("searchTermDefinition, searchFileds=").append( searchFields).toString());			
		}

		try
		{
			Authentication auth = createAuthentication();
			
			com.solmevex.webservices.services.termdefinition.SearchData searchData = new com.solmevex.webservices.services.termdefinition.SearchData();
		
			String termName = (String) searchFields.get(s_term_definition_name);
			String termNameOperator = (String) searchFields.get(s_term_definition_name_operator);
			Boolean termCurrencyType = (Boolean)searchFields.get( s_term_definition_currency_type);
			Boolean termDateType = (Boolean)searchFields.get( s_term_definition_date_type);
			Boolean termNumericType = (Boolean)searchFields.get( s_term_definition_numeric_type);
			Boolean termPercentType = (Boolean)searchFields.get( s_term_definition_percent_type);
			Boolean termTextType = (Boolean)searchFields.get( s_term_definition_text_type);
			Boolean termExcludeSys = (Boolean)searchFields.get( s_term_definition_exclude_system_term);
			
			
			if(!StringUtil.isEmptyString(termName) && termNameOperator != null)										// search by term name + term name operator
			{
				StringSearchCriteria strSearchCriteria = new StringSearchCriteria();
				strSearchCriteria.setOperation(StringQueryOperator.fromString(termNameOperator));
				strSearchCriteria.setValue(termName);
				searchData.setName(strSearchCriteria);
			}
			
			// Each flag is forwarded only when present, so an absent flag leaves that request
			// field unset instead of forcing false.
			if( termCurrencyType != null)
			{
				searchData.setCurrencyType( termCurrencyType.booleanValue());
			}
			
			if( termDateType != null)
			{
				searchData.setDateType( termDateType.booleanValue());
			}
			
			if( termNumericType != null)
			{
				searchData.setNumericType( termNumericType.booleanValue());
			}
			
			if( termPercentType != null)
			{
				searchData.setPercentType( termPercentType.booleanValue());
			}
			
			if( termTextType != null)
			{
				searchData.setTextType( termTextType.booleanValue());
			}
			
			if( termExcludeSys != null)
			{
				searchData.setExcludeSystemDefined( termExcludeSys.booleanValue());
			}
						
			com.solmevex.webservices.services.termdefinition.SearchRequest searchRequest = new com.solmevex.webservices.services.termdefinition.SearchRequest();
			searchRequest.setAuthentication(auth);
			searchRequest.setRequestData(searchData);
			
			boolean errorHandled = false;
			com.solmevex.webservices.services.termdefinition.SearchResponse searchResponse = null;
			try
			{
				searchResponse = termDefinitionServicesBinding.search(searchRequest);
			}
			catch (ObjectNotFoundFault fault)
			{
				//no term definition found	
				searchResponse = null;
			}
			catch (AxisFault fault)
			{
				RMException myFault = new RMException(MessagePGM.CONTRACT_WEB_SERVICE_REMOTE_ERROR.args(new Object[]{fault.getFaultString()}));
				new ErrorDialog(myFault).setVisible(true);
				errorHandled = true;
			}
			catch (RemoteException e)
			{
				new ErrorDialog(e).setVisible(true);
				errorHandled = true;
			}

			TermDefinitionDescriptor[] termDefinitionDescriptors = (searchResponse == null) ? null : searchResponse.getResponseData().getTermDefinitionDescriptor();
			if (s_logger.isDebugEnabled())
			{
				s_logger.debug(new StringBuilder("searchTermDefinition, number of termDescriptors is ").append((termDefinitionDescriptors == null) ? null : termDefinitionDescriptors.length).toString());
			}

			List<TermDefinitionWrapper> termDefinitions = new ArrayList<TermDefinitionWrapper>();
			if (termDefinitionDescriptors != null && termDefinitionDescriptors.length > 0)
			{
				for (TermDefinitionDescriptor desc: termDefinitionDescriptors)
				{
					TermDefinitionWrapper td = new TermDefinitionWrapper( desc);
					if( td.getId() == null){
						throw new RMRuntimeException(new StringBuilder("Contract Term Definition id is null").append( td.getLabel()).toString());
					}
					termDefinitions.add(td);
				}
			}
			else
			{
				if (!errorHandled)
				{
					new MessageDialog(Message.NO_RECORDS_FOUND, Message.NO_RECORDS_FOUND, Buttons.OK).setVisible(true);
				}				
			}
			
			return termDefinitions;
		
		}
		catch( RMRuntimeException e)
		{
			throw e;
		}			
	}
	
	/**
	 * Fetches the full definition for a descriptor through its reference. A remote fault is shown
	 * in an error dialog and null is returned, so callers must handle null. desc itself must not
	 * be null, since its reference is read before any call.
	 */
	public TermDefinition getTermDefinition(TermDefinitionDescriptor desc)
	{
		try
		{
			Authentication auth = createAuthentication();
			GetRequest getRequest = new GetRequest();
			getRequest.setAuthentication(auth);
			getRequest.setRequestData(desc.getReference());			
			GetResponse getResponse = null;
			try
			{
				getResponse = termDefinitionServicesBinding.get(getRequest);
			}
			catch (AxisFault fault)
			{
				RMException myFault = new RMException(MessagePGM.CONTRACT_WEB_SERVICE_REMOTE_ERROR.args(new Object[]{fault.getFaultString()}));
				new ErrorDialog(myFault).setVisible(true);
			}
			catch (RemoteException e)
			{
				new ErrorDialog(e).setVisible(true);
			}
			
			return (getResponse == null)? null: getResponse.getResponseData();		
		}
		catch (RMRuntimeException e)
		{
			throw e;
		}
	}

	/**
	 * Fetches one contract by ECM id and copies its remote state onto local through
	 * populateContract, which looks up or creates a Contract when local is null. On a remote fault
	 * it shows an error dialog and returns local unchanged, which may be null. Any other
	 * exception, including the checked RMException from populateContract, is wrapped in
	 * RMRuntimeException.
	 */
	public Contract getContract(String contractUuid, Contract local) throws RMRuntimeException
	{
		if (s_logger.isDebugEnabled())
		{
			s_logger.debug(new StringBuilder("getContract, contractUuid=").append(contractUuid).toString());
		}

		try
		{
			Authentication auth = createAuthentication();
			ContractReference reference = new ContractReference();
			reference.setId(contractUuid);
			com.solmevex.webservices.services.contract.GetRequest request = new com.solmevex.webservices.services.contract.GetRequest();
			request.setAuthentication(auth);
			request.setRequestData(reference);

			com.solmevex.webservices.services.contract.GetResponse response = null;
			try
			{
				response = contractServicesBinding.get(request);
			}
			catch (AxisFault fault)
			{
				RMException myFault = new RMException(MessagePGM.CONTRACT_WEB_SERVICE_REMOTE_ERROR.args(new Object[]{fault.getFaultString()}));
				new ErrorDialog(myFault).setVisible(true);
				return local;
			}
			catch (RemoteException e)
			{
				new ErrorDialog(e).setVisible(true);
				return local;
			}

			Contract contract;
			// If the service returns no contract data, populateContract returns null and so does
			// this method, even when local was passed.
			com.solmevex.webservices.types.domain.Contract ecmContract = response.getResponseData();
			contract = populateContract(ecmContract, local);
			return contract;
		}
		catch (RMRuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new RMRuntimeException(e);
		}
	}
	
	/**
	 * Refreshes a contract from the service only when it already carries an ECM id. A null
	 * contract, or one without an ECM id, is returned as it is, with no remote call.
	 */
	public Contract getContract(Contract contractBO) throws RMRuntimeException
	{
		String ecmId = (contractBO == null)? null : contractBO.getEcmId();
		
		if (ecmId == null)
		{
			return contractBO;
		}
		
		return getContract( ecmId, contractBO);
	}
	
	/**
	 * Builds a browser link by plain concatenation of the configured web URL, the fixed path and
	 * the id. The id is appended without encoding, and a null id becomes the text "null".
	 */
	public String getContractUrl( String contractUuId)
	{
		StringBuilder sb = new StringBuilder();
		sb.append( GatewayProperties.ECM_WEB_URL).append( s_contract_url_part).append( contractUuId);
		
		if( s_logger.isDebugEnabled() )
		{
			s_logger.debug( new StringBuilder("getContractUrl, url=").append( sb.toString()).toString());
		}
		
		return sb.toString();
	}
	
	/**
	 * Built the same way as getContractUrl: the web URL, then the template path part, then the id.
	 */
	public String getContractTemplateUrl( String contractTemplateUuId)
	{
		StringBuilder sb = new StringBuilder();
		sb.append( GatewayProperties.ECM_WEB_URL).append( s_contract_template_url_part).append( contractTemplateUuId);
		
		if( s_logger.isDebugEnabled() )
		{
			s_logger.debug( new StringBuilder("getContractTemplateUrl, url=").append( sb.toString()).toString());
		}
				
		return sb.toString();
	}
	
	/**
	 * Builds the contract service stub from the configured host URL plus the fixed service path.
	 * String.valueOf turns a null host into the text "null", which the URL constructor rejects
	 * because it has no protocol. That MalformedURLException, like any other failure, is wrapped
	 * in RMRuntimeException.
	 */
	private ContractServices_BindingStub createServicesBinding() throws RMRuntimeException
	{				
		ContractServices_BindingStub binding = null;
		try
		{
			String hostUrl = ContractsClientConfigurator.getEcmHostUrl();
			String serviceAddress = new StringBuilder(String.valueOf(hostUrl)).append("/webservices/services/ContractServices").toString();
			
			if( s_logger.isDebugEnabled())
			{
				s_logger.debug(new StringBuilder("createServicesBinding, contract service URL is ").append( serviceAddress).toString() );
			}
			
			URL endpoint = new URL( serviceAddress);
			
			binding = (ContractServices_BindingStub) new ContractServices_ServiceLocator().getContractServices(endpoint);
			return binding;
		}
		catch (RMRuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new RMRuntimeException(e);
		}		
	}
	
	/**
	 * Follows the same pattern for the template service path, and wraps failures the same way.
	 */
	private ContractTemplateServices_BindingStub createTemplateServicesBinding() throws RMRuntimeException
	{
		ContractTemplateServices_BindingStub binding = null;
		try
		{
			String hostUrl = ContractsClientConfigurator.getEcmHostUrl();
			String serviceAddress = new StringBuilder( String.valueOf(hostUrl)).append("/webservices/services/ContractTemplateServices").toString();
			
			if( s_logger.isDebugEnabled())
			{
				s_logger.debug( new StringBuilder("createTemplateServicesBinding, contract service URL is ").append( serviceAddress).toString() );
			}
			
			URL endpoint = new URL( serviceAddress);
			
			binding = (ContractTemplateServices_BindingStub) new ContractTemplateServices_ServiceLocator().getContractTemplateServices(endpoint);
			return binding;
		}
		catch (RMRuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new RMRuntimeException( e);
		}		
	}
	
	/**
	 * Follows the same pattern for the user service path; getUser is the only caller of the
	 * resulting stub.
	 */
	private UserServices_BindingStub createUserServicesBinding() throws RMRuntimeException
	{
		UserServices_BindingStub binding = null;
		try
		{
			String hostUrl = ContractsClientConfigurator.getEcmHostUrl();
			String serviceAddress = new StringBuilder(String.valueOf(hostUrl)).append("/webservices/services/UserServices").toString();
			
			if( s_logger.isDebugEnabled() )
			{
				s_logger.debug( new StringBuilder("createUserServicesBinding, user service URL is ").append( serviceAddress).toString() );
			}
			
			URL endpoint = new URL( serviceAddress);
			binding = (UserServices_BindingStub) new UserServices_ServiceLocator().getUserServices(endpoint);
			return binding;
		}
		catch (RMRuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new RMRuntimeException(e);
		}		
	}
	
	/**
	 * Builds the authentication sent with each request: the user name of the current
	 * ApplicationUser and a shared-secret credential generated for that name at the current
	 * moment. Every request calls this afresh, so no token is reused between calls.
	 */
	private Authentication createAuthentication()
	{
		Authentication auth = new Authentication();

		ApplicationUser actor = (ApplicationUser) ApplicationUser.getInstance();
		String username = actor.getUsername();
		Credential cred = new Credential();
		cred.setSharedSecret( generateSharedSecretCredentialData( username));
		auth.setUser(username);
		auth.setCredential(cred);
		return auth;
	}
	
	/**
	 * Follows the same pattern for the term definition service path. validateTermDefinition,
	 * searchTermDefinition and getTermDefinition all use the resulting stub.
	 */
	private TermDefinitionServices_BindingStub createTermDefinitionBinding() throws RMRuntimeException
	{
		TermDefinitionServices_BindingStub binding = null;
		try
		{
			String hostUrl = ContractsClientConfigurator.getEcmHostUrl();
			String serviceAddress = new StringBuilder(String.valueOf(hostUrl)).append("/webservices/services/TermDefinitionServices").toString();
			
			if( s_logger.isDebugEnabled() )
			{
				s_logger.debug(new StringBuilder("createTermDefinitionServicesBinding, user service URL is ").append( serviceAddress).toString());
			}
			
			URL endpoint = new URL( serviceAddress);
			binding = (TermDefinitionServices_BindingStub) new TermDefinitionServices_ServiceLocator().getTermDefinitionServices(endpoint);
			return binding;
		}
		catch (RMRuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new RMRuntimeException(e);
		}		
	}	
	
	/**
	 * Creates a credential whose date is now, formatted with s_shared_secret_date_formula, and
	 * then lets generateSharedSecretToken compute and store its token. The date must be set first,
	 * because the token step parses it back.
	 */
	private SharedSecretCredential generateSharedSecretCredentialData( String username)
	{		
		SharedSecretCredential cred = new SharedSecretCredential();
		
		cred.setDate( ContractHelper.s_shared_secret_date_formula.format( new Date() ));
		generateSharedSecretToken( username, cred);
		
		return cred;		
	}
	
	/**
	 * Copies the credential's fields into the infrastructure credential type and parses the date
	 * string back with that type's own date format. It then generates a token from that credential
	 * and the gateway's configured shared secret, and writes the token into cred. Any failure,
	 * such as a ParseException on the date, is wrapped in RMRuntimeException.
	 */
	private void generateSharedSecretToken(String username, SharedSecretCredential cred)
	{
		String token = null;
		com.solmevex.infra.auth.SharedSecretCredential ssCredential = new com.solmevex.infra.auth.SharedSecretCredential();
		
		// cred is freshly built by generateSharedSecretCredentialData, so host, source, token and
		// algorithm are whatever a new SharedSecretCredential holds; only the user and the date
		// come from this call.
		ssCredential.setHost((cred.getHost() != null) ? cred.getHost() : null);
		ssCredential.setSource((cred.getSource() != null) ? cred.getSource() : null);
		ssCredential.setToken((cred.getToken() != null) ? cred.getToken() : null);
		ssCredential.setUser(username);
		if (cred.getAlgorithm() != null)
		{
			ssCredential.setDigestAlgorithm(cred.getAlgorithm());		
		}
		try
		{
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(com.solmevex.infra.auth.SharedSecretCredential.SHARED_SECRET_DATE_FORMAT);
			ssCredential.setCredDate(simpleDateFormat.parse(cred.getDate()));
			token = com.solmevex.infra.auth.SharedSecretCredential.GenerateToken(ssCredential, GatewayProperties.getECMSharedSecret());
			cred.setToken(token);
		}
		catch( Exception e)
		{
			throw new RMRuntimeException(e);
		}
	}
	
	/**
	 * Turns a search descriptor into a Contract. It reuses the first stored Contract with the same
	 * ECM id, or creates a new one. It then overwrites the id, number, name, status, class,
	 * primary contact name and, when present, the effective start date. A null descriptor yields
	 * null.
	 */
	private Contract createContractBO(ContractDescriptor contractDesc)
	{
		if (contractDesc == null)
		{
			return null;
		}
		
		if (s_logger.isDebugEnabled())
		{
			s_logger.debug(new StringBuilder("createContractBO, contractDescriptor=").append( contractDesc.getName()).toString());
		}
		
		Contract contractBO = null;
		String ecmId = contractDesc.getReference().getId();
		
		ObjectList<Contract> contractList = Contract.select().where(Contract.ECM_ID.isEqualTo(ecmId)).execute();
		if(contractList.size() == 0){
			 contractBO = Contract.DEFINITION.newInstance();
		}else{
			contractBO = contractList.get(0);
		}
		
		contractBO.setEcmId(contractDesc.getReference().getId());
		// A missing number becomes 0. BigInteger.intValue keeps only the low 32 bits, so numbers
		// above Integer.MAX_VALUE wrap around.
		contractBO.setContractNumber((contractDesc.getContractNumber() == null) ? 0 : contractDesc.getContractNumber().intValue());
		contractBO.setName(contractDesc.getName());
		contractBO.setStatus(contractDesc.getStatus());
		contractBO.setContractClass(contractDesc.get_class());
		contractBO.setPrimaryContactName(contractDesc.getInternalPartyPrimaryContactName());
		if (contractDesc.getEffectiveStartDate() != null)
		{
			// The date is read from the NullDate's getEndDate. When a start time is also present,
			// regenerateDate combines that calendar day with the time of day; with no time, the
			// date is used as it is.
			Date date = contractDesc.getEffectiveStartDate().getEndDate();
			if (contractDesc.getEffectiveStartTime() != null)
			{
				date = regenerateDate( date, contractDesc.getEffectiveStartTime());
			}
			contractBO.setEffectiveStartDate(date);
		}
		return contractBO;
	}
	
	/**
	 * Fetches a user by individual id through the user service. Unlike the search methods it shows
	 * no dialog; every failure, remote faults included, is wrapped in RMRuntimeException.
	 */
	public User getUser( String ecmUuid)
	{
		try
		{
			Authentication auth = createAuthentication();
			GetData data = new GetData();
			data.setIndividualId( ecmUuid);
			
			com.solmevex.webservices.services.security.user.GetRequest request = new com.solmevex.webservices.services.security.user.GetRequest();
			request.setAuthentication(auth);
			request.setRequestData(data);
			
			com.solmevex.webservices.services.security.user.GetResponse response = userServicesBinding.get(request);
			
			return response.getResponseData();
		}
		catch (RMRuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new RMRuntimeException(e);
		}
	}
		
	/* regardless the input time zone, returned date shall be the date with time zone of client timezone */
	private Date regenerateDate( Date date, org.apache.axis.types.Time time)
	{
		// With no time, the date is returned untouched and keeps its own time of day.
		if( time == null)
		{
			return date;
		}
		
		// The calendar is cloned so that shifting it does not change the Time object. The offset
		// is the calendar zone's offset at the epoch instant, and subtracting it moves the clock
		// back by that amount. For example, 10:00:00 in a zone one hour ahead of UTC reads
		// 09:00:00 after the shift.
		Calendar cal = (Calendar) time.getAsCalendar().clone();
		int offset = cal.getTimeZone().getOffset(0);
		cal.setTimeInMillis( cal.getTimeInMillis() - offset);
		// Rebuilds the result in the JVM default zone from the date's calendar fields and the
		// shifted hour, minute and second. The deprecated Date getters read in the default zone.
		// getYear counts from 1900, hence the addition, and getMonth is zero-based, like
		// GregorianCalendar's month.
		Calendar calNew = new GregorianCalendar( date.getYear() + 1900, date.getMonth(), date.getDate(), cal.get( Calendar.HOUR_OF_DAY), cal.get( Calendar.MINUTE), cal.get( Calendar.SECOND));
		Date newDate = calNew.getTime();
		
		return newDate;
	}
		
	/**
	 * Shifts the given calendar's instant back by its zone's offset at that instant and returns
	 * the result. For example, a calendar at 12:00 in a zone two hours ahead of UTC becomes 10:00
	 * in that zone. The argument is modified in place.
	 */
	private Date regenerateDate( Calendar cal)
	{
		long time = cal.getTimeInMillis();
		int offset = cal.getTimeZone().getOffset(time);
		cal.setTimeInMillis( time - offset);
		
		return cal.getTime();		
	}
			
	/**
	 * Dispatches creation on the source's origin, ignoring case: "AUTHORED", "FILED" or "QUOTE".
	 * Each path sends the source data to the service and returns the refreshed contract.
	 * customAttrList names the custom attributes that may be sent as terms. A null or unrecognised
	 * origin throws RMRuntimeException.
	 */
	public Contract createContract(Contract source, List<String> customAttrList)
	{
	    if (s_logger.isDebugEnabled())
	    {
	      s_logger.debug("createContract");
	    }
	    String origin = source.getOrigin();
	    if ("AUTHORED".equalsIgnoreCase(origin))
	    {
	    	return createAuthoredContract(source, customAttrList);
	    }
	    if ("FILED".equalsIgnoreCase(origin))
	    {
	    	return createFiledContract(source, customAttrList);
	    }
	    if ("QUOTE".equalsIgnoreCase(origin))
	    {
	    	return createQuote(source, customAttrList);
	    }
	    throw new RMRuntimeException("Invalid Contract Origin");
  }

  /**
   * Returns null when the contract has no currency, so the request's currency field is sent as
   * null.
   */
  private String getCurrencyCode(Contract source)
  {
    String currencyCode = null;
    Currency currency = source.getCurrency();
    if (currency == null) {
      return null;
    }

    currencyCode = currency.getCurrencyCode();

    return currencyCode;
  }

  /**
   * Builds the external party input only when the contract has a supplier. It sends one primary
   * organization party keyed by the supplier id, adding the primary external user's id as the
   * contact when one is set. A contact without a supplier is not sent, and the method then returns
   * null.
   */
  private ExternalPartiesInput getExternalPartiesInput(Contract source)
  {
    ExternalPartiesInput externalPartiesInput = null;

    Supplier supplier = source.getSupplier();
    ApplicationUser externalContact = source.getPrimaryExternalUser();

    if (supplier != null)
    {
      ExternalPartyInputData externalPartyInputDatum = new ExternalPartyInputData();
      externalPartyInputDatum.setRole("Primary");
      externalPartyInputDatum.setPartyType(PartyType.Organization);
      externalPartyInputDatum.setExternalPartyUniqueId(supplier.getId());
      if (externalContact != null) {
        externalPartyInputDatum.setPrimaryContactVsmUuid(externalContact.getUuId());
      }
      externalPartiesInput = new ExternalPartiesInput();
      externalPartiesInput.setExternalParty(new ExternalPartyInputData[] { externalPartyInputDatum });
    }
    return externalPartiesInput;
  }

  /**
   * Builds one primary internal party when either an organization or a contact is set, filling
   * only the ids that are present; with neither, it returns null. The organization must have an
   * organization detail, since its uuid is read from there.
   */
  private InternalPartiesInput getInternalPartiesInput(Contract source)
  {
    InternalPartiesInput internalPartiesInput = null;

    Organization organization = source.getPrimaryOrganization();
    ApplicationUser internalContact = source.getPrimaryContact();

    if ((organization != null) || (internalContact != null))
    {
      InternalPartyInputData internalPartyInputDatum = new InternalPartyInputData();
      internalPartyInputDatum.setRole("Primary");
      if (organization != null) {
        internalPartyInputDatum.setInternalPartyVsmUuid(organization.getOrganizationDetail().getUuId());
      }
      if (internalContact != null) {
        internalPartyInputDatum.setPrimaryContactVsmUuid(internalContact.getUuId());
      }
      internalPartiesInput = new InternalPartiesInput();
      internalPartiesInput.setInternalParty(new InternalPartyInputData[] { internalPartyInputDatum });
    }
    return internalPartiesInput;
  }

  /**
   * Wraps a non-null sub-status name in a SetSubstatus whose other two constructor arguments are
   * null; a null sub-status gives null.
   */
  private SetSubstatus getContractSubStatus(Contract source)
  {
    SetSubstatus setSubstatus = null;

    String subStatus = source.getSubStatus();

    if (subStatus != null)
    {
      setSubstatus = new SetSubstatus(subStatus, null, null);
    }
    return setSubstatus;
  }

  /**
   * Always returns a reference object. When the source has no template id, the reference carries a
   * null id.
   */
  private ContractTemplateReference getContractTemplateReference(Contract source)
  {
    ContractTemplateReference contractTemplateReference = new ContractTemplateReference();
    contractTemplateReference.setId(source.getEcmTemplateId());
    return contractTemplateReference;
  }

  /**
   * Turns custom attribute values into term data. An attribute is sent only when it is named in
   * customAttrList and TermHelper maps it to a term name, which is passed as both of the first two
   * TermCreateData arguments. The type follows the attribute: numeric becomes Decimal, date
   * becomes Date, anything else String. Example: with customValues {a=5, b="x"}, customAttrList
   * [a] and a mapped to "Amount", the result is one Decimal term "Amount" with value 5. When
   * nothing is selected, an empty array is sent.
   */
  private TermsCreateData getTermsCreateData(Contract source, List<String> customAttrList)
  {
    Map<String,String> attributeTermNameMap = TermHelper.getAttributeTermNameMap();
    TermsCreateData termsCreateData = new TermsCreateData();
    List<TermCreateData> terms = new ArrayList<TermCreateData>();
    Map<String, Object> customValues = source.getCustomValues();
    for (String attrName : customValues.keySet())
    {
      if (!customAttrList.contains(attrName))
      {
        continue;
      }
      String termName = attributeTermNameMap.get(attrName);
      if (termName == null)
      {
        continue;
      }

      Object attrValue = customValues.get(attrName);
      Attribute attr = Contract.DEFINITION.getAttribute(attrName);
      
      PrimitiveTermType type = null;
      PrimitiveTermTypeValue value = new PrimitiveTermTypeValue(null, null, null, null);
      if (attr.isNumeric()) {
        // Going through String.valueOf keeps the value's decimal text, so a Double 12.5 becomes
        // BigDecimal 12.5 and an Integer 3 becomes 3; a null value stays null.
        BigDecimal numberValue = attrValue == null ? null : new BigDecimal(String.valueOf(attrValue));
        type = PrimitiveTermType.Decimal;
        value.setNumberValue(numberValue);
      } else if (attr.isDate()) {
    	type = PrimitiveTermType.Date;
        // A null date still produces a PrimitiveDateValue, one that wraps a NillableDate of null.
        value.setDateValue(new PrimitiveDateValue(new NillableDate((Date)attrValue), null));
      } else {
    	String stringValue = attrValue == null ? null : String.valueOf(attrValue);
        type = PrimitiveTermType.String;
        value.setStringValue(stringValue);        
      }

      terms.add(new TermCreateData(termName, termName, type, value));
    }
    termsCreateData.setTerm(terms.toArray(new TermCreateData[0]));
    return termsCreateData;
  }

  /**
   * Maps the contract's zone id to a service TimeZoneValue. An id the service enum does not accept
   * is replaced by the first accepted id, in TimeZone.getAvailableIDs order, that has the same raw
   * offset. Only the raw offset is compared, so daylight-saving rules may differ from the original
   * zone. If no id matches, or the zone is null, null is returned.
   */
  private TimeZoneValue getTimeZoneValue(Contract source)
  {
    TimeZoneValue timeZoneValue = null;
    String timeZone = source.getTimeZone();

    if (timeZone != null)
    {
      try
      {
        timeZoneValue = TimeZoneValue.fromString(timeZone);
      }
      catch (IllegalArgumentException e)
      {
        // fall back to the first known zone with the same raw offset
        TimeZone tz = TimeZone.getTimeZone(timeZone);
        // TimeZone.getTimeZone returns GMT for an id it does not recognise, so such an id falls
        // back to zones with a zero raw offset.
        for (String syn : TimeZone.getAvailableIDs(tz.getRawOffset()))
        {
          try
          {
            timeZoneValue = TimeZoneValue.fromString(syn);
            break;
          }
          catch (IllegalArgumentException e1)
          {
          }
        }
      }
    }
    return timeZoneValue;
  }
  
  /**
   * Formats only the time of day, in 24-hour form and in the JVM default zone, for the Time half
   * of a DateWithTime.
   */
  private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
  /**
   * Splits one Date into the date-and-time pair the create requests expect. The date is kept
   * whole, and the time is its clock time in the default zone; an input at 14:05:09 local time
   * gives Time "14:05:09". A null input leaves both parts null, so both request fields are sent as
   * null.
   */
  private class DateWithTime
  {
	  private Date date = null;
	  private Time time = null;
	  
	  public DateWithTime(Date input)
	  {
		  if ( input != null )
		  {
			  this.date = input;
			  this.time = new Time(ContractHelper.timeFormat.format(input));
		  }
	  }
	  
	  public Date getDate()
	  {
		  return this.date;
	  }
	  
	  public Time getTime()
	  {
		  return this.time;
	  }
  }

  /**
   * Creates an authored contract from the source's fields, time zone included, then reads the new
   * id from the response and re-reads the contract through getContract, which populates source
   * itself. A response that is not successful throws RMRuntimeException with the service's fault
   * string. Remote faults are also turned into RMRuntimeException rather than shown in dialogs.
   */
  private Contract createAuthoredContract(Contract source, List<String> customAttrList)
  {
	  
	  try
	  {
		  CreateAuthoredContractData contractData = new CreateAuthoredContractData();
		  
		  // The category string must name a ContractCategory that fromString accepts; it is passed
		  // through without any earlier check.
		  contractData.setCategory(ContractCategory.fromString(source.getContractCategory()));
		  contractData.setCurrency(getCurrencyCode(source));
		  
		  DateWithTime effectiveEnd = new DateWithTime(source.getEffectiveEndDate());
		  contractData.setEffectiveEndDate(effectiveEnd.getDate());
		  contractData.setEffectiveEndTime(effectiveEnd.getTime());
		  
		  DateWithTime effectiveStart = new DateWithTime(source.getEffectiveStartDate());
		  contractData.setEffectiveStartDate(effectiveStart.getDate());
		  contractData.setEffectiveStartTime(effectiveStart.getTime());
		  
		  DateWithTime execution = new DateWithTime(source.getExecutionDate());
		  contractData.setExecutionDate(execution.getDate());
		  contractData.setExecutionTime(execution.getTime());
		  
		  contractData.setExternalParties(getExternalPartiesInput(source));
		  contractData.setInternalParties(getInternalPartiesInput(source));
		  
		  Organization organization = source.getOwningOrganization();
		  if (organization != null)
		  {
			  contractData.setOwningOrganizationVsmUuid(organization.getOrganizationDetail().getUuId());
		  }
		  contractData.setName(source.getName());
		  source.getRegion();
		  contractData.setSubstatus(getContractSubStatus(source));
		  contractData.setTemplateReference(getContractTemplateReference(source));
		  contractData.setTitle(source.getTitle());
		  // Only the authored path sends a time zone; the filed and quote paths leave it out.
		  contractData.setTimeZone(getTimeZoneValue(source));
		  contractData.setTerms(getTermsCreateData(source, customAttrList));
		  
		  CreateAuthoredContractRequest request = new CreateAuthoredContractRequest();
		  request.setAuthentication(createAuthentication());
		  request.setRequestData(contractData);
		  
		  CreateAuthResponse response = contractServicesBinding.createAuthoredContract(request);
		  
		  ContractResponse contractResponse = (ContractResponse)response.getResponseData();
		  if (!contractResponse.isSuccess())
		  {
			  ContractCreationFault fault = contractResponse.getFault();
			  throw new RMRuntimeException(MessagePGM.CONTRACT_WEB_SERVICE_REMOTE_ERROR.args( new Object[] { fault.getFaultString() }).getTranslatedText());
		  }
		  String ecmId = contractResponse.getId();
		  // If this read hits a remote fault, getContract shows an error dialog and returns source
		  // unchanged. Otherwise source receives the service's state, including the new ECM id.
		  return getContract(ecmId, source);
	 }
	 catch (AxisFault fault)
	 {
		 throw new RMRuntimeException(MessagePGM.CONTRACT_WEB_SERVICE_REMOTE_ERROR.args( new Object[] { fault.getFaultString() }).getTranslatedText());
	 }
	 catch (RemoteException e)
	 {
		 throw new RMRuntimeException(e);
	 }
  }

  /**
   * Creates a filed contract with the same fields as the authored path except the time zone. The
   * service returns the new id directly, with no success flag to check, and the contract is then
   * re-read onto source.
   */
  private Contract createFiledContract(Contract source, List<String> customAttrList)
  {
	  try
	  {
		  CreateFiledContractData contractData = new CreateFiledContractData();
		  
		  contractData.setCategory(ContractCategory.fromString(source.getContractCategory()));
		  contractData.setCurrency(getCurrencyCode(source));
		  
		  DateWithTime effectiveEnd = new DateWithTime(source.getEffectiveEndDate());
		  contractData.setEffectiveEndDate(effectiveEnd.getDate());
		  contractData.setEffectiveEndTime(effectiveEnd.getTime());
		  
		  DateWithTime effectiveStart = new DateWithTime(source.getEffectiveStartDate());
		  contractData.setEffectiveStartDate(effectiveStart.getDate());
		  contractData.setEffectiveStartTime(effectiveStart.getTime());
		  
		  DateWithTime execution = new DateWithTime(source.getExecutionDate());
		  contractData.setExecutionDate(execution.getDate());
		  contractData.setExecutionTime(execution.getTime());
		  
		  
		  contractData.setExternalParties(getExternalPartiesInput(source));
		  contractData.setInternalParties(getInternalPartiesInput(source));
		  
		  Organization organization = source.getOwningOrganization();
		  if (organization != null)
		  {
			  contractData.setOwningOrganizationVsmUuid(organization.getOrganizationDetail().getUuId());
		  }
		  contractData.setName(source.getName());
		  source.getRegion();
		  contractData.setSubstatus(getContractSubStatus(source));
		  contractData.setTemplateReference(getContractTemplateReference(source));
		  contractData.setTitle(source.getTitle());
		  contractData.setTerms(getTermsCreateData(source, customAttrList));
		  
		  CreateFiledContractRequest request = new CreateFiledContractRequest();
		  request.setAuthentication(createAuthentication());
		  request.setRequestData(contractData);
		  
		  String ecmId = contractServicesBinding.createFiledContract(request);
		  return getContract(ecmId, source);
	  }
	  catch (AxisFault fault)
	  {
		  throw new RMRuntimeException(MessagePGM.CONTRACT_WEB_SERVICE_REMOTE_ERROR.args( new Object[] { fault.getFaultString() }).getTranslatedText());
	  }
	  catch (RemoteException e)
	  {
		  throw new RMRuntimeException(e);
	  }
  }


  /**
   * Creates a quote like the filed path but without a category; the returned id is re-read onto
   * source in the same way.
   */
  private Contract createQuote(Contract source, List<String> customAttrList)
  {
	  try
	  {
		  CreateQuoteData contractData = new CreateQuoteData();

		  contractData.setCurrency(getCurrencyCode(source));

		  DateWithTime effectiveEnd = new DateWithTime(source.getEffectiveEndDate());
		  contractData.setEffectiveEndDate(effectiveEnd.getDate());
		  contractData.setEffectiveEndTime(effectiveEnd.getTime());

		  DateWithTime effectiveStart = new DateWithTime(source.getEffectiveStartDate());
		  contractData.setEffectiveStartDate(effectiveStart.getDate());
		  contractData.setEffectiveStartTime(effectiveStart.getTime());

		  DateWithTime execution = new DateWithTime(source.getExecutionDate());
		  contractData.setExecutionDate(execution.getDate());
		  contractData.setExecutionTime(execution.getTime());


		  contractData.setExternalParties(getExternalPartiesInput(source));
		  contractData.setInternalParties(getInternalPartiesInput(source));

		  Organization organization = source.getOwningOrganization();
		  if (organization != null)
		  {
			  contractData.setOwningOrganizationVsmUuid(organization.getOrganizationDetail().getUuId());
		  }
		  contractData.setName(source.getName());
		  source.getRegion();
		  contractData.setSubstatus(getContractSubStatus(source));
		  contractData.setTemplateReference(getContractTemplateReference(source));
		  contractData.setTitle(source.getTitle());
		  contractData.setTerms(getTermsCreateData(source, customAttrList));

		  CreateQuoteRequest request = new CreateQuoteRequest();
		  request.setAuthentication(createAuthentication());
		  request.setRequestData(contractData);

		  String ecmId = contractServicesBinding.createQuote(request);
		  return getContract(ecmId, source);
	  }
	  catch (AxisFault fault)
	  {
		  throw new RMRuntimeException(MessagePGM.CONTRACT_WEB_SERVICE_REMOTE_ERROR.args( new Object[] { fault.getFaultString() }).getTranslatedText());
	  }
	  catch (RemoteException e)
	  {
		  throw new RMRuntimeException(e);
	  }
  }

	/**
	 * Populate a contract BO from a webservice contract. If none is passed, a local one
	 * with the same ECM id is used, or a new one is created.
	 * @throws RMException
	 */
	protected Contract populateContract( com.solmevex.webservices.types.domain.Contract ecmContract, Contract contract) throws RMException
	{
		// A null service contract gives null, even if a contract was passed in.
		if( ecmContract == null)
		{
			return null;
		}
		
		final String ecmId = ecmContract.getId();
		
		if( s_logger.isDebugEnabled())
		{
			s_logger.debug( new StringBuilder("populateContract, ecmContract=").append( ecmContract.getName()).toString() );
		}
		
		// When the caller passes no object, this reuses the first stored Contract with this ECM id
		// or creates a new one, the same lookup as in createContractBO.
		if (contract == null)
		{
			ObjectList<Contract> contractList = Contract.select().where(Contract.ECM_ID.isEqualTo(ecmId)).execute();
			if(contractList.size() == 0){
				 contract = Contract.DEFINITION.newInstance();
			}else{
				contract = contractList.get(0);
			}
		}
		
		contract.setEcmId( ecmId);
		contract.setName( ecmContract.getName());
		contract.setTitle(ecmContract.getTitle());
		contract.setContractClass( ecmContract.get_class());
		// String.valueOf turns a null origin or category into the text "null", and that text is
		// what the contract then stores.
		String origin = String.valueOf(ecmContract.getOrigin());
		contract.setOrigin( origin);
		String category = String.valueOf(ecmContract.getCategory());
		contract.setContractCategory( category);
		
		BigInteger contractNumber = ecmContract.getContractNumber();
		// As in createContractBO, a missing number becomes 0, and larger values keep only their
		// low 32 bits.
		contract.setContractNumber((contractNumber == null) ? 0 : contractNumber.intValue() );
		
		BigDecimal contractTotal = ecmContract.getContractTotal();
		contract.setContractTotal( (contractTotal == null) ? null : contractTotal.doubleValue() );
		
		contract.setStatus(ecmContract.getStatus());
		contract.setSubStatus(ecmContract.getSubstatus());
		
		ContractApprovalStatus approvalStatus = ecmContract.getApprovalStatus();
		contract.setApprovalStatus( (approvalStatus == null) ? null : approvalStatus.getValue() );
		
		String templateId = ecmContract.getTemplateId();
		contract.setEcmTemplateId( templateId);
		String templateName = contract.getTemplateName();
		
		// The template name is looked up only when the contract has a template id but no name yet.
		// A name already on the contract is kept, even if its template id now differs.
		if( templateId != null && templateName == null)
		{
			templateName = templateNameCache.get( templateId);	// check cache first

			// On a cache miss, this runs a template search by the contract's category and origin,
			// which fills templateNameCache as a side effect. The search's result list is
			// discarded and the cache is read again. The category is passed as null, rather than
			// the text "null", when the contract has none. The search may show a no-records or
			// error dialog, and a failure leaves the name null.
			if( templateName == null) // when a cache value is missing, or it is not found
			{
				try
				{
					Map searchCriteriaMap = new HashMap();
					searchCriteriaMap.put( ContractHelper.s_contract_category, (ecmContract.getCategory() == null) ? null : category);
					searchCriteriaMap.put( ContractHelper.s_suitable_for, origin);
					this.searchContractTemplates( searchCriteriaMap);
				}
				catch( RMRuntimeException e)
				{
					// ignored; the template name stays null if it is not found
				}
				
				templateName = templateNameCache.get( templateId);
			}
			contract.setTemplateName( templateName);
		}
		
		Organization owningOrg = null;
		String owningOrganizationVsmUuid = ecmContract.getOwningOrganizationVsmUuid();
		if (owningOrganizationVsmUuid != null)
		{
			// Takes the first organization whose detail uuid matches. When none matches, an error
			// is logged and the owning organization is cleared.
			ObjectList<Organization> results = Organization.select().where(Organization.organizationDetail().uuId().isEqualTo(owningOrganizationVsmUuid)).execute();
			
			if(results != null && results.size() > 0)
			{
				owningOrg = results.get(0);
			}
			else
			{
				s_logger.error( new StringBuilder("Cannot find owning organization for contract ecm.id=").append( ecmId).append(", ecm.owningOrganizationVsmUuid=").append(owningOrganizationVsmUuid).toString() );
			}
		}
		contract.setOwningOrganization( owningOrg);
		
		AuditInfo auditInfo = ecmContract.getAuditInfo();
		if( auditInfo != null)
		{
			Calendar createdOn = auditInfo.getCreatedOn();
			if( createdOn != null)
			{
				// regenerateDate shifts these calendars in place, so afterwards the AuditInfo
				// calendars no longer hold their original instants.
				contract.setCreationDate( regenerateDate( createdOn));			
			}
			
			Calendar modifiedOn = auditInfo.getModifiedOn();
			if (modifiedOn != null)
			{
				contract.setModificationDate(regenerateDate( modifiedOn));
			}
		}
		
		Currency currency = null;
		String contractCurrency = ecmContract.getCurrency();
		
		if( contractCurrency != null)
		{
			try
			{
				// A currency lookup failure is only logged, and the contract's currency is then
				// set to null.
				currency = (Currency) Currency.findByKey(contractCurrency);
			}
			catch (Exception e)
			{
				s_logger.error( new StringBuilder( "Exception caught setting currency for contract ecm.id=").append( ecmId)
								.append( "ecm.currency=").append( contractCurrency)
								.append(", exception=").append(e)
								.toString());				
			}
		}
		contract.setCurrency( currency);
		
		NullDate effectiveStartDate = ecmContract.getEffectiveStartDate();
		// Each date comes from the NullDate's getEndDate and is combined with the matching time
		// through regenerateDate. A missing NullDate clears the field, and a missing time keeps
		// the date unchanged.
		contract.setEffectiveStartDate( (effectiveStartDate == null) ? null : regenerateDate( effectiveStartDate.getEndDate(), ecmContract.getEffectiveStartTime()));

		NullDate effectiveEndDate = ecmContract.getEffectiveEndDate();
		contract.setEffectiveEndDate( (effectiveEndDate == null) ? null : regenerateDate( effectiveEndDate.getEndDate(), ecmContract.getEffectiveEndTime()));
	
		NullDate executionDate = ecmContract.getExecutionDate();
		contract.setExecutionDate( (executionDate == null) ? null : regenerateDate( executionDate.getEndDate(), ecmContract.getExecutionTime()));
		
		
		Date terminationDate = null;
		TerminationInfo terminationInfo = ecmContract.getTerminationInfo();
		if( terminationInfo != null)
		{
			Calendar terminationEffectiveDate = terminationInfo.getTerminationEffectiveDate();
			if( terminationEffectiveDate != null)
			{
				terminationDate = regenerateDate( terminationEffectiveDate);		
			}
		}		
		contract.setTerminationDate( terminationDate);
		
		Region region = null;
		final String contractRegion = ecmContract.getRegion();
		if(contractRegion != null)
		{
			try 
			{
				// The region code is resolved within the master data source. A lookup failure is
				// logged and the region is cleared.
				region = Region.findByDataSourceAndCode((DataSource)DataSource.getMaster(), ecmContract.getRegion());
			}
			catch (Exception e)
			{
				s_logger.error( new StringBuilder( "Exception caught setting region for contract ecm.id=").append( ecmId)
								.append( "ecm.region=").append(contractRegion)
								.append(", exception=").append( e)
								.toString());
			}
		}		
		contract.setRegion( region);
		
		Organization primaryOrganization = null;
		ApplicationUser primaryContact = null;
		// Every internal party with the Primary role, compared ignoring case, is applied in order.
		// A later primary party therefore overwrites the organization or contact set by an earlier
		// one, but only for the uuids it carries. Parties with a null role are skipped. A uuid
		// with no local match logs a message and sets that field to null.
		InternalPartiesData internalPartiesData = ecmContract.getInternalParties();		
		if (internalPartiesData != null)
		{
			ContractPartyData[] parties = internalPartiesData.getInternalPartiesData();
			int partyCount = ( parties == null)? 0 : parties.length;
			for( int i = 0; i < partyCount; i++)
			{
				ContractPartyData party = parties[i]; 
				if( PRIMARY_ROLE.equalsIgnoreCase( party.getRole()))
				{
					String orgUuid = party.getPartyVsmUuid();
					if( orgUuid != null)
					{
						primaryOrganization = Organization.findByUUID(orgUuid);				
						if( primaryOrganization == null)
						{
							s_logger.error( new StringBuilder("Cannot find primary organization for contract ecm.id=").append( ecmId)
											.append(", ecm.internalParties.partyVsmUuid=").append( orgUuid)
											.toString());
						} 
					}
					
					String userUuid = party.getPrimaryContactVsmUuid();
					if( userUuid != null)
					{
						primaryContact = ApplicationUser.findByUUID(userUuid);
						
						if( primaryContact == null)
						{
							s_logger.warn( new StringBuilder("Cannnot find primary internal contact for contract ecm.id=").append( ecmId)
											.append(", ecm.internalParty.primaryContactVsmUuid=").append( userUuid)
											.toString());							
						}
					}
				}
			}
		}			
		contract.setPrimaryOrganization( primaryOrganization);
		contract.setPrimaryContact( primaryContact);	
		
		Supplier supplier = null;
		ApplicationUser externalContact = null;
		// Handles each primary external party by its type. An Organization party supplies the
		// supplier by its unique id and the contact from its primary contact uuid, while an
		// Individual party is itself the contact. The contact then adjusts the supplier: an
		// internal user drops any supplier, and an external user with no supplier lends the
		// supplier of its "ECM" suite application. Any other party type changes neither field.
		ExternalPartiesData externalPartiesData = ecmContract.getExternalParties();
		if (externalPartiesData != null)
		{
			ContractPartyData[] parties = externalPartiesData.getExternalPartiesData();
			int partyCount = ( parties == null)? 0 : parties.length;
			for( int i = 0; i < partyCount; ++i)
			{
				ContractPartyData party = parties[i];
				if( PRIMARY_ROLE.equalsIgnoreCase( party.getRole()))
				{
					PartyType partyType = party.getPartyType();
					String type = ( partyType == null) ? null : partyType.getValue();
					String contactUuid = null; 
					if( "Organization".equalsIgnoreCase( type))
					{	
						Long supplierId = party.getPartyUniqueId();
						if( supplierId != null)
						{
							try
							{
								// A lookup failure is logged and leaves supplier as it was before
								// this party.
								supplier = Supplier.findByKey( party.getPartyUniqueId());
							}
							catch( Exception e)
							{
								s_logger.error(new StringBuilder("Exception caught setting supplier contract ecm.id=").append( ecmId)
												.append( ", ecm.externalParty.partyUniqueId=").append(supplierId)
												.append(", exception=").append(e)
												.toString());
							}
						}
						
						contactUuid = party.getPrimaryContactVsmUuid();		
					}
					else if( "Individual".equalsIgnoreCase( type))
					{
						contactUuid = party.getPartyVsmUuid();
					}

					if( contactUuid != null)
					{
						externalContact = ApplicationUser.findByUUID( contactUuid);
						if( externalContact == null)
						{
							s_logger.error(new StringBuilder("Cannot find primary external contact for contract ecm.id=").append( ecmId)
											.append( ", ecm.externalParty.primaryContactVsmUuid=").append(contactUuid)
											.toString());
						}
						else if( externalContact.isInternal())
						{
							// An internal user as the primary external contact discards the
							// supplier found so far, whether from this party or an earlier one,
							// and logs an error.
							if( supplier != null)
							{
								s_logger.error( new StringBuilder( "Ignoring supplier for external party for contract ecm.id=").append( ecmId)
												.append( ", internal username=").append( externalContact.getUsername())
												.toString());
								supplier = null;
							}
						}
						else if (externalContact.isExternal() && supplier == null){					
							// When a supplier is derived this way, a warning records it together
							// with the supplier's legal name.
							SuiteApplication ecmSuiteApp = externalContact.getSuiteApplication("ECM");
							if (ecmSuiteApp != null){
								supplier = ecmSuiteApp.getSupplier();
								if (supplier != null){
									s_logger.warn(new StringBuilder("Deriving supplier for external party for contract ecm.id=").append( ecmId).
											append(", external username=").append(externalContact.getUsername()).append(", supplier=").append(supplier.getLegalName()).toString());
								}
									
							}							
						}
					}
				}
			}
		}
		
		// Both fields are overwritten even when no primary external party exists, which clears any
		// supplier or external user the object held.
		contract.setSupplier(supplier);		
		contract.setPrimaryExternalUser( externalContact);
		
		return contract;
	}
	
}
