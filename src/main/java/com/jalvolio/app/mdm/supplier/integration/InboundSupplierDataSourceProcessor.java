/*
 * Turns an incoming supplier organization DTO from an external data source into a persisted
 * Supplier, either creating a new one or updating one it finds. process calls createOrUpdate and
 * then disposes the application instance in a finally block. createOrUpdate resolves the data
 * source and looks for an existing supplier by data source app id, then by key, then by VSM id.
 * Scalar attributes go through setAttributeValue, which records field tracking only when updating
 * an existing supplier. Phones, the primary contact, addresses, industry codes and an optional
 * parent are then attached before one saveOrUpdate, and a supplier that has a VSM id is handed on
 * to DataSourceProcessorManager.
 */
package com.jalvolio.app.mdm.supplier.integration;

import com.melnenix.vsm.sync.dto.Address;
import com.melnenix.vsm.sync.dto.Phone;
import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.jalvolio.app.mdm.integration.AbstractInboundDataSourceProcessor;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.app.mdm.user.ExternalUserProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Inbound supplier data source processor.
 * 
 * Processes incoming supplier hierarchies from a data source external to VSM.
 * 
 * Please note: When a supplier attribute is already set on the target supplier (existing supplier), the processor will update it
 * and record the change with field tracking.
 * 
 */
public class InboundSupplierDataSourceProcessor extends AbstractInboundDataSourceProcessor<Supplier, SupplierOrganizationDTO> {
    
    private static final Logger s_log = Logger.getLogger(InboundSupplierDataSourceProcessor.class.getName());

    public InboundSupplierDataSourceProcessor() {
        super(Supplier.DEFINITION);
    }

