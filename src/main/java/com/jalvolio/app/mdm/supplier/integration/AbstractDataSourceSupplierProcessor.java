package com.jalvolio.app.mdm.supplier.integration;

import com.melnenix.sync.common.SynchronizationServiceRuntimeException;
import com.melnenix.sync.service.SynchronizationException;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.datarule.TrustedAttributeRuleHelper;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.app.mdm.integration.DataSourceProcessor;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.util.ObjectUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Base class for the data source processors that propagate supplier data
 * between data sources and the master record.
 *
 */
public abstract class AbstractDataSourceSupplierProcessor implements DataSourceProcessor<Supplier> {
	
	/**
	 * Passed to every tracking call in this class. It is on by default.
	 */
	private boolean _enableFieldTracking = true;
	/**
	 * Off by default, so clones drop the copied primary contact.
	 */
	private boolean _clonePrimaryContact = false;
	      
    /**
     * Creates a supplier for the given data source. Does nothing here.
     */
	@Override
	public Supplier create(Supplier supplier, DataSource dataSource) throws Exception {
		// no op - allow subclass to implement method 
		return null;
	}	  
	   

	/**
	 * Writes the supplier to the data sync channel when its data source is internal.
	 * @param supplier
	 * @throws RMException
	 */
	@Override
	@Transactional(propagation = Propagation.MANDATORY, rollbackFor = { Throwable.class })
	public void writeToQueue(Supplier supplier) throws RMException {
		// Must run inside an existing transaction (Propagation.MANDATORY). Only suppliers of an
		// internal data source are queued, and a supplier without a data source is skipped.
		DataSource ds = supplier.getDataSource();
		if (ds != null && ds.isIsInternal())
			writeToDSFChannel(supplier);  // write to DSF queue
	}

	/**
	 * Syncs the supplier through the supplier organization sync service of its data source.
	 * @param supplier
	 * @throws RMException
	 */
	@Transactional(propagation = Propagation.MANDATORY, rollbackFor = { Throwable.class })
	public static void writeToDSFChannel(Supplier supplier) throws RMException {
		try {		
			// Needs a supplier with an id and a data source, since both are dereferenced. Checked
			// and runtime sync failures both surface as RMException, so callers handle one type,
			// and rollbackFor Throwable covers either.
			VSMDataSyncHelper.getInstance().getSupplierOrganizationSyncService().sync(supplier.getId().toString(), supplier.getDataSource().getName());		
		} catch (SynchronizationException e) {
			throw new RMException(e);
		} catch (SynchronizationServiceRuntimeException e) {
			throw new RMException(e);
		}
	}

	
	/**
	 * Supply a vsmId and a datasource. This call will query the Supplier table, 
	 * filtered by both vsmId and data source to find the first instance of one supplier
	 * matching the vsmId/datasource combination.
	 * 
	 * @param vsmId VSM id of the supplier record to find
	 * @param dataSource the datasource where the vsmId was found
	 * @return Supplier matching vsmid/datasource combination
	 */
	protected Supplier findSupplierByVsmIdAndDataSource(String vsmId, DataSource dataSource) {
		// Returns null when nothing matches. With several matches the first row is kept, and the
		// query sets no order.
		ObjectQuery q = Supplier.DEFINITION.select().where(Supplier.VSM_ID.isEqualTo(vsmId)).and(Supplier.DATA_SOURCE.isEqualTo(dataSource));
		ObjectList<Supplier> supplierList = q.execute();
		return (supplierList.size() > 0) ? supplierList.get(0) : null;
	}
	
	/**
	 * Same filter, returning every match. The list is empty when none match.
	 */
	protected ObjectList<Supplier> findAllSupplierByVsmIdAndDataSource(String vsmId, DataSource dataSource) {
		ObjectQuery q = Supplier.DEFINITION.select().where(Supplier.VSM_ID.isEqualTo(vsmId)).and(Supplier.DATA_SOURCE.isEqualTo(dataSource));
		return q.execute();
	}
	
	/**
	 * Defaults to updating the primary contact.
	 */
	protected Supplier clone(Supplier sourceSupplier, DataSource dataSource) throws CloneNotSupportedException, PersistenceException {
		return clone(sourceSupplier, dataSource, true);
	}

	protected Supplier clone(Supplier sourceSupplier, DataSource dataSource, boolean updatePrimaryContact) throws CloneNotSupportedException, PersistenceException {
		
		// The copy gets the given data source and record state. Only a master source becomes the
		// copy's master record.
		Supplier clone = (Supplier)sourceSupplier.clone();
		clone.setDataSource(dataSource);
		clone.setRecordState(Supplier.RECORD_STATE_ACTIVE);
		if (sourceSupplier.isMaster())
			clone.setMasterRecord(sourceSupplier);

		// With _clonePrimaryContact off, the copied contact is deleted and cleared. updateSupplier
		// then decides the contact, and for a master source it fills the empty one from the
		// source.
		if(!_clonePrimaryContact){
			// drop the cloned primary contact
			ApplicationUser pc = clone.getPrimaryContact(); 
			if (pc != null) {
				pc.delete(true);
				clone.setPrimaryContact(null);
			}
		}
		// addresses and phones are set again by updateSupplier
		Address address = clone.getLegalAddress();
		if (address != null)
			clone.setLegalAddress(null);
		address = clone.getPoboxAddress();
		if (address != null)
			clone.setPoboxAddress(null);

		SupplierPhoneNumber phone = clone.getPrimaryPhoneNumber();
		if( phone != null )
			clone.setPrimaryPhoneNumber(null);
		phone = clone.getPrimaryFaxNumber();
		if( phone != null )
			clone.setPrimaryFaxNumber(null);
	
		updateSupplier(sourceSupplier, clone, updatePrimaryContact);
		return clone;
		
	}
	
