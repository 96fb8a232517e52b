/*
 * Manages supplier master-data records: it links source suppliers to a master record and unlinks
 * them, and it copies addresses, phone numbers, contacts and parent references between masters and
 * sources. It also changes activation and duplicate status, enriches suppliers through discovery
 * providers, clones suppliers into data sources, and runs raw SQL on foreign-key constraints and
 * the data source processing queue. Linking sets the master fields on each source, clones its
 * addresses and phones onto the master, propagates the parent, hands each source to
 * DataSourceProcessorManager, then pushes the master's addresses and phones back to every attached
 * source. Activate, discontinue and status propagation all go through activateOrDiscontinue. Most
 * methods save through PersistenceService, and several also commit.
 */
package com.jalvolio.app.mdm.supplier;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.discovery.DiscoveryException;
import com.jalvolio.app.mdm.discovery.DiscoveryServiceProvider;
import com.jalvolio.app.mdm.discovery.DiscoveryServiceProviderFactory;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.app.mdm.supplier.action.CreateMasterSupplierAction;
import com.jalvolio.app.mdm.supplier.action.CreateSupplierAction;
import com.jalvolio.app.mdm.supplier.integration.InternalDataSourceSupplierProcessor;
import com.jalvolio.app.mdm.supplier.integration.MasterSupplierCopyJobProcessor;
import com.jalvolio.app.mdm.supplier.integration.SupplierFieldTrackingHelper;
import com.jalvolio.app.mdm.supplier.rule.SupplierMasterRuleProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.model.mdm.SupplierQualification;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <code>SupplierManager</code> provides supplier specific object management functionality.
 *
 */
public class SupplierManager {
    
    /**
     * Eager single instance built at class load. The private constructor means getInstance is the
     * only way to reach it, and the class holds no other state, so every method works only on its
     * arguments and the persistence layer.
     */
    private static SupplierManager _instance = new SupplierManager();

    private SupplierManager() {

    }

    /**
     * Returns the shared instance; internal calls such as qualifySupplier also go through it
     * rather than through this.
     */
    public static SupplierManager getInstance() {
        return _instance;
    }

    // links the childSuppliers to given master supplier
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    public void linkToMasterSupplier(final Supplier masterSupplier, final List<? extends Persistent> suppliers)
            throws PersistenceException {

        // This map is the master's own map from data source to primary source record, and it is
        // updated in place. Within one call, the first supplier of a data source that has no entry
        // yet becomes primary. For example, with two suppliers from data source A and no entry for
        // A, the first is marked primary and stored, and the second finds that entry and stays
        // non-primary.
        Map primarySourceRecordMap = masterSupplier.getPrimarySourceRecordMap();
        for (Persistent p : suppliers) {
            Supplier sourceSupplier = (Supplier) p;

            // The master reference, the shared VSM id and the "Mastered" status are set before the
            // copy steps below, so later queries by VSM id find this source.
            sourceSupplier.setMasterRecord(masterSupplier);
            sourceSupplier.setVsmId(masterSupplier.getVsmId());
            sourceSupplier.setRecordState(Supplier.RECORD_STATE_ACTIVE);
            sourceSupplier.setLinkingStatus("Mastered");
            sourceSupplier.setLinked(true);

            // A data source that already has a primary record keeps it; the incoming supplier is
            // only added, not promoted.
            if (primarySourceRecordMap.get(sourceSupplier.getDataSource()) == null) {
                sourceSupplier.setPrimarySource(true);
                primarySourceRecordMap.put(sourceSupplier.getDataSource(), sourceSupplier);
            }
            // Contacts move first. The primary legal and pobox addresses, and the primary phone
            // and fax, are then added to the source's additional collections, so the copy steps
            // that iterate those collections clone them onto the master as well. Swapping the move
            // and copy steps would leave the primaries uncopied.
            linkSupplierContacts(masterSupplier, sourceSupplier);
            movePrimaryAddressesToAdditionalAddresses(sourceSupplier);
            copySourceAddressesToMaster(masterSupplier, sourceSupplier);
            movePrimaryPhonesToAdditionalPhones(sourceSupplier);
            copySourcePhonesToMaster(masterSupplier, sourceSupplier);
            // Saved once, after every change for this source, including the references set on its
            // addresses and phones by the clone helpers.
            sourceSupplier.saveOrUpdate();
        }

        // Runs after all sources carry the master reference, using the master's stored propagate
        // option with field tracking enabled.
        propagateParentChanges(masterSupplier, suppliers, true);
        
        for (Persistent p : suppliers) {
            Supplier sourceSupplier = (Supplier) p;

            // The force flag is set just before processing so the data source processor sends this
            // source out even if it would otherwise skip it; each source is processed on its own.
            sourceSupplier.setForceUpdateSourceRecord(true);
            DataSourceProcessorManager.getInstance().process(sourceSupplier);
        }
        // Making sure that master addresses are propagated to all assigned source suppliers.
        updateAdditionaAddressForAllAttachedSources(masterSupplier);

        // Making sure that master phones are propagated to all assigned source suppliers.
        updateAdditionaPhonesForAllAttachedSources(masterSupplier);
    }

    /**
     * Propagates the parent before the ordinary link. When parentMasterSupplier is given, it is
     * passed as the master with option 4, so the outcome follows that supplier's own parent.
     * Otherwise the caller's option is used with this master. The master's option is then reset to
     * -1, so the second propagation inside linkToMasterSupplier never takes the option 3 branch
     * that clears parents; it follows the master's parent instead.
     */
    public void linkToMasterSupplier(
            Supplier masterSupplier, Supplier parentMasterSupplier, List<? extends Persistent> suppliers,
            int parentPropagateOption) throws PersistenceException {

        if (parentMasterSupplier != null) {
            propagateParentChanges(parentMasterSupplier, suppliers, 4, true);
        } else {
            propagateParentChanges(masterSupplier, suppliers, parentPropagateOption, true);
        }
        masterSupplier.setParentPropagateOption(-1);
        linkToMasterSupplier(masterSupplier, suppliers);
    }    

    /**
     * Copies parent from master supplier to child suppliers based on master supplier parent propagation settings
     * 
     * @param masterSupplier
     * @param sourceSupplierRecords
     * @throws PersistenceException
     */
    public void propagateParentChanges(Supplier masterSupplier, List<? extends Persistent> sourceSupplierRecords)
            throws PersistenceException {
        // Uses the option stored on the master, with tracking turned off through the
        // three-argument overload.
        propagateParentChanges(masterSupplier, sourceSupplierRecords, masterSupplier.getParentPropagateOption());

    }

    public void propagateParentChanges(Supplier masterSupplier, List<? extends Persistent> sourceSupplierRecords,
            boolean createTracking) throws PersistenceException {
        // Same as the two-argument form, but the caller decides whether field tracking records are
        // written.
        propagateParentChanges(masterSupplier, sourceSupplierRecords, masterSupplier.getParentPropagateOption(),
                createTracking);

    }

    public void propagateParentChanges(
            Supplier masterSupplier, List<? extends Persistent> sourceSupplierRecords,
            int parentPropagateOption) throws PersistenceException {
        // Field tracking is turned off for this overload.
        propagateParentChanges(masterSupplier, sourceSupplierRecords, parentPropagateOption, false);
    }

    /**
     * Copies parent from master supplier to child suppliers based on master supplier parent propagation settings
     */
    public void propagateParentChanges(
            Supplier masterSupplier, List<? extends Persistent> sourceSupplierRecords, int parentPropagateOption,
            boolean trackChanges) throws PersistenceException {

        // Three cases. Option 3 clears the parent of each internal source. With any other option
        // and a master with no parent, sources are cleared only when the master's parent was reset
        // to null by hand. Otherwise each source gets the primary record of the master's parent
        // for its own data source. In every branch the tracking record is written before
        // setParent, so the old value comes from getParent. Sources whose data source is external
        // are skipped, and a null data source counts as internal.
        if (3 == parentPropagateOption) {
            for (Persistent p : sourceSupplierRecords) {
                Supplier sourceSupplier = (Supplier) p;
                DataSource dataSource = sourceSupplier.getDataSource();
                if (dataSource != null && dataSource.isExternal()) {
                    // Skip external supplier updates during linking
                    continue;
                }
                // The new value passed is null and the old value is the current parent, recorded
                // just before it is cleared.
                SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(
                        Supplier.PARENT, masterSupplier, sourceSupplier, null, sourceSupplier.getParent(),
                        trackChanges);
                sourceSupplier.setParent(null);
                sourceSupplier.saveOrUpdate();
            }

        } else if (masterSupplier.getParent() == null) {
            // We check if user has recently made the parent blank using UI manually
            if (masterSupplier.isParentResetManuallyToNull()) {
                // if yes then create tracking and clear the parent of the source suppliers
                for (Persistent p : sourceSupplierRecords) {
                    // Reached only when the master has no parent and the manual-reset flag is set.
                    // Without that flag, the sources keep their parents untouched.
                    Supplier sourceSupplier = (Supplier) p;
                    DataSource dataSource = sourceSupplier.getDataSource();
                    if (dataSource != null && dataSource.isExternal()) {
                        // Skip external supplier updates during linking
                        continue;
                    }
                    SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(
                            Supplier.PARENT, masterSupplier, sourceSupplier, masterSupplier.getParent(),
                            sourceSupplier.getParent(), trackChanges);
                    // The master's parent is null in this branch, so this clears the source's
                    // parent.
                    sourceSupplier.setParent(masterSupplier.getParent());
                    sourceSupplier.saveOrUpdate();
                }

            }
        } else {
            // Keyed by data source. For example, if master M's parent P has primary records PA for
            // data source A and PB for B, a source from A gets PA as its parent and a source from
            // B gets PB.
            Map parentSourceRecordsByDataSource = masterSupplier.getParent().getPrimarySourceRecordMap();
            for (Persistent p : sourceSupplierRecords) {
                Supplier sourceSupplier = (Supplier) p;
                DataSource dataSource = sourceSupplier.getDataSource();
                if (dataSource != null && dataSource.isExternal()) {
                    // Skip external supplier updates during linking
                    continue;
                }
                // A source from a data source with no entry in the parent's map gets null here and
                // its parent is cleared.
                Supplier parent = (Supplier) parentSourceRecordsByDataSource.get(sourceSupplier.getDataSource());
                SupplierFieldTrackingHelper.createSupplierFieldTrackingWithPropagationComment(
                        Supplier.PARENT, masterSupplier, sourceSupplier, parent, sourceSupplier.getParent(),
                        trackChanges);
                sourceSupplier.setParent(parent);
                sourceSupplier.saveOrUpdate();
            }

        }
    }