    /**
     * Creates a supplier master or updates an existing supplier master from an incoming supplier hierarchy DTO.
     * 
     * Supplier hierarchies are defined using the optional dataSourceAppParentId or parentId on an incoming supplier hierarchy SupplierOrganizationDTO. 
     * If one of these attributes is provided, then the supplier master will be linked as part of a supplier hierarchy 
     * - the dataSourceAppParentId is matched against the dataSourceAppId of the parent supplier, the parentId against its key.
     */
    @Override
    @Transactional(propagation = Propagation.MANDATORY, rollbackFor = { java.lang.Throwable.class })
    public Supplier createOrUpdate(final SupplierOrganizationDTO supplierDto) throws RMException {
        
        // Stays null until the create or update branch assigns it, and is the value returned at
        // the end.
        Supplier targetSupplier = null;
        
        // Created lazily here because setPrimaryContact passes this instance to
        // ExternalUserProcessor. When called through process, disposeApplicationInstance runs
        // afterwards, so the next DTO creates a fresh one.
        if (getApplicationInstance() == null) {
            setApplicationInstance(createApplicationInstance());
        }
        
        try {
            String dataSourceName = supplierDto.getDataSource();
            // An unknown data source name aborts the whole DTO. Propagation.MANDATORY means Spring
            // refuses to run this method without a caller's transaction, and rollbackFor Throwable
            // rolls that transaction back on any failure thrown from here.
            DataSource dataSourceObj = getDataSource(dataSourceName);
            if (dataSourceObj == null) {
                throw new RuntimeException("Invalid data source value - " + dataSourceName);
            }

            // Select the supplier using the following priority order:
            //   1) Use the dataSourceAppId
            //   2) Use the supplier key
            //   3) Use the VSM ID
            
            Supplier existingSupplier = null;
            // Used only by the hierarchy error paths below, to build the text that is both logged
            // and thrown.
            String message = null; 
            
            // Verify if the source supplier id has already been processed in the data source integration
            if (!StringUtil.isEmptyString(supplierDto.getDataSourceAppId())) {
                // The lookup is scoped to the resolved data source, so the same app id under
                // another data source does not match.
                existingSupplier = findByDataSourceAppId(dataSourceObj, supplierDto.getDataSourceAppId());
            }

            if (existingSupplier == null) {
                // Look up the supplier by its key
                try {
                    // findByKey signals an unknown key with NoSuchObjectException. It is logged
                    // only at debug level so that the search falls through to the VSM id.
                    existingSupplier = Supplier.findByKey(supplierDto.getId());
                } catch (NoSuchObjectException ex) {
                    s_log.debug("Supplier does not exist in VSM: " + supplierDto.getCompanyName());
                }                
            }
            
            // If the existingSupplier is still null, then check for a vsmId
            if (existingSupplier == null) {
                if (!StringUtil.isEmptyString(supplierDto.getVsmId())) {
                    // Last resort, also scoped to the data source, and skipped when the DTO has no
                    // VSM id.
                    existingSupplier = findByVsmId(dataSourceObj, supplierDto.getVsmId());
                }
            } 
            
            if (existingSupplier == null) {
                
                // No match by any of the three keys, so a new supplier is built.
                s_log.debug("Creating new supplier - " + supplierDto.getCompanyName());
                
                // Create a new Supplier object.
                targetSupplier = Supplier.DEFINITION.newInstance();
                // Data source and app id are set only on create and never touched on update, so
                // later DTOs with the same app id keep finding this record through
                // findByDataSourceAppId.
                targetSupplier.setDataSource(dataSourceObj);
                targetSupplier.setDataSourceAppId(supplierDto.getDataSourceAppId());
                // On create set the linkingStatus to Unmastered
                targetSupplier.setLinkingStatus("Unmastered");       
                // ensure the supplier being created is evaluated by the master create rule
                targetSupplier.setApplyautoMasterCreateRule(true);
                // isNewSupplier true sets every attribute directly and writes no FieldTracking
                // rows, since there is no earlier value to compare against.
                setSupplierDetails(supplierDto, targetSupplier, true);
            } else { // update supplier
                
                // A supplier found by key or VSM id may belong to another data source. For
                // example, a record created through data source B but matched by an incoming DTO
                // from A is rejected. The message shows the existing name, or null if the record
                // has no data source.
                if (!dataSourceObj.equals(existingSupplier.getDataSource())) {
                    throw new RuntimeException("Data source does not match, incoming: " + dataSourceName + ", existing: " +
                            (existingSupplier.getDataSource() == null ? null : existingSupplier.getDataSource().getName()));
                }
 
                // A null incoming VSM id skips this check. Any other value must equal the stored
                // one, even when the match came from the app id. An incoming value against a
                // stored null always throws, because equals(null) is false.
                if ((supplierDto.getVsmId() != null) && !supplierDto.getVsmId().equals(existingSupplier.getVsmId())) {
                    throw new RuntimeException("Data source supplier VSM ID does not match, incoming: " + supplierDto.getVsmId() +
                            ", existing: " + existingSupplier.getVsmId());
                }
                
                // The matched record is modified in place. Each attribute that really changes gets
                // its own FieldTracking row through setAttributeValue.
                targetSupplier = existingSupplier;
                setSupplierDetails(supplierDto, targetSupplier, false);
            }
            
            // Called once the scalar attributes are in place and before phones, contact,
            // addresses, codes and parent are attached.
            targetSupplier.validateUniqueness(true);

            // convertPhone saves each phone on its own, so phone rows are written before the
            // supplier's own save further down.
            setPhoneNumbers(supplierDto, targetSupplier);

            setPrimaryContact(supplierDto, targetSupplier);
                    
            setRelatedAddresses(supplierDto, targetSupplier);

            // Both code setters clear the stored code when the DTO has none, so an update without
            // codes removes existing ones.
            setPrimaryNaics(supplierDto, targetSupplier);

            setPrimarySic(supplierDto, targetSupplier);
            
            // Hierarchy Processing - resolve the parent by dataSourceAppParentId first, then by parentId
            if (supplierDto.getParentId() != null || supplierDto.getDataSourceAppParentId() != null) {
                // If neither lookup yields a parent, setParent is never called and any existing
                // parent stays as it was.
                try {
                    Supplier parentSupplier = null;
                    if (supplierDto.getDataSourceAppParentId() != null) {
                        // If this lookup yields null, the parentId below is tried as a fallback.
                        parentSupplier = findByDataSourceAppId(dataSourceObj, supplierDto.getDataSourceAppParentId());
                    }
                    if (parentSupplier == null && supplierDto.getParentId() != null) {
                        // An unknown key throws NoSuchObjectException, which the catch below turns
                        // into a fatal error for this DTO.
                        parentSupplier = Supplier.findByKey(supplierDto.getParentId()); // look up by key
                    }
                    if (parentSupplier != null) {
                        // Stops a supplier from being its own parent. For example, a DTO whose
                        // dataSourceAppId and dataSourceAppParentId are both A1 resolves the
                        // parent to the target itself and throws.
                        if (parentSupplier.equals(targetSupplier)) {
                            message = "Parent supplier can not be the same as the cureent supplier - dataSourceAppId = " +
                                    supplierDto.getDataSourceAppId() + " ,dataSourceAppParentId = " + 
                                    supplierDto.getDataSourceAppParentId();
                            s_log.error(message);
                            throw new RuntimeException(message);
                        } else {
                            targetSupplier.setParent(parentSupplier);
                        }
                    }
                } catch (NoSuchObjectException ex) {
                    // A parent key that does not exist rejects the whole DTO rather than saving
                    // the supplier without a parent.
                    message = "Supplier hierarchy: Parent Supplier does not exist in VSM: " + supplierDto.getCompanyName();
                    s_log.error(message);
                    throw new RuntimeException(message);                
                }
            }
            
            // Save all updates to this supplier with this call
            targetSupplier.saveOrUpdate();

            // propagate the saved supplier to VSM when it has a VSM id
            if (targetSupplier.getVsmId() != null) {
                // The flag is set only on this path, right before the supplier is handed to the
                // manager.
                targetSupplier.setDsfClientRequest(true);
                // createOrUpdate never sets the VSM id itself, so this runs only for records that
                // already carry one, whether matched or loaded.
                DataSourceProcessorManager.getInstance().process(targetSupplier);
            }

        } catch (PersistenceException pe) {
            // The cause is logged here with its stack trace. The thrown exception carries only the
            // message text.
            String err = "Error creating/updating supplier - " + supplierDto.getCompanyName() + ":" + pe.getMessage();
            s_log.error(err, pe);
            throw new RuntimeException(err);
        } catch (CloneNotSupportedException ce) {
            String err = "Error creating/updating supplier - " + supplierDto.getCompanyName() + ":" + ce.getMessage();
            s_log.error(err, ce);
            throw new RuntimeException(err);
        }
        
        // The supplier returned has already been saved, and process reads its id.
        return targetSupplier;
    }

