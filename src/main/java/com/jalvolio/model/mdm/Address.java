/*
 * Address is a persisted supplier address whose properties live as metadata attributes, looked up
 * by name from DEFINITION and read and written through getValue and setValue, while the id sits in
 * a plain field. A master supplier's addresses are referenced by source addresses through
 * referenceMasterRecord, so deleting a master address also deletes those source addresses, and
 * propagateToSourceSuppliers copies a master's details onto them. When a commit is not read-only,
 * beforeCommit asks a non-master supplier to sync itself.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.app.mdm.address.action.CreateMasterAddressAction;
import com.jalvolio.app.mdm.address.action.DeleteMasterAddressAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.AddressAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CountryAttributes;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.mdm.attributes.StateAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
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

public class Address extends Persistent {

	/**
	 * Values stored in the type attribute and copied unchanged by setAddressDetails.
	 */
	public static final String TYPE_LEGAL = "legal";
	public static final String TYPE_POBOX = "pobox";

	/**
	 * Resolved from the metadata registry by fully qualified type name, and it must stay above
	 * every Attribute constant in the class: static fields initialise in declaration order, and
	 * each constant calls DEFINITION.getAttribute, which would fail if DEFINITION were still null.
	 */
	public static final BusinessObjectDefinition<Address> DEFINITION = 
		(BusinessObjectDefinition)MetadataManager.getInstance().getType( "com.jalvolio.model.mdm.Address" );

	/**
	 * Shared AddressAttributes instance that the static relation accessors such as country(),
	 * supplier() and region() delegate to.
	 */
	private static final AddressAttributes ATTRIBUTES = new AddressAttributes();

	protected Address() {
		// Noop
	}

	/**
	 * The id is held in the plain _id field rather than as an attribute value, unlike every other
	 * property here, although findByKey still queries through the ID attribute.
	 */
	public Long getId() {
		return _id;
	}

	public void setId( final Long id ) {
		_id = id;
	}

	public String getType() {
		return (String)getValue(TYPE, false);
	}

	public void setType(final String type) {
		setValue(TYPE, type, false);
	}

	public String getCity() {
		return (String)getValue(CITY, false);
	}	

	public void setCity(final String city) {
		setValue(CITY, city, false);
	}

	public ApplicationUser getCreatedBy() {
		return (ApplicationUser)getValue(CREATED_BY, false);
	}

	public void setCreatedBy(final ApplicationUser createdBy) {
		setValue(CREATED_BY, createdBy, false);
	}

	public Date getCreationDate() {
		return (Date)getValue(CREATION_DATE, false);
	}

	public void setCreationDate(final Date creationDate) {
		setValue(CREATION_DATE, creationDate, false);
	}

	public Date getModificationDate() {
		return (Date)getValue(MODIFICATION_DATE, false);
	}

	public void setModificationDate(final Date modificationDate) {
		setValue(MODIFICATION_DATE, modificationDate, false);
	}

	public Integer getRecordState() {
		return (Integer)getValue(RECORD_STATE, false);
	}

	public void setRecordState(final Integer recordState) {
		setValue(RECORD_STATE, recordState, false);
	}

	public ApplicationAccount getOwnerAccount() {
		return (ApplicationAccount)getValue(OWNER_ACCOUNT, false);
	}

	public void setOwnerAccount(final ApplicationAccount ownerAccount) {
		setValue(OWNER_ACCOUNT, ownerAccount, false);
	}

	public String getStreet1() {
		return (String)getValue(STREET1, false);
	}

	public void setStreet1(final String street1) {
		setValue(STREET1, street1, false);
	}

	public String getStreet2() {
		return (String)getValue(STREET2, false);
	}

	public void setStreet2(final String street2) {
		setValue(STREET2, street2, false);
	}

	public Supplier getSupplier() {
		return (Supplier)getValue(SUPPLIER, false);
	}

	public void setSupplier(final Supplier supplier) {
		setValue(SUPPLIER, supplier, false);
	}

	public static CountryAttributes country() {
		return ATTRIBUTES.country();
	}

	public static ApplicationUserAttributes createdBy() {
		return ATTRIBUTES.createdBy();
	}

	public static ApplicationAccountAttributes ownerAccount() {
		return ATTRIBUTES.ownerAccount();
	}

	public static StateAttributes state() {
		return ATTRIBUTES.state();
	}

	public static SupplierAttributes supplier() {
		return ATTRIBUTES.supplier();
	}   

	public static ObjectQuery<Address> select() {
		return new ObjectQuery<Address>( DEFINITION );
	}

	public static AttributeQuery select( final Attribute attribute ) {
		return new AttributeQuery( DEFINITION, attribute );
	}

	/**
	 * Logical deletes are shown, so a logically deleted address is still found by key. No match
	 * throws NoSuchObjectException with the key in brackets, for example [7], and more than one
	 * match throws a RuntimeException because the key is expected to be unique.
	 */
	public static Address findByKey( final java.lang.Long key ) throws NoSuchObjectException {
		ObjectQuery<Address> request = new ObjectQuery<Address>(DEFINITION);
		Expression expr = Address.ID.isEqualTo(key);
		request.setShowLogicalDeletes(true);
		List<Address> objects = (List<Address>)request.where(expr).execute();
		if ( objects.size() == 0 ) {
			throw new NoSuchObjectException( Address.class, "[" + key + "]" );
		}

		if ( objects.size() > 1 ) {
			throw new RuntimeException( "More than one " + Address.class.getName() + " found with key [" + key + "]" + "!" );
		}
		return objects.get(0);
	}

	/**
	 * Joins the trimmed text of street1, street2, city, state, postal code and country in that
	 * order, skipping null or blank parts. For example, street1 " 1 Main St ", a blank street2 and
	 * city "Springfield", with the rest null, give "1 Main St, Springfield". State and country
	 * contribute their toString text.
	 */
	public String toDisplay() {
		StringBuffer sb = new StringBuffer();

		append(sb, getStreet1());
		append(sb, getStreet2());
		append(sb, getCity());
		append(sb, getState());
		append(sb, getPostalCode());
		append(sb, getCountry());

		return sb.toString();
	}

	/**
	 * A separator is written only when the buffer already holds text, so the result never starts
	 * with a comma and a skipped blank part never leaves a doubled separator.
	 */
	private static void append(StringBuffer sb, Object value) {
		if (value != null && value.toString().trim().length() > 0) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(value.toString().trim());
		}
	}   


	public static final Attribute POSTAL_CODE = DEFINITION.getAttribute( "postalCode" );


	public String getPostalCode() {
		return (String)getValue(POSTAL_CODE, false);
	}

	public void setPostalCode(final String postalCode) {
		setValue(POSTAL_CODE, postalCode, false);
	}

	public static final Attribute REGION = DEFINITION.getAttribute( "region" );


	public Region getRegion() {
		return (Region)getValue(REGION, false);
	}

	public void setRegion(final Region region) {
		setValue(REGION, region, false);
	}

	public static RegionAttributes region() {
		return ATTRIBUTES.region();
	}   

	@Override
	protected void onInsert() throws RMException {
		super.onInsert();
	}

	public static final Attribute ID = DEFINITION.getAttribute( "id" );


	public static final Attribute TYPE = DEFINITION.getAttribute( "type" );


	public static final Attribute CITY = DEFINITION.getAttribute( "city" );


	public static final Attribute COUNTRY = DEFINITION.getAttribute( "country" );


	public static final Attribute CREATED_BY = DEFINITION.getAttribute( "createdBy" );


	public static final Attribute CREATION_DATE = DEFINITION.getAttribute( "creationDate" );


	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute( "modificationDate" );


	public static final Attribute RECORD_STATE = DEFINITION.getAttribute( "recordState" );


	public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute( "ownerAccount" );


	public static final Attribute STATE = DEFINITION.getAttribute( "state" );


	public static final Attribute STREET1 = DEFINITION.getAttribute( "street1" );


	public static final Attribute STREET2 = DEFINITION.getAttribute( "street2" );


	public static final Attribute SUPPLIER = DEFINITION.getAttribute( "supplier" );    

	/**
	 * Links a source address to the master address it copies. Both delete and
	 * propagateToSourceSuppliers find source addresses by matching this attribute against the
	 * master's id.
	 */
	public static final Attribute REFERENCE_MASTER_RECORD = DEFINITION.getAttribute("referenceMasterRecord");

	public Address getReferenceMasterRecord() {
		return (Address)this.getValue(REFERENCE_MASTER_RECORD, false);
	}

	public void setReferenceMasterRecord(Address referenceMasterRecord) {
		this.setValue(REFERENCE_MASTER_RECORD, referenceMasterRecord, false);
	}

	public static AddressAttributes referenceMasterRecord(){
		return ATTRIBUTES.referenceMasterRecord();
	}

	/**
	 * This property will show which application this dataset is being
	 * imported from.
	 */
	public static final Attribute DATA_SOURCE_APP_ID = DEFINITION.getAttribute("dataSourceAppId");

	/**
	 * @return the dataSourceAppId
	 */
	public String getDataSourceAppId() {
		return (String)this.getValue(DATA_SOURCE_APP_ID, false);
	}

	/**
	 * @param dataSourceAppId the dataSourceAppId to set
	 */
	public void setDataSourceAppId(String dataSourceAppId) {
		this.setValue(DATA_SOURCE_APP_ID, dataSourceAppId, false);
	}

	/**
	 * @return the country
	 */
	public com.jalvolio.model.Country getCountry() {
		return (com.jalvolio.model.Country)this.getValue(COUNTRY, false);
	}

	/**
	 * @param country the country to set
	 */
	public void setCountry(com.jalvolio.model.Country country) {
		this.setValue(COUNTRY, country, false);
	}

	/**
	 * @return the state
	 */
	public com.jalvolio.model.State getState() {
		return (com.jalvolio.model.State)this.getValue(STATE, false);
	}

	/**
	 * @param state the state to set
	 */
	public void setState(com.jalvolio.model.State state) {
		this.setValue(STATE, state, false);
	}

	/**
	 * Only a non-master supplier is asked to sync; a null supplier or a master supplier is left
	 * unchanged.
	 */
	private void syncRecord() throws RMException {
		Supplier supplier = getSupplier();
		if (supplier != null && !supplier.isMaster()) {
			supplier.syncRecord();
		}
	}


	@Override
	protected void onUpdate() throws RMException {
		super.onUpdate();
	}

	/**
	 * Runs the supplier sync only for commits that write. The checked RMException is wrapped in
	 * RMRuntimeException because this method declares no checked exceptions, so a sync failure
	 * surfaces as an unchecked error from the commit.
	 */
	public void beforeCommit(boolean readOnly) {
		super.beforeCommit(readOnly);
		if (!readOnly) {
			try {
				syncRecord();
			} catch (RMException e) {
				throw new RMRuntimeException("Error while syncing.", e);
			}
		}
	}

	/**
	 * The supplier picks the path. For a master supplier, this address is dropped from its
	 * collection, and every address whose referenceMasterRecord equals this id is removed from its
	 * own supplier's collection and deleted through PersistenceService. Only then is super.delete
	 * called. For any other supplier, the address is only dropped from the collection before
	 * super.delete.
	 */
	@Override
	public void delete(boolean physical)
    throws PersistenceException 
    {   		
		//Detecting if the address being deleted is master address or not
		Supplier supplier = this.getSupplier();
		if (supplier.isMaster())
		{
			//This is MASTER address, hence must delete all source addresses too.

			//remove this address from the supplier
			supplier.getAddresses().remove(this);

			//Get the Source referenced addresses as a collection
			ObjectQuery<Address> query = select().where(REFERENCE_MASTER_RECORD.isEqualTo(this.getId()));
			List<Address> referencedSourceAddresses = query.execute();

			//Fire persistant delete on all source addresses one by one AND
			//also remove them from the source supplier's internal collection.

			for ( Address address : referencedSourceAddresses)
			{
				PersistenceService psInstance = PersistenceService.getInstance();
				Supplier sourceSupplier = address.getSupplier();
				// A source address without a supplier is still deleted; only the collection
				// removal is skipped.
				if (sourceSupplier != null) {
					sourceSupplier.getAddresses().remove(address);
				}
				psInstance.delete(address);
			}
		}
		else
		{
			//This is SOURCE address, hence just remove it from its supplier's
			//internal collection
			supplier.getAddresses().remove(this);
		}        

		//Call super method for the actual address removal
		super.delete(physical);

	}   

	/**
	 * Compares this id with the ids of the supplier's legal and PO box addresses, using 0 for
	 * whichever is missing, and returns false when there is no supplier. Example: the legal
	 * address has id 42 and there is no PO box; an address with id 42 matches 42 and gives true,
	 * while id 43 matches neither 42 nor 0 and gives false.
	 */
	public boolean checkAddressForPrimaryAddress() {
		boolean isPrimary = false;	        
		Long primaryLegalAddress = new Long(0);
		if (this.getSupplier() == null)
			return isPrimary;
		
		if (this.getSupplier().getLegalAddress() != null)
			primaryLegalAddress = this.getSupplier().getLegalAddress().getId();
		Long primaryPOBoxAddress = new Long(0);
		if (this.getSupplier().getPoboxAddress() != null)
			primaryPOBoxAddress = this.getSupplier().getPoboxAddress().getId(); 
		if ((this.getId().equals(primaryLegalAddress)) || (this.getId().equals(primaryPOBoxAddress)))
		{
			isPrimary = true;
		}
		return isPrimary;          
	}

	/**
	 * The copy keeps what the superclass clone copies, except dataSourceAppId, which is cleared so
	 * the copy carries no import-source identifier.
	 */
	public Object clone() throws CloneNotSupportedException {
		Address address = (Address)super.clone();
		// Clear data-source identifier
		address.setDataSourceAppId(null);
		return address;
	}

	public static boolean canCreateinMasterSupplier()
	{
		CreateMasterAddressAction action = new CreateMasterAddressAction();
		boolean isAllowed = action.isAllowed();

		return isAllowed;
	}

	public static boolean canDeleteinMasterSupplier()
	{
		DeleteMasterAddressAction action = new DeleteMasterAddressAction();
		boolean isAllowed = action.isAllowed();

		return isAllowed;
	}

	/**
	 * Gives the same answer as checkAddressForPrimaryAddress but compares the address objects with
	 * ObjectUtil.equals rather than comparing ids. It returns true when this is the supplier's
	 * legal or PO box address.
	 */
	public boolean getIsPrimary() {
		Supplier supplier = this.getSupplier();
		if (!(ObjectUtil.equals(supplier.getLegalAddress(),this)
				|| ObjectUtil.equals(supplier.getPoboxAddress(), this)))
		{
			return false;
		}
		//by default:
		return true;
	}

	/**
	 * Finds every address whose referenceMasterRecord is this id, overwrites its details from this
	 * address through setAddressDetails and saves each with saveOrUpdate. Nothing is committed
	 * here.
	 */
	public void propagateToSourceSuppliers() throws PersistenceException {
		ObjectQuery<Address> query = select().where(REFERENCE_MASTER_RECORD.isEqualTo(this.getId()));
		List<Address> referencedSourceAddresses = query.execute();
		for (Address sourceAddress : referencedSourceAddresses) {
			PersistenceService psInstance = PersistenceService.getInstance();            
			sourceAddress.setAddressDetails(this);
			psInstance.saveOrUpdate(sourceAddress);
		}	
	}

	/**
	 * Copies type, both streets, state, city, country, postal code and every custom attribute from
	 * the given address. Region, supplier, owner, dates, the master reference, dataSourceAppId and
	 * the id are left as they are on this address.
	 */
	public void setAddressDetails(Address sourceAddress) {

		this.setType(sourceAddress.getType());
		this.setStreet1(sourceAddress.getStreet1());
		this.setStreet2(sourceAddress.getStreet2());
		this.setState(sourceAddress.getState());
		this.setCity(sourceAddress.getCity());
		this.setCountry(sourceAddress.getCountry());
		this.setPostalCode(sourceAddress.getPostalCode());
		for (Attribute attr: DEFINITION.getAttributes()) {
			if (attr.isCustom()) {
				this.setValue(attr, sourceAddress.getValue(attr));
			}
		}
	}

	public static final Attribute MODIFIED_BY = DEFINITION.getAttribute( "modifiedBy" );
	
	public ApplicationUser getModifiedBy() {
		return (ApplicationUser)this.getValue(MODIFIED_BY, false);
	}
	
	public void setModifiedBy(final ApplicationUser applicationUser) {
		this.setValue(MODIFIED_BY, applicationUser, false);
	}

	public static ApplicationUserAttributes modifiedBy() {
		return ATTRIBUTES.modifiedBy();
	}

	/**
	 * Saves or updates this address first and then commits the persistence service, so the save is
	 * included in that commit.
	 */
	public void commit() throws PersistenceException
	{
		PersistenceService.getInstance().saveOrUpdate(this);
		PersistenceService.getInstance().commit();
	}
	
	/**
	 * Equality and hashing are both left to Persistent, which keeps the two consistent with each
	 * other.
	 */
	public boolean equals(Object o)
	{
		return super.equals(o);
	}
	
	public int hashCode()
	{
		return super.hashCode();
	}
	
	// The id.
	private Long _id;

}
