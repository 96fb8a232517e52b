/*
 * Loads supplier addresses from a batch upload by adding address rules to the generic object-based
 * batch processor. upload checks and counts running jobs under a class lock, rejects a missing
 * data source, runs init and initAddressUpload, then hands off to the base upload and always
 * clears both caches and the counter in finally. While rows are processed, the overridden hooks
 * turn the country code into a Country with its region and a State, tie supplier lookups and
 * queries to the upload's data source, and validate type, supplier and state. Each written address
 * is cached under its row's lookup values, so later rows in the same batch find it before it is
 * committed. After each batch commit, suppliers whose legal or PO box address is among the cached
 * addresses are reprocessed.
 */
package com.jalvolio.app.mdm.address.batch;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.batch.BatchJobUtil;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.batch.generic.ObjectBasedBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.Reference;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.BatchUploadDefinition;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressBatchProcessor extends ObjectBasedBatchProcessor
{
	/**
	 * Id of the upload's data source, set in init; supplier lookups, findEntity and findObject all
	 * filter on it, so it must be set before rows are processed.
	 */
	private long _dataSourceId;
	/**
	 * Loaded on the first init only and kept across uploads; validateObject accepts an address
	 * type only if it is a key of this map.
	 */
	private Map<String,Reference> _addressTypesRefMap;

	// cache of addresses, keyed on the lookup values
	private Map<Object,Address> _addressCache = null;
	/**
	 * Lookup attribute whose path goes through a Supplier, found once and reused; while it is null
	 * the search in getLookupValuesByAttributeName runs again on each call.
	 */
	private Attribute _supplierLookupAttribute = null;

	/**
	 * Address uploads in progress across all instances, read and changed only under the class
	 * lock; -1 means idle, so with one job running it is 0 and a second job in single-job mode is
	 * refused by the ">= 0" check.
	 */
	private static int _addressBatchJobCount = -1;
	
	/**
	 * Reset by initAddressUpload on each upload; a missing setting in the definition gives true
	 * here and false for detail tracking.
	 */
	private boolean _enableFieldTracking = true;
	private boolean _enableFieldDetailTracking = false;

	/**
	 * Called by upload with batch size 100; a size of zero or less leaves batch updates unchanged,
	 * and each call starts an empty address cache.
	 */
	protected void init(DataSource ds, int batchSize)
	{
		if (_addressTypesRefMap == null)
			_addressTypesRefMap = Reference.getReferenceMap("address_type");

		if (ds != null)
			_dataSourceId = ds.getId();
		
		if(batchSize > 0)
		{
			setSupportBatchUpdates(true);
			setBatchSize(batchSize);
		}

		_addressCache = new HashMap<Object, Address>();
	}

	public Message getName()
	{
		return MessageVSM.SUPPLIER_ADDRESS_BATCH_PROCESSOR;
	}

	public BatchUploadDefinitionForm createUploadDefinitionForm()
	{
		return new AddressBatchUploadDefinitionForm();
	}

  @Override
  public void upload(BatchUpload batchUpload) throws UploadException
  {
  	// The class lock makes the check and the increment one step, so two uploads cannot both see an
  	// idle counter.
  	synchronized(AddressBatchProcessor.class)
  	{
    	// Other address jobs and data-source rule jobs block an upload only in single-job mode; in
    	// multi-job mode the counter simply rises above 0.
    	if(!GatewayProperties.allowMultipleJobs())
    	{
		  	if(_addressBatchJobCount >= 0)
		  	{
		  		//Only allowed in multi-job mode.
		  		throw new UploadException(MessageVSM.BATCHUPLOAD_JOB_SUBMIT_ERROR);
		  	}
		  	
		  	if(BatchJobUtil.isDataSourceRulesJobRunning())
		  	{
		  		//no rule job.
		  		throw new UploadException(MessageVSM.BATCHUPLOAD_DATASOURCE_RULE_JOB_SUBMIT_ERROR);
		  	}
    	}
    	_addressBatchJobCount++;
  	}

	  // The try starts right after the increment, so the decrement in finally balances it even
	  // when validateDataSource or init throws.
	  try
		{
	  	DataSource ds = (DataSource)batchUpload.getUploadDefinition().getDataSource();

	  	// Checked before init, so a missing data source fails before init changes any state.
	  	validateDataSource(ds);
	  
	  	init(ds, 100);
	  	
			// Use the thread local cache during the upload.
			PersistenceService.enableThreadLocalCache();

			BatchUploadDefinition uploadDefinition = (BatchUploadDefinition)batchUpload.getUploadDefinition();
			// Must come before super.upload so the tracking flags apply to every row.
			initAddressUpload(uploadDefinition);
			super.upload(batchUpload);
		}
		finally
		{
			// clear the thread local cache.
			PersistenceService.clearThreadLocalCache();
			
			// Drop the cached addresses.
			if(_addressCache != null)
				_addressCache.clear();
			
			synchronized(AddressBatchProcessor.class)
			{
				_addressBatchJobCount--;
			}
		}
	}

	protected void initAddressUpload(BatchUploadDefinition uploadDefinition)
	{
		if(uploadDefinition.isEnableFieldDetailTracking() != null)
			_enableFieldDetailTracking = uploadDefinition.isEnableFieldDetailTracking();
		else
			_enableFieldDetailTracking = false;
		
		if(uploadDefinition.isEnableFieldTracking() != null)
			_enableFieldTracking = uploadDefinition.isEnableFieldTracking();
		else
		  this._enableFieldTracking = true;
		
		// Only field tracking is passed to the base processor; detail tracking is read through
		// isFieldDetailTrackingEnabled.
		setEnableFieldTracking(_enableFieldTracking);
	}

	protected boolean isFieldDetailTrackingEnabled()
	{
		return _enableFieldDetailTracking;
	}
	
	protected void validateDataSource(DataSource ds) throws UploadException
	{
		// DataSource can not be null for address.
		if(ds == null)
			throw new UploadException(MessageVSM.DATA_SOURCE_MUST_BE_SPECIFIED_FOR_BATCHUPALOD_DATA_PROCESSING.args(Address.DEFINITION.getName()));
	}

	/**
	 * The supplier company name and the data source app id are marked "lookup"; the other columns
	 * carry values. The state column holds the short name and the country column the code, which
	 * getValuesByAttributeName turns into State and Country objects.
	 */
	public List<BatchUploadColumnDefinition> getDefaultColumns()
	{
		List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
		addColumn(columns, Supplier.COMPANY_NAME.getFormLabel().getTranslatedText(), Address.supplier().companyName(), "lookup");
		addColumn(columns, Address.TYPE.getFormLabel().getTranslatedText(), Address.TYPE);
		addColumn(columns, Address.STREET1.getFormLabel().getTranslatedText(), Address.STREET1);
		addColumn(columns, Address.STREET2.getFormLabel().getTranslatedText(), Address.STREET2);
		addColumn(columns, Address.CITY.getFormLabel().getTranslatedText(), Address.CITY);
		addColumn(columns, Address.STATE.getFormLabel().getTranslatedText(), Address.state().shortName());
		addColumn(columns, Address.country().countryCode().getFormLabel().getTranslatedText(), Address.country().countryCode());
		addColumn(columns, Address.POSTAL_CODE.getFormLabel().getTranslatedText(), Address.POSTAL_CODE);
		addColumn(columns, Address.DATA_SOURCE_APP_ID.getFormLabel().getTranslatedText(), Address.DATA_SOURCE_APP_ID, "lookup");
		return columns;
	}

	@Override
	protected void getValuesByAttributeName() throws RMException
	{
		super.getValuesByAttributeName();

		// Replace the country code with the country, and load the region of that country to be used in the address.

		HashMap<String, Object> updateValues = getUpdateValuesByAttributeName();

		// For a row with a country code, the code entry is replaced by a country entry (null if
		// the code is unknown) and, for a known country, a region entry.
		String countryCode = (String)updateValues.get(Address.country().countryCode().getFullName());
		Country country = null;

		if(countryCode != null)
		{
			country = Country.getCountry(countryCode);
			updateValues.remove(Address.country().countryCode().getFullName());
			updateValues.put(Address.country().getFullName(), country);
			if(country != null)
				updateValues.put(Address.region().getFullName(), country.getRegion());
		}

		// A full state name wins over a short name; only the entry whose value is used is removed
		// from the map.
		String stateName = (String)updateValues.get(Address.state().name().getFullName());
		if(stateName == null)
		{
			stateName = (String)updateValues.get(Address.state().shortName().getFullName());
			if(stateName != null)
				updateValues.remove(Address.state().shortName().getFullName());
		}
		else
			updateValues.remove(Address.state().name().getFullName());

		// Fails both when no country code was given and when the code matched no country.
		if(country == null && stateName != null)
			throw new RMException(MessageVSM.STATE_REQUIRES_COUNTRY.args(stateName));

		State state = State.getState(country, stateName);
		if(state != null)
			updateValues.put(Address.state().getFullName(), state);
		else
		{
			// Allow a "null" to be passed here, so that a rule can clear the state value.
			updateValues.put(Address.state().getFullName(), null);
			// But don't keep it if the state actually wasn't in the import.
			if(stateName == null)
				updateValues.remove(Address.state().getFullName());
		}
	}

	@Override
	protected HashMap<String, Object> getLookupValuesByAttributeName()
	{
		HashMap<String, Object> lookupValues = super.getLookupValuesByAttributeName();
		// Lower-cased untranslated supplier definition name, used as the prefix of the data source
		// key added below.
		String supplierObjectName = Supplier.DEFINITION.getName().getUnTranslatedText().toLowerCase();

		// The dataSource needs to be set automatically when we search for suppliers.
		if(_supplierLookupAttribute == null)
		{
			List<Attribute> lookupAttributes = super.getLookupAttributes();
			// Only attribute paths are checked; if several paths pass through a Supplier, the last
			// one found is kept.
			for(Attribute att: lookupAttributes)
			{
				if(!(att instanceof AttributePath))
					continue;

				//Here we search in all the attributes of the path looking for supplier.
				for(Attribute subAttribute: ((AttributePath)att).getAttributes())
					if(ObjectUtil.equals(subAttribute.getType(), Supplier.DEFINITION))
					{
						_supplierLookupAttribute = att;
					}
			}
		}
		// If we're looking for a Supplier, ensure that we add the datasource
		// criteria, so that we don't find the WRONG supplier... the one that has the same name
		// but has a different datasource.
		if(lookupValues!=null && _supplierLookupAttribute!=null && lookupValues.get(_supplierLookupAttribute.getFullName())!=null)
			lookupValues.put(new StringBuilder(supplierObjectName).append(".").append(Supplier.DATA_SOURCE.getName()).toString(), _dataSourceId);
		return lookupValues;
	}

	@Override
	protected void validateObject(Persistent object) throws ValidationException
	{
		Address address = (Address)object;
		String type = address.getType();
		// All problems are collected so a row reports every error in one ValidationException.
		ArrayList<Message> errors = new ArrayList<Message>();

		// A null type, or one not in the address type map, is reported as invalid.
		Reference reference = (type == null)?null:_addressTypesRefMap.get(type);

		if (reference == null)
			errors.add(MessageVSM.INVALID_ADDRESS_TYPE.args(type));

		if(address.getSupplier() == null)
		{
			// The error names the supplier lookup column when one is known, otherwise the
			// address's own supplier field.
			if(_supplierLookupAttribute != null)
				errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(_supplierLookupAttribute.getFormLabel(), address.getSupplier()));
			else
				errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(Address.SUPPLIER.getFormLabel(), address.getSupplier()));
		}

		if(address.getState() != null)
		{
			String stateName = address.getState().getName();
			if(address.getCountry() != null)
			{
				String countryCode = address.getCountry().getCountryCode();
				Country country=null;
				// A RMException from State.getState is what marks the state as unknown for that
				// country; the returned state itself is not used.
				try {
					country = Country.getCountry(countryCode);
					State.getState(country, stateName);
				} catch (RMException e) {
					errors.add(MessageVSM.STATE_NOT_FOUND_FOR_COUNTRY.args(stateName, country != null ? country.getName() : countryCode));
				}
			}
			else
				errors.add(MessageVSM.STATE_REQUIRES_COUNTRY.args(stateName));
		}
    if(!errors.isEmpty())
    	throw new ValidationException(errors);
	}

	@Override
	protected Object processRelatedEntity(Attribute attribute, HashMap<String, Object> attributesOfEntity, BusinessObjectDefinition<?> entityDefinition, Persistent object, HashMap<String, Object> updateValuesByAttributeName, boolean createEntity) throws RMException
	{
		// An existing address can not be moved to a different supplier.
		Object relatedEntity = super.processRelatedEntity(attribute, attributesOfEntity, entityDefinition, object, updateValuesByAttributeName, createEntity);
		// A new address still has no supplier, so it passes; an existing address whose resolved
		// supplier differs from its current one is rejected.
		if(Supplier.DEFINITION.equals(entityDefinition) && ((Address)object).getSupplier() != null && !ObjectUtil.equals(((Address)object).getSupplier(), relatedEntity))
			throw new ValidationException(MessageVSM.ADDRESSES_CAN_NOT_MOVE_TO_DIFFERENT_SUPPLIER.args(((Address)object).getSupplier().toDisplay(), ((Address)object).toDisplay(), ((Address)object).getType()));
		return relatedEntity;
	}

	@Override
	protected ObjectList<? extends Persistent> findEntity(Attribute attribute, HashMap<String, Object> attributesOfEntity, BusinessObjectDefinition<?> entityDefinition, StringBuffer msg)
	{
		// If we're looking for a related Supplier, we have to ensure that we do NOT match Suppliers
		// from other data sources, or our addresses are going to get added to the wrong Suppliers.
		if(Supplier.DEFINITION.equals(entityDefinition))
		{
			// Builds its own supplier query in place of the base lookup: a null value is matched
			// with isNull, any other value case-insensitively, and each "Label = value" pair is
			// added to msg, comma-separated.
			ObjectQuery<? extends Persistent> query = entityDefinition.select();

			for (String attributeOfEntity : attributesOfEntity.keySet())
			{
				Object value = attributesOfEntity.get(attributeOfEntity);
				if (msg.length() != 0) msg.append(", ");
				msg.append(entityDefinition.getAttribute(attributeOfEntity).getFormLabel() + " = " + value);

				if (value == null)
					query = query.where(entityDefinition.getAttribute(attributeOfEntity).isNull());
				else
				{
					query = query.where(entityDefinition.getAttribute(attributeOfEntity).isEqualToIgnoreCase(value));
					// Logically deleted suppliers are included, and the record-state filter then
					// keeps only active or discontinued ones.
					query.setShowLogicalDeletes(true);
					query = query.and(Supplier.RECORD_STATE.isEqualTo(Supplier.RECORD_STATE_ACTIVE).or(Supplier.RECORD_STATE.isEqualTo(Supplier.RECORD_STATE_DISCONTINUED)));
				}
			}

			// Limits matches to suppliers of the upload's data source, so a supplier with the same
			// name elsewhere is never chosen.
			query=query.and(Supplier.dataSource().id().isEqualTo(_dataSourceId));
			return query.execute();
		}
		return super.findEntity(attribute, attributesOfEntity, entityDefinition, msg);
	}

	@SuppressWarnings("unchecked")
	public BusinessObjectDefinition getBusinessObjectDefinition()
	{
		return Address.DEFINITION;
	}

	/*
	 * We need to cache this, in case we add multiple addresses 
	 */
	@Override
	protected String doCreateOrUpdate(Persistent object, int isCreateOrUpdate) throws RMException
	{
		String key = super.doCreateOrUpdate(object, isCreateOrUpdate);
		// Caches under the current row's lookup values; for example, two rows with the same
		// supplier and data source app id in one batch make the second row update the address
		// written by the first, not a new one.
		_addressCache.put(getLookupValuesByAttributeName(), (Address)object);
		return key;
	}

	@Override
	protected Persistent findObject(ObjectQuery<Persistent> objectQuery) throws RMException
	{
		HashMap<String,Object> lookupValuesByAttributeName = getLookupValuesByAttributeName();
		// A cache hit skips the database; on a miss the query is restricted to addresses whose
		// supplier belongs to this data source.
		if(_addressCache.get(lookupValuesByAttributeName) != null)
			return _addressCache.get(lookupValuesByAttributeName);
		objectQuery = objectQuery.and(Address.supplier().dataSource().isEqualTo(_dataSourceId));

		return super.findObject(objectQuery);
	}
	
	protected void onPostBatchCommit(List<UploadRow> committedRows) throws PersistenceException 
	{
	  //Reprocess the suppliers, if their addresses changed.
	  for(Address address : _addressCache.values())
	  {
	  	Supplier supplier = address.getSupplier();
	  	// Only suppliers with a VSM id whose legal or PO box address is this address are
	  	// reprocessed; the cache holds only addresses written since the last commit or rollback.
	  	if(supplier.getVsmId() != null && (ObjectUtil.equals(address, supplier.getLegalAddress()) || ObjectUtil.equals(address, supplier.getPoboxAddress())))
	  		DataSourceProcessorManager.getInstance().processSupplier(supplier, false, false);
	  }
	  
	  // The batch commit runs after the reprocessing, and the cache is cleared after it so entries
	  // do not carry into the next batch.
	  PersistenceService.batchCommit();
    _addressCache.clear();
	}
	
	@Override
	protected void onUploadRowRollback() 
	{
		super.onUploadRowRollback();
		// Clearing the cache keeps findObject from returning addresses of a rolled-back row.
		_addressCache.clear();
	}
}