    /**
     * Looks the NAICS code up with the type "industry". The result, possibly null, replaces the
     * stored primary NAICS.
     */
    private void setPrimaryNaics(SupplierOrganizationDTO supplierDto, Supplier targetSupplier) throws RMException {
        if (supplierDto.getNaicsCode() != null) {
            IndustryCode naicsCode = IndustryCode.findByCodeAndType(supplierDto.getNaicsCode(), "industry");
            targetSupplier.setPrimaryNaics(naicsCode);
        } else {
            targetSupplier.setPrimaryNaics(null);
        }        
    }

    /**
     * Same pattern as setPrimaryNaics, but uses the type "sic" and the primary SIC field.
     */
    private void setPrimarySic(SupplierOrganizationDTO supplierDto, Supplier targetSupplier) throws RMException {
        if (supplierDto.getSicCode() != null) {
            IndustryCode sicCode = IndustryCode.findByCodeAndType(supplierDto.getSicCode(), "sic");
            targetSupplier.setPrimarySic(sicCode);
        } else {
            targetSupplier.setPrimarySic(null);
        }        
    }

    /**
     * Calls create/update on the supplier data source processor and returns the id of the processed supplier
     */
    @Override
    @Transactional(propagation = Propagation.MANDATORY, rollbackFor = { java.lang.Throwable.class })
    public Long process(SupplierOrganizationDTO supplierDto) {
        // Checked RMException is wrapped as unchecked. The finally block disposes the application
        // instance on both success and failure, so an instance created in createOrUpdate lives for
        // one DTO only.
        try {
            Supplier supplier = createOrUpdate(supplierDto);
            return supplier.getId(); 
        } catch (RMException ex) {
            // rethrow as unchecked
            throw new RuntimeException(ex);
        } finally {
            disposeApplicationInstance();
        }
    }
    
