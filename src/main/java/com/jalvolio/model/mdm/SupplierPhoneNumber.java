/*
 * Maps a supplier phone or fax number onto a persistent record whose values are read and written
 * through attribute constants resolved from the metadata definition. Numbers on a master supplier
 * act as master records. Source records point back to them through the reference master record
 * attribute: deleting a master number also deletes those source records, and
 * propagateToSourceSuppliers copies the master's details onto them. Commits that are not
 * read-only, and deletes, resync the owning supplier when it is not a master. Deleting a number
 * that the supplier holds as its primary phone or fax clears that link.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.app.mdm.phonenumber.action.CreateMasterSupplierPhoneAction;
import com.jalvolio.app.mdm.phonenumber.action.DeleteMasterSupplierPhoneAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.mdm.attributes.SupplierContactAttributes;
import com.jalvolio.model.mdm.attributes.SupplierPhoneNumberAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.ObjectUtil;

import java.util.Date;
import java.util.List;

public class SupplierPhoneNumber extends Persistent {
	/**
	 * Transient, so it is not stored with the record; propagateToSourceSuppliers sets it on each
	 * source number it updates.
	 */
	private transient boolean _enableAutoSyncSupplier = false;
	/**
	 * Resolved by class name when the class loads; every attribute constant below is looked up
	 * from it, so it must stay declared above them.
	 */
	public static final BusinessObjectDefinition<SupplierPhoneNumber> DEFINITION = (BusinessObjectDefinition<SupplierPhoneNumber>) com.jalvolio.metadata.MetadataManager.getInstance().getType("com.jalvolio.model.mdm.SupplierPhoneNumber");
	/**
	 * One shared instance from which the static accessors below return the attribute sets of
	 * related types.
	 */
	private static final SupplierPhoneNumberAttributes ATTRIBUTES = new SupplierPhoneNumberAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute CONTACT = DEFINITION.getAttribute("contact");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute NUMBER = DEFINITION.getAttribute("number");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");
	/**
	 * Unlike the other attributes, the key lives in a plain field rather than going through
	 * getValue and setValue.
	 */
	private Long _id;
    public static final String TYPE_MAIN = "main";
    public static final String TYPE_FAX = "fax";
	protected SupplierPhoneNumber() {
	}
	public Long getId() {
		return _id;
	}
	public void setId(Long id) {
		_id = id;
	}
	public SupplierContact getContact() {
		return (SupplierContact) getValue(CONTACT, false);
	}
	/**
	 * The supplier is filled from the contact only while it is still unset, so an existing
	 * supplier is never overwritten by a contact of another supplier.
	 */
	public void setContact(SupplierContact contact) {
		setValue(CONTACT, contact, false);
		if(getSupplier() == null && contact != null) {
			setSupplier(contact.getSupplier());
		}
	}
	public ApplicationUser getCreatedBy() {
		return (ApplicationUser) getValue(CREATED_BY, false);
	}
	public void setCreatedBy(ApplicationUser createdBy) {
		setValue(CREATED_BY, createdBy, false);
	}
	public Date getCreationDate() {
		return (Date) getValue(CREATION_DATE, false);
	}
	public void setCreationDate(Date creationDate) {
		setValue(CREATION_DATE, creationDate, false);
	}
	public Date getModificationDate() {
		return (Date) getValue(MODIFICATION_DATE, false);
	}
	public void setModificationDate(Date modificationDate) {
		setValue(MODIFICATION_DATE, modificationDate, false);
	}
	public String getNumber() {
		return (String) getValue(NUMBER, false);
	}
	public void setNumber(String number) {
		setValue(NUMBER, number, false);
	}
	public ApplicationAccount getOwnerAccount() {
		return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
	}
	public void setOwnerAccount(ApplicationAccount ownerAccount) {
		setValue(OWNER_ACCOUNT, ownerAccount, false);
	}
	public Integer getRecordState() {
		return (Integer) getValue(RECORD_STATE, false);
	}
	public void setRecordState(Integer recordState) {
		setValue(RECORD_STATE, recordState, false);
	}
	public Supplier getSupplier() {
        return (Supplier)getValue(SUPPLIER, false);
	}
	public void setSupplier(Supplier supplier) {
		setValue(SUPPLIER, supplier, false);
	}
	public String getType() {
		return (String) getValue(TYPE, false);
	}
	public void setType(String type) {
		setValue(TYPE, type, false);
	}
	public static SupplierContactAttributes contact() {
		return ATTRIBUTES.contact();
	}
	public static ApplicationUserAttributes createdBy() {
		return ATTRIBUTES.createdBy();
	}
	public static ApplicationAccountAttributes ownerAccount() {
		return ATTRIBUTES.ownerAccount();
	}
	public static SupplierAttributes supplier() {
		return ATTRIBUTES.supplier();
	}
	public static ObjectQuery<SupplierPhoneNumber> select() {
		return new ObjectQuery<SupplierPhoneNumber>(DEFINITION);
	}
	public static AttributeQuery select(Attribute attribute) {
		return new AttributeQuery(DEFINITION, attribute);
	}
	/**
	 * Logically deleted rows are included, so a record that was soft-deleted can still be loaded
	 * by id; no match raises NoSuchObjectException and more than one match raises a
	 * RuntimeException.
	 */
	public static SupplierPhoneNumber findByKey(Long id) throws NoSuchObjectException {
		ObjectQuery<SupplierPhoneNumber> request = new ObjectQuery<SupplierPhoneNumber>(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		request.setShowLogicalDeletes(true);
		List objects = (List) request.where(expression).execute();
		if(objects.size() == 0) {
			throw new NoSuchObjectException(SupplierPhoneNumber.class, "[" + id + "]");
		}
		if(objects.size() > 1) {
			throw new RuntimeException("More than one com.jalvolio.model.mdm.SupplierPhoneNumber found with key [" + id + "]" + "!");
		}
		return (SupplierPhoneNumber) objects.get(0);
	}
	/**
	 * Renders the number followed by the translated type, e.g. number "555-0100" with type
	 * TYPE_FAX gives "555-0100 (" plus the translation of "fax" plus ")".
	 */
	public String toDisplay() {
		StringBuffer sb = new StringBuffer();
		sb.append(getNumber());
		sb.append(" (");
		sb.append(new Message(getType()).getTranslatedText());
		sb.append(")");
		return sb.toString();
	}
	protected void onInsert() throws RMException {
		super.onInsert();
	}
	/**
	 * Resyncs only a non-master supplier; with no supplier, or a master one, nothing happens.
	 * Called from onDelete and from beforeCommit.
	 */
	private void syncRecord() throws RMException{
		Supplier supplier = getSupplier();
		if(supplier != null && !supplier.isMaster()){
			supplier.syncRecord();
		}
	}
	protected void onUpdate() throws RMException {
		super.onUpdate();
	}
	
	/**
	 * Clears whichever primary link on the supplier points at this number; the else-if means only
	 * the phone link is cleared when both happen to point here.
	 */
	protected void cascadeDelete(boolean physical) throws PersistenceException {
		super.cascadeDelete(physical);
		if(getSupplier() != null) {
			if(this.equals(getSupplier().getPrimaryPhoneNumber())) {
				getSupplier().setPrimaryPhoneNumber(null);
			} else if (this.equals(getSupplier().getPrimaryFaxNumber())) {
				getSupplier().setPrimaryFaxNumber(null);
			}
		}
	}
	
	public static final Attribute REFERENCE_MASTER_RECORD = DEFINITION.getAttribute("referenceMasterRecord");
	
	public SupplierPhoneNumber getReferenceMasterRecord() {
        return (SupplierPhoneNumber)getValue(REFERENCE_MASTER_RECORD, false);
    }

    public void setReferenceMasterRecord(SupplierPhoneNumber referenceMasterRecord) {
        setValue(REFERENCE_MASTER_RECORD, referenceMasterRecord, false);
    }
    
    public static SupplierPhoneNumberAttributes referenceMasterRecord() {
    	return ATTRIBUTES.referenceMasterRecord();
    }
    
    public static final Attribute DATA_SOURCE_APP_ID = DEFINITION.getAttribute("dataSourceAppId");
	
	public String getDataSourceAppId() {
		return (String) getValue(DATA_SOURCE_APP_ID, false);
	}
	
	public void setDataSourceAppId(String dataSourceAppId) {
		setValue(DATA_SOURCE_APP_ID, dataSourceAppId, false);
	}
	
	/**
	 * On a master supplier, this number is dropped from the supplier's list and every number whose
	 * reference master record equals this id is removed from its own supplier's list and deleted
	 * through the persistence service. On any other supplier, only the list entry is dropped. The
	 * persistent delete runs last in both cases.
	 */
	public void delete(boolean physical) throws PersistenceException {
		Supplier supplier = getSupplier();
		if(supplier.isMaster()){
			supplier.getPhoneNumbers().remove(this);
			// Matches the reference master record against this record's id, so it finds the source
			// numbers linked to this master.
			ObjectQuery<SupplierPhoneNumber> query = select().where(REFERENCE_MASTER_RECORD.isEqualTo(getId()));
			List<SupplierPhoneNumber> referencedPhoneAddresses = query.execute();
			for (SupplierPhoneNumber phone : referencedPhoneAddresses) {
				PersistenceService psInstance = PersistenceService.getInstance();
				Supplier sourceSupplier = phone.getSupplier();
				if(sourceSupplier != null){
					sourceSupplier.getPhoneNumbers().remove(phone);
				}
				psInstance.delete(phone);
			}
		}else{
			supplier.getPhoneNumbers().remove(this);
		}
		
		super.delete(physical);
	}
	
	/**
	 * The supplier is resynced after the base delete handling has run.
	 */
	@Override
	protected void onDelete() throws RMException {
		super.onDelete();
		syncRecord();
	}
	/**
	 * Compares this id with the ids of the supplier's primary phone and primary fax, returning
	 * true when either matches.
	 */
	public boolean checkPhoneForPrimaryPhone() {
		boolean isPrimary = false;
		Long primaryPhone = new Long(0);
		if(this.getSupplier().getPrimaryPhoneNumber()!=null){
			primaryPhone = this.getSupplier().getPrimaryPhoneNumber().getId();
		}
		Long primaryFax = new Long(0);
		if(this.getSupplier().getPrimaryFaxNumber()!=null){
			primaryFax = this.getSupplier().getPrimaryFaxNumber().getId();
		}
		if(this.getId().equals(primaryPhone) || this.getId().equals(primaryFax)){
			isPrimary = true;
		}
		return isPrimary;
	}
	public boolean isEnableAutoSyncSupplier() {
		return _enableAutoSyncSupplier;
	}
	public void setEnableAutoSyncSupplier(boolean enableAutoSyncSupplier) {
		this._enableAutoSyncSupplier = enableAutoSyncSupplier;
	}
	
	/**
	 * Builds the create action for master supplier phones and reports whether it is allowed.
	 */
	public static boolean canCreateinMasterSupplier() {
		return new CreateMasterSupplierPhoneAction().isAllowed();
	}
	
	public static boolean canDeleteinMasterSupplier() {
		return new DeleteMasterSupplierPhoneAction().isAllowed();
	}
	
	/**
	 * The copy keeps every other value from the base clone but carries no data source app id.
	 */
	public Object clone() throws CloneNotSupportedException {
		SupplierPhoneNumber phone = (SupplierPhoneNumber) super.clone();
		phone.setDataSourceAppId(null);
		return phone;
	}
	
	/**
	 * Unlike checkPhoneForPrimaryPhone, this compares the objects themselves through
	 * ObjectUtil.equals rather than their ids.
	 */
	public boolean getIsPrimary(){
		Supplier supplier = getSupplier();
		if(ObjectUtil.equals(supplier.getPrimaryFaxNumber(), this) || ObjectUtil.equals(supplier.getPrimaryPhoneNumber(), this)){
			return true;
		}
		return false;
	}
	
	/**
	 * Each number whose reference master record equals this id gets this record's type, number and
	 * custom attributes, is flagged for supplier auto sync and is saved; nothing is committed
	 * here.
	 */
	public void propagateToSourceSuppliers() throws PersistenceException {
		ObjectQuery<SupplierPhoneNumber> query = select().where(REFERENCE_MASTER_RECORD.isEqualTo(getId()));
		List<SupplierPhoneNumber> referencedSourcePhones = query.execute();
		for (SupplierPhoneNumber phone : referencedSourcePhones) {
			PersistenceService psInstance = PersistenceService.getInstance();
			phone.setPhoneNumberDetails(this);
			phone.setEnableAutoSyncSupplier(true);
			psInstance.saveOrUpdate(phone);
		}
	}
	
	/**
	 * Only the type, the number and attributes flagged custom are copied, so links such as
	 * supplier, contact and the reference master record keep their own values.
	 */
	public void setPhoneNumberDetails(SupplierPhoneNumber source) {
		setType(source.getType());
		setNumber(source.getNumber());
		for (Attribute attr : DEFINITION.getAttributes()) {
			if(attr.isCustom()){
				setValue(attr, source.getValue(attr));
			}
		}
	}
	
	/**
	 * beforeCommit declares no checked exception, so an RMException from the resync is wrapped in
	 * an RMRuntimeException; read-only commits skip the resync.
	 */
	public void beforeCommit(boolean readOnly) {
		super.beforeCommit(readOnly);
		if(!readOnly){
			try {
				syncRecord();
			} catch (RMException e) {
				throw new RMRuntimeException("Error while syncing.", e);
			}
		}
	}
	
	public static final Attribute MODIFIED_BY = DEFINITION.getAttribute("modifiedBy");
    	
	public ApplicationUser getModifiedBy() {
        return (ApplicationUser)getValue(MODIFIED_BY, false);
    }

    public void setModifiedBy(ApplicationUser modifiedBy) {
        setValue(MODIFIED_BY, modifiedBy, false);
    }

    public static ApplicationUserAttributes modifiedBy() {
        return ATTRIBUTES.modifiedBy();
    }
	
	
	/**
	 * @see com.jalvolio.or.Persistent#commit()
	 */
	public void commit() throws PersistenceException
	{
		// The record is saved or updated first, so the commit that follows includes its current
		// values.
		PersistenceService.getInstance().saveOrUpdate(this);
		PersistenceService.getInstance().commit();
	}
	
	/**
	 * Equality and hashing both come from Persistent, which keeps the pair consistent for the list
	 * removals in delete.
	 */
	public boolean equals(Object o) {
		return super.equals(o);
	}
	public int hashCode() {
		return super.hashCode();
	}
}
