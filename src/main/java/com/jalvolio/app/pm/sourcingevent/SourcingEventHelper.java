/*
 * Bridges a remote sourcing REST service and the locally stored SourcingEvent records. Search and
 * sort turn a criteria map into a query string with formatWhere, append it to the base URL from
 * getRfxSearchUrl, and pass it to executeCall. executeCall fetches JSON through getResponseDetails
 * and turns each entry of its data array into a SourcingEvent, reusing the stored record with the
 * same event id when there is one. addAdditionalEventInformation fetches one event's detail record
 * to fill in status, dates, currency, decimals and description. The remaining methods build view
 * URLs, look up ids by code, fetch RFx information fields and read an organization id from an
 * attribute definition.
 */
package com.jalvolio.app.pm.sourcingevent;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.pm.sourcingevent.customAttrs.api.RfxInfoField;
import com.jalvolio.app.pm.sourcingevent.customAttrs.api.RfxInfoFieldAPIResponse;
import com.jalvolio.app.pm.sourcingevent.customAttrs.api.criteria.RfxInfoFieldLookupCriteria;
import com.jalvolio.app.pm.sourcingevent.customAttrs.ui.OrganizationIdProperty;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Currency;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.SortDirection;
import com.jalvolio.util.HttpUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.UuidUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SourcingEventHelper
{

    /**
     * Shared by all instances and by the static methods.
     */
    static Logger s_logger = Logger.getLogger(SourcingEventHelper.class.getName());

    /**
     * SimpleDateFormat is not thread-safe, and this one instance is shared, so
     * addAdditionalEventInformation parses only inside a synchronized block on it.
     */
    private static final SimpleDateFormat _dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    // Constant string Values
    public static final String ESP_BACKEND_URL = "com.ibm.esp.backend.url";
	/**
	 * These keys are read from the searchCriteria map by formatWhere. Each operator key must hold
	 * Starts_With, Contains, Ends_With or Equals to pick a template from its operators map.
	 */
	public static final String SOURCING_EVENT_NAME_OPERATOR = "eventNameOp";
	public static final String SOURCING_EVENT_NAME = "eventName";
	public static final String SOURCING_EVENT_CODE_OPERATOR = "eventCodeOp";
	public static final String SOURCING_EVENT_CODE = "eventCode";
	public static final String SOURCING_EVENT_TYPE = "eventType";
	public static final String SOURCING_EVENT_CATEGORY_CODE = "eventCategoryCode";
	public static final String SOURCING_EVENT_ORG_CODE = "eventOrgCode";
	public static final String SOURCING_EVENT_STATUS= "eventStatus";
	
	
	
	
	   // Json request fields of Sourcing event json feed
    private static final String NAME = "name";
    /**
     * Together with NAME, these are field names read from each event object in the service's JSON.
     */
    private static final String CODE = "code";
    private static final String TYPE = "type";
    private static final String STYLE = "style";

    
    /**
     * Returns the helper bound to the calling thread, which falls back to the factory's shared
     * default instance.
     */
    @Deprecated
    public static SourcingEventHelper getInstance()
    {
        return SourcingEventHelperFactory.getHelperInstance();
    }

    /**
     * Builds the query string in two parts. Category and organization become plain key=value
     * parameters joined by "&". Status, name, code and type are joined with " and " into one where
     * expression, which is then URL-encoded as a single parameter. With no criteria it returns "",
     * and callers then add no "?".
     */
    private String formatWhere(Map<String, String> searchCriteria) throws RMException{
    	String eventNameOperator = searchCriteria.get(SOURCING_EVENT_NAME_OPERATOR);
    	String eventName = searchCriteria.get(SOURCING_EVENT_NAME);
    	String eventCodeOperator = searchCriteria.get(SOURCING_EVENT_CODE_OPERATOR);
    	String eventCode = searchCriteria.get(SOURCING_EVENT_CODE);
		String eventType = searchCriteria.get(SOURCING_EVENT_TYPE);
		String eventCategoryCode = searchCriteria.get(SOURCING_EVENT_CATEGORY_CODE);
		String eventOrgCode = searchCriteria.get(SOURCING_EVENT_ORG_CODE);  
		String eventStatus = searchCriteria.get(SOURCING_EVENT_STATUS);
		
        // Each template has the user value substituted at {0}. The * characters act as wildcards,
        // so Contains with "pump" gives like "*pump*".
        Map<String, String> operators = new HashMap<String, String>();
        operators.put("Starts_With", " like \"{0}*\"");
        operators.put("Contains", " like \"*{0}*\"");
        operators.put("Ends_With", " like \"*{0}\"");
        operators.put("Equals", " like \"{0}\"");
        operators.put("In", " in [{0}]");

    	String criteria = "";
    	String where = "";
    	    	    	
    	// These two values go into the query string as given, without URL encoding.
    	if(eventCategoryCode != null) {
    		String searchCategory = "categoryMasterId";
			criteria = searchCategory + "=" + eventCategoryCode;
    	}
    	if(eventOrgCode != null) {
    		String searchOrg = "organizationUUId";
    		if(!criteria.isEmpty())
    			criteria += "&";
			criteria += searchOrg + "=" + eventOrgCode;
    	}
    	// The status value is inserted verbatim inside the brackets. For example, "1,2" yields
    	// status in [1,2].
    	if(eventStatus != null) {
    		String status = "status";
			status += MessageFormat.format(operators.get("In"), eventStatus);
            where += status;  
    	}
    	if (!StringUtil.isEmptyString(eventName))
        {
			String searchName = "name";
			// The name only joins the where expression when it is non-empty. An operator outside
			// the four keys makes operators.get return null.
			searchName += MessageFormat.format(operators.get(eventNameOperator), eventName);
            if(!where.isEmpty())
            	where += " and ";
			where += searchName;

        }
        if (!StringUtil.isEmptyString(eventCode))
        {
			String searchCode = "code";
			searchCode += MessageFormat.format(operators.get(eventCodeOperator), eventCode);
			if(!where.isEmpty())
            	where += " and ";
            where += searchCode;
        }
        if (!StringUtil.isEmptyString(eventType))
        {
			String searchType = "type";
            // The incoming type is a display string, and it is converted to the service's key
            // before being quoted.
            searchType += "=\"" + SourcingEventType.getStringKeyFromDisplayString(eventType) + "\"";
            if(!where.isEmpty())
            	where += " and ";
            where += searchType;
            	
        }
        if(!where.isEmpty())
        {	        
        	try {
        		// The whole expression is wrapped in % signs and encoded. For example, status in
        		// [1,2] and name like "P*" becomes
        		// where=%25status%20in%20%5B1%2C2%5D%20and%20name%20like%20%22P*%22%25, because
        		// "%" encodes as %25 and URLEncoder's "+" for spaces is swapped for %20 on the
        		// next lines.
        		String encodedWhere = URLEncoder.encode("%" + where + "%", "UTF-8");
        		if(!criteria.isEmpty())
        			criteria += "&";
        		criteria += "where=" + encodedWhere.replace("+", "%20");
        	}
        	catch (UnsupportedEncodingException e) {
        		throw new RMException(e);
			}
        }
    	return criteria;
    }

    /**
     * Returns the URL which needs to be called in order to perform the sourcing event search
     * @return sourcing event search service URL.
     */
    public static String getRfxSearchUrl()
    {
        // The system property overrides the gateway's web URL. The cut only happens when
        // "/sourcing" is found past position 0, and the whole result is lowercased. For example, a
        // value ending in /Sourcing/web loses everything from /Sourcing on and then gets
        // /sourcing-api/rest/rfx appended.
        String hostUrl = System.getProperty(SourcingEventHelper.ESP_BACKEND_URL, GatewayProperties.ESP_WEB_URL);

        if (hostUrl != null)
        {
            
            int index = hostUrl.toLowerCase().indexOf("/sourcing");
            
            if (index > 0)
            {
                /*
                 * Everything from /sourcing on is removed, as /sourcing-api is appended to the URL instead.
                 */
                hostUrl = hostUrl.substring(0, index);
            }
        }

        return hostUrl.toLowerCase() + "/sourcing-api/rest" + "/rfx";
    }

    /**
     * Searches sourcing events using the given search criteria.
     * 
     * @param searchCriteria search parameters keyed by the SOURCING_EVENT_* constants
     * @return the matching sourcing events
     * @throws RMException 
     */
    public DefaultObjectList<SourcingEvent> getSourcingEvents(Map<String, String> searchCriteria) throws RMException
    {
        // Searches use the /pgmIntg endpoint. The organization code from the criteria is passed on
        // so each returned event can be linked to that organization.
        String url = getRfxSearchUrl() + "/pgmIntg";
        String where = formatWhere(searchCriteria);
        if(!where.isEmpty())
        	url += "?" + where; 
        return executeCall(url, searchCriteria.get(SOURCING_EVENT_ORG_CODE));
    }

	/**
	 * Same criteria handling as getSourcingEvents, but it targets the base /rfx endpoint and
	 * always adds an orderBy parameter. For example, DESCENDING on the type column gives
	 * orderBy=%25-type%25. If encoding fails, the error is only logged and the URL is sent without
	 * an orderBy value.
	 */
	public DefaultObjectList<SourcingEvent> sortSourcingEvents(String sortColumn, SortDirection direction, Map<String, String> searchCriteria) throws RMException
	{
        String url = getRfxSearchUrl();
        String where = formatWhere(searchCriteria);
	    if(!where.isEmpty())
	        url +=  "?" + where + "&";
	    else
	    	url +=  "?";
	    try
	    {
	        url += "orderBy=" + URLEncoder.encode("%" + getSortDirection(direction) + convertColumnToRestAttribute(sortColumn) + "%", "UTF-8");
	    } catch (UnsupportedEncodingException e) 
	    {
	        s_logger.error(e);
	    }
	    return executeCall(url, searchCriteria.get(SOURCING_EVENT_ORG_CODE));
	}
	private String getSortDirection(SortDirection sortDirection) 
	{
		// The sign prefixes the attribute in orderBy. After encoding, "+" becomes %2B, so it is
		// not read as a space.
		if(sortDirection.equals(SortDirection.DESCENDING))
			return "-";
		return "+";
	}
	/**
	 * Maps the local attribute names of type, style, main category and business unit to the
	 * service's field names. Any other column name is passed through unchanged.
	 */
	private String convertColumnToRestAttribute(String sortColumn)
	{
		if(sortColumn.equals(SourcingEvent.TYPE.getName()))
			return "type";
		if(sortColumn.equals(SourcingEvent.EVENT_STYLE.getName()))
			return "style";
		if(sortColumn.equals(SourcingEvent.MAIN_CATEGORY.getName()))
			return "categoryId";
		if(sortColumn.equals(SourcingEvent.BUSINESS_UNIT.getName()))
			return "businessUnitId";
		return sortColumn;
	}

	/**
     * Calls sourcing event service and gets the response details
     * 
     * @param url sourcing event service url
     * @return response details of the sourcing event service
     * @throws RMException
     */
    public HashMap<String, Object> getResponseDetails(String url) throws RMException
    {
    	// As a public instance method, it can be overridden by a helper subclass installed through
    	// SourcingEventHelperFactory.setHelperInstance, which changes how executeCall fetches
    	// data.
    	return HttpUtil.getResponseDetails(url);
    }
    
    /**
     * An empty response body is logged with its HTTP status and yields an empty list. A failure
     * whose message mentions java.net.ConnectException yields null instead of a list, so callers
     * must handle null. Any other failure, including an RMException raised inside the try, is
     * wrapped in a new RMException.
     */
    public DefaultObjectList<SourcingEvent> executeCall(String _url, String organizationUUId) throws RMException
	    {		
		    DefaultObjectList<SourcingEvent> sourcingEvents = new DefaultObjectList<SourcingEvent>();
		    
		    try 
		    {
		        if (s_logger.isDebugEnabled())
		        {
		            s_logger.debug("executeCall, Sourcing events search service url=" + _url);		
		        }

		        HashMap<String, Object> resultsMap = getResponseDetails(_url);		        
		        String results = (String) resultsMap.get("responseString");
		        Object responseCode = resultsMap.get("responseCode");
		        
		        if (s_logger.isDebugEnabled())
		        {
		            s_logger.debug("executeCall, Sourcing events search results=" + results);
		        }
		        
		        if (results.isEmpty())
		        {
		            String logMessage = "Received empty response from Sourcing services. HTTP status code: " + responseCode;
		            s_logger.error(logMessage);
		            return sourcingEvents;
		        }
		        
		        JSONObject srcEventsJSON = new JSONObject(results);
		        // Only the data array of the response is read. A missing array throws and is
		        // handled by the catch below.
		        JSONArray srcEvents = srcEventsJSON.getJSONArray("data");
		        for (int i=0; i<srcEvents.length(); i++)
		        {
		        	JSONObject anEvent = (JSONObject) srcEvents.get(i);		        	
		        	SourcingEvent srcEvent = createOrUpdateSourcingEvent(anEvent, organizationUUId);
		        	sourcingEvents.add(srcEvent);
		        }                       
		    }
		    catch (Throwable t)
		    {
		        String logMessage = "An exception was received while calling Sourcing services. " + t; 
		        s_logger.error(logMessage);
		        if(t.getMessage() != null && t.getMessage().contains("java.net.ConnectException"))
		        	sourcingEvents = null;
		        else
		        	throw new RMException(t);
		    }
		    return sourcingEvents;          
		}
		
		/**
		 * Looks up the stored event by the JSON id. When none exists, it creates an instance with
		 * that id and a fresh "SE-" prefixed sourcing id. Otherwise the first match is updated in
		 * place. The record is only built or updated here, with no save call.
		 */
		private SourcingEvent createOrUpdateSourcingEvent(JSONObject anEvent, String organizationUUId) throws PersistenceException 
		{
			ObjectList<SourcingEvent> srcEvent = SourcingEvent.select().where(SourcingEvent.EVENT_ID.isEqualTo(anEvent.getLong("id"))).execute();
			SourcingEvent sourcingEvent = null;
			if (srcEvent.size() == 0){
				sourcingEvent = SourcingEvent.DEFINITION.newInstance();
				sourcingEvent.setEventId(anEvent.getLong("id"));
				sourcingEvent.setSourcingId("SE-" + UuidUtil.newUuid());
			}
			else
				sourcingEvent = srcEvent.get(0);
		   
            // A missing or JSON-null name or code is stored as an empty string.
            sourcingEvent.setName(getEventPropertyStringValue(anEvent, NAME));
            sourcingEvent.setCode(getEventPropertyStringValue(anEvent, CODE));
            
            String typeString = getEventPropertyStringValue(anEvent, TYPE);
            String styleString = getEventPropertyStringValue(anEvent, STYLE);
            
            //We want to save the ints which represent the strings from the API. 
            sourcingEvent.setType(SourcingEventType.getTypeInt(typeString));
            sourcingEvent.setEventStyle(SourcingEventStyle.toEventStyleInt(styleString));
            
            String categoryId = getEventPropertyStringValue(anEvent, "categoryMasterId");
            String businessUnitId = getEventPropertyStringValue(anEvent, "businessUnitUUId");
            
            // Category, business unit and organization are only assigned when an id is present, so
            // an event without one keeps its earlier value.
            if(!StringUtil.isEmptyString(categoryId))
            	sourcingEvent.setMainCategory(Category.findMasterByVsmId(categoryId));
            if(!StringUtil.isEmptyString(businessUnitId))
                sourcingEvent.setBusinessUnit(Organization.findByUUID(businessUnitId));
            if(!StringUtil.isEmptyString(organizationUUId))
                sourcingEvent.setOrganization(Organization.findByUUID(organizationUUId));
            
			return sourcingEvent;			
		}
		
		/**
		 * Runs in three stages against the event's detail endpoint. The first stage fetches,
		 * parses and sets status and dates; any failure there becomes an RMException naming the
		 * event. When it succeeds, anEvent is non-null for the later stages.
		 */
		public static void addAdditionalEventInformation(SourcingEvent event) throws RMException{
			Long sourcingId = event.getEventId();
			String url;
			JSONObject anEvent = null;
			try{
				url = getRfxSearchUrl() + "/pgmIntg/" + sourcingId;
				// The organization UUID is added as a query parameter only when the event has an
				// organization and that UUID is non-empty.
				if(event.getOrganization() != null)
				{
					String organizationUUId = event.getOrganization().getOrganizationDetail().getUuId();
					if(!StringUtil.isEmptyString(organizationUUId))
						url += "?organizationUUId=" + organizationUUId;
				}
				HashMap<String, Object> resultsMap = HttpUtil.getResponseDetails(url);
				String results = (String) resultsMap.get("responseString");		        
			    anEvent = new JSONObject(results);
	            String statusString = getEventPropertyStringValue(anEvent, "status");
	            event.setEventStatus(SourcingEventStatus.getReferenceKey(statusString));
	            
	            String startDate = getEventPropertyStringValue(anEvent,"startDate");
	            String endDate = getEventPropertyStringValue(anEvent,"endDate");
	            
	            synchronized (_dateFormat) {
	            if(!StringUtil.isEmptyString(startDate))
	            	event.setOpenDate(_dateFormat.parse(startDate));
	            if(!StringUtil.isEmptyString(endDate))
	            	event.setCloseDate(_dateFormat.parse(endDate));
	            }
			} catch (Throwable e)
		    {
		        s_logger.error(e);
		        throw new RMException (MessagePGM.FAILIED_TO_UPDATE_SOURCING_EVENT_DETAILS.args(event.getName()), e);
		    }
			// Only an unknown currency key gets the two-message RMException below. Other
			// exceptions from this block propagate unwrapped.
			String primaryCurrency = "";
			try{
				primaryCurrency = getEventPropertyStringValue(anEvent, "primaryCurrencyCode");
				if(!StringUtil.isEmptyString(primaryCurrency))
				{
					event.setPrimaryCurrency((Currency) Currency.findByKey(primaryCurrency));
				}
			}catch(NoSuchObjectException nsoe)
			{
				s_logger.error(nsoe);
				//catch primary currency object exception and throw informative exception
				List<Message> messages = new ArrayList<Message>();
				messages.add(MessagePGM.FAILIED_TO_UPDATE_SOURCING_EVENT_DETAILS.args(event.getName()));
				messages.add(MessagePGM.SOURCING_EVENT_DETAILS_BAD_CURRENCY.args(primaryCurrency));
				throw new RMException(messages);
			}
			
			try{
				// StringUtil.parseInt receives any non-empty text, and a parse failure falls into
				// the catch below.
				String decimalPlaces = getEventPropertyStringValue(anEvent, "decimalPlaces");
				String description = getEventPropertyStringValue(anEvent, "description");
				if(!StringUtil.isEmptyString(decimalPlaces))
					event.setCurrencyDecimals(StringUtil.parseInt(decimalPlaces));
				if(!StringUtil.isEmptyString(description))
					event.setDescription(description);
				

			} catch (Throwable e)
			{
			    s_logger.error(e);
			    throw new RMException (MessagePGM.FAILIED_TO_UPDATE_SOURCING_EVENT_DETAILS.args(event.getName()), e);
			}
		}
		
		/**
		 * Missing keys and JSON nulls both come back as "", which is why callers test with
		 * isEmptyString rather than null.
		 */
		private static String getEventPropertyStringValue(JSONObject anEvent , String key) {
            
			if (anEvent.has(key) && !anEvent.isNull(key)) {
                return anEvent.getString(key);
            }
            return "";
        }

		/**
		 * Returns null when no stored event has the code. When several match, the first one's
		 * event id is used.
		 */
		public Long getSourcingEventId(String sourcingEventCode)
		{
			Long sourcingEventId = null;
			ObjectList<SourcingEvent> srcEvent = SourcingEvent.select().where(SourcingEvent.CODE.isEqualTo(sourcingEventCode)).execute();
			if(srcEvent.size() > 0)
			{
				//only the first matching event is used
				sourcingEventId = srcEvent.get(0).getEventId();
			}
			return sourcingEventId;
		}
		
		public String getSourcingEventUrl(Long sourcingEventId)
		{
			// Unlike the search methods, this uses ESP_WEB_URL directly and ignores the backend
			// system property.
			String eventUrl = GatewayProperties.ESP_WEB_URL + "/rest/nav/rfx/" + sourcingEventId + "/view";
			
			if (s_logger.isDebugEnabled())
			{
				s_logger.debug("getSourcingEventUrl : " + eventUrl);
			}
			return eventUrl;
		}
		
		public String getSourcingEventSummaryUrl(Long sourcingEventId)
		{
			String summaryUrl = GatewayProperties.ESP_WEB_URL + "/rest/nav/rfx/" + sourcingEventId + "/summary?isPopup=true";
			
			if (s_logger.isDebugEnabled())
			{
				s_logger.debug("getSourcingEventSummaryUrl : " + summaryUrl);
			}
			return summaryUrl;
		}

		/**
		 * Returns the backend RFx information fields matching the given criteria.
		 * 
		 * @param criteria
		 */
		public List<RfxInfoField> getRFxInformationFields(RfxInfoFieldLookupCriteria criteria) throws RMException{	
			// The URL is base + /sourcing-api/rest/attribute/rfxheaderinfofields + the criteria's
			// own query parameters.
			StringBuilder sourcingURL = new StringBuilder();
			// Like getRfxSearchUrl, this falls back to ESP_WEB_URL. It cuts at the last
			// "/sourcing", including at position 0, and keeps the original case.
			String baseUrl = System.getProperty(SourcingEventHelper.ESP_BACKEND_URL, GatewayProperties.ESP_WEB_URL);
			if(baseUrl != null)
	        {
	            int index = baseUrl.toLowerCase().lastIndexOf("/sourcing");
	            if (index > -1)
	            {
	                baseUrl = baseUrl.substring(0, index);
	            }
	        }
			
			sourcingURL.append(baseUrl). //location of the backend server
			append("/sourcing-api"). //the gateway path to the api.
			append("/rest/attribute/rfxheaderinfofields"). //the api path.
			append(criteria.mapCriteriaToQueryParams()); //and the query parameters.
			
			try
			{		
				if(s_logger.isDebugEnabled())
				{
					s_logger.debug("Rfx information search service url=" + sourcingURL.toString() + " and criteria " + criteria.display());
				}
				
				HashMap<String, Object> resultsMap = HttpUtil.getResponseDetails(sourcingURL.toString());
				String results = (String) resultsMap.get("responseString");
				
				ObjectMapper mapper = new ObjectMapper();
				// Fields in the response that RfxInfoFieldAPIResponse does not declare are ignored
				// rather than failing the read.
				mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
				RfxInfoFieldAPIResponse response = mapper.readValue(results, RfxInfoFieldAPIResponse.class);

				return response.getData();
			}
			catch(Throwable t)
			{
				// Any failure, whether HTTP, parsing or null response text, is logged with the URL
				// and criteria and rethrown as RMException.
				s_logger.error("Exception while trying to get RFx Information field for url=" +sourcingURL.toString()+ " and criteria " + criteria.display(), t);
				throw new RMException(t);
			}
		}

		/**
		 * This method is used to retrieve the Organization id from Organization Id attribute property.
		 * 
		 * @param attributeDefn
		 * @return organization id
		 */
		public Long getOrganizationIdOnAttributeDefn(AttributeDefinition attributeDefn) {
			// Returns the value of the first OrganizationIdProperty that has a non-null value,
			// parsed via Long.valueOf. Text that is not a long throws NumberFormatException. With
			// no properties, or no such value, it returns null.
			List<ConfigurableProperty> attributeProperties =  attributeDefn.getAttributePropertiesFromManager();
			if(attributeProperties != null){
				//retrieve the organizationId from the Organization Id attribute property
				for (ConfigurableProperty property : attributeProperties) {
					if(property instanceof OrganizationIdProperty){
						Object orgPropObj = attributeDefn.getValue(property);
						if(orgPropObj != null)
							return Long.valueOf(orgPropObj.toString());
					}
				}
			}
			return null;
		}
	
}