    /**
     * Each attribute is compared and tracked on its own by setAttributeValue. On update, a null
     * DTO value that differs from the stored one replaces it, so omitted fields get cleared.
     */
    private void setSupplierDetails(SupplierOrganizationDTO supplierDto, Supplier targetSupplier, boolean isNewSupplier) 
            throws CloneNotSupportedException, PersistenceException, RMException {
        
        setAttributeValue(Supplier.COMPANY_NAME, targetSupplier, supplierDto.getCompanyName(), isNewSupplier);
        setAttributeValue(Supplier.LEGAL_NAME, targetSupplier, supplierDto.getLegalName(), isNewSupplier);
        setAttributeValue(Supplier.WEBSITE, targetSupplier, supplierDto.getWebsite(), isNewSupplier);
        setAttributeValue(Supplier.EMAIL_ADDRESS, targetSupplier, supplierDto.getEmail(), isNewSupplier);
        setAttributeValue(Supplier.BUSINESS_DESCRIPTION, targetSupplier, supplierDto.getBusinessDescription(), isNewSupplier);
        setAttributeValue(Supplier.BUSINESS_TYPE, targetSupplier, supplierDto.getBusinessType(), isNewSupplier);
        setAttributeValue(Supplier.EQUIFAX_NUMBER, targetSupplier, supplierDto.getEquifaxNumber(), isNewSupplier);
        setAttributeValue(Supplier.EQUIFAX_RATING, targetSupplier, supplierDto.getEquifaxRating(), isNewSupplier);
        setAttributeValue(Supplier.DUNS_NUMBER, targetSupplier, supplierDto.getDunsNumber(), isNewSupplier);
        setAttributeValue(Supplier.BVD_NUMBER, targetSupplier, supplierDto.getBvdNumber(), isNewSupplier);
        setAttributeValue(Supplier.FEDERAL_TAX_ID, targetSupplier, supplierDto.getFederalTaxId(), isNewSupplier);
        setAttributeValue(Supplier.VAT_NUMBER, targetSupplier, supplierDto.getVatNumber(), isNewSupplier);
        setAttributeValue(Supplier.ANNUAL_SALES, targetSupplier, supplierDto.getAnnualSales(), isNewSupplier);
        setAttributeValue(Supplier.NARRATIVE_DESCRIPTION, targetSupplier, supplierDto.getNarrativeDescription(), isNewSupplier);
        setAttributeValue(Supplier.DATE_ESTABLISHED, targetSupplier, supplierDto.getDateEstablished(), isNewSupplier);
        setAttributeValue(Supplier.NUM_EMPLOYEES, targetSupplier, supplierDto.getNumberOfEmployees(), isNewSupplier);
        setAttributeValue(Supplier.DEAD_STATUS, targetSupplier, supplierDto.getDeadStatus(), isNewSupplier);
        setAttributeValue(Supplier.DEAD_DATE, targetSupplier, supplierDto.getDeadDate(), isNewSupplier);
        setAttributeValue(Supplier.FISCAL_YEAR_END, targetSupplier, supplierDto.getFiscalYearEnd(), isNewSupplier);
        setAttributeValue(Supplier.STOCK_EXCHANGE, targetSupplier, supplierDto.getStockExchange(), isNewSupplier);
        setAttributeValue(Supplier.STOCK_SYMBOL, targetSupplier, supplierDto.getStockSymbol(), isNewSupplier);
        setAttributeValue(Supplier.OWNERSHIP_DISABLED, targetSupplier, supplierDto.getOwnershipDisabled(), isNewSupplier);
        setAttributeValue(Supplier.OWNERSHIP_GENDER, targetSupplier, supplierDto.getOwnershipGender(), isNewSupplier);
        setAttributeValue(Supplier.OWNERSHIP_ETHNICITY, targetSupplier, supplierDto.getOwnershipEthnicity(), isNewSupplier);
        setAttributeValue(Supplier.OWNERSHIP_VETERAN, targetSupplier, supplierDto.getOwnershipVeteran(), isNewSupplier);
        setAttributeValue(Supplier.TAX_EXEMPT, targetSupplier, supplierDto.getTaxExmpt(), isNewSupplier);
        setAttributeValue(Supplier.W9_NAME, targetSupplier, supplierDto.getW9Name(), isNewSupplier);
        setAttributeValue(Supplier.W9_BUSINESS_NAME, targetSupplier, supplierDto.getW9BusinessName(), isNewSupplier);
        setAttributeValue(Supplier.APPROVED, targetSupplier, supplierDto.getApproved(), isNewSupplier);
        
        // External system identifiers, keyed by the supplier attribute name
        Map<String, String> externalIdentifiers = supplierDto.getExternalIdentifiers();
        // The map is keyed by the supplier attribute name. A key missing from the map yields null,
        // which clears that identifier on an existing supplier.
        setAttributeValue(Supplier.SAP_ID, targetSupplier, externalIdentifiers.get(Supplier.SAP_ID.getName()), isNewSupplier);
        setAttributeValue(Supplier.ERP_NUMBER, targetSupplier, externalIdentifiers.get(Supplier.ERP_NUMBER.getName()), isNewSupplier);
        setAttributeValue(Supplier.EXT_ID1, targetSupplier, externalIdentifiers.get(Supplier.EXT_ID1.getName()), isNewSupplier);
        setAttributeValue(Supplier.EXT_ID2, targetSupplier, externalIdentifiers.get(Supplier.EXT_ID2.getName()), isNewSupplier);
        setAttributeValue(Supplier.EXT_ID3, targetSupplier, externalIdentifiers.get(Supplier.EXT_ID3.getName()), isNewSupplier);
        setAttributeValue(Supplier.EXT_ID4, targetSupplier, externalIdentifiers.get(Supplier.EXT_ID4.getName()), isNewSupplier);
        setAttributeValue(Supplier.EXT_ID5, targetSupplier, externalIdentifiers.get(Supplier.EXT_ID5.getName()), isNewSupplier);
        
        // An empty or null citizenship leaves this null and clears the stored country. This field
        // bypasses setAttributeValue, so its change is never field-tracked.
        Country ownershipCitizen = null;
        String ownershipCitizenship = supplierDto.getOwnershipCitizenship();
        if (!StringUtil.isEmptyString(ownershipCitizenship)) {
            ownershipCitizen = Country.getCountry(ownershipCitizenship);
        }
        targetSupplier.setOwnershipCitizenship(ownershipCitizen);
    }