    /** Moves primary address objects to additional address objects table */
    public void movePrimaryAddressesToAdditionalAddresses(Supplier source) {
        // External suppliers keep their primaries as they are. For internal ones, the legal and
        // pobox addresses are added to the supplier's address collection, which
        // copySourceAddressesToMaster later iterates.
        if (!source.isExternalSupplier()) {
            Address legalAddress = source.getLegalAddress();
            Address poBox = source.getPoboxAddress();
            if (legalAddress != null) {
                source.addAddresse(legalAddress);
            }
            if (poBox != null) {
                source.addAddresse(poBox);
            }
        }
    }

    /* Move primary phones to additional phones */
    public void movePrimaryPhonesToAdditionalPhones(Supplier source) {
        // Same as the address step: for internal suppliers the primary fax and primary phone are
        // added to the phone collection that copySourcePhonesToMaster iterates; external suppliers
        // are left unchanged.
        if (!source.isExternalSupplier()) {
            SupplierPhoneNumber primaryPhone = source.getPrimaryPhoneNumber();
            SupplierPhoneNumber primaryFax = source.getPrimaryFaxNumber();
            if (primaryFax != null) {
                source.addPhoneNumber(primaryFax);
            }
            if (primaryPhone != null) {
                source.addPhoneNumber(primaryPhone);
            }
        }
    }

    /* Copy all address objects from source supplier to master supplier and link master to source */
    public void copySourceAddressesToMasterAndAttachMasterReferenceToSourceAddress(
            Supplier sourceSupplier, Supplier masterSupplier) throws CloneNotSupportedException,
            PersistenceException {
        // Reads the source's addresses from the store by supplier, rather than using the in-memory
        // collection.
        ObjectQuery addressQuery = Address.select().where(
                Address.SUPPLIER.isEqualTo(sourceSupplier));

        // The branch depends on whether this source is the master's last updated source record.
        // When it is not, every address is cloned to the master; when it is, its primaries are
        // first compared with the master's primaries so that matching ones are not duplicated.
        if (!ObjectUtil.equals(masterSupplier.getLastUpdatedSourceRecord(), sourceSupplier)) {
            //If source supplier is not the lastUpdatedSourceVersion then, copy all the addresses
            for (Address address : (List<Address>) addressQuery.execute()) {
                // Each clone is owned by the master, and the source address is set to reference
                // it.
                cloneAddressToMaster(masterSupplier, address);
            }

            //Create additional address for this supplier with master legal address.
            if (!addressesEqual(sourceSupplier.getLegalAddress(), masterSupplier.getLegalAddress())
                    && masterSupplier.getLegalAddress() != null
                    && !sourceSupplier.isExternalSupplier()) {
                // This runs only when the master has a legal address that differs from the
                // source's legal address and the source is internal. A copy of the master's legal
                // address is then given to the source as an additional address that references the
                // master's original.
                Address address = masterSupplier.getLegalAddress();
                Address additionalAddress = (Address) address.clone();
                additionalAddress.setSupplier(sourceSupplier);
                additionalAddress.setReferenceMasterRecord(address);
                additionalAddress.saveOrUpdate();
                sourceSupplier.addAddresse(additionalAddress);
            }
        } else {
            // if this supplier is the lastUpdatedSourceVersion then, we just need to copy the addresses that are
            // not the addresses with reference to addresses on master supplier.we will be comparing two addresses
            Long legalAddressId = new Long(0);
            // An id of 0 is used when there is no pobox address, so the id checks below only match
            // an address whose id is 0.
            Long poboxAddressId = new Long(0);
            if (sourceSupplier.getLegalAddress() != null) {
                legalAddressId = sourceSupplier.getLegalAddress().getId();
            }

            if (sourceSupplier.getPoboxAddress() != null) {
                poboxAddressId = sourceSupplier.getPoboxAddress().getId();
            }

            for (Address address : (List<Address>) addressQuery.execute()) {
                // Three cases. An address that is neither primary is cloned to the master. A
                // primary that matches the master's primary of the same kind under addressesEqual
                // only gets a reference to the master's existing one, with no clone. A primary
                // that differs is cloned to the master, and for internal sources a further copy of
                // that clone is added to the source.
                if (!address.getId().equals(legalAddressId) && !address.getId().equals(poboxAddressId)) {
                    //Not legal address and pobox address.then just clone it to master
                    cloneAddressToMaster(masterSupplier, address);
                } else if ((address.getId().equals(legalAddressId) && addressesEqual(
                        address, masterSupplier.getLegalAddress()))
                        || (address.getId().equals(poboxAddressId) && addressesEqual(
                                address, masterSupplier.getPoboxAddress()))) {
                    // Here we will be checking if the primary address(legal/pobox) on the source supplier are same as that of
                    // supplier address if it is yes, just assign and save the address.
                    if (address.getType().equals("legal")) {
                        // The reference is chosen by the address type. An address whose type is
                        // neither "legal" nor "pobox" is saved without its reference being
                        // changed.
                        address.setReferenceMasterRecord(masterSupplier.getLegalAddress());
                    } else if (address.getType().equals("pobox")) {
                        address.setReferenceMasterRecord(masterSupplier.getPoboxAddress());
                    }
                    PersistenceService.getInstance().saveOrUpdate(address);
                } else {
                    //Also when we come to know, source primary address(legal/pobox) is not same as master supplier primary address(legal/pobox)
                    //then create additional address
                    Address addr = cloneAddressToMaster(masterSupplier, address);

                    if (!(sourceSupplier.isExternalSupplier())) {
                        // The copy is made from the master's clone, not from the source address,
                        // and it references that clone. The source thus holds the master's version
                        // as an additional address next to its own primary.
                        Address additionalAddr = (Address) addr.clone();

                        additionalAddr.setAddressDetails(addr);
                        additionalAddr.setSupplier(sourceSupplier);
                        additionalAddr.setReferenceMasterRecord(addr);
                        sourceSupplier.addAddresse(additionalAddr);
                        PersistenceService.getInstance().saveOrUpdate(additionalAddr);
                    }
                }
            }
        }
    }

    /**
     * Saves the clone before saving the source address, so the referenced master address exists
     * first. Returns the clone so callers can build further copies from it.
     */
    private Address cloneAddressToMaster(
            Supplier masterSupplier, Address address) throws CloneNotSupportedException, PersistenceException {
        Address additionalAddressToCreate = (Address) address.clone();
        additionalAddressToCreate.setSupplier(masterSupplier);
        PersistenceService.getInstance().saveOrUpdate(additionalAddressToCreate);
        address.setReferenceMasterRecord(additionalAddressToCreate);
        PersistenceService.getInstance().saveOrUpdate(address);
        masterSupplier.addAddresse(additionalAddressToCreate);
        return additionalAddressToCreate;
    }

