/*
 * Uploads supplier phone number rows, keeping every supplier lookup inside the upload's data
 * source. The upload method allows one phone upload at a time through a static counter, unless the
 * gateway allows multiple jobs. It then checks the data source, sets a batch size of 100, turns on
 * the thread-local cache and reads the tracking flags before the superclass upload runs. Objects
 * saved since the last batch commit are kept in _phoneCache, keyed by the row's lookup values, so
 * findObject can return them before they are committed. The cache is cleared on commit, on row
 * rollback and when the upload ends.
 */
package com.jalvolio.app.mdm.phonenumber.batch;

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
import com.jalvolio.model.mdm.BatchUploadDefinition;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneNumberBatchProcessor extends ObjectBasedBatchProcessor {

  /**
   * Id of the upload's data source. It is added to phone and supplier lookups so that matches come
   * only from this source.
   */
  private long _dataSourceId;

  /**
   * Phone type code to Reference, loaded once per instance from the "phone_type" list;
   * validateObject rejects any type not in it.
   */
  private Map<String, Reference> _phoneTypesRefMap;

  /**
   * First found lazily by getLookupValuesByAttributeName. It stays null, and is searched for again
   * on each call, while no lookup path passes through Supplier.
   */
  private Attribute _supplierLookupAttribute = null;

  /**
   * Keyed by a HashMap of lookup values, so equal contents give a hit. This lets a later row in
   * the same batch find an object that has not been committed yet.
   */
  private Map<Object, SupplierPhoneNumber> _phoneCache;

  /**
   * Shared by all instances and guarded by the class lock; -1 means no phone upload is running, so
   * the first job raises it to 0.
   */
  private static int _phoneBatchJobCount = -1;

  private boolean _enableFieldTracking = true;
  private boolean _enableFieldDetailTracking = false;

  protected void init(DataSource ds, int batchSize) {
    if (_phoneTypesRefMap == null) {
      _phoneTypesRefMap = Reference.getReferenceMap("phone_type");
    }
    if (ds != null) {
      _dataSourceId = ds.getId();
    }
    // A batch size of zero or less leaves batch updates as the superclass set them.
    if (batchSize > 0) {
      setSupportBatchUpdates(true);
      setBatchSize(batchSize);
    }
    _phoneCache = new HashMap<Object, SupplierPhoneNumber>();
  }

  public Message getName() {
    return MessageVSM.SUPPLIER_PHONE_NUMBER_BATCH_PROCESSOR;
  }

  public BatchUploadDefinitionForm createUploadDefinitionForm() {
    return new PhoneNumberBatchUploadDefinitionForm();
  }

  @Override
  public void upload(BatchUpload batchUpload) throws UploadException {

    // Checking and incrementing under one lock stops two uploads from both seeing -1. A job
    // rejected here throws before the try, so the finally block never decrements for it.
    synchronized (PhoneNumberBatchProcessor.class) {
        if (!GatewayProperties.allowMultipleJobs()) {
            if (_phoneBatchJobCount >= 0) {
                throw new UploadException(MessageVSM.BATCHUPLOAD_JOB_SUBMIT_ERROR);
            }
            // Also refused while a data-source rules job is running, unless multiple jobs are
            // allowed.
            if (BatchJobUtil.isDataSourceRulesJobRunning()) {
                throw new UploadException(MessageVSM.BATCHUPLOAD_DATASOURCE_RULE_JOB_SUBMIT_ERROR);
            }
        }
        _phoneBatchJobCount++;
    }

    try {
      DataSource ds = (DataSource) batchUpload.getUploadDefinition().getDataSource();

      validateDataSource(ds);

      init(ds, 100);
      // Paired with clearThreadLocalCache in the finally block, so the cache is dropped even when
      // the upload fails.
      PersistenceService.enableThreadLocalCache();
      BatchUploadDefinition uploadDefinition = (BatchUploadDefinition) batchUpload.getUploadDefinition();
      initPhoneNumberUpload(uploadDefinition);
      super.upload(batchUpload);
    }
    finally {
      PersistenceService.clearThreadLocalCache();
      if (_phoneCache != null) {
        _phoneCache.clear();
      }
      synchronized (PhoneNumberBatchProcessor.class) {
        // After the last running job this returns to -1, so the next upload is accepted.
        _phoneBatchJobCount--;
      }
    }
  }

  /**
   * determine if field tracking is enabled based on value set in the upload definition
   * @param uploadDefinition BatchUploadDefinition to check for values
   */
  protected void initPhoneNumberUpload(BatchUploadDefinition uploadDefinition) {
    if (uploadDefinition.isEnableFieldDetailTracking() != null) {
      _enableFieldDetailTracking = uploadDefinition.isEnableFieldDetailTracking().booleanValue();
    }
    else {
      _enableFieldDetailTracking = false;
    }

    if (uploadDefinition.isEnableFieldTracking() != null) {
      _enableFieldTracking = uploadDefinition.isEnableFieldTracking().booleanValue();
    }
    else {
      _enableFieldTracking = true;
    }
    // Only field tracking is passed to the superclass; detail tracking is read back through
    // isFieldDetailTrackingEnabled.
    setEnableFieldTracking(_enableFieldTracking);
  }

  /**
   * set in the upload definition for transient use
   * @return true if enabled, false otherwise
   */
  protected boolean isFieldDetailTrackingEnabled() {
    return _enableFieldDetailTracking;
  }
  protected void validateDataSource(DataSource ds) throws UploadException {
    if (ds == null)
      throw new UploadException(MessageVSM.DATA_SOURCE_MUST_BE_SPECIFIED_FOR_BATCHUPALOD_DATA_PROCESSING.args(new Object[] {SupplierPhoneNumber.DEFINITION.getName()}));
  }

  /**
   * Supplier company name and data source app id are lookup columns, while type and number are
   * plain values. Labels are translated when this is called.
   */
  public List<BatchUploadColumnDefinition> getDefaultColumns() {
    List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
    addColumn(columns, Supplier.COMPANY_NAME.getFormLabel().getTranslatedText(), SupplierPhoneNumber.supplier().companyName(), "lookup");
    addColumn(columns, SupplierPhoneNumber.TYPE.getFormLabel().getTranslatedText(), SupplierPhoneNumber.TYPE);
    addColumn(columns, SupplierPhoneNumber.NUMBER.getFormLabel().getTranslatedText(), SupplierPhoneNumber.NUMBER);
    addColumn(columns, SupplierPhoneNumber.DATA_SOURCE_APP_ID.getFormLabel().getTranslatedText(), SupplierPhoneNumber.DATA_SOURCE_APP_ID, "lookup");
    return columns;
  }

  public BusinessObjectDefinition getBusinessObjectDefinition() {
    return SupplierPhoneNumber.DEFINITION;
  }

  protected String doCreateOrUpdate(Persistent object, int isCreateOrUpdate) throws RMException {
    String key = super.doCreateOrUpdate(object, isCreateOrUpdate);
    // Stored under the current row's lookup values, the same key that findObject builds, so a
    // later row with equal lookups gets this object instead of a new query.
    _phoneCache.put(getLookupValuesByAttributeName(), (SupplierPhoneNumber) object);
    return key;
  }

  protected Persistent findObject(ObjectQuery<Persistent> objectQuery) throws RMException {

    HashMap<String, Object> lookupValuesByAttributeName = getLookupValuesByAttributeName();

    // The key includes the data source entry added by the overridden
    // getLookupValuesByAttributeName.
    if (_phoneCache.get(lookupValuesByAttributeName) != null) {
      return _phoneCache.get(lookupValuesByAttributeName);
    }//looks for duplicate record
    else {//not in cache
      // On a cache miss, only phones whose supplier belongs to this upload's data source can
      // match.
      objectQuery = objectQuery.and(SupplierPhoneNumber.supplier().dataSource().isEqualTo(_dataSourceId));

      return super.findObject(objectQuery);
    }
  }

  protected void onPostBatchCommit(List<UploadRow> committedRows) throws PersistenceException {

    for (SupplierPhoneNumber p : _phoneCache.values()) {
      Supplier s = p.getSupplier();
      // Only suppliers with a VSM id are reprocessed, and only when the cached phone is their
      // primary phone or primary fax. This runs before batchCommit, so those changes are committed
      // with the batch.
      if (s.getVsmId() != null && (ObjectUtil.equals(p, s.getPrimaryPhoneNumber()) || ObjectUtil.equals(p, s.getPrimaryFaxNumber()))) {
        // reprocess the supplier whose primary phone or fax was uploaded
        DataSourceProcessorManager.getInstance().processSupplier(s, false, false);
      }
    }
    PersistenceService.batchCommit();
    // Clearing after the commit sends the next batch's lookups to the database.
    _phoneCache.clear();
  }
  @Override
  protected void onUploadRowRollback() {
    super.onUploadRowRollback();
    // Objects from a rolled-back row must not be returned by findObject later.
    _phoneCache.clear();
  }

  @Override
  protected HashMap<String, Object> getLookupValuesByAttributeName() {
    HashMap<String, Object> lookupValues = super.getLookupValuesByAttributeName();
    String supplierObjectName = Supplier.DEFINITION.getName().getUnTranslatedText().toLowerCase();
    if (_supplierLookupAttribute == null) {
      List<Attribute> lookupAttributes = super.getLookupAttributes();
      for (Attribute att : lookupAttributes) {
        if (att instanceof AttributePath) {
          // The break leaves only the inner loop, so if several paths pass through Supplier, the
          // last one wins.
          for (Attribute subAttribute : ((AttributePath) att).getAttributes()) {
            if (ObjectUtil.equals(subAttribute.getType(), Supplier.DEFINITION)) {
              _supplierLookupAttribute = att;
              break;
            }
          }
        }
      }
    }

    if (lookupValues != null) {
      // The data source entry is added only when the row has a supplier lookup value. Its key is
      // the lowercased untranslated Supplier name, a dot and the DATA_SOURCE attribute name, so
      // the same supplier values in two data sources give different cache keys.
      if (_supplierLookupAttribute != null && lookupValues.get(_supplierLookupAttribute.getFullName()) != null) {
        lookupValues.put(supplierObjectName + "." + Supplier.DATA_SOURCE.getName(), _dataSourceId);
      }
    }
    return lookupValues;
  }

  @Override
  protected void validateObject(Persistent object) throws ValidationException {

    SupplierPhoneNumber phone = (SupplierPhoneNumber) object;
    String type = phone.getType();
    // All problems are collected and thrown together as one ValidationException, so a row reports
    // every failure at once.
    ArrayList<Message> errors = new ArrayList<Message>();
    // A null type is never looked up and is reported as invalid with a null argument.
    Reference reference = type == null ? null : _phoneTypesRefMap.get(type);
    if (reference == null) {
      errors.add(MessageVSM.INVALID_PHONE_TYPE.args(new Object[] {type}));
    }

    if (StringUtil.isEmptyString(phone.getNumber())) {
      errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(new Object[] {SupplierPhoneNumber.NUMBER.getFormLabel(), phone.getNumber()}));
    }

    if (phone.getSupplier() == null) {
      // The error uses the supplier lookup column's label when one was found, otherwise the
      // SUPPLIER attribute's label.
      if (_supplierLookupAttribute != null) {
        errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(new Object[] {_supplierLookupAttribute.getFormLabel(), phone.getSupplier()}));
      }
      else {
        errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(new Object[] {SupplierPhoneNumber.SUPPLIER.getFormLabel(), phone.getSupplier()}));
      }
    }

    if (!errors.isEmpty()) {
      throw new ValidationException(errors);
    }
  }

  @Override
  protected Object processRelatedEntity(Attribute attribute, HashMap<String, Object> attributesOfEntity, BusinessObjectDefinition<?> entityDefinition, Persistent object,
      HashMap<String, Object> updateValuesByAttributeName, boolean createEntity) throws RMException {
    Object relatedEntity = super.processRelatedEntity(attribute, attributesOfEntity, entityDefinition, object, updateValuesByAttributeName, createEntity);
    if (Supplier.DEFINITION.equals(entityDefinition)) {
      // A new phone with no supplier passes. An existing phone whose resolved supplier differs is
      // rejected, so an upload can't move a phone to another supplier.
      if (((SupplierPhoneNumber) object).getSupplier() != null && !ObjectUtil.equals(((SupplierPhoneNumber) object).getSupplier(), relatedEntity)) {
        throw new ValidationException(MessageVSM.PHONE_NUMBERS_CAN_NOT_MOVE_TO_DIFFERENT_SUPPLIER.args(new Object[] {((SupplierPhoneNumber) object).getSupplier().toDisplay(),
            ((SupplierPhoneNumber) object).toDisplay()}));
      }

    }
    return relatedEntity;
  }

  /**
   * OVERRIDE: find the supplier within this upload's data source only.
   */
  @SuppressWarnings("unchecked")
  protected ObjectList<? extends Persistent> findEntity(Attribute attribute, HashMap<String, Object> attributesOfEntity,
      BusinessObjectDefinition<?> entityDefinition, StringBuffer msg) {
    // Each entry becomes a case-insensitive match, or an isNull match for a null value. For
    // example {companyName="ABC"} adds "Company Name = ABC" to msg. Non-null matches also include
    // logically deleted suppliers, but only those in the active or discontinued state.
    if (Supplier.DEFINITION.equals(entityDefinition)) {
      ObjectQuery<? extends Persistent> query = entityDefinition.select();
      for (String attributeOfEntity : attributesOfEntity.keySet()) {
        Object value = attributesOfEntity.get(attributeOfEntity);
        if (msg.length() != 0) {
          msg.append(", ");
        }
        msg.append(entityDefinition.getAttribute(attributeOfEntity).getFormLabel() + " = " + value);
        if (value == null) {
          query = query.where(entityDefinition.getAttribute(attributeOfEntity).isNull());
        }
        else {
          query = query.where(entityDefinition.getAttribute(attributeOfEntity).isEqualToIgnoreCase(value));
          query.setShowLogicalDeletes(true);
          query = query.and(Supplier.RECORD_STATE.isEqualTo(Supplier.RECORD_STATE_ACTIVE).or(Supplier.RECORD_STATE.isEqualTo(Supplier.RECORD_STATE_DISCONTINUED)));
        }
      }
      // Whatever attributes were given, suppliers from other data sources never match.
      query = query.and(Supplier.dataSource().id().isEqualTo(_dataSourceId));
      return query.execute();
    }
    else {
      return super.findEntity(attribute, attributesOfEntity, entityDefinition, msg);
    }
  }
}