    /**
     * Every DTO phone is converted and saved. Only those marked primary with type main or fax
     * become the supplier's primary phone or fax, and if several qualify for the same slot the
     * last one wins. Other phones are saved but not referenced from the supplier.
     */
    private void setPhoneNumbers(SupplierOrganizationDTO supplierDto, Supplier targetSupplier) throws PersistenceException, RMException {
        List<Phone> dtoPhones = supplierDto.getPhoneNumbers();
        if (dtoPhones.isEmpty()) {
            return;
        }
        for (Phone dtoPhone : dtoPhones) {
            SupplierPhoneNumber supplierPhone = convertPhone(dtoPhone, targetSupplier);
            // The type is read from the converted phone, where convertPhone has already turned a
            // null type into "main".
            if ("main".equals(supplierPhone.getType()) && dtoPhone.isPrimary()) { 
                targetSupplier.setPrimaryPhoneNumber(supplierPhone);
            } else if ("fax".equals(supplierPhone.getType()) && dtoPhone.isPrimary()) { 
                targetSupplier.setPrimaryFaxNumber(supplierPhone);
            }
        }
    }

    /**
     * Finds or creates the phone row in this order: by its key, then by data source app id
     * together with type, otherwise a new row. It then overwrites number, type and owner and saves
     * the row at once.
     */
    private SupplierPhoneNumber convertPhone(Phone dtoPhone, Supplier supplier) throws PersistenceException, RMException {
        if (dtoPhone == null) {
            return null;
        }
        
        SupplierPhoneNumber supplierPhone = null;
        if (dtoPhone.getPhoneNumber() == null) {
            // A phone without a number rejects the DTO with a required-field message naming the
            // NUMBER attribute.
            throw new RMException(Message.OBJECT_IS_REQUIRED_FIELD.args(SupplierPhoneNumber.NUMBER.getName()));
        }
        
        String type = dtoPhone.getType();
        // The default is applied before the lookup, so a typeless phone is matched against stored
        // "main" phones.
        if (type == null) {
            type = "main";
        }
        
        if (dtoPhone.getId() != null) {
            // findByKey on an unknown id throws NoSuchObjectException up to the caller instead of
            // creating a new row.
            supplierPhone = SupplierPhoneNumber.findByKey(dtoPhone.getId());
        } else if (dtoPhone.getDataSourceAppId() != null) {
            // Filters on data source app id and type only, not on the supplier.
            ObjectList<SupplierPhoneNumber> phoneList = SupplierPhoneNumber.select()
                    .where(SupplierPhoneNumber.DATA_SOURCE_APP_ID.isEqualTo(dtoPhone.getDataSourceAppId()))
                    .and(SupplierPhoneNumber.TYPE.isEqualTo(type)).execute();
            // No match creates a new row that keeps the app id so the next run finds it. One match
            // is reused. Several matches log a warning and reuse the first one returned.
            if (phoneList.size() == 0) {
                supplierPhone = SupplierPhoneNumber.DEFINITION.newInstance();
                supplierPhone.setDataSourceAppId(dtoPhone.getDataSourceAppId());
            } else if (phoneList.size() == 1) {
                supplierPhone = phoneList.get(0);
            } else {
                // phoneList.size() > 1
                s_log.warn("SupplierPhoneNumber matched more than one phone with dataSourceAppId: " + dtoPhone.getDataSourceAppId() + 
                        ", will default to the first one.");
                supplierPhone = phoneList.get(0);
            }
        } else {
            supplierPhone = SupplierPhoneNumber.DEFINITION.newInstance();
        }
        
        // These values overwrite whatever the matched row held, and the row is saved right away
        // rather than with the supplier.
        supplierPhone.setNumber(dtoPhone.getPhoneNumber());
        supplierPhone.setType(type);
        supplierPhone.setSupplier(supplier);
        supplierPhone.saveOrUpdate();
        return supplierPhone;
    }