    /* Copy all phone numbers from source supplier to master supplier and link master to source */
    public void copySourcePhoneNumbersToMasterAndAttachMasterReferenceToPhoneNumbers(
            Supplier sourceSupplier, Supplier masterSupplier) throws CloneNotSupportedException,
            PersistenceException {
        // Same structure as the address copy above, applied to phone numbers with "main" and "fax"
        // in place of "legal" and "pobox".
        ObjectQuery phoneQuery = SupplierPhoneNumber.select().where(
                SupplierPhoneNumber.SUPPLIER.isEqualTo(sourceSupplier));

        // When this source is not the master's last updated record, all of its phones are cloned
        // to the master without any comparison.
        if (!ObjectUtil.equals(masterSupplier.getLastUpdatedSourceRecord(), sourceSupplier)) {
            //If source supplier is not the lastUpdatedSourceVersion then, copy all the phoneNumbers
            for (SupplierPhoneNumber phoneNumber : (List<SupplierPhoneNumber>) phoneQuery.execute()) {
                clonePhoneNumberToMasterSupplier(masterSupplier, phoneNumber);
            }
        } else {
            // if this supplier is the latestversion then, we just need to copy the phone that are not the phones with reference to phones on master supplier
            // we will be comparing two phoneNumber.
            Long primaryPhoneId = new Long(0);
            // An id of 0 is used when there is no primary fax, so only a phone with id 0 would
            // match it.
            Long primaryFaxId = new Long(0);
            if (sourceSupplier.getPrimaryPhoneNumber() != null) {
                primaryPhoneId = sourceSupplier.getPrimaryPhoneNumber().getId();
            }

            if (sourceSupplier.getPrimaryFaxNumber() != null) {
                primaryFaxId = sourceSupplier.getPrimaryFaxNumber().getId();
            }

            for (SupplierPhoneNumber phoneNumber : (List<SupplierPhoneNumber>) phoneQuery.execute()) {
                // The cases mirror the address copy. The one difference is the mismatch branch: it
                // only clones the phone to the master and adds no extra phone back to the source.
                if (!phoneNumber.getId().equals(primaryPhoneId)
                        && !phoneNumber.getId().equals(primaryFaxId)) {
                    //Not main phone and fax then just clone it to master
                    clonePhoneNumberToMasterSupplier(masterSupplier, phoneNumber);
                } else if ((phoneNumber.getId().equals(primaryPhoneId) && phoneNumbersEqual(
                        phoneNumber, masterSupplier.getPrimaryPhoneNumber()))
                        || (phoneNumber.getId().equals(primaryFaxId) && phoneNumbersEqual(
                                phoneNumber, masterSupplier.getPrimaryFaxNumber()))) {
                    // Here we will be checking if the primary phones on the source supplier are same as that of
                    // supplier phones if it is yes, just assign and save the phone.
                    if (phoneNumber.getType().equals("main")) {
                        // The reference is chosen by phone type. A phone typed other than "main"
                        // or "fax" is saved without its reference being changed.
                        phoneNumber.setReferenceMasterRecord(masterSupplier.getPrimaryPhoneNumber());
                    } else if (phoneNumber.getType().equals("fax")) {
                        phoneNumber.setReferenceMasterRecord(masterSupplier.getPrimaryFaxNumber());
                    }
                    PersistenceService.getInstance().saveOrUpdate(phoneNumber);
                } else {
                    //Also when we come to know, source primary phone(main/fax) is not same as master supplier primary phone(main/fax)
                    //then clone it to master
                    clonePhoneNumberToMasterSupplier(masterSupplier, phoneNumber);
                }
            }
        }
    }

    /**
     * Works like cloneAddressToMaster but returns nothing. The clone is saved before the source
     * phone that references it.
     */
    private void clonePhoneNumberToMasterSupplier(
            Supplier masterSupplier, SupplierPhoneNumber phoneNumber) throws CloneNotSupportedException,
            PersistenceException {
        SupplierPhoneNumber additionalPhoneToCreate = (SupplierPhoneNumber) phoneNumber.clone();
        additionalPhoneToCreate.setSupplier(masterSupplier);
        PersistenceService.getInstance().saveOrUpdate(additionalPhoneToCreate);
        phoneNumber.setReferenceMasterRecord(additionalPhoneToCreate);
        PersistenceService.getInstance().saveOrUpdate(phoneNumber);
        masterSupplier.addPhoneNumber(additionalPhoneToCreate);
    }

    /**
     * Iterates the source's in-memory address collection, which already includes the primaries
     * added by movePrimaryAddressesToAdditionalAddresses. The master is saved after each clone.
     */
    private void copySourceAddressesToMaster(
            Supplier masterSupplier, Supplier supplierToBeLinked) throws PersistenceException {
        try {
            for (Address addtionalSourceAddress : supplierToBeLinked.getAddresses()) {
                cloneAddressToMaster(masterSupplier, addtionalSourceAddress);
                PersistenceService.getInstance().saveOrUpdate(masterSupplier);
            }
        } catch (CloneNotSupportedException exception) {
            // A failed clone is rethrown as PersistenceException, so linkToMasterSupplier only has
            // to declare that exception.
            throw new PersistenceException(exception);
        }

    }