	/**
	 * A supplier with no data source counts as not master.
	 */
	protected boolean isMasterSupplier(Supplier supplier) {
		if (supplier.getDataSource() != null && supplier.getDataSource().isMaster()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Common method to be used when updating a Supplier. It allows the data of a source Supplier to propagate by copying the
	 * data into a target Supplier where the respective attributes are.
	 * @param sourceSupplier A Supplier source object where the information will propagate from
	 * @param targetSupplier A Supplier target object that will include the information received by a source supplier object.
	 * @throws PersistenceException
	 * @throws CloneNotSupportedException
	 */
	@Transactional(propagation=Propagation.MANDATORY, rollbackFor={Throwable.class})
	protected void updateSupplier(Supplier sourceSupplier, Supplier targetSupplier) throws PersistenceException, CloneNotSupportedException {
		updateSupplier(sourceSupplier, targetSupplier, true);
	}


	/**
	 * copy selected data from source to target
	 * @param sourceSupplier 
	 * @param targetSupplier the record to copy to
	 * @param updatePrimaryContact  whether the primary contact is checked and set on the target
	 * @throws PersistenceException
	 * @throws CloneNotSupportedException
	 */
	@Transactional(propagation=Propagation.MANDATORY, rollbackFor={Throwable.class})
	protected void updateSupplier(Supplier sourceSupplier, Supplier targetSupplier, boolean updatePrimaryContact) throws PersistenceException, CloneNotSupportedException {
		
		// Only a source from a master data source drives the master company name. Any other source
		// copies the company name as a plain tracked attribute in the else branch.
		if (isMasterSupplier(sourceSupplier)) {
			
			// the master company name follows the master's company name
			if (!sourceSupplier.getCompanyName().equals(targetSupplier.getCompanyName())) {
				SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.MASTER_COMPANY_NAME, sourceSupplier, targetSupplier, 
						sourceSupplier.getCompanyName(), targetSupplier.getMasterCompanyName(), isEnableFieldTracking());
				targetSupplier.setMasterCompanyName(sourceSupplier.getCompanyName());
			} 
			else if (targetSupplier.getMasterCompanyName() != null && !targetSupplier.getMasterCompanyName().equals(sourceSupplier.getCompanyName())) {
				SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.MASTER_COMPANY_NAME, sourceSupplier, targetSupplier, 
						sourceSupplier.getCompanyName(), targetSupplier.getMasterCompanyName(), isEnableFieldTracking());
				targetSupplier.setMasterCompanyName(sourceSupplier.getCompanyName());
			}
			
			// Fills the primary contact only when the target has none. An existing contact is
			// never replaced here.
			if (targetSupplier.getPrimaryContact() == null)
				targetSupplier.setPrimaryContact(sourceSupplier.getPrimaryContact());
			
			// With this gateway property on, the company name itself is overwritten, not just the
			// master company name. This applies to the target if it is a primary, non-external
			// source, and to every non-external primary source record of a saved source. External
			// suppliers keep their own names.
			if (GatewayProperties.isPropagateCompanyNameChangeToPrimarySuppliersProperty()) {
				
				if (targetSupplier.isPrimarySource() && !targetSupplier.isExternalSupplier()) {
					SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.COMPANY_NAME, sourceSupplier, targetSupplier, 
							sourceSupplier.getCompanyName(), targetSupplier.getCompanyName(), isEnableFieldTracking());
					targetSupplier.setCompanyName(sourceSupplier.getCompanyName());
					targetSupplier.setMasterCompanyName(sourceSupplier.getCompanyName());
				}
				
				// An unsaved source skips this loop, so its primary source records are not
				// touched.
				if (sourceSupplier.isSaved()) {
					// propagate the company name to the primary source records as well
					Map primaryDSRecords = sourceSupplier.getPrimarySourceRecordMap();
					for (Supplier supplier : (Collection<Supplier>) primaryDSRecords.values()) {
						if (!supplier.isExternalSupplier()) {
							SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.COMPANY_NAME, sourceSupplier, supplier, 
									sourceSupplier.getCompanyName(), supplier.getCompanyName(), isEnableFieldTracking());
							supplier.setCompanyName(sourceSupplier.getCompanyName());
							supplier.setMasterCompanyName(sourceSupplier.getCompanyName());
						}
					}
				}
			}
		} 
		else {
			setAttributeValue(Supplier.COMPANY_NAME, sourceSupplier, targetSupplier);
		}
		
		setAttributeValue(Supplier.LEGAL_NAME, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.WEBSITE, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.ALIAS, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.ANNUAL_SALES, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.APPROVED, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.BUSINESS_DESCRIPTION, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.NARRATIVE_DESCRIPTION, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.BUSINESS_TYPE, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.DATE_ESTABLISHED, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.NUM_EMPLOYEES, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.DEAD_STATUS, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.DEAD_DATE, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.EMAIL_ADDRESS, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.FISCAL_YEAR_END, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.STOCK_EXCHANGE, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.STOCK_SYMBOL, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.OWNERSHIP_CITIZENSHIP, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.OWNERSHIP_DISABLED, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.OWNERSHIP_GENDER, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.OWNERSHIP_ETHNICITY, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.OWNERSHIP_VETERAN, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.TAX_EXEMPT, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.W9_NAME, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.W9_BUSINESS_NAME, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.CMSA, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.CMSA_DESCRIPTION, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.PMSA, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.PMSA_DESCRIPTION, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.CBSA, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.CBSA_DESCRIPTION, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.CBSA_TYPE, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.CONGRESSIONAL_DISTRICT, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.EQUIFAX_RATING, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.EQUIFAX_NUMBER, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.DUNS_NUMBER, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.ERP_NUMBER, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.BVD_NUMBER, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.SAP_ID, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.FEDERAL_TAX_ID, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.VAT_NUMBER, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.VSM_ID, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.EXT_ID1, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.EXT_ID2, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.EXT_ID3, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.EXT_ID4, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.EXT_ID5, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.MERGED_VSM_ID, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.PRIMARY_NAICS, sourceSupplier, targetSupplier);
		setAttributeValue(Supplier.PRIMARY_SIC, sourceSupplier, targetSupplier);
		
		// The pobox pass skips whatever the legal pass has just set as the target's legal address.
		// The phone and fax passes below skip each other the same way. Keep legal before pobox and
		// phone before fax so each exclusion sees the updated value.
		updateLegalAddress(sourceSupplier, targetSupplier );
		updatePoboxAddress(sourceSupplier, targetSupplier );
		// Additional addresses, and additional phones further down, are copied only from master
		// sources.
		if (isMasterSupplier(sourceSupplier)) {
			updateAdditionalAddresses(sourceSupplier, targetSupplier);
		}
		
		// When false, the contact is not checked here, but the master branch above may still fill
		// an empty contact.
		if (updatePrimaryContact) {
			SupplierManager.getInstance().checkAndSetPrimaryContact(targetSupplier, sourceSupplier, isEnableFieldTracking());
		}
		updatePrimaryPhoneNumber(sourceSupplier, targetSupplier );
		updatePrimaryFaxNumber(sourceSupplier, targetSupplier );
	
		if (isMasterSupplier(sourceSupplier)) {
			updateAdditionalPhoneNumbers(sourceSupplier, targetSupplier);
		}
		
		// copy over the vsmId only if present on a master and the current vsmid if present on target is null
		if (isMasterSupplier(sourceSupplier) && targetSupplier.getVsmId() == null)
			targetSupplier.setVsmId(sourceSupplier.getVsmId());

		// Records which source last wrote the target.
		targetSupplier.setLastUpdatedSourceRecord(sourceSupplier);
		
	}
	
	/****************** ADDRESSES
	 */
	
	private void updateAdditionalAddresses(Supplier sourceSupplier, Supplier targetSupplier) throws CloneNotSupportedException, PersistenceException{
		
		// ids of the master addresses already referenced by the target supplier's addresses
		Set<Long> targetSupplierAddressIdSet = new HashSet<Long>();
		// Only a target that is saved or being saved is queried for stored addresses. For a new
		// target the set stays empty and every candidate source address is copied.
		if(targetSupplier.isSaved() || targetSupplier.isSaving()){
		
			ObjectQuery targetSupplierQuery = Address.select().where(Address.SUPPLIER.isEqualTo(targetSupplier));
			ObjectList<Address> addressList = targetSupplierQuery.execute();
			for(Address address : addressList){
				if(address.getReferenceMasterRecord() != null){
					targetSupplierAddressIdSet.add(address.getReferenceMasterRecord().getId());
				}
			}
		}
		
		// validation for legal and pobox addresses
		Long legalAddressId = new Long(0L);
		Long poboxAddressId = new Long(0L);
		
		if(sourceSupplier.getLegalAddress() != null){
			legalAddressId = sourceSupplier.getLegalAddress().getId();
		}
		if(sourceSupplier.getPoboxAddress() != null){
			poboxAddressId = sourceSupplier.getPoboxAddress().getId();
		}
		
		/* If the source supplier is not saved yet (or is a new master being created), 
		 * copy all of its in-memory addresses to the target supplier
		 */
		
		if(!sourceSupplier.isSaved() && (!sourceSupplier.isSaving() || sourceSupplier.isNewMasterCreate())){
			
			Set<Address> masterSupplierAddresses = sourceSupplier.getAddresses();
			for(Address masterSupplierAddress : masterSupplierAddresses){
				// if master address already exists in copy of supplier object then continue
				if(targetSupplierAddressIdSet.contains(masterSupplierAddress.getId())){
					continue;
				}
				Address additionalAddress = (Address) masterSupplierAddress.clone();
				additionalAddress.setSupplier(targetSupplier);
				additionalAddress.setReferenceMasterRecord(masterSupplierAddress);
				// Each copy is saved at once, inside the caller's transaction. It references its
				// master row so the id set above finds it next time.
				additionalAddress.saveOrUpdate();
				targetSupplier.addAddresse(additionalAddress);
			}
			return;
		}
		/* Otherwise copy the stored addresses of the source supplier 
		 * (except its legal and pobox addresses) to the target supplier 
		 */
		
		ObjectQuery masterSupplierQuery = Address.select().where(Address.SUPPLIER.isEqualTo(sourceSupplier));
		ObjectList<Address> addressList = masterSupplierQuery.execute();
		
		// Skips rows already referenced by the target, and the source's legal and pobox addresses,
		// which the dedicated passes handle.
		for(Address masterSupplierAddress : addressList){
			
			// if master address already exists in copy of supplier object or is the master supplier legal address or poboxAddress then continue
			if(targetSupplierAddressIdSet.contains(masterSupplierAddress.getId()) || masterSupplierAddress.getId().equals(legalAddressId) || masterSupplierAddress.getId().equals(poboxAddressId)){
				continue;
			}
			Address addnlAddressToCreate = (Address) masterSupplierAddress.clone();
			addnlAddressToCreate.setSupplier(targetSupplier);
			addnlAddressToCreate.setReferenceMasterRecord(masterSupplierAddress);
			addnlAddressToCreate.saveOrUpdate();
			targetSupplier.addAddresse(addnlAddressToCreate);
			
		}
		
	}
	
	private void updateLegalAddress(Supplier sourceSupplier, Supplier targetSupplier) throws CloneNotSupportedException, PersistenceException {
		
		Address legalAddress = sourceSupplier.getLegalAddress();
		if (legalAddress != null) {
			
			boolean addressIsSet = false;
			// Looks for a target address already linked to the source legal address. Referenced
			// records that are not saved have no id yet, so they are matched with
			// ObjectUtil.equals, while saved ones are matched by id. The target's pobox address is
			// skipped so one row never serves as both.
			for (Address address : targetSupplier.getAddresses()) {
				
				// ensure this address isn't the POBOX Address
				if (ObjectUtil.equals(address, targetSupplier.getPoboxAddress())) {
					continue;
					
				} 
				else if (address != null && address.getReferenceMasterRecord() != null) {

					// check if address is a reference to the source legal address
					if ( !address.getReferenceMasterRecord().isSaved() ) {
						
						// referenced record is not saved yet
						if ( ObjectUtil.equals( address.getReferenceMasterRecord(), legalAddress ) ) {
							SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(legalAddress, address, Supplier.LEGAL_ADDRESS, sourceSupplier, targetSupplier, isEnableFieldTracking());

							// set data and assign
							address.setAddressDetails(legalAddress);
							targetSupplier.setLegalAddress(address);
							addressIsSet = true;
						}
					
					} else if (address.getReferenceMasterRecord().getId().equals(legalAddress.getId())) {
						
						// As the legal address and the address we are updating are the same
						SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(legalAddress, targetSupplier.getLegalAddress(), Supplier.LEGAL_ADDRESS, sourceSupplier, targetSupplier, isEnableFieldTracking());

						// set data
						address.setAddressDetails(legalAddress);
						targetSupplier.setLegalAddress(address);
						addressIsSet = true;

					}
				}
			}
			// No linked row was found. The target's existing legal address is reused with the
			// source details copied in, or else a new clone owned by the target is made. Only a
			// source from a master data source records itself as the reference, which is what the
			// loop above matches on later runs.
			if (!addressIsSet) {
				
				// check if there is already a legal address that is a reference for this instance of the supplier
				Address targetLegalAddress = targetSupplier.getLegalAddress();
				if (targetLegalAddress == null) { // new legal address
					
					// set up tracking
					SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(legalAddress, targetLegalAddress, Supplier.LEGAL_ADDRESS, sourceSupplier, targetSupplier, isEnableFieldTracking());
					targetLegalAddress = (Address)legalAddress.clone(); // do not attach the source address directly
					targetLegalAddress.setSupplier(targetSupplier);
				
				} 
				else {
					SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(legalAddress, targetLegalAddress, Supplier.LEGAL_ADDRESS, sourceSupplier, targetSupplier, isEnableFieldTracking());
					targetLegalAddress.setAddressDetails(legalAddress);
				}
				
				if (isMasterSupplier(sourceSupplier))
					targetLegalAddress.setReferenceMasterRecord(legalAddress);
				
				targetSupplier.setLegalAddress(targetLegalAddress);
			}
			return;
		}
		// The source has no legal address. A master source clears the target's legal address
		// (legalAddress is null here). Any other source leaves the target's address untouched.
		if (sourceSupplier.isMaster()) {

			// we get here when source legal address was null
			SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(legalAddress, null, Supplier.LEGAL_ADDRESS, sourceSupplier, targetSupplier, isEnableFieldTracking());
			targetSupplier.setLegalAddress(legalAddress);
		}
	}
	
	private void updatePoboxAddress(Supplier sourceSupplier, Supplier targetSupplier) throws CloneNotSupportedException, PersistenceException {
		
		Address pobOxAddress = sourceSupplier.getPoboxAddress();
		if (pobOxAddress != null) {
			
			boolean addressIsSet = false;
			// Same matching as the legal pass, but the target's legal address is skipped instead.
			for (Address address : targetSupplier.getAddresses()) {

				// ensure this address isn't the Legal Address
				if (ObjectUtil.equals(address, targetSupplier.getLegalAddress())) {
					
					continue;
					
				} 
				else if (address != null && address.getReferenceMasterRecord() != null) {

					// check if address is a reference to the source pobox address
					if ( !address.getReferenceMasterRecord().isSaved() ) {
						
						if ( ObjectUtil.equals( address.getReferenceMasterRecord(), pobOxAddress ) ) {

							SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(pobOxAddress, address, Supplier.POBOX_ADDRESS, sourceSupplier, targetSupplier, isEnableFieldTracking());
							
							// set data
							address.setAddressDetails(pobOxAddress);
							targetSupplier.setPoboxAddress(address);
							addressIsSet = true;
						}
					} 
					else if (address.getReferenceMasterRecord().getId().equals(pobOxAddress.getId())) {

						SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(pobOxAddress, targetSupplier.getPoboxAddress(), Supplier.POBOX_ADDRESS, sourceSupplier, targetSupplier, isEnableFieldTracking());
						
						// set data
						address.setAddressDetails(pobOxAddress);
						targetSupplier.setPoboxAddress(address);
						addressIsSet = true;
					}
				}
			}
			// Same reuse-or-clone rule as the legal pass. The master reference is set only for a
			// master-data-source source.
			if (!addressIsSet) {
				
				// check if there is already a POBOX address that is a reference for this instance of the supplier
				Address targetPoboxAddress = targetSupplier.getPoboxAddress();
				if (targetPoboxAddress == null) { // new pobox address
					// set up tracking
					SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(pobOxAddress, targetPoboxAddress, Supplier.POBOX_ADDRESS, sourceSupplier, targetSupplier, isEnableFieldTracking());
					targetPoboxAddress = (Address)pobOxAddress.clone(); // do not attach the source address directly
					targetPoboxAddress.setSupplier(targetSupplier);
				} 
				else {
					SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(pobOxAddress, targetPoboxAddress, Supplier.POBOX_ADDRESS, sourceSupplier, targetSupplier, isEnableFieldTracking());
					targetPoboxAddress.setAddressDetails(pobOxAddress);
				}
				
				if (isMasterSupplier(sourceSupplier))
					targetPoboxAddress.setReferenceMasterRecord(pobOxAddress);

				targetSupplier.setPoboxAddress(targetPoboxAddress);
			}
			return;
		}
		// No source pobox address: a master source clears the target's, and other sources leave
		// it.
		if (sourceSupplier.isMaster()) {
			SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(pobOxAddress, null, Supplier.POBOX_ADDRESS, sourceSupplier, targetSupplier, isEnableFieldTracking());
			targetSupplier.setPoboxAddress(pobOxAddress);
		}
	}
	
	/**
	 * The trusted rules run the other way: the trusted source's address decides the master's. If
	 * the source address already references a row, that row becomes the master's legal address and
	 * is overwritten with the source details. Otherwise a clone becomes the master's address and
	 * the source address is pointed back at it. A null source address clears the master's.
	 */
	private void updateTrustedLegalAddress(Supplier trustedSupplier, Supplier targetSupplier) throws CloneNotSupportedException, PersistenceException {
		
		Address trustedLegalAddress = trustedSupplier.getLegalAddress();
		if(trustedLegalAddress != null) {
		
			if(trustedLegalAddress.getReferenceMasterRecord() != null) {
		
				SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.LEGAL_ADDRESS, trustedSupplier, targetSupplier, trustedLegalAddress.getReferenceMasterRecord(), 
						targetSupplier.getLegalAddress(), isEnableFieldTracking());		
				targetSupplier.setLegalAddress(trustedLegalAddress.getReferenceMasterRecord());
				// track changes on the attributes of the legal address
				SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(trustedSupplier.getLegalAddress(), targetSupplier.getLegalAddress(), Supplier.LEGAL_ADDRESS, trustedSupplier, targetSupplier, isEnableFieldTracking());
				targetSupplier.getLegalAddress().setAddressDetails(trustedSupplier.getLegalAddress());
		
			} 
			else {
				
				Address targetLegalAddress = (Address)trustedLegalAddress.clone();
				targetLegalAddress.setSupplier(targetSupplier);
				SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.LEGAL_ADDRESS, trustedSupplier, targetSupplier, trustedLegalAddress, 
						targetSupplier.getLegalAddress(), isEnableFieldTracking());
				trustedLegalAddress.setReferenceMasterRecord(targetLegalAddress);
				targetSupplier.setLegalAddress(targetLegalAddress);
			}
		} else {
			
			SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.LEGAL_ADDRESS, trustedSupplier, targetSupplier, null, 
					targetSupplier.getLegalAddress(), isEnableFieldTracking());
			targetSupplier.setLegalAddress(null);
		}
	}
	
	/**
	 * Same rules as the trusted legal address, applied to the pobox address.
	 */
	private void updateTrustedPOBoxAddress(Supplier trustedSupplier, Supplier targetSupplier) throws CloneNotSupportedException, PersistenceException {
		
		Address trustedPOBoxAddress = trustedSupplier.getPoboxAddress();
		if(trustedPOBoxAddress != null) {
		
			if(trustedPOBoxAddress.getReferenceMasterRecord() != null) {
		
				SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.POBOX_ADDRESS, trustedSupplier, targetSupplier, trustedPOBoxAddress.getReferenceMasterRecord(), 
						targetSupplier.getPoboxAddress(), isEnableFieldTracking());		
				targetSupplier.setPoboxAddress(trustedPOBoxAddress.getReferenceMasterRecord());
				SupplierFieldTrackingHelper.trackAddressChangesOnSupplier(trustedSupplier.getPoboxAddress(), targetSupplier.getPoboxAddress(), Supplier.POBOX_ADDRESS, trustedSupplier, targetSupplier, isEnableFieldTracking());
				targetSupplier.getPoboxAddress().setAddressDetails(trustedSupplier.getPoboxAddress());
		
			} else {
				
				Address targetPOBOXAddress = (Address)trustedPOBoxAddress.clone();
				targetPOBOXAddress.setSupplier(targetSupplier);
				SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.POBOX_ADDRESS, trustedSupplier, targetSupplier, trustedPOBoxAddress, targetSupplier.getPoboxAddress(), isEnableFieldTracking());
				trustedPOBoxAddress.setReferenceMasterRecord(targetPOBOXAddress);
				targetSupplier.setPoboxAddress(targetPOBOXAddress);
			}
		} else {
			
			SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.POBOX_ADDRESS, trustedSupplier, targetSupplier, null, 
					targetSupplier.getPoboxAddress(), isEnableFieldTracking());
			targetSupplier.setPoboxAddress(null);
		}
	}
	
	/****************************  TELEPHONES  *****************************/
	
	
	private void updateTrustedPrimaryPhone(Supplier trustedSupplier, Supplier targetSupplier) throws CloneNotSupportedException, PersistenceException {
		
		SupplierPhoneNumber trustedPrimaryPhone = trustedSupplier.getPrimaryPhoneNumber();
		if(trustedPrimaryPhone != null) {
		
			if(trustedPrimaryPhone.getReferenceMasterRecord() != null) {
		
				SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.PRIMARY_PHONE_NUMBER, trustedSupplier, targetSupplier, 
						trustedPrimaryPhone.getReferenceMasterRecord(), targetSupplier.getPrimaryPhoneNumber(), isEnableFieldTracking());		
				targetSupplier.setPrimaryPhoneNumber(trustedPrimaryPhone.getReferenceMasterRecord());
				// track changes on the attributes of the phone
				SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(trustedPrimaryPhone, targetSupplier.getPrimaryPhoneNumber(), Supplier.PRIMARY_PHONE_NUMBER, trustedSupplier, targetSupplier, isEnableFieldTracking());
				targetSupplier.getPrimaryPhoneNumber().setPhoneNumberDetails(trustedPrimaryPhone);
		
			} else {
				
				SupplierPhoneNumber primaryPhone = (SupplierPhoneNumber)trustedPrimaryPhone.clone();
				primaryPhone.setSupplier(targetSupplier);
				SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.PRIMARY_PHONE_NUMBER, trustedSupplier, targetSupplier, 
						trustedPrimaryPhone, targetSupplier.getPrimaryPhoneNumber(), isEnableFieldTracking());
				targetSupplier.setPrimaryPhoneNumber(primaryPhone);
				trustedPrimaryPhone.setReferenceMasterRecord(primaryPhone);
			}
		} else {
			
			SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.PRIMARY_PHONE_NUMBER, trustedSupplier, targetSupplier, null, 
					targetSupplier.getPrimaryPhoneNumber(), isEnableFieldTracking());
			targetSupplier.setPrimaryPhoneNumber(null);
		}
	}
	
	/**
	 * Same rules as the trusted legal address, applied to the primary fax.
	 */
	private void updateTrustedPrimaryFax(Supplier trustedSupplier, Supplier targetSupplier) throws CloneNotSupportedException, PersistenceException {
		
		SupplierPhoneNumber trustedPrimaryFax = trustedSupplier.getPrimaryFaxNumber();
		if(trustedPrimaryFax != null) {
		
			if(trustedPrimaryFax.getReferenceMasterRecord() != null) {
		
				SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.PRIMARY_FAX_NUMBER, trustedSupplier, targetSupplier, 
						trustedPrimaryFax.getReferenceMasterRecord(), targetSupplier.getPrimaryFaxNumber(), isEnableFieldTracking());		
				targetSupplier.setPrimaryFaxNumber(trustedPrimaryFax.getReferenceMasterRecord());
				SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(trustedPrimaryFax, targetSupplier.getPrimaryFaxNumber(), Supplier.PRIMARY_FAX_NUMBER, trustedSupplier, targetSupplier, isEnableFieldTracking());
				targetSupplier.getPrimaryFaxNumber().setPhoneNumberDetails(trustedPrimaryFax);
		
			} else {
				
				SupplierPhoneNumber primaryFax = (SupplierPhoneNumber)trustedPrimaryFax.clone();
				primaryFax.setSupplier(targetSupplier);
				SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.PRIMARY_FAX_NUMBER, trustedSupplier, targetSupplier, 
						trustedPrimaryFax, targetSupplier.getPrimaryFaxNumber(), isEnableFieldTracking());
				targetSupplier.setPrimaryFaxNumber(primaryFax);
				trustedPrimaryFax.setReferenceMasterRecord(primaryFax);
			}
		} else {
			
			SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.PRIMARY_FAX_NUMBER, trustedSupplier, targetSupplier, null, 
					targetSupplier.getPrimaryFaxNumber(), isEnableFieldTracking());
			targetSupplier.setPrimaryFaxNumber(null);
		}
	}
	
	
	private void updatePrimaryPhoneNumber(Supplier sourceSupplier, Supplier targetSupplier) throws CloneNotSupportedException, PersistenceException {
		
		SupplierPhoneNumber primaryPhoneNumber = sourceSupplier.getPrimaryPhoneNumber();
		if (primaryPhoneNumber != null) {

			boolean phoneIsSet = false;
			// Same matching as the address passes. The target's primary fax is skipped so one row
			// is not both phone and fax.
			for (SupplierPhoneNumber phone : targetSupplier.getPhoneNumbers()) {

				// ensure this phone is not the fax number on collision
				if (ObjectUtil.equals(phone, targetSupplier.getPrimaryFaxNumber())) {
					
					continue;
				
				} else if (phone != null && phone.getReferenceMasterRecord() != null) {

					// check if phone is a reference to the source primary phone
					if ( !phone.getReferenceMasterRecord().isSaved() ) {
						
						if ( ObjectUtil.equals( phone.getReferenceMasterRecord(), primaryPhoneNumber ) ) {
							
							SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(primaryPhoneNumber, targetSupplier.getPrimaryPhoneNumber(), Supplier.PRIMARY_PHONE_NUMBER, sourceSupplier, targetSupplier, isEnableFieldTracking());
							phone.setPhoneNumberDetails(primaryPhoneNumber);
							targetSupplier.setPrimaryPhoneNumber(phone);
							phoneIsSet = true;
						}
					} else if (phone.getReferenceMasterRecord().getId().equals(primaryPhoneNumber.getId())) {
						// As the phone and the phone we are updating are the same
						SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(primaryPhoneNumber, targetSupplier.getPrimaryPhoneNumber(), Supplier.PRIMARY_PHONE_NUMBER, sourceSupplier, targetSupplier, isEnableFieldTracking());
						phone.setPhoneNumberDetails(primaryPhoneNumber);
						targetSupplier.setPrimaryPhoneNumber(phone);
						phoneIsSet = true;
					}
				}
			}
			if (!phoneIsSet) {
			
				// check if there is already a primary phone that is a reference for this instance of the supplier
				SupplierPhoneNumber primaryPhone = targetSupplier.getPrimaryPhoneNumber();
				if(primaryPhone == null) { // new primary phone
					
					// set up tracking
					SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(primaryPhoneNumber, targetSupplier.getPrimaryPhoneNumber(), Supplier.PRIMARY_PHONE_NUMBER, sourceSupplier, targetSupplier, isEnableFieldTracking());
					primaryPhone = (SupplierPhoneNumber)primaryPhoneNumber.clone(); // do not attach the source phone directly
					primaryPhone.setSupplier(targetSupplier);
					targetSupplier.setPrimaryPhoneNumber(primaryPhone);
					// A new primary phone is also added to the target's phone collection. When it
					// carries a master reference, the loop above can then match it on the next
					// run.
					targetSupplier.addPhoneNumber(primaryPhone);
				} 
				else {
					SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(primaryPhoneNumber, targetSupplier.getPrimaryPhoneNumber(), Supplier.PRIMARY_PHONE_NUMBER, sourceSupplier, targetSupplier, isEnableFieldTracking());
					primaryPhone.setPhoneNumberDetails(primaryPhoneNumber);
				}
			
				if (isMasterSupplier(sourceSupplier))
					primaryPhone.setReferenceMasterRecord(primaryPhoneNumber);
			}
			return;
		}
		// No source primary phone: a master source clears the target's, and other sources leave
		// it.
		if (sourceSupplier.isMaster()) {

			// we get here when source primary phone was null
			SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(primaryPhoneNumber, targetSupplier.getPrimaryPhoneNumber(), Supplier.PRIMARY_PHONE_NUMBER, sourceSupplier, targetSupplier, isEnableFieldTracking());
			targetSupplier.setPrimaryPhoneNumber(primaryPhoneNumber);
		}
	}
	
	
	private void updatePrimaryFaxNumber(Supplier sourceSupplier, Supplier targetSupplier) throws CloneNotSupportedException, PersistenceException {
		
		SupplierPhoneNumber primaryFaxNumber = sourceSupplier.getPrimaryFaxNumber();
		if (primaryFaxNumber != null) {

			boolean phoneIsSet = false;
			for (SupplierPhoneNumber phone : targetSupplier.getPhoneNumbers()) {

				// ensure this phone is not the phone number on collision
				if (ObjectUtil.equals(phone, targetSupplier.getPrimaryPhoneNumber())) {
					
					continue;
					
				} else if (phone != null && phone.getReferenceMasterRecord() != null) {

					// check if phone is a reference to the source primary fax
					if ( !phone.getReferenceMasterRecord().isSaved() ) {
						
						if ( ObjectUtil.equals( phone.getReferenceMasterRecord(), primaryFaxNumber ) ) {
							
							SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(primaryFaxNumber, targetSupplier.getPrimaryFaxNumber(), Supplier.PRIMARY_FAX_NUMBER, sourceSupplier, targetSupplier, isEnableFieldTracking());
							phone.setPhoneNumberDetails(primaryFaxNumber);
							targetSupplier.setPrimaryFaxNumber(phone);
							phoneIsSet = true;
						}
					} else if (phone.getReferenceMasterRecord().getId().equals(primaryFaxNumber.getId())) {
						// As the phone and the phone we are updating are the same
						SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(primaryFaxNumber, targetSupplier.getPrimaryFaxNumber(), Supplier.PRIMARY_FAX_NUMBER, sourceSupplier, targetSupplier, isEnableFieldTracking());
						phone.setPhoneNumberDetails(primaryFaxNumber);
						targetSupplier.setPrimaryFaxNumber(phone);
						phoneIsSet = true;
					}
				}
			}
			// Same reuse-or-clone rule as the primary phone. The new fax also joins the target's
			// phone collection.
			if (!phoneIsSet) {
				
				// check if there is already a primary fax that is a reference for this instance of the supplier
				SupplierPhoneNumber primaryFax = targetSupplier.getPrimaryFaxNumber();
				if (primaryFax == null) { // new primary fax
					SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(primaryFaxNumber, targetSupplier.getPrimaryFaxNumber(), Supplier.PRIMARY_FAX_NUMBER, sourceSupplier, targetSupplier, isEnableFieldTracking());
					primaryFax = (SupplierPhoneNumber)primaryFaxNumber.clone(); 	// do not attach the source phone directly
					primaryFax.setSupplier(targetSupplier);
					targetSupplier.setPrimaryFaxNumber(primaryFax);
					targetSupplier.addPhoneNumber(primaryFax);
				} else {
					SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(primaryFaxNumber, targetSupplier.getPrimaryFaxNumber(), Supplier.PRIMARY_FAX_NUMBER, sourceSupplier, targetSupplier, isEnableFieldTracking());
					primaryFax.setPhoneNumberDetails(primaryFaxNumber);	
				}
				
				if (isMasterSupplier(sourceSupplier))
					primaryFax.setReferenceMasterRecord(primaryFaxNumber);
			}
			return;
		}
		// No source fax: a master source clears the target's, and other sources leave it.
		if (sourceSupplier.isMaster()) {

			// we get here when source primary fax was null
			SupplierFieldTrackingHelper.trackPhoneChangesOnSupplier(primaryFaxNumber, targetSupplier.getPrimaryFaxNumber(), Supplier.PRIMARY_FAX_NUMBER, sourceSupplier, targetSupplier, isEnableFieldTracking());
			targetSupplier.setPrimaryFaxNumber(primaryFaxNumber);
		}
	}
	
	/******************************************************************************
	 * Dynamically get and set an attribute of a Supplier
	 * @param attr
	 * @param source
	 * @param target
	 * @throws PersistenceException
	 */
	private void setAttributeValue(Attribute attr, Supplier source, Supplier target) throws PersistenceException {
		// Writes and tracks only when the values differ by ObjectUtil.equals, so an unchanged
		// attribute makes no tracking call. The tracking helper receives the new value before the
		// old one.
		Object currentValue = target.getValue(attr);
		Object newValue = source.getValue(attr);
		if ( !ObjectUtil.equals(currentValue, newValue)) {
			target.setValue(attr, newValue);
			SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(attr, source, target, newValue, currentValue, isEnableFieldTracking());
		}
	}
	
	private void updateAdditionalPhoneNumbers(Supplier sourceSupplier, Supplier targetSupplier) throws CloneNotSupportedException, PersistenceException{
		
		// ids of the master phones already referenced by the target supplier's phones
		Set<Long> targetSupplierPhoneIdSet = new HashSet<Long>();
		// Same rules as the additional addresses: only a saved or saving target is queried for
		// master references already present.
		if(targetSupplier.isSaved() || targetSupplier.isSaving()){
			
			ObjectQuery phoneNumberQuery = SupplierPhoneNumber.select().where(SupplierPhoneNumber.SUPPLIER.isEqualTo(targetSupplier));
			ObjectList<SupplierPhoneNumber> phoneNumberList = phoneNumberQuery.execute();
			for(SupplierPhoneNumber phone : phoneNumberList){
				if(phone.getReferenceMasterRecord() != null){
					targetSupplierPhoneIdSet.add(phone.getReferenceMasterRecord().getId());
				}
			}
		}
		
		// validation for primary phone number and fax number
		Long primaryPhoneId = new Long(0L);
		// 0 is used when the source lacks a primary phone or fax, so the equals checks below
		// always have a non-null value to compare against.
		Long primaryFaxId = new Long(0L);
		
		if(sourceSupplier.getPrimaryPhoneNumber() !=null){
			primaryPhoneId = sourceSupplier.getPrimaryPhoneNumber().getId();
		}
		
		if(sourceSupplier.getPrimaryFaxNumber() != null){
			primaryFaxId = sourceSupplier.getPrimaryFaxNumber().getId();
		}
		
		// An unsaved source, or a new master being created, copies its whole in-memory phone set,
		// with primary phone and fax not excluded.
		if(!sourceSupplier.isSaved() && (!sourceSupplier.isSaving() || sourceSupplier.isNewMasterCreate())){
			
			// source supplier not saved yet: copy all of its in-memory phones
			Set<SupplierPhoneNumber> additionalPhones = sourceSupplier.getPhoneNumbers();
			for(SupplierPhoneNumber additionalPhone : additionalPhones){
				
				// if master phone already exists in copy of supplier object then continue
				if(targetSupplierPhoneIdSet.contains(additionalPhone.getId())){
					continue;
				}
				SupplierPhoneNumber phoneToCreate = (SupplierPhoneNumber) additionalPhone.clone();
				phoneToCreate.setSupplier(targetSupplier);
				phoneToCreate.setReferenceMasterRecord(additionalPhone);
				phoneToCreate.saveOrUpdate();
				targetSupplier.addPhoneNumber(phoneToCreate);
				
			}
			return;
		}
		
		/* Otherwise copy the stored phones of the source supplier 
		 * (except its primary phone and fax) to the target supplier 
		 */
		
		ObjectQuery masterSupplierQuery = SupplierPhoneNumber.select().where(SupplierPhoneNumber.SUPPLIER.isEqualTo(sourceSupplier));
		ObjectList<SupplierPhoneNumber> phoneNumberList = masterSupplierQuery.execute();
		
		for(SupplierPhoneNumber masterSupplierPhone : phoneNumberList){
			
			// if master phone already exists in copy of supplier object or is the master supplier primaryPhone or primaryFax then continue
			if(targetSupplierPhoneIdSet.contains(masterSupplierPhone.getId()) || masterSupplierPhone.getId().equals(primaryPhoneId) || masterSupplierPhone.getId().equals(primaryFaxId)){
				continue;
			}
			
			SupplierPhoneNumber phoneToCreate = (SupplierPhoneNumber) masterSupplierPhone.clone();
			phoneToCreate.setSupplier(targetSupplier);
			phoneToCreate.setReferenceMasterRecord(masterSupplierPhone);
			phoneToCreate.saveOrUpdate();
			targetSupplier.addPhoneNumber(phoneToCreate);
			
		}
		
	}

	/****************************  TRUST RULES  *****************************/
	/*
	 * Copies the attributes trusted for the source's data source onto the master record.
	 * @param: source object, master supplier
	 * @return true when the data source has trusted attributes
	 */
	protected boolean copyTrustedAttributes(Supplier source, Supplier masterRecord) throws Exception {
		
		// An empty list means the data source trusts nothing. The master is then neither changed
		// nor saved, and false is returned.
		List<String> dsTrustedAttributes = TrustedAttributeRuleHelper.getInstance().getTrustedAttribute(Supplier.DEFINITION.getName().toString(), source.getDataSource());
		 String trustedStatusAttributeValue = null;
				 
		if (dsTrustedAttributes.size() > 0) {
			
			for (String trustedAttribute: dsTrustedAttributes) {
				Attribute attribute = Supplier.DEFINITION.getAttribute(trustedAttribute);
				if (Supplier.PRIMARY_CONTACT.equals(attribute)) {
					
					ApplicationUser appUser = source.getPrimaryContact();
					if (appUser != null) {

						SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(Supplier.PRIMARY_CONTACT, source, masterRecord, appUser, 
								masterRecord.getPrimaryContact(), _enableFieldTracking);
						// The master takes the source's contact object itself, not a copy, and the
						// contact's supplier is moved to the master.
						masterRecord.setPrimaryContact(appUser);
						appUser.setSupplier(masterRecord);
						// re-home the appUser on the master supplier/suiteapp ...
						appUser.addOrUpdateSuiteApplications();
						
						DataSource dataSource = source.getDataSource();
						// For an internal data source, the contact's suite application named after
						// that data source is pointed at the source supplier.
						if ( dataSource != null && dataSource.isIsInternal() ) {
							SuiteApplication suiteApp = appUser.getSuiteApplication(source.getDataSource().getName());
							suiteApp.setSupplier(source);
						}
						
					} else
						masterRecord.setPrimaryContact(null);
				} 
				else if (Supplier.LEGAL_ADDRESS.equals(attribute)) {
					
					// Legal Address
					updateTrustedLegalAddress(source, masterRecord);
				
				} 
				else if (Supplier.POBOX_ADDRESS.equals(attribute)) {
					
					// POBOX Address
					updateTrustedPOBoxAddress(source, masterRecord);
				
				} 
				else if (Supplier.PRIMARY_PHONE_NUMBER.equals(attribute)) {
					
					// Primary Phone
					updateTrustedPrimaryPhone(source, masterRecord);	
				
				}
				else if (Supplier.PRIMARY_FAX_NUMBER.equals(attribute)) {
					
					// Primary Fax
					updateTrustedPrimaryFax(source, masterRecord);
				
				} 
				else if (Supplier.STATUS.equals(attribute)) {
					
					// status is propagated after the master record is saved
					if (source.getValue(attribute) != null)
						trustedStatusAttributeValue = source.getValue(attribute).toString();
				}
				else {
					
					setAttributeValue(attribute, source, masterRecord);
				}
			}
						
			// Runs whenever the data source trusts any attribute, even if no value changed. The
			// true result reports that trust rules applied, not that anything changed.
			masterRecord.setLastUpdatedSourceRecord(source);
			masterRecord.saveOrUpdate();
			
			if (trustedStatusAttributeValue != null)
				SupplierManager.getInstance().propagateStatus(masterRecord, trustedStatusAttributeValue);
			
			return true;
		}
		return false;
	}

	/*****************
	 * Syncs the primary contact of the supplier, if it has one.
	 * @param supplier
	 */
	protected void syncPrimaryContact( Supplier supplier ) {
		// Does nothing for a supplier without a primary contact.
		if ( supplier.getPrimaryContact() != null ) {
			supplier.getPrimaryContact().sync();
		}
	}

	/*
	 * END TRUST RULES
	 */
	
	@Override
	public void setEnableFieldTracking(boolean pEnableFieldTracking){
		_enableFieldTracking = pEnableFieldTracking;
	}
	
	public boolean isEnableFieldTracking(){
		return _enableFieldTracking;
	}
	
	public void setClonePrimaryContact(boolean pClonePrimaryContact){
		_clonePrimaryContact = pClonePrimaryContact;
	}
}