    /**
     * Street, city, postal code, type and app id are copied as given, nulls included, so an update
     * clears fields the DTO omits.
     */
    private void copyAddressDetails(Address address, com.jalvolio.model.mdm.Address targetAddress) throws RMException {
        targetAddress.setType(address.getType());
        targetAddress.setStreet1(address.getStreet1());
        targetAddress.setStreet2(address.getStreet2());
        targetAddress.setCity(address.getCity());
        targetAddress.setPostalCode(address.getZip());
        targetAddress.setDataSourceAppId(address.getDataSourceAppId());

        Country country = null;
        State state = null;
        
        String isoCountryCode = address.getCountryISOCode();
        String countryCode = address.getCountryCode();
        String stateName = address.getState();
        String stateShortName = address.getStateShortName();
        
        // If countryCode is blank and the ISO code is present, the ISO code is used. If both are
        // blank, the country, region and any lookup scope are null.
        if (!StringUtil.isEmptyString(countryCode)) {
            country = Country.getCountry(countryCode); // countryCode takes priority over the ISO code
        } else if (!StringUtil.isEmptyString(isoCountryCode)) {
            country = Country.getCountry(isoCountryCode);
        }
        
        targetAddress.setCountry(country);
        
        // The region always follows the resolved country and is cleared when there is no country.
        if (country != null) {
            targetAddress.setRegion((Region)country.getRegion());
        } else {
            targetAddress.setRegion(null);
        }

        // The short state name wins over the full name. Both lookups are scoped to the country
        // resolved above, which may be null.
        if (!StringUtil.isEmptyString(stateShortName)) {
            state = State.getStateByShortName(country, stateShortName);
            targetAddress.setState(state);
        } else if (!StringUtil.isEmptyString(stateName)) {
            state = State.getStateByName(country, stateName);
            targetAddress.setState(state);
        } else {
            targetAddress.setState(null);
        } 
    }

