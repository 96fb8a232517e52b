/*
 * Batch-uploads organization addresses from rows of column values. Each row's values are first
 * normalized: a country code becomes a Country object, a state name becomes a State, an empty data
 * source app id gets a new UUID, and organization lookup columns are resolved to one organization
 * id. Addresses found or saved are cached under their lookup values, so later rows in the same
 * batch reuse them. The cache is cleared on each batch commit, on each row rollback and at the end
 * of upload. Validation gathers every problem of a row into one ValidationException.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.batch.generic.ObjectBasedBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.UuidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationAddressBatchProcessor extends ObjectBasedBatchProcessor
{
    // Addresses keyed by the lookup values they were created or updated with
    private Map<Object, OrganizationAddress> _addressCache = null;
    
    /**
     * Full attribute names, used as keys in the lookup and update value maps filled for each row.
     */
    private static final String s_dataSourceAppIdKey = OrganizationAddress.DATA_SOURCE_APP_ID.getFullName();
    private static final String s_externalIdKey = OrganizationAddress.EXTERNAL_ID.getFullName();
    private static final String s_organizationIdKey = OrganizationAddress.organization().id().getFullName();
    
    /**
     * Called by upload with 100. A size of zero or less leaves batch updates off but still creates
     * a fresh, empty cache.
     */
    protected void init(int batchSize)
    {
        // We need to support batch updates in order to cache
        if (batchSize > 0)
        {
            setSupportBatchUpdates(true);
            setBatchSize(batchSize);
        }
        _addressCache = new HashMap<Object, OrganizationAddress>();
    }
    
    public Message getName()
    {
        return MessageVSM.ORGANIZATION_ADDRESS_BATCH_PROCESSOR;
    }

    
    public BatchUploadDefinitionForm createUploadDefinitionForm()
    {
    	return new OrganizationAddressBatchUploadDefinitionForm();
    }
    
    
    /** 
     * {@inheritDoc}
     */ 
    @Override
    public void upload(BatchUpload batchUpload) throws UploadException
    {
        // Each upload starts with a new address cache and a batch size of 100.
        init(100);
        
        try
        {
            // The thread-local persistence cache lasts only for this upload. The finally block
            // clears it and the address cache even when the upload throws.
            PersistenceService.enableThreadLocalCache();
            super.upload(batchUpload);
        }
        finally
        {
            PersistenceService.clearThreadLocalCache();
            // Clear the address cache
            if(_addressCache != null)
            {
                _addressCache.clear();
            }
        }
    }

    /**
     * The first two columns are marked as lookups, so rows are matched on organization code and
     * data source app id. The rest are values to set, with state given by short name and country
     * by country code.
     */
    public List<BatchUploadColumnDefinition> getDefaultColumns()
    {
        List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();   
        addColumn(columns, 
                Organization.CODE.getFormLabel().getTranslatedText(), 
                OrganizationAddress.organization().code(), "lookup");
        addColumn(columns,
                OrganizationAddress.DATA_SOURCE_APP_ID.getFormLabel().getTranslatedText(),
                OrganizationAddress.DATA_SOURCE_APP_ID, "lookup");
        addColumn(columns, 
                OrganizationAddress.TYPE.getFormLabel().getTranslatedText(), 
                OrganizationAddress.TYPE);
        addColumn(columns, 
                OrganizationAddress.STREET1.getFormLabel().getTranslatedText(), 
                OrganizationAddress.STREET1);
        addColumn(columns, 
                OrganizationAddress.STREET2.getFormLabel().getTranslatedText(), 
                OrganizationAddress.STREET2);
        addColumn(columns, 
                OrganizationAddress.CITY.getFormLabel().getTranslatedText(), 
                OrganizationAddress.CITY);
        addColumn(columns, 
                OrganizationAddress.STATE.getFormLabel().getTranslatedText(), 
                OrganizationAddress.state().shortName());
        addColumn(columns, 
                OrganizationAddress.COUNTRY.getFormLabel().getTranslatedText(), 
                OrganizationAddress.country().countryCode());
        addColumn(columns, 
                OrganizationAddress.POSTAL_CODE.getFormLabel().getTranslatedText(), 
                OrganizationAddress.POSTAL_CODE);
        addColumn(columns, 
                OrganizationAddress.EXTERNAL_ID.getFormLabel().getTranslatedText(), 
                OrganizationAddress.EXTERNAL_ID);
               
        return columns;
    }
    
    @Override
    protected void getValuesByAttributeName() throws RMException
    {
        // The inherited step fills the update and lookup maps, which this method then rewrites in
        // place.
        super.getValuesByAttributeName();
        
        HashMap<String, Object> updateValues = getUpdateValuesByAttributeName();
        HashMap<String, Object> lookupValues = getLookupValuesByAttributeName();
        
        // Determine if the user has provided us a country or state
        String countryCode = (String) updateValues.get(OrganizationAddress.country().countryCode().getFullName());
        Country country = null;
        // The code entry is swapped for the Country object itself, keyed by the country
        // attribute's name, so the later population step sets the relation directly.
        if(countryCode != null)
        {
        	country = Country.getCountry(countryCode);
        	updateValues.remove(OrganizationAddress.country().countryCode().getFullName());
        	updateValues.put(OrganizationAddress.country().getFullName(), country);
        }

        // A full state name wins over the short name, and whichever entry is used is removed from
        // the update map. For example, a row with only the short name column yields that short
        // name as stateName.
        String stateName = (String) updateValues.get(OrganizationAddress.state().name().getFullName());
        if (stateName == null)
        {
        	stateName = (String) updateValues.get(OrganizationAddress.state().shortName().getFullName());
        	
        	if (stateName != null)
        	{
        		updateValues.remove(OrganizationAddress.state().shortName().getFullName());
        	}
        }
        else
        {
        	updateValues.remove(OrganizationAddress.state().name().getFullName());
        }
        
        // A state can only be given together with a country
        if (country == null && stateName != null)
        {
        	// A state given with no country stops the row here, before any State lookup.
        	throw new RMException(MessageVSM.STATE_REQUIRES_COUNTRY.args(stateName));
        }
        
        // If we have both then do a look up with that
        State state = State.getState(country, stateName);
        // The state key is put in every case, with null when the lookup found nothing.
        if (state != null) 
        {
        	updateValues.put(OrganizationAddress.state().getFullName(), state);
        }
        else
        {
        	updateValues.put(OrganizationAddress.state().getFullName(), null);
        }

        //if a DataSourceAppId is in the lookup list but the value for it is empty, we will 
        //generate a random UUID for it
        boolean populateDataSourceAppId = false;

        List<Attribute> lookupAttributes = getLookupAttributes();

        // A data source app id is generated only when that attribute is one of the lookup columns.
        // The loop stops at the first match.
        for (Attribute attribute : lookupAttributes)
        {
            String name = attribute.getFullName();

            if (name.equals(s_dataSourceAppIdKey))
            {
                populateDataSourceAppId = true;
                break;
            }
        }
        if (populateDataSourceAppId)
        {
            String dataSourceAppId = (String) lookupValues.get(s_dataSourceAppIdKey);
            // A missing or empty id gets one UUID, written to both maps so the row is looked up
            // and saved with the same value.
            if (dataSourceAppId == null || dataSourceAppId.isEmpty())
            {
                dataSourceAppId = UuidUtil.newUuid();
                lookupValues.put(s_dataSourceAppIdKey, dataSourceAppId);
                updateValues.put(s_dataSourceAppIdKey, dataSourceAppId);
            }
        }

        // Runs last, so organization columns are resolved against the lookup map after the other
        // rewrites.
        updateOrganizationLookup(lookupValues, updateValues);
    }
    
    /**
     * @param object        An organization address object
     * @throws  com.jalvolio.exception.ValidationException   
     *              Thrown if the the object that would be created would be invalid
     */
    @Override
	protected void validateObject(Persistent object) throws ValidationException 
    {
    	// Errors are collected rather than thrown one at a time, so a rejected row reports all its
    	// problems together.
    	List<Message> errors = new ArrayList<Message>();
    	
    	OrganizationAddress address = (OrganizationAddress) object;
    	
    	String type = address.getType();
        
        if (type == null)
        {
        	errors.add(MessageVSM.INVALID_ADDRESS_TYPE.args(type));
        }
        
        validatePrimary(address, errors);
        
        // With no organization set, the error names the column of the first lookup attribute that
        // maps into Organization. Without such a column, no error is added for the organization.
        if (address.getOrganization() == null)
        {
            Attribute lookupAttribute = null;
            for (Attribute attribute : getLookupAttributes())
            {
                 if (Organization.DEFINITION.getSubAttributeOfType(attribute, 
                                                                 Organization.DEFINITION) != null)
                 {
                     lookupAttribute = attribute;
                     break;
                 }
            }
            if (lookupAttribute != null)
            {
                errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.
                        args(getBatchUploadColumnByAttribute(lookupAttribute.getFullName()).getColumnLabel()));
            }
        }
        
        // If a user provided a state then we must have a country
        if (address.getState() != null && address.getCountry() == null)
        {
        	errors.add(MessageVSM.STATE_REQUIRES_COUNTRY.args(address.getState().getName()));
        }
        
        //Validate length for  dataSourceAppId
        String value = address.getDataSourceAppId();
        if(value != null) {
            // The limit comes from the attribute definition. For example, a 40-character id
            // against a size of 36 adds an error carrying the key, 40 and 36.
            int maxSize = OrganizationAddress.DEFINITION.getAttribute(s_dataSourceAppIdKey).getSize();
            if(value.length() > maxSize) {
                errors.add(MessageVSM.VALUE_TOO_LARGE_OBJECT.args(
                        s_dataSourceAppIdKey, value.length(), maxSize ));
            }
        }
        //Validate length for externalId
        value = address.getExternalId();
        if(value != null) {
            int maxSize = OrganizationAddress.DEFINITION.getAttribute(s_externalIdKey).getSize();
            if(value.length() > maxSize) {
                errors.add(MessageVSM.VALUE_TOO_LARGE_OBJECT.args(
                        s_externalIdKey, value.length(), maxSize ));
            }
        }
        if (!errors.isEmpty())
        {
        	throw new ValidationException(errors);
        }
    }
    
    /**
     * Adds an error if the address is marked as primary, since the batch upload can't set a primary address.
     * 
     * @param address         The address to verify
     * @param errors          The current list of error messages
     */
    protected void validatePrimary(OrganizationAddress address, List<Message> errors)
    {
       // Boolean.TRUE.equals treats a null flag as not primary instead of failing.
       if (Boolean.TRUE.equals(address.isPrimary()))
       {
           errors.add(MessageVSM.ADDRESS_CAN_NOT_SET_AS_PRIMARY);
       }
    }
    
    @Override
    protected void populateObject(Persistent object, HashMap<String, Object> updateValuesByAttributeName)
    			throws RMException
    {
    	super.populateObject(object, updateValuesByAttributeName);
    	
    	OrganizationAddress address = (OrganizationAddress) object;
    	// Set after the inherited population, so each uploaded address is saved with org auto sync
    	// enabled.
    	address.setEnableAutoSyncOrg(true);
    }
    
    /** 
     * {@inheritDoc}
     */ 
    public BusinessObjectDefinition getBusinessObjectDefinition()
    {
        return OrganizationAddress.DEFINITION;
    }

    
    /** 
     * {@inheritDoc}
     * 
     * Special override that keys off the new object to check for creates.
     */ 
    @Override
    protected String doCreateOrUpdate(Persistent object, int isCreateOrUpdate) throws RMException
    {
    	OrganizationAddress address = (OrganizationAddress)object;
    	// Fills a missing data source app id before saving. This covers rows where that column was
    	// not a lookup, so the earlier UUID step did not run.
    	if (address.getDataSourceAppId() == null)
    	{
    		String dataSourceAppId = UuidUtil.newUuid();
    		address.setDataSourceAppId(dataSourceAppId);
    	}
        String key = super.doCreateOrUpdate(object, isCreateOrUpdate);

        // Keyed by the row's lookup value map, so a later row with equal lookup values gets this
        // object from findObject instead of querying again.
        _addressCache.put(getLookupValuesByAttributeName(), (OrganizationAddress) object);
        return key;
    }
    
    //update lookup map for organization to make sure it uses organization id and 
    //not organization.* fields user may have provided. Batch processor expects
    //organization lookup to be on id.
    private void updateOrganizationLookup(Map<String, Object> lookupMap, Map<String, Object> updateMap)
    {
        // Builds one AND expression from each lookup attribute under the organization prefix that
        // maps to an Organization attribute, for example organization code equal to the row's
        // value, and queries organizations with it.
        Organization organization = null;
        String orgPrefix = OrganizationAddress.organization().getFullName();
        List<String> attrToRemove = new ArrayList<String>();
        
        Expression exp= null;
        for(Attribute attribute : this.getLookupAttributes())
        {
            Expression subExp = null;
            String attFullName = attribute.getFullName();
            if(attFullName.startsWith(orgPrefix))
            {
               Attribute organizationAttribute = Organization.DEFINITION.getSubAttributeOfType(attribute,
                       Organization.DEFINITION);
               if (organizationAttribute != null)
               {
                   subExp = organizationAttribute.isEqualTo(lookupMap.get(attFullName));
                   attrToRemove.add(attFullName);
               }
            }
            // The first matching term starts the expression, and each later one is ANDed onto it.
            if(exp == null && subExp != null)
            {
                exp = subExp;
                continue;
            }
            else {
                if(exp != null && subExp != null){
                    exp = exp.and(subExp);
                }
            }
        }
        ObjectList organizations = Organization.select().where(exp).execute();
        // Only exactly one match is used. Zero or several matches leave organization null.
        if(organizations.size() == 1)
        {
            organization = (Organization)organizations.get(0);
        }
        
        //remove old lookups we no longer need 
        if(organization != null)
        {
            // On a match, the organization.* entries are dropped from both maps and replaced below
            // by the organization id, written as a string.
            for(String key : attrToRemove)
            {
                lookupMap.remove(key);
                updateMap.remove(key);
            }
        }
        else
        {
            return;//let this fail in the validation phase
        }
        
        lookupMap.put(s_organizationIdKey, String.valueOf(organization.getId()));
        updateMap.put(s_organizationIdKey, String.valueOf(organization.getId()));
    }
    
    @Override
    protected Persistent findObject(ObjectQuery<Persistent> objectQuery) throws RMException
    {
        // An address cached by an earlier row of the current batch with equal lookup values is
        // returned before the database is queried.
        HashMap<String, Object> lookupValuesByAttributeName = getLookupValuesByAttributeName();
        if (_addressCache.get(lookupValuesByAttributeName) != null)
        {
            return _addressCache.get(lookupValuesByAttributeName);
        }
        return super.findObject(objectQuery);
    }
    
    /**
     * Cached addresses are dropped once their batch is committed, so rows in the next batch look
     * them up through the database.
     */
    protected void onPostBatchCommit(List<UploadRow> committedRows) throws PersistenceException 
    {
        // Clear the cache batch addresses off with a batch commit
        _addressCache.clear();
    }
    
    @Override
    protected void onUploadRowRollback() 
    {
    	// After a row rollback, cached objects may no longer match what was saved, so the whole
    	// cache is dropped.
    	_addressCache.clear();
    }
}