    /**
     * Two nulls count as equal, and one null against a non-null counts as different. Otherwise all
     * seven fields must match: city, country, postal code, state, both street lines and type. Ids
     * and the owning supplier are ignored. For example, the same street in a "legal" and a "pobox"
     * address compares unequal because the types differ.
     */
    private boolean addressesEqual(Address address1, Address address2) {
        // if both null, then true
        if (address1 == null && address2 == null) {
            return true;
        }

        if (address1 != null && address2 != null) {
            if (ObjectUtil.equals(address1.getCity(), address2.getCity())
                    && ObjectUtil.equals(address1.getCountry(), address2.getCountry())
                    && ObjectUtil.equals(address1.getPostalCode(), address2.getPostalCode())
                    && ObjectUtil.equals(address1.getState(), address2.getState())
                    && ObjectUtil.equals(address1.getStreet1(), address2.getStreet1())
                    && ObjectUtil.equals(address1.getStreet2(), address2.getStreet2())
                    && ObjectUtil.equals(address1.getType(), address2.getType())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Nulls are handled as in addressesEqual. Otherwise only the number and the type are compared.
     */
    private boolean phoneNumbersEqual(SupplierPhoneNumber phone1, SupplierPhoneNumber phone2) {
        // if both null, then true
        if (phone1 == null && phone2 == null) {
            return true;
        }
        if (phone1 != null && phone2 != null) {
            if (ObjectUtil.equals(phone1.getNumber(), phone2.getNumber())
                    && ObjectUtil.equals(phone1.getType(), phone2.getType())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * The phone counterpart of copySourceAddressesToMaster: it clones each phone in the source's
     * in-memory collection and saves the master each time.
     */
    private void copySourcePhonesToMaster(
            Supplier masterSupplier, Supplier supplierToBeLinked) throws PersistenceException {
        try {
            for (SupplierPhoneNumber addtionalSourcePhones : supplierToBeLinked.getPhoneNumbers()) {
                clonePhoneNumberToMasterSupplier(masterSupplier, addtionalSourcePhones);
                PersistenceService.getInstance().saveOrUpdate(masterSupplier);
            }
        } catch (CloneNotSupportedException exception) {
            throw new PersistenceException(exception);
        }

    }

    /**
     * Copies master supplier addresses to source records
     */
    private void updateAdditionaAddressForAllAttachedSources(Supplier masterSupplier) throws PersistenceException {

        // Finds, in each data source returned for the supplier definition, every supplier that
        // shares the master's VSM id, including the sources just linked. Each of them then gets a
        // copy of every master address it does not yet reference, except the master's legal and
        // pobox addresses.
        PersistenceService ps = PersistenceService.getInstance();

        List dataSources = DataSource.getDataSourcesWithSubscriptionOptions(Supplier.DEFINITION, true);
        for (com.jalvolio.model.DataSource dataSource : (List<com.jalvolio.model.DataSource>) dataSources) {
            ObjectQuery query = Supplier.DEFINITION.select().where(
                    Supplier.VSM_ID.isEqualTo(masterSupplier.getVsmId())).and(
                    Supplier.DATA_SOURCE.isEqualTo(dataSource));

            // For example, if the master holds addresses 10 (legal), 11 and 12, and an attached
            // supplier already has an address referencing 11, only 12 is cloned onto it.
            List attachedSuppliers = query.execute();
            for (Supplier attachedSupplier : (List<Supplier>) attachedSuppliers) {
                Set attachedSupplierAddresses = attachedSupplier.getAddresses();
                Set attachedSupplierAddressIdSet = new HashSet();
                for (Address address : (Set<Address>) attachedSupplierAddresses) {
                    if (address.getReferenceMasterRecord() != null) {
                        attachedSupplierAddressIdSet.add(address.getReferenceMasterRecord().getId());
                    }

                }
                // The master's addresses are queried again for each attached supplier, so clones
                // created in this loop, which belong to attached suppliers, are not picked up.
                ObjectQuery addressQuery = Address.select().where(Address.SUPPLIER.isEqualTo(masterSupplier));
                Long legalAddressId = new Long(0);
                Long poboxAddressId = new Long(0);
                if (masterSupplier.getLegalAddress() != null) {
                    legalAddressId = masterSupplier.getLegalAddress().getId();
                }
                if (masterSupplier.getPoboxAddress() != null) {
                    poboxAddressId = masterSupplier.getPoboxAddress().getId();
                }
                try {
                    for (Address masterSupplierAddress : (List<Address>) addressQuery.execute()) {
                        if (attachedSupplierAddressIdSet.contains(masterSupplierAddress.getId()) || masterSupplierAddress.getId().equals(legalAddressId)
                                || masterSupplierAddress.getId().equals(poboxAddressId)) {
                            continue;
                        }
                        Address additionalAddressToCreate = (Address) masterSupplierAddress.clone();
                        additionalAddressToCreate.setSupplier(attachedSupplier);
                        additionalAddressToCreate.setReferenceMasterRecord(masterSupplierAddress);
                        ps.saveOrUpdate(additionalAddressToCreate);
                        attachedSupplier.addAddresse(additionalAddressToCreate);
                        ps.saveOrUpdate(attachedSupplier);
                    }
                } catch (CloneNotSupportedException exception) {
                    throw new PersistenceException(exception);
                }
            }
            // Commits once per data source, after every attached supplier in it has been handled.
            ps.commit();
        }

    }

    /**
     * Copies master supplier phones to source records
     */
    @Transactional(propagation = Propagation.MANDATORY, rollbackFor = Throwable.class)
    private void updateAdditionaPhonesForAllAttachedSources(Supplier masterSupplier) throws PersistenceException {

        // Same scheme as the address update, for phones: the master's primary phone and fax are
        // skipped, and so is any master phone an attached supplier already references. This method
        // does not commit per data source.
        List dataSources = DataSource.getDataSourcesWithSubscriptionOptions(Supplier.DEFINITION, true);
        for (com.jalvolio.model.DataSource dataSource : (List<com.jalvolio.model.DataSource>) dataSources) {
            ObjectQuery query = Supplier.DEFINITION.select().where(
                    Supplier.VSM_ID.isEqualTo(masterSupplier.getVsmId())).and(
                    Supplier.DATA_SOURCE.isEqualTo(dataSource));
            List attachedSuppliers = query.execute();
            for (Supplier attachedSupplier : (List<Supplier>) attachedSuppliers) {
                Set attachedSupplierPhones = attachedSupplier.getPhoneNumbers();
                Set attachedSupplierPhoneIdSet = new HashSet();
                for (SupplierPhoneNumber phone : (Set<SupplierPhoneNumber>) attachedSupplierPhones) {
                    if (phone.getReferenceMasterRecord() != null) {
                        attachedSupplierPhoneIdSet.add(phone.getReferenceMasterRecord().getId());
                    }

                }
                ObjectQuery phoneQuery = SupplierPhoneNumber.select().where(
                        SupplierPhoneNumber.SUPPLIER.isEqualTo(masterSupplier));
                Long primaryPhoneId = new Long(0);
                Long primaryFaxId = new Long(0);
                if (masterSupplier.getPrimaryPhoneNumber() != null) {
                    primaryPhoneId = masterSupplier.getPrimaryPhoneNumber().getId();
                }
                if (masterSupplier.getPrimaryFaxNumber() != null) {
                    primaryFaxId = masterSupplier.getPrimaryFaxNumber().getId();
                }
                try {
                    for (SupplierPhoneNumber masterSupplierPhone : (List<SupplierPhoneNumber>) phoneQuery.execute()) {
                        if (attachedSupplierPhoneIdSet.contains(masterSupplierPhone.getId())
                                || masterSupplierPhone.getId().equals(primaryPhoneId)
                                || masterSupplierPhone.getId().equals(primaryFaxId)) {
                            continue;
                        }
                        SupplierPhoneNumber additionalPhoneToCreate = (SupplierPhoneNumber) masterSupplierPhone.clone();
                        additionalPhoneToCreate.setSupplier(attachedSupplier);
                        additionalPhoneToCreate.setReferenceMasterRecord(masterSupplierPhone);
                        // Saved through the object's own saveOrUpdate, where the address version
                        // uses the PersistenceService instance.
                        additionalPhoneToCreate.saveOrUpdate();
                        attachedSupplier.addPhoneNumber(additionalPhoneToCreate);
                        attachedSupplier.saveOrUpdate();
                    }
                } catch (CloneNotSupportedException exception) {
                    throw new PersistenceException(exception);
                }

            }
        }

    }

    /**
     * Every stored user whose supplier is the source is moved to the master and flushed one at a
     * time. The master's contacts are then refreshed, so their suite applications reflect the new
     * supplier.
     */
    private void linkSupplierContacts(Supplier masterSupplier, Supplier sourceSupplier) throws PersistenceException {
        ObjectQuery query = ApplicationUser.select().where(
                ApplicationUser.SUPPLIER.isEqualTo(sourceSupplier));
        ObjectList<com.jalvolio.model.ApplicationUser> contacts = query.execute();

        for (com.jalvolio.model.ApplicationUser contact : contacts) {
            ((ApplicationUser) contact).setSupplier(masterSupplier);
            contact.saveOrUpdateAndFlush();
        }

        // Associate the master contacts and add/update their suite applications
        updateMasterSupplierContacts(masterSupplier);
    }

    /**
     * Field tracking is turned off for this overload.
     */
    public void checkAndSetPrimaryContact(Supplier targetSupplier, Supplier sourceSupplier)
            throws PersistenceException {
        checkAndSetPrimaryContact(targetSupplier, sourceSupplier, false);
    }

    /**
     * This method is used to set primary contact of applicationuser from source supplier to target supplier
     * 
     * @param targetSupplier
     * @param sourceSupplier
     * @param trackChanges
     * @throws PersistenceException
     */
    public void checkAndSetPrimaryContact(Supplier targetSupplier, Supplier sourceSupplier,
            boolean trackChanges) throws PersistenceException {
        // Primary user, if any, must be transferred down to the source supplier
        ApplicationUser contact = sourceSupplier.getPrimaryContact();
        // A source with no primary contact clears the target's contact rather than leaving a stale
        // one in place.
        if (contact == null) {
            // Clear the contact as it may be associated with old master that we are moving away from
            targetSupplier.setPrimaryContact(null);
            return;
        }
        // For an internal target with a data source, the contact's suite application for that data
        // source name decides the path. If the application already points at the target, only the
        // primary contact changes. Otherwise the contact is also moved to the target's master
        // record and its suite applications are added or updated for the target. An external
        // target with a data source is left unchanged.
        if (!targetSupplier.isExternalSupplier() && targetSupplier.getDataSource() != null) {
            SuiteApplication suiteApp = contact.getSuiteApplication(targetSupplier.getDataSource().getName());
            if (suiteApp != null && targetSupplier.equals(suiteApp.getSupplier())) {
                // Tracking is called before setPrimaryContact, so the target's previous contact is
                // recorded as the old value.
                SupplierFieldTrackingHelper.trackPrimaryContactChangeOnSupplier(
                        sourceSupplier, targetSupplier, contact, targetSupplier.getPrimaryContact(),
                        trackChanges);
                targetSupplier.setPrimaryContact(contact);
            } else {
                // this contact doesn't have a SA for ds. so set this one as the primary contact of
                // sourcesupplier of associated ds
                SupplierFieldTrackingHelper.trackPrimaryContactChangeOnSupplier(
                        sourceSupplier, targetSupplier, contact, targetSupplier.getPrimaryContact(),
                        trackChanges);
                targetSupplier.setPrimaryContact(contact);
                contact.setSupplier(targetSupplier.getMasterRecord());
                contact.addOrUpdateSuiteApplications(targetSupplier);
            }
        } else if (targetSupplier.getDataSource() == null) {
            // master supplier primary contact must be set from source supplier
            SupplierFieldTrackingHelper.trackPrimaryContactChangeOnSupplier(
                    sourceSupplier, targetSupplier, contact, targetSupplier.getPrimaryContact(), trackChanges);
            // A target without a data source gets the same treatment as the internal
            // no-application path: contact set, moved to the target's master record, and
            // applications updated.
            targetSupplier.setPrimaryContact(contact);
            contact.setSupplier(targetSupplier.getMasterRecord());
            contact.addOrUpdateSuiteApplications(targetSupplier);
        }

    }

    //use this method to unlink supplier records from master
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    public void unlinkSupplierFromMaster(
            final Supplier masterSupplier, final List<Persistent> suppliersToUnLink)
            throws PersistenceException {
        PersistenceService peristenceService = PersistenceService.getInstance();
        // The master's own data-source-to-primary map; promotions during this call are written
        // back into it before it is cleared at the end.
        Map primarySourceRecordMap = masterSupplier.getPrimarySourceRecordMap();

        List processedSuppliers = new ArrayList();
        // Loaded lazily, at most once per call, and only when a primary source is among the
        // records being unlinked.
        List masterSourceRecords = null;

        for (int i = 0; i < suppliersToUnLink.size(); i++) {
            Supplier sourceSupplier = (Supplier) suppliersToUnLink.get(i);

            Supplier primarySource = (Supplier) primarySourceRecordMap.get(sourceSupplier.getDataSource());

            // When the record being unlinked is the primary for its data source, the
            // earliest-created other source of that data source that is not itself being unlinked
            // is promoted. For example, if A holds S1 (primary, oldest), S2 and S3, unlinking S1
            // and S2 promotes S3. If no candidate qualifies, the data source is left without a
            // primary.
            if (primarySource != null && sourceSupplier.equals(primarySource)) {
                if (masterSourceRecords == null) {
                    masterSourceRecords = getMasterSourceRecordsOrderByCreationDate(masterSupplier);
                }

                for (Iterator masterRecordIterator = masterSourceRecords.iterator(); masterRecordIterator.hasNext();) {
                    Supplier nextPrimarySource = (Supplier) masterRecordIterator.next();
                    if (nextPrimarySource.getDataSource() != null
                            && ObjectUtil.equals(nextPrimarySource.getDataSource(), sourceSupplier
                                    .getDataSource()) && !ObjectUtil.equals(sourceSupplier, nextPrimarySource)
                            && !suppliersToUnLink.contains(nextPrimarySource)) {
                        nextPrimarySource.setPrimarySource(true);
                        // The promoted record may take the master's company name, depending on the
                        // gateway property checked in propagateCompanyName.
                        propagateCompanyName(masterSupplier, nextPrimarySource);
                        peristenceService.saveOrUpdate(nextPrimarySource);
                        processedSuppliers.add(nextPrimarySource);
                        primarySourceRecordMap.put(sourceSupplier.getDataSource(), nextPrimarySource);
                        break;
                    }
                }
            }

            // Unlinking clears the master reference, the VSM id and the master company name. The
            // record stays active and its status becomes "Unmastered".
            sourceSupplier.setPrimarySource(false);
            sourceSupplier.setMasterRecord(null);
            sourceSupplier.setVsmId(null);
            sourceSupplier.setMasterCompanyName(null);
            sourceSupplier.setRecordState(Supplier.RECORD_STATE_ACTIVE);
            sourceSupplier.setLinkingStatus("Unmastered");

            // Remove association between suite applications and this supplier

            ObjectQuery rls = null;
            // Any suite application pointing at this supplier by id loses its supplier.
            rls = SuiteApplication.DEFINITION.select().and(
                    SuiteApplication.supplier().id().isEqualTo(sourceSupplier.getId()));

            ObjectList suiteApplications = rls.execute();
            for (Iterator suiteApplicationIterator = suiteApplications.iterator(); suiteApplicationIterator.hasNext();) {
                SuiteApplication suiteApplication = (SuiteApplication) suiteApplicationIterator.next();
                suiteApplication.setSupplier(null);
                peristenceService.saveOrUpdate(suiteApplication);
            }

            // Addresses in the source's collection stop referencing master copies; the master-side
            // copies themselves are left in place.
            Collection addresses = sourceSupplier.getAddresses();
            for (Iterator addressIterator = addresses.iterator(); addressIterator.hasNext();) {
                Address address = (Address) addressIterator.next();
                address.setReferenceMasterRecord(null);
                peristenceService.saveOrUpdate(address);
            }

            Collection phones = sourceSupplier.getPhoneNumbers();
            for (Iterator phoneIterator = phones.iterator(); phoneIterator.hasNext();) {
                SupplierPhoneNumber phone = (SupplierPhoneNumber) phoneIterator.next();
                phone.setReferenceMasterRecord(null);
                peristenceService.saveOrUpdate(phone);
            }
            // The primary contact is kept only when it still belongs to this supplier. A contact
            // moved to the master by linkSupplierContacts is dropped.
            if (sourceSupplier.getPrimaryContact() != null) {
                if (!ObjectUtil.equals(sourceSupplier, sourceSupplier.getPrimaryContact().getSupplier())) {
                    sourceSupplier.setPrimaryContact(null);
                }
            }

            peristenceService.saveOrUpdate(sourceSupplier);
            processedSuppliers.add(sourceSupplier);

        }

        // The whole map is emptied, including entries for data sources untouched here and those
        // just promoted above.
        primarySourceRecordMap.clear();

        // This list holds both the promoted records and the unlinked ones, and each is sent to
        // processSupplier with both flags false.
        for (int i = 0; i < processedSuppliers.size(); i++) {
            Supplier sourceSupplier = (Supplier) processedSuppliers.get(i);
            DataSourceProcessorManager.getInstance().processSupplier(sourceSupplier, false, false);

        }

    }

    /**
     * All records whose master reference is this master, ordered by creation date;
     * unlinkSupplierFromMaster picks the first eligible one as the new primary.
     */
    private List<Supplier> getMasterSourceRecordsOrderByCreationDate(Supplier masterSupplier) {
        ObjectQuery query = Supplier.select().where(Supplier.MASTER_RECORD.isEqualTo(masterSupplier))
                .orderBy(Supplier.CREATION_DATE);
        return query.execute();
    }

    /**
     * The status becomes "Qualify". Master rules run only when the supplier's data source has
     * active rules. If they were not run, or found no master or duplicate, the supplier is cloned
     * into the data source named "SLM".
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    public void qualifySupplier(final Supplier supplier) throws Exception {
        supplier.setStatus("Qualify");
        supplier.setRecordState(Supplier.RECORD_STATE_ACTIVE);
        Supplier masterOrDuplicateSupplier = null;
        if (supplier.getDataSource().hasActiveRules()) {
            masterOrDuplicateSupplier = SupplierMasterRuleProcessor.getInstance().applyRules(supplier);
        }
        if (masterOrDuplicateSupplier == null) {
            // clone to get master copy to SLM
            getInstance().cloneDataSourceSupplier(supplier, DataSource.findByName("SLM"));
        }
    }

    /**
     * Returns null when no data source has the given name. Otherwise a local supplier is looked up
     * by the data source's trusted attributes, and that lookup throws ValidationException on
     * several matches. If nothing is found and the provider is enabled, a new supplier is built
     * with the trusted attribute value copied. The whole trusted string is looked up here as one
     * attribute name, unlike getSupplier, which splits it on commas.
     */
    public Supplier discoverSupplierForEnrichment(
            Supplier supplier, String discoveryProvider) throws DiscoveryException, ValidationException {

        List enabledDiscoveryProviderDataSources = DataSource.getEnabledDiscoveryProviderDataSources();
        DataSource ds = DataSource.findByName(discoveryProvider);
        if (ds == null) {
            return null;
        }
        String dsTrustedAttributes = ds.getTrustedAttributes(Supplier.DEFINITION);

        Supplier trustedSupplier = getInstance().getSupplier(supplier, ds, dsTrustedAttributes);

        if (trustedSupplier == null && enabledDiscoveryProviderDataSources.contains(discoveryProvider)) {
            // Not found in local repository, try with discovery providers
            trustedSupplier = Supplier.DEFINITION.newInstance();

            Attribute att = Supplier.DEFINITION.getAttribute(dsTrustedAttributes);
            trustedSupplier.setValue(att, supplier.getValue(att));
            trustedSupplier.setDataSource(ds);
        }
        if (ds != null) {
            // Only the first provider whose name matches and is enabled enriches the supplier;
            // later ones are not tried.
            Collection providers = DiscoveryServiceProviderFactory.getInstance().getProviders();
            for (Iterator providerIterator = providers.iterator(); providerIterator.hasNext();) {
                DiscoveryServiceProvider dsp = (DiscoveryServiceProvider) providerIterator.next();
                if (dsp.getName().equals(discoveryProvider)
                        && enabledDiscoveryProviderDataSources.contains(dsp.getName())) {
                    dsp.enrich(trustedSupplier);
                    break;
                }
            }
        }

        // The result is the local match, a new instance filled by the provider, or null when
        // neither applies.
        return trustedSupplier;

    }

    // setting supplier status to active as soon as it is discovered
    public void enrichAndOnboardDiscoveredSupplier(Supplier supplier) throws Exception {

        // Enriches through the first enabled provider whose name matches the supplier's data
        // source. The supplier and its parent are then set to "Active" and saved, and the work is
        // committed before the auto master-create rule runs, so the rule sees the stored records.
        List enabledDiscoveryProviderDataSources = DataSource.getEnabledDiscoveryProviderDataSources();
        DataSource ds = supplier.getDataSource();
        if (ds != null) {
            Collection providers = DiscoveryServiceProviderFactory.getInstance().getProviders();
            for (Iterator providerIterator = providers.iterator(); providerIterator.hasNext();) {
                DiscoveryServiceProvider dsp = (DiscoveryServiceProvider) providerIterator.next();
                if (dsp.getName().equals(ds.getName()) && enabledDiscoveryProviderDataSources.contains(dsp.getName())) {
                    dsp.enrich(supplier);
                    break;
                }
            }
        }

        supplier.setStatus("Active");
        supplier.setRecordState(Supplier.RECORD_STATE_ACTIVE);

        // handle parent
        if (supplier.getParent() != null) {
            Supplier parent = supplier.getParent();
            parent.setStatus("Active");
            parent.setRecordState(Supplier.RECORD_STATE_ACTIVE);
            PersistenceService.getInstance().saveOrUpdate(parent);
        }

        PersistenceService.getInstance().saveOrUpdate(supplier);
        PersistenceService.getInstance().commit();

        // The flag is set only after the commit, just before the rules run.
        supplier.setApplyautoMasterCreateRule(true);
        SupplierMasterRuleProcessor.getInstance().applyRules(supplier);

    }

    /**
     * link A qualified source supplier to given master
     * 
     * @param masterSupplier
     * @param sourceSupplier
     * @throws PersistenceException
     */
    public void linkQualifiedSourceSupplierToMaster(Supplier masterSupplier, Supplier sourceSupplier)
            throws PersistenceException {
        // Sets the same master fields as linkToMasterSupplier, but copies no addresses, phones,
        // contacts or parent. Only external suppliers become primary here; internal ones are
        // marked non-primary.
        sourceSupplier.setMasterRecord(masterSupplier);
        sourceSupplier.setVsmId(masterSupplier.getVsmId());
        sourceSupplier.setRecordState(Supplier.RECORD_STATE_ACTIVE);
        sourceSupplier.setLinkingStatus("Mastered");
        if (sourceSupplier.isExternalSupplier()) {
            sourceSupplier.setPrimarySource(true);
        } else {
            sourceSupplier.setPrimarySource(false);
        }

        sourceSupplier.saveOrUpdate();

    }

    /**
     * Returns a map from constraint name to table name for the foreign keys of ADDRESS and
     * SUPPLIER_PHONE_NUMBER. On DB2 the catalog is filtered by the current schema and by SUPPLIER
     * as the referenced table. Other dialects read the user constraint views and keep referential
     * constraints on the SUPPLIER_ID column.
     */
    private Map<String, String> getSupplierRelatedTableConstraints() {

        Map<String, String> constraintNames = new HashMap<String, String>();
        String constraintsSql = null;

        if (DatabaseDialect.getDialect() == DatabaseDialect.DB2) {
            constraintsSql = new StringBuilder(
                    "select CONSTNAME, TABNAME from syscat.references where TABSCHEMA = '").append(
                    SchemaManager.getInstance().getSchemaName()).append(
                    "' and " + "TABNAME IN ('ADDRESS', 'SUPPLIER_PHONE_NUMBER') " + "and REFTABNAME = 'SUPPLIER'")
                    .toString();
        } else {
            constraintsSql = "SELECT CO.CONSTRAINT_NAME, CO.TABLE_NAME " + " FROM USER_CONSTRAINTS CO, "
                    + "USER_CONS_COLUMNS CC " + "WHERE CO.OWNER = CC.OWNER "
                    + "AND CO.CONSTRAINT_NAME = CC.CONSTRAINT_NAME "
                    + "AND CO.CONSTRAINT_TYPE = 'R' "
                    + "AND CC.COLUMN_NAME = 'SUPPLIER_ID' "
                    + "AND CO.TABLE_NAME IN ('ADDRESS', 'SUPPLIER_PHONE_NUMBER')";
        }

        ResultSet result = JDBCUtil.executeQuery(constraintsSql);
        for (int ii = 0; ii < result.getRowCount(); ii++) {
            Row row = result.getRow(ii);
            // Column 0 is the constraint name and column 1 the table. A repeated constraint name
            // keeps only the last table read.
            constraintNames.put(row.getString(0), row.getString(1));
        }
        return constraintNames;
    }

    /**
     * Builds one statement per constraint. For example, constraint FK1 on table ADDRESS becomes
     * "ALTER TABLE ADDRESS ALTER FOREIGN KEY FK1 NOT ENFORCED" on DB2 when disabling, and "ALTER
     * TABLE ADDRESS DISABLE CONSTRAINT FK1" on other dialects.
     */
    public void enableOrDisableSupplierRelatedTableConstraints(boolean enable) {
        Map<String, String> constraintNames = getSupplierRelatedTableConstraints();
        for (String constraintName : constraintNames.keySet()) {
            String sql = new StringBuilder("ALTER TABLE ").append(constraintNames.get(constraintName)).toString();
            if (DatabaseDialect.getDialect() == DatabaseDialect.DB2) {
                sql = new StringBuilder(sql).append(" ALTER FOREIGN KEY ").append(constraintName).append(
                        enable ? " ENFORCED" : " NOT ENFORCED").toString();
            } else {
                sql = new StringBuilder(sql).append(enable ? " ENABLE" : " DISABLE").append(" CONSTRAINT ").append(
                        constraintName).toString();
            }
            JDBCUtil.executeUpdate(sql);

        }
    }

    /**
     * Applies only when the gateway property is on and the source is both primary and internal.
     * Both the company name and the master company name are then set from the master.
     */
    public void propagateCompanyName(Supplier masterSupplier, Supplier sourceSupplier) {

        if (GatewayProperties.isPropagateCompanyNameChangeToPrimarySuppliersProperty()
                && sourceSupplier.isPrimarySource() && !sourceSupplier.isExternalSupplier()) {
            sourceSupplier.setValue(Supplier.COMPANY_NAME, masterSupplier.getCompanyName(), false);
            sourceSupplier.setMasterCompanyName(masterSupplier.getCompanyName());
        }

    }

    /**
     * Starts from the internal data sources subscribed to suppliers, removes those already covered
     * by an internal source record, and creates a master copy in each one left. For example, if A,
     * B and C are subscribed and internal sources exist in A and C, only B gets a new supplier.
     * New records are added to the set the master returned, and that set is the result.
     */
    public Set<Supplier> createMissingDataSourceSuppliers(Supplier masterSupplier) throws RMException {

        Set<Supplier> sourceSuppliers = masterSupplier.getSourceRecords();
        List<DataSource> missingInternalDataSources = DataSource.getDataSourcesWithSubscriptionOptions(
                Supplier.DEFINITION, true, false);

        for (Supplier dsSupplier : sourceSuppliers) {
            if (!dsSupplier.isExternalSupplier()) {
                DataSource dataSource = dsSupplier.getDataSource();
                if (dataSource != null) {
                    missingInternalDataSources.remove(dataSource);
                }
            }
        }

        if (missingInternalDataSources.size() > 0) {
            for (DataSource dataSource : missingInternalDataSources) {
                MasterSupplierCopyJobProcessor masterDSSupplierProcessor = new MasterSupplierCopyJobProcessor();

                Supplier newSupplier = null;
                try {
                    newSupplier = masterDSSupplierProcessor.create(masterSupplier, dataSource);
                } catch (Exception e) {
                    // Any failure while creating a copy is wrapped in RMException, which stops
                    // creation for the remaining data sources.
                    throw new RMException(e);
                }
                sourceSuppliers.add(newSupplier);

            }

        }

        return sourceSuppliers;

    }

    /**
     * A data steward is a user who is allowed every supplier and may run the create-master action.
     */
    public boolean isUserDataSteward() {
        // checking presence of suppliers and then create master supplier view.
        if (Supplier.DEFINITION.isAllowAll() && new CreateMasterSupplierAction().isAllowed()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A requestor may see suppliers but not all of them, and may create suppliers but not masters.
     */
    public boolean isUserDataRequestor() {
        // checking presence of suppliers and then create supplier view but not master view.
        if (Supplier.DEFINITION.isAllowed() && !Supplier.DEFINITION.isAllowAll()
                && new CreateSupplierAction().isAllowed() && !new CreateMasterSupplierAction().isAllowed()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Propagates Master supplier status to Source supplier
     * 
     * @param masterSupplier
     * @param trustedStatusAttributeValue
     * @throws RMException
     */
    public void propagateStatus(Supplier masterSupplier, String trustedStatusAttributeValue) throws RMException {
        // Compares case-insensitively. "Discontinued" discontinues and "Active" activates; null or
        // any other value changes nothing.
        if (trustedStatusAttributeValue != null) {
            if ("Discontinued".equalsIgnoreCase(trustedStatusAttributeValue)) {
                activateOrDiscontinue(masterSupplier, false);
            }
            else if ("Active".equalsIgnoreCase(trustedStatusAttributeValue)) {
                activateOrDiscontinue(masterSupplier, true);
            }

        }
    }

    /**
     * For a master the expected count is its source record count; otherwise it is 1. The processed
     * list from activateOrDiscontinue holds the sources, any created copies, detached children and
     * the supplier itself. When it is longer than that count, every user of the supplier is
     * synced.
     */
    public void activate(Supplier supplier) throws RMException {
        int srcRecordCount = 1;

        if (supplier.isMaster()) {

            srcRecordCount = supplier.getSourceRecordCount();
        }
        List activatedSuppliers = activateOrDiscontinue(supplier, true);
        // check if any new supplier received out of some other activated supplier,if any, then just sync the
        // addtionaladdress on each secondry user(if many secondary user are active).
        if (activatedSuppliers.size() > srcRecordCount) {
            // Get the list users for this supplier and sync.
            ObjectList<com.jalvolio.model.ApplicationUser> users = ApplicationUser.select().where(ApplicationUser.SUPPLIER.isEqualTo(supplier)).execute();
            for (com.jalvolio.model.ApplicationUser user : users) {
                ((ApplicationUser) user).sync();

            }
        }
    }

    /**
     * Each supplier is activated in turn, and a single commit runs after all of them.
     */
    public void activate(List<Persistent> suppliers) throws RMException {

        List activatedSuppliers = new ArrayList();
        for (Persistent p : suppliers) {
            List skipSuppliers = activateOrDiscontinue((Supplier) p, true);
            activatedSuppliers.addAll(skipSuppliers);
        }

        PersistenceService.getInstance().commit();

    }

    public void discontinue(Supplier supplier) throws RMException {
        activateOrDiscontinue(supplier, false);
    }

    /**
     * Each supplier is discontinued in turn, and a single commit runs after all of them.
     */
    public void discontinue(List<Persistent> suppliers) throws RMException {
        List discontinuedSuppliers = new ArrayList();
        for (Persistent p : suppliers) {
            List skipSuppliers = activateOrDiscontinue((Supplier) p, false);
            discontinuedSuppliers.addAll(skipSuppliers);
        }
        PersistenceService.getInstance().commit();
    }

    /**
     * Stores the flag before handing the supplier to the data source processor, so the processor
     * reads the saved value.
     */
    public void approve(Supplier supplier, Boolean approve) throws RMException {

        supplier.setApproved(approve);
        supplier.saveOrUpdate();

        DataSourceProcessorManager.getInstance().process(supplier);

    }

    /**
     * Each duplicate's status becomes "Duplicate", and between two masters the target's VSM id is
     * recorded as the merged id. After the primary objects are repointed, the target is committed
     * and processed first, then each duplicate is processed.
     */
    public void mergeSuppliers(Set<Supplier> markedForDuplicates, Supplier target) throws RMException {

        for (Object supplier : markedForDuplicates) {
            Supplier duplicteSupplier = (Supplier) supplier;
            duplicteSupplier.setStatus("Duplicate");
            if (target.isMaster() && duplicteSupplier.isMaster()) {
                duplicteSupplier.setMergedVsmId(target.getVsmId());
            }

            target.addDuplicate(duplicteSupplier);
        }

        setMergedTargetSupplierRelatedPrimaryObjects(target);

        target.commit();

        DataSourceProcessorManager.getInstance().process(target);

        for (Supplier duplicateSupplier : markedForDuplicates) {
            DataSourceProcessorManager.getInstance().process(duplicateSupplier);
        }

    }

    /**
     * At this point 'merged' i.e. target object is in db and all duplicates has been marked for duplicate of this merged
     * supplier. now we need to change the primary phone address object to have supplier as target supplier
     */
    private void setMergedTargetSupplierRelatedPrimaryObjects(
            Supplier target) throws RMException {

        // A primary object owned by another supplier, such as one taken from a duplicate, is moved
        // to the target and retyped as "main", "fax", "legal" or "pobox". It is saved in either
        // case.
        SupplierPhoneNumber primaryPhoneNumber = target.getPrimaryPhoneNumber();
        if (primaryPhoneNumber != null) {
            if (!target.equals(primaryPhoneNumber.getSupplier())) {
                primaryPhoneNumber.setSupplier(target);
                primaryPhoneNumber.setType("main");
            }
            PersistenceService.getInstance().saveOrUpdate(primaryPhoneNumber);
        }
        SupplierPhoneNumber primaryFaxNumber = target.getPrimaryFaxNumber();
        if (primaryFaxNumber != null) {
            if (!target.equals(primaryFaxNumber.getSupplier())) {
                primaryFaxNumber.setSupplier(target);
                primaryFaxNumber.setType("fax");
            }
            PersistenceService.getInstance().saveOrUpdate(primaryFaxNumber);
        }

        Address legalAddress = target.getLegalAddress();
        if (legalAddress != null) {
            if (!target.equals(legalAddress.getSupplier())) {
                legalAddress.setSupplier(target);
                legalAddress.setType("legal");
            }
            PersistenceService.getInstance().saveOrUpdate(legalAddress);
        }

        Address poBoxAddress = target.getPoboxAddress();
        if (poBoxAddress != null) {
            if (!target.equals(poBoxAddress.getSupplier())) {
                poBoxAddress.setSupplier(target);
                poBoxAddress.setType("pobox");
            }
            PersistenceService.getInstance().saveOrUpdate(poBoxAddress);
        }

    }

    /**
     * Clears the duplicate state of one supplier and commits.
     */
    public void unmarkDuplicate(Supplier supplier) throws RMException {
        clearDuplicateOf(supplier);
        PersistenceService.getInstance().commit();
    }

    /**
     * Clears the duplicate state of each supplier, with one commit after all of them.
     */
    public void unmarkDuplicate(List<Persistent> suppliers) throws RMException {
        List unmarkedDuplicateSuppliers = new ArrayList();
        for (Persistent p : suppliers) {
            List skipSuppliers = clearDuplicateOf((Supplier) p);
            unmarkedDuplicateSuppliers.addAll(skipSuppliers);
        }
        PersistenceService.getInstance().commit();
    }

    /**
     * For a master, each source record is reactivated with its merged and ultimate merged VSM ids
     * cleared and status "Active", then the master's duplicate link and merged id are cleared. For
     * other suppliers only the active flag, the duplicate link and the status change; the merged
     * id is left as it was. Nothing is committed here.
     */
    @SuppressWarnings("unchecked")
    protected List<Supplier> clearDuplicateOf(Supplier supplier) throws RMException {

        List processedSuppliers = new ArrayList();
        PersistenceService ps = PersistenceService.getInstance();
        if (supplier.isMaster()) {
            // Reactivating source records and clearing their merged VSM ids
            for (Supplier sourceSupplier : supplier.getSourceRecords()) {
                sourceSupplier.setActive(true);
                sourceSupplier.setMergedVsmId(null);
                sourceSupplier.setUltimateMergedVsmId(null);
                sourceSupplier.setStatus("Active");
                ps.saveOrUpdate(sourceSupplier);
                processedSuppliers.add(sourceSupplier);
            }

            supplier.setActive(true);
            supplier.setDuplicateOf(null);
            supplier.setMergedVsmId(null);
            supplier.setStatus("Active");

            ps.saveOrUpdate(supplier);
            processedSuppliers.add(supplier);

            return processedSuppliers;
        }
        supplier.setActive(true);
        supplier.setDuplicateOf(null);
        supplier.setStatus("Active");
        ps.saveOrUpdate(supplier);
        processedSuppliers.add(supplier);

        return processedSuppliers;
    }

    /**
     * For a master, activation first creates copies in missing internal data sources, then updates
     * each source's active flag, parent links and contacts. Activation detaches the master from an
     * inactive parent. Discontinuation detaches its active children and their active sources. A
     * non-master only has its parent links adjusted. The returned list gathers every record saved.
     */
    @SuppressWarnings("unchecked")
    protected List<Supplier> activateOrDiscontinue(Supplier supplier, boolean activate) throws RMException {
        List processedSuppliers = new ArrayList();

        PersistenceService psInstance = PersistenceService.getInstance();
        if (supplier.isMaster()) {
            if (activate) {
                createMissingDataSourceSuppliers(supplier);
            } else {
                supplier.getSourceRecords();
            }

            Iterator sourceIterator = supplier.getSourceRecords().iterator();
            while (sourceIterator.hasNext()) {
                Supplier sourceSupplier = (Supplier) sourceIterator.next();
                // Each source is set active or inactive first, so convertToTopLevel and the
                // contact update see its new state.
                sourceSupplier.setActive(activate);

                convertToTopLevel(psInstance, sourceSupplier, activate, processedSuppliers);

                activateContactsAndUsers(sourceSupplier, activate);

                psInstance.saveOrUpdate(sourceSupplier);
                processedSuppliers.add(sourceSupplier);
            }

            if (activate) {
                if (supplier.getParent() != null) {
                    // Activating never leaves a master under an inactive parent; that parent link
                    // is cleared.
                    if (!supplier.getParent().isActive()) {
                        supplier.setParent(null);
                    }
                }

            } else {
                // When a master is discontinued, its active children lose their parent. If a child
                // is itself a master, its active source records lose their parent too.
                Set<Supplier> children = supplier.getChildren();
                for (Supplier childSupplier : children) {
                    if (childSupplier.isMaster()) {
                        for (Supplier sourceSupplier : childSupplier.getSourceRecords()) {
                            if (sourceSupplier.isActive()) {
                                sourceSupplier.setParent(null);
                                psInstance.saveOrUpdate(sourceSupplier);
                                processedSuppliers.add(sourceSupplier);
                            }
                        }
                    }
                    if (childSupplier.isActive()) {
                        childSupplier.setParent(null);
                        psInstance.saveOrUpdate(childSupplier);
                        processedSuppliers.add(childSupplier);
                    }
                }
            }

        } else {
            // A non-master only has its parent links adjusted here.
            convertToTopLevel(psInstance, supplier, activate, processedSuppliers);
        }

        supplier.setActive(activate);

        // Contacts of the supplier itself change only on discontinue. On activate, a master's
        // contacts are handled through its sources in the loop above.
        if (!activate) {
            activateContactsAndUsers(supplier, activate);
        }

        psInstance.saveOrUpdate(supplier);
        processedSuppliers.add(supplier);

        return processedSuppliers;
    }

    /**
     * Discontinuing detaches every active child and adds it to the processed list. Activating
     * detaches the supplier from an inactive parent and adds nothing to the list.
     */
    private void convertToTopLevel(
            PersistenceService psInstance, Supplier supplier, boolean activate, List<Supplier> processedSuppliers)
            throws PersistenceException {
        if (!activate) {
            for (Supplier childSupplier : supplier.getChildren()) {
                if (childSupplier.isActive()) {
                    childSupplier.setParent(null);
                    psInstance.saveOrUpdate(childSupplier);
                    processedSuppliers.add(childSupplier);
                }
            }
        } else {
            if (supplier.getParent() != null) {
                if (!supplier.getParent().isActive()) {
                    supplier.setParent(null);
                }
            }
        }
    }

    /**
     * Associate all source contacts to the view and add/update suite applications accordingly.
     * 
     * @param masterSupplier
     * @throws PersistenceException
     */
    @SuppressWarnings("unchecked")
    public void updateMasterSupplierContacts(Supplier masterSupplier) throws PersistenceException {
        // When the master has contacts in memory, each is pointed at the master and its suite
        // applications are updated. When it has none but is saved, the stored external contacts
        // and external users of the master are queried and their applications updated.
        if (!masterSupplier.getContactsOrUsers().isEmpty()) {
            for (com.jalvolio.model.ApplicationUser contact : masterSupplier.getContactsOrUsers()) {
                ((ApplicationUser) contact).setSupplier(masterSupplier);
                ((ApplicationUser) contact).addOrUpdateSuiteApplications();
            }
        } else if (masterSupplier.isSaved()) {
            // Both the external contact type and the external user type count; other user types
            // are left out.
            Expression isExternal = ApplicationUser.TYPE.isEqualTo(ApplicationUser.UserType.External_Contact.name());
            isExternal = isExternal.or(ApplicationUser.TYPE.isEqualTo(ApplicationUser.UserType.External_User.name()));
            ObjectQuery contactsQuery = ApplicationUser.select().where(
                    ApplicationUser.SUPPLIER.isEqualTo(masterSupplier).and(isExternal));
            ObjectList<com.jalvolio.model.ApplicationUser> masterContacts = contactsQuery.execute();
            if (!masterContacts.isEmpty()) {
                for (com.jalvolio.model.ApplicationUser contact : masterContacts) {
                    ((ApplicationUser) contact).addOrUpdateSuiteApplications();
                }

            }

        }

    }

    /**
     * Keeps contacts and users in same state as source supplier
     * 
     * @param supplier
     * @param activate
     * @throws RMException
     */
    public void activateContactsAndUsers(Supplier supplier, boolean activate) throws RMException {
        // For a saved master, or a saved supplier with no VSM id, the primary contact and then
        // every other user of the supplier are activated or suspended. A linked source record
        // skips this step. Suite applications are disabled only when discontinuing a supplier
        // created from an internal app. An unsaved supplier with no VSM id updates only its
        // in-memory contacts.
        PersistenceService ps = PersistenceService.getInstance();

        if (supplier.isSaved()) {

            if (supplier.isMaster() || supplier.getVsmId() == null) {
                // Now activating or suspending contacts/users if any
                ApplicationUser contact = supplier.getPrimaryContact();
                if (contact != null) {
                    boolean currentActive = contact.isActive();
                    if (activate) {
                        contact.activate();
                    }
                    else {
                        contact.suspend();
                    }
                    ps.saveOrUpdate(contact);
                    // Tracking is written only for a real change to suspended. For example, an
                    // active contact that is discontinued gets a record; one already suspended
                    // does not.
                    if (!activate && currentActive) {
                        contact.createTrackingForDiscontinuedSupplierUserOrContact();
                    }
                }
                ObjectList users = ApplicationUser.select().where(ApplicationUser.SUPPLIER.isEqualTo(supplier))
                        .execute();
                for (int i = 0; i < users.size(); i++) {
                    ApplicationUser user = (ApplicationUser) users.get(i);
                    // The primary contact was already handled above, so it is skipped here.
                    if (!user.equals(contact)) {
                        boolean currentActive = user.isActive();
                        if (activate) {
                            user.activate();
                        }
                        else {
                            user.suspend();
                        }
                        ps.saveOrUpdate(user);
                        if (!activate && currentActive) {
                            user.createTrackingForDiscontinuedSupplierUserOrContact();
                        }
                    }
                }
            }

            // Now disabling suite applications if supplier was created from internal app.
            if (supplier.isFromInternalApp() && !activate) {

                ObjectQuery query = SuiteApplication.select().where(SuiteApplication.SUPPLIER.isEqualTo(supplier));
                ObjectList suiteApps = query.execute();
                for (SuiteApplication suiteApp : (List<SuiteApplication>) suiteApps) {
                    // Reached only when discontinuing, so this always disables the application.
                    suiteApp.setEnabled(activate);
                    ps.saveOrUpdate(suiteApp);
                }

            }

        } else if (!supplier.getContactsOrUsers().isEmpty() && supplier.getVsmId() == null) {
            for (com.jalvolio.model.ApplicationUser contact : supplier
                    .getContactsOrUsers()) {
                ApplicationUser user = (ApplicationUser) contact;
                boolean currentActive = user.isActive();
                if (activate) {
                    user.activate();
                }
                else {
                    user.suspend();
                }
                ps.saveOrUpdate(user);
                if (!activate && currentActive) {
                    user.createTrackingForDiscontinuedSupplierUserOrContact();
                }
            }
        }

    }

    /**
     * Creates the data source copy with field tracking off and primary-contact cloning on. Every
     * stored contact of the original is cloned onto it with its UUID, username and applications
     * cleared, and the clone of the primary is matched by UUID and made primary. A qualification
     * record links the original to the copy. Everything is committed before the copy is written to
     * the processor's queue.
     */
    public Supplier cloneDataSourceSupplier(Supplier supplier, DataSource targetDataSource) throws Exception {
        PersistenceService ps = PersistenceService.getInstance();

        // clone this master copy to the target DS
        InternalDataSourceSupplierProcessor dsProcessor = new InternalDataSourceSupplierProcessor();

        dsProcessor.setEnableFieldTracking(false);
        dsProcessor.setClonePrimaryContact(true);

        Supplier dataSourceSupplier = dsProcessor.create(supplier, targetDataSource);

        // Clone the contacts and grab the master primary contact in the process
        ApplicationUser primaryContact = supplier.getPrimaryContact();
        String primaryContactUuid = null;
        if (primaryContact != null) {
            primaryContactUuid = primaryContact.getUuId();
            primaryContact.setSupplier(supplier);
        }
        ObjectQuery contactsQuery = ApplicationUser.select().where(ApplicationUser.SUPPLIER.isEqualTo(supplier));
        ObjectList dsContacts = contactsQuery.execute();
        if (!dsContacts.isEmpty()) {
            for (com.jalvolio.model.ApplicationUser contact : (List<com.jalvolio.model.ApplicationUser>) dsContacts) {
                ApplicationUser sourceContact = (ApplicationUser) contact;
                boolean isPrimary = false;
                // The UUID is compared case-insensitively, and it is read before the clones have
                // their UUIDs cleared.
                if (primaryContactUuid != null && primaryContactUuid.equalsIgnoreCase(sourceContact.getUuId())) {
                    isPrimary = true;
                }
                ApplicationUser appContact = (ApplicationUser) sourceContact.clone();
                appContact.setSupplier(dataSourceSupplier);
                // clear uuid and username of the cloned contact
                appContact.setUuId(null);
                appContact.setUsername(null);
                // remove all suite apps from the cloned contact
                appContact.removeAllApplications();
                dataSourceSupplier.convertToSupplierContact(appContact);
                if (isPrimary) {
                    dataSourceSupplier.setPrimaryContact(appContact);
                }
                ps.saveOrUpdate(appContact);

            }
        }
        // The new copy starts with no last updated source record.
        dataSourceSupplier.setLastUpdatedSourceRecord(null);

        SupplierQualification supplierQualification = SupplierQualification.DEFINITION
                .newInstance();
        supplierQualification.setSupplier(supplier);
        supplierQualification.setQualifySupplier(dataSourceSupplier);
        ps.saveOrUpdate(supplierQualification);

        ps.saveOrUpdate(dataSourceSupplier);
        ps.commit();

        // Written to the queue only after the commit, so the queued supplier already exists in the
        // store.
        dsProcessor.writeToQueue(dataSourceSupplier);

        return dataSourceSupplier;

    }

    /**
     * Write Unprocessed supplier data of the given datasource to the data source process data queue.
     * 
     * @param ds
     * @throws RMException
     */
    public void writeUnprocessedDataToDataSourceProcessDataQueue(DataSource ds) throws RMException {

        // Queues each supplier of the given data source whose record state is 0 and VSM id is
        // null, unless a WAIT or INPROGRESS row for it already exists, with retry count 0 and
        // status WAIT. The sequence, sysdate and START WITH/CONNECT BY clauses walk the parent
        // hierarchy down from the suppliers that have no parent.
        StringBuilder insertSql = new StringBuilder(
                "INSERT INTO DS_DATA_PROC_QUEUE (DS_DATA_PROC_ID,BUSINESS_OBJECT,BUSINESS_OBJECT_ID,DS_SOURCE_ID,RETRY_ATTEMPTS,STATUS,CREATION_DATE,OWNER_AID)");
        insertSql.append(" ( SELECT DS_DATA_PROC_QUEUE_SEQ.nextVal,'").append(Supplier.DEFINITION.getClassName()).append("',supplier_id,data_source_id,0,")
                .append("'").append("WAIT").append("',sysdate, owner_aid ")
                .append(" FROM supplier s WHERE NOT EXISTS ( SELECT business_object_id from ds_data_proc_queue q ")
                .append(" WHERE q.status IN ('").append("WAIT").append("','")
                .append("INPROGRESS").append("')")
                .append(" AND q.business_object_id = s.supplier_id AND q.business_object = '")
                .append(Supplier.DEFINITION.getClassName()).append("') ")
                .append(" AND data_source_id = ").append(ds.getId())
                .append(" AND record_state = 0 AND vsm_id IS NULL ")
                .append(" START WITH parent_supplier_id IS NULL")
                .append(" CONNECT BY PRIOR supplier_id = parent_supplier_id ) ");

        JDBCUtil.executeUpdate(insertSql.toString());
    }

    /**
     * Tries to locate Supplier where DSSupplier is given attribute values.for some datasources, 2 or more trusted
     * attributes are used seperated by with comma.
     * 
     */
    @SuppressWarnings("unchecked")
    public Supplier getSupplier(Supplier dsSupplier, DataSource dataSource, String trustedAttributeCondition)
            throws ValidationException {

        // The condition is split on commas, and each name becomes a filter. A null value must be
        // null, a collection value matches any of its elements, and other values must be equal. A
        // data source filter is always added. For example, "a,b" adds two filters. An empty
        // condition leaves only the data source filter, so a data source holding exactly one
        // supplier returns that one.
        Collection<Attribute> conditionTrustedAttributes = null;

        conditionTrustedAttributes = new ArrayList<Attribute>();
        if (!StringUtil.isEmptyString(trustedAttributeCondition)) {
            String[] attributeNames = trustedAttributeCondition.split(",");
            for (String attributeName : attributeNames) {
                Attribute attribute = Supplier.DEFINITION.getAttribute(attributeName);
                conditionTrustedAttributes.add(attribute);
            }
        }
        ObjectQuery query = Supplier.DEFINITION.select();
        for (Attribute attribute : conditionTrustedAttributes) {
            Object value = dsSupplier.getValue(attribute);
            if (value == null) {
                query = query.where(attribute.isNull());
            } else {
                if (value instanceof Collection) {
                    query = query.where(attribute.isContainedIn(new ArrayList((Collection) value)));
                } else {
                    query = query.where(attribute.isEqualTo(value));
                }
            }
        }
        query = query.where(Supplier.DATA_SOURCE.isEqualTo(dataSource));
        ObjectList result = query.execute();
        // Exactly one match is returned. More than one raises ValidationException, and none
        // returns null.
        if (result.size() == 1) {
            return (Supplier) result.get(0);
        } else if (result.size() > 0) {
            throw new ValidationException(
                    MessageVSM.FOUND_MORE_THAN_ONE_SUPPLIER_FOUND_WITH_TRUSTED_ATTRIBUTE_ERROR.args(new Object[] { Supplier.DEFINITION
                            .getName() }));
        } else {
            return null;
        }
    }

}