    /**
     * Each incoming address is checked against the existing ones in a single pass. The first
     * existing address that meets any of the three rules is taken, because the rules are tested
     * per address rather than rule by rule. Matched addresses are updated in place, and unmatched
     * ones are created and added.
     */
    private void setRelatedAddresses(SupplierOrganizationDTO supplierDto, Supplier targetSupplier) throws PersistenceException, RMException {
        Set<com.jalvolio.model.mdm.Address> supplierAddresses = targetSupplier.getAddresses();
        
        for (Address incomingAddress : supplierDto.getAddresses()) {
            
            String addressType = incomingAddress.getType();
            
            // A missing type fails the whole supplier, naming the ADDRESSES attribute in the
            // message.
            if (StringUtil.isEmptyString(addressType)) {
                throw new RMException(MessageVSM.SUPPLIER_CREATE_OR_UPDATE_FAILED.args(Supplier.ADDRESSES.getName()));
            }
            
            com.jalvolio.model.mdm.Address matchedAddress = null;
            for (com.jalvolio.model.mdm.Address currentAddress : supplierAddresses) {
                // ids match
                if (incomingAddress.getId() != null && incomingAddress.getId().equals(currentAddress.getId())) {
                    matchedAddress = currentAddress;
                    break;
                }
                // dataSourceAppId and type match
                if (incomingAddress.getDataSourceAppId() != null && incomingAddress.getDataSourceAppId().equals(currentAddress.getDataSourceAppId()) &&
                        addressType.equals(currentAddress.getType())) {
                    matchedAddress = currentAddress;
                    break;
                }
                // no id provided, a dataSourceAppId is provided and there is an address with the same type
                if (incomingAddress.getId() == null && incomingAddress.getDataSourceAppId() != null && addressType.equals(currentAddress.getType())) {
                    matchedAddress = currentAddress;
                    break;
                }
            }
            
            // Legal and pobox pointers are set only for newly created addresses. An updated
            // address keeps whatever pointer the supplier already had.
            if (matchedAddress != null) {
                // update
                copyAddressDetails(incomingAddress, matchedAddress);
                continue;
            } else {
                // create
                com.jalvolio.model.mdm.Address newAddress = com.jalvolio.model.mdm.Address.DEFINITION.newInstance();
                newAddress.setSupplier(targetSupplier);
                copyAddressDetails(incomingAddress, newAddress);
                // The new address is linked from both sides, through setSupplier above and the
                // supplier's address set here, before the supplier is saved.
                targetSupplier.addAddresse(newAddress);
                if ("legal".equals(addressType) && incomingAddress.isPrimary()) {
                    targetSupplier.setLegalAddress(newAddress);
                } else if ("pobox".equals(addressType) && incomingAddress.isPrimary()) {
                    targetSupplier.setPoboxAddress(newAddress);
                }                
            }
        }
    }

    /**
     * Changes the incoming DTO itself, defaulting its type to Contact and marking it external,
     * before delegating to ExternalUserProcessor.
     */
    private void setPrimaryContact(SupplierOrganizationDTO supplierDto, Supplier targetSupplier) 
            throws RMException
    {
        UserDTO userDto = supplierDto.getPrimaryContact();
        if (userDto == null) {
            return;
        }
        
        if (StringUtil.isEmptyString(userDto.getType())) {
            userDto.setType(UserDTO.UserType.Contact.name());
        }
        userDto.setExternal(Boolean.TRUE);
        
        ExternalUserProcessor externalUserProcessor = new ExternalUserProcessor();
        // Shares this processor's application instance, so the account work runs in the same
        // context as the supplier.
        externalUserProcessor.setApplicationInstance(getApplicationInstance());
        try {
            // A UUID means the account exists and is only updated, leaving the primary contact
            // pointer unchanged. Without one, a new account is created for this supplier and
            // becomes its primary contact.
            if (userDto.getUuId() != null) { // update existing external user account
                externalUserProcessor.update(userDto);
            } else { // create new external user account
                ApplicationUser user = externalUserProcessor.create(userDto, targetSupplier);
                targetSupplier.setPrimaryContact(user);
            }
        } catch (RMException ex) {
            // Wraps the failure in a message naming the PRIMARY_CONTACT attribute and keeps the
            // original exception as the cause.
            throw new RMException(MessageVSM.SUPPLIER_CREATE_OR_UPDATE_FAILED.args(Supplier.PRIMARY_CONTACT.getName()),
                    ex);
        }        
    }
    
    /**
     * New suppliers get the value directly. Existing ones are written only when ObjectUtil.equals
     * reports a difference, and each change immediately saves a FieldTracking row holding the old
     * and new values. For example, stored "Acme" and incoming "Acme Inc" give one write and one
     * tracking row, while an equal value writes nothing.
     */
    private void setAttributeValue(Attribute attribute, Supplier targetSupplier, Object incomingValue, boolean isNewSupplier) throws PersistenceException {
        if (isNewSupplier) {
            targetSupplier.setValue(attribute, incomingValue);
        } else {
            Object currentValue = targetSupplier.getValue(attribute);
            if (!ObjectUtil.equals(currentValue, incomingValue)) {
                targetSupplier.setValue(attribute, incomingValue);
                FieldTracking tracking = FieldTracking.createTrackingForUpdate(
                        targetSupplier, attribute, currentValue, incomingValue);
                tracking.saveOrUpdate();
            }
        }        
    }
    
}
