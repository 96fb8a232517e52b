/*
 * Applies contract updates pushed by the sync servlet base class to local Contract records, one
 * ContractDTO per call to sync. The synchronized sync method finds the contract by its VSM id and
 * then either marks it deleted or copies header fields and mapped terms onto it. Before any change
 * it snapshots the contract's attribute values and prepares update workflows. After the changes it
 * saves, records field tracking, commits, and runs workflows for the contract and its undeleted
 * requests and tasks. Time zone names come from a static cache that is loaded from the TimeZone
 * table on first use.
 */
package com.jalvolio.app.mdm.datasyncclient.listeners;

import com.melnenix.sync.client.servlet.SpringHttpSyncClientServlet;
import com.melnenix.sync.service.SynchronizationException;
import com.ibm.emptoris.contracts.sync.dto.ContractDTO;
import com.ibm.emptoris.contracts.sync.dto.ContractEntityStatus;
import com.ibm.emptoris.contracts.sync.dto.ContractHeader;
import com.ibm.emptoris.contracts.sync.dto.ContractTerm;
import com.ibm.emptoris.contracts.sync.dto.ContractTermDataType;
import com.jalvolio.app.mdm.datasyncclient.utils.DataSyncFieldTrackingHelper;
import com.jalvolio.app.pm.contract.TermHelper;
import com.jalvolio.bpm.BusinessProcessEngine;
import com.jalvolio.exception.RMException;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.TimeZone;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Currency;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.StringUtil;
import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The type parameter ties this listener to ContractDTO payloads, which the base class hands to
 * sync.
 */
public class ContractHttpSyncClientListener extends
        SpringHttpSyncClientServlet<ContractDTO> {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger
            .getLogger(ContractHttpSyncClientListener.class.getName());

    /**
     * Authenticated application context for the sync in progress; sync creates it lazily and its
     * finally block always disposes it and resets it to null, so every call starts with a fresh
     * instance.
     */
    private Application _appInstance = null;
    
    /**
     * Builds the context as the admin user, so lookups and saves during sync do not depend on an
     * end user's session.
     */
    private void createApplicationInstance() throws PersistenceException {
        AdminUser sysUser = AdminUser.getInstance();
        _appInstance = Application.createAuthenticatedInstance(sysUser);
    }
  
    /**
     * Disposes only when an instance exists, so calling it twice, or after creation failed, is
     * harmless.
     */
    private void disposeApplicationInstance() {
        if (_appInstance != null) {
            _appInstance.dispose();
            _appInstance = null;
        }
    }
    
    /**
     * Runs one sync at a time per listener instance because _appInstance is shared state. Any
     * exception leaves the method before commit, and the finally block still disposes the context.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected synchronized void sync(ContractDTO contractDTO) throws Exception {
        
        // Serializing the DTO with XStream costs time, so it only happens when debug logging is
        // enabled.
        if(LOG.isDebugEnabled()) {
            XStream xstream = new XStream();
            String xml = xstream.toXML(contractDTO);
            LOG.debug("*** DTO Received ***\n" + xml);
        }

        
        // The VSM id is the local contract key, so a DTO without one cannot be matched and the
        // whole sync is rejected.
        if (contractDTO.getContractVSMId() == null) {
            String errorMessage = "Got Contract with ECM Id ["
                    + contractDTO.getContractId() + "] with no VSM Id. Ignoring this sync";
            LOG.error(errorMessage);
            throw new SynchronizationException(errorMessage, new Exception(
                    errorMessage));
        }
        
        LOG.info("Synching Contract with VSM Id ["
                + contractDTO.getContractVSMId() + "]");

        try {
           
            // Normally null at this point because the finally block below clears it after each
            // call.
            if (_appInstance == null) {
                createApplicationInstance();
            }
            
            PersistenceService ps = PersistenceService.getInstance();
            
            //Find the contract.
            Contract contract = null;
            // Only RMException from the lookup is wrapped as a SynchronizationException; anything
            // else propagates unchanged.
            try {
                contract = Contract.findByKey(Long.parseLong(contractDTO
                        .getContractVSMId()));
            } catch (RMException e) {
                String errorMessage = "Failed to find contract with VSM ID: "
                        + contractDTO.getContractVSMId();
                LOG.error(errorMessage);
                throw new SynchronizationException(errorMessage, e);
            }
            
            //If the entity status is deleted, handle the deletion of the contract.
            if(ContractEntityStatus.DELETED.name().equals(contractDTO.getEntityStatus())) {
                LOG.info("Deleting Contract with VSM Id ["
                        + contractDTO.getContractVSMId() + "]");
                
                // The deletion path commits and returns early, skipping the tracking snapshot and
                // the workflow runs; the finally block still disposes the context.
                contract.handleContractDeletionInECM();
                ps.commit();
                return;
            }
        
            // The snapshot must be taken before the header and terms are written so that
            // insertTrackingForUpdate can compare old values with new ones.
            Map<Attribute, Object> attributeMap = DataSyncFieldTrackingHelper
                    .getCurrentValuesMap(contract);

            // Workflow bookkeeping is initialised on the contract and on each undeleted request
            // and task before any field changes, matching the executeWorkflowsForUpdated calls
            // that follow the commit.
            contract.initUpdateWorkflowsToExecute();
            for (Request request : contract.getUndeletedRequests()) {
                request.initUpdateWorkflowsToExecute();
            }
            for (Task task : contract.getUndeletedTasks()) {
                task.initUpdateWorkflowsToExecute();
            }
            
            // The header is applied before the terms, so a term mapped to the same attribute as a
            // header field overwrites the header value.
            syncContractHeader(contractDTO, contract);

            syncContractTerms(contractDTO, contract);
            
            ps.saveOrUpdate(contract);
            
            // Tracking is recorded after saveOrUpdate and before commit, so the tracking rows go
            // into the same commit as the contract.
            DataSyncFieldTrackingHelper.insertTrackingForUpdate(contract,
                    attributeMap);

            ps.commit();
            
            BusinessProcessEngine businessProcessEngine = BusinessProcessEngine
                    .getInstance();
            
            // Workflows run only after the commit, so they see the synced values. A failure here
            // propagates even though the data is already committed.
            businessProcessEngine.executeWorkflowsForUpdated(contract);
            
            for (Request request : contract.getUndeletedRequests()) {
                businessProcessEngine.executeWorkflowsForUpdated(request);
            }
            
            for (Task task : contract.getUndeletedTasks()) {
                businessProcessEngine.executeWorkflowsForUpdated(task);
            }
                
        } finally {
            // Runs on success, on the deletion return, and on any exception.
            disposeApplicationInstance();
        }

    }
   

    /**
     * Writes each incoming term into every Contract custom attribute mapped to its name. A term
     * whose name is unmapped is logged and skipped. A bad value, a missing attribute descriptor,
     * or a type mismatch throws, which aborts the whole sync before commit.
     */
    private void syncContractTerms(ContractDTO contractDTO, Contract contract)
            throws SynchronizationException {
        List<ContractTerm> terms = contractDTO.getContractTerms();
        // A null term list leaves all custom values unchanged; an empty list has the same effect.
        if(terms == null)
            return;
        
        Map<String, List<String>> termAttributeNamesMap = TermHelper.getTermAttributeNamesMap();

        for(int i = 0; i < terms.size(); i++) {
            ContractTerm contractTerm = terms.get(i);
            String termName = contractTerm.getTermName();
            // Unmapped terms are skipped rather than failing, so a sync can still succeed with
            // unknown terms.
            if(!termAttributeNamesMap.containsKey(termName)) {
                LOG.error("Contract term: " + termName + " not mapped in PGM.");
                continue;
            }
            
            List<String> termValueList = contractTerm.getTermValue();
            // A null value list counts as zero values. Example: ["5","6"] gives a count of 2 and
            // is rejected, [] gives a null value, and ["5"] gives "5".
            int termValueCount = (termValueList == null) ? 0 : termValueList.size();
            if(termValueCount > 1) {
                String errorMessage = "Multiple values received for contract term: " 
                        + termName;
                LOG.error(errorMessage);
                throw new SynchronizationException(errorMessage, new Exception(
                        errorMessage));
            }
            String termValue = (termValueCount > 0) ? termValueList.get(0) : null;
            
            String termType = contractTerm.getDataType();
            boolean isNumericTerm = false;
            boolean isDateTerm = false;
            boolean isStringTerm = false;
            // Decimal, Currency and Percent all count as numeric and Date counts as date. Every
            // other type string, including null or an unknown name, is treated as a string.
            if(ContractTermDataType.Decimal.name().equals(termType) 
                    || ContractTermDataType.Currency.name().equals(termType)
                    || ContractTermDataType.Percent.name().equals(termType)) {
                isNumericTerm = true;
            }
            else if(ContractTermDataType.Date.name().equals(termType)) {
                isDateTerm = true;
            }
            else {
                isStringTerm = true;
            }
            
            boolean isNullValue = false;
            Double numberValue = null;
            Date dateValue = null;
            // The literal text "null" is treated like a missing value, so it clears the attribute
            // instead of being parsed or stored as text.
            if(termValue == null || "null".equals(termValue)) {
                isNullValue = true;
            }
            else {
                if(isNumericTerm) {
                    try {
                        // Example: "12.5" becomes 12.5, while "12,5" throws NumberFormatException
                        // and the sync fails.
                        numberValue = Double.valueOf(termValue);
                    }
                    catch(NumberFormatException e) {
                        String errorMessage = "Invalid value <" + termValue + "> for numeric term: " + termName;
                        LOG.error(errorMessage);
                        throw new SynchronizationException(errorMessage, e);
                    }
                }
                else if (isDateTerm) {
                    try {
                        // Date terms arrive as epoch milliseconds. Example: "0" becomes
                        // 1970-01-01T00:00:00Z, and a formatted date string such as "2020-01-01"
                        // fails to parse.
                        dateValue = new Date(Long.parseLong(termValue));
                    }
                    catch(NumberFormatException e) {
                        String errorMessage = "Invalid value <" + termValue + "> for date term: " + termName;
                        LOG.error(errorMessage);
                        throw new SynchronizationException(errorMessage, e);
                    }
                }
            }

            
            // The same term value is written to every attribute in the list, and each one is
            // type-checked on its own.
            List<String> attrNames = termAttributeNamesMap.get(termName);
            for(String attrName : attrNames) {
                // An attribute name that is mapped but missing from the Contract definition is a
                // configuration error and fails the sync.
                Attribute attr = Contract.DEFINITION.getAttribute(attrName);
                if(attr == null) {
                    String errorMessage = "Missing attribute descriptor for attrName: " + attrName;
                    LOG.error(errorMessage);
                    throw new SynchronizationException(errorMessage, new Exception(
                            errorMessage));
                }
                
                String attrType = null;
                boolean isNumericAttr = false;
                boolean isDateAttr = false;
                boolean isStringAttr = false;
                // attrType is only used in the mismatch message. Matching compares only the
                // numeric, date or string category.
                if(attr.isNumeric()) {
                    isNumericAttr = true;
                    
                    //Determine the numeric type.
                    if(Format.CURRENCY.equals(attr.getFormat())) {
                        attrType = "Currency";
                    }
                    else if(Format.PERCENTAGE.equals(attr.getFormat())) {
                        attrType = "Percent";
                    }
                    else {
                        attrType = "Decimal";
                    }
                }
                else if(attr.isDate()) {
                    isDateAttr = true;
                    attrType = "Date";
                }
                else {
                    isStringAttr = true;
                    attrType = "String";
                }
                
                //Reject any type mismatch between the term and the attribute.
                if((isNumericAttr ^ isNumericTerm) || (isDateAttr ^ isDateTerm) || (isStringAttr ^ isStringTerm)) {
                    // With exactly one flag true on each side, the XOR test rejects any difference
                    // in category. Example: a Currency term mapped to a Decimal-format attribute
                    // passes (both numeric), while the same term mapped to a date attribute gives
                    // true ^ false and throws.
                    String errorMessage = "Type mismatch for contract term: " + termName
                            + ", attrName=" + attrName + ", termType=" + termType + ", attrType=" + attrType;
                    LOG.error(errorMessage);
                    throw new SynchronizationException(errorMessage, new Exception(
                            errorMessage));
                }
                
                //Set the appropriate custom value.
                if(isNullValue) {
                    // A null value clears the attribute whatever its type, but the type check
                    // above still had to pass.
                    contract.setCustomValue(attrName, null);
                }
                else if(isNumericTerm) {
                    contract.setCustomValue(attrName, numberValue.doubleValue());
                }
                else if(isDateTerm) {
                    contract.setCustomValue(attrName, dateValue);
                }
                else {
                    //See if the String needs to be truncated.
                    String stringValue = StringUtil.truncate(termValue, attr);
                    // Truncation is detected by comparing lengths. Shortened values are logged as
                    // a warning and stored anyway rather than rejected.
                    int termValueLength = termValue.length();
                    int truncatedValueLength = stringValue.length();
                    if(truncatedValueLength != termValueLength) {
                        LOG.warn("Contract term: " + termName + " truncated to "
                                + truncatedValueLength + " characters for " + "attribute: " + attrName + ".");
                    }
                    
                    contract.setCustomValue(attrName, stringValue);
                }
            }
        }
    }

    /**
     * Lazily loaded cache of display names, shared by all instances and guarded by the class lock.
     */
    private static List<String> TIME_ZONE_NAMES = null;
    
    /**
     * Loads the list on first call. Later calls return the same list object without querying the
     * database again.
     */
    public static synchronized List<String> getTimeZoneNames() {
        if (TIME_ZONE_NAMES == null) {
            initTimeZones();
        }
        return TIME_ZONE_NAMES;
    }

    /**
     * The field is assigned before it is filled, but both methods hold the class lock, so another
     * caller cannot see a partly filled list.
     */
    private static synchronized void initTimeZones() {
        TIME_ZONE_NAMES = new ArrayList<String>();

        // Sorting by region and then name fixes the order of the cached list, and that order
        // decides which synonym getTimeZone finds first.
        List<OrderBy> orderBy = new ArrayList<OrderBy>();
        orderBy.add(new OrderBy(TimeZone.REGION));
        orderBy.add(new OrderBy(TimeZone.NAME));

        // Each row is stored as its toDisplay text, so incoming ids must match that display form
        // exactly.
        for (TimeZone timeZone : TimeZone.select().orderBy(orderBy).execute()) {
            TIME_ZONE_NAMES.add(timeZone.toDisplay());
        }
    }
    
    /**
     * Maps an incoming time zone id onto one of the cached display names, or returns null if none
     * fits. An exact match wins. Otherwise it looks for a cached name whose id shares the same raw
     * UTC offset. Daylight saving is ignored, so zones with different DST rules can be treated as
     * equal.
     */
    private static String getTimeZone(String contractTimeZone) {
        if(contractTimeZone != null) {
            //If the time zone is in the list of time zone names, just return it.
            List<String> timeZoneNames = getTimeZoneNames();
            if(timeZoneNames.contains(contractTimeZone)) {
                return contractTimeZone;
            }
            
            //Otherwise find the first time zone that is for the same raw offset.
            java.util.TimeZone tz = java.util.TimeZone.getTimeZone(contractTimeZone);
            // java.util.TimeZone.getTimeZone returns GMT for an id it does not recognise, so an
            // unknown id falls back to zones with a zero offset. Example: an id at offset
            // -18000000 ms returns the first zone at UTC-5 that is also in the cached list.
            for(String synonym : java.util.TimeZone.getAvailableIDs(tz.getRawOffset())) {
                if(timeZoneNames.contains(synonym)) {
                    return synonym;
                }
            }
            
            //Give up.
            return null;
        }
        else {
            return null;
        }
    }

    /**
     * Copies the header from the DTO onto the contract, replacing current values. A null id or
     * date in the DTO clears the matching field. A non-null id that cannot be resolved throws
     * SynchronizationException and aborts the sync.
     */
    private void syncContractHeader(ContractDTO contractDTO, Contract contract)
            throws Exception {
                
        //First populate the header fields into the contract object.
        contract.setEcmId(contractDTO.getContractId());
              
        // The header is dereferenced without a null check, so a DTO must carry one.
        ContractHeader contractHeader = contractDTO.getContractHeader();
        contract.setContractNumber(contractHeader.getContractNumber());
        contract.setTemplateName(contractHeader.getTemplateName());
        contract.setEcmTemplateId(contractHeader.getTemplateId());
        contract.setContractClass(contractHeader.getContractClass());
        contract.setContractTotal(contractHeader.getContractTotal());
        
        // The currency is looked up by code, and its result is set as returned by findByKey.
        Currency currency = (Currency) Currency.findByKey(contractHeader.getCurrencyCode());
        
        contract.setCurrency(currency);
        
        contract.setName(contractHeader.getContractName());
        contract.setStatus(contractHeader.getContractStatus());
        contract.setSubStatus(contractHeader.getSubStatus());
        contract.setApprovalStatus(contractHeader.getApprovalStatus());
        contract.setTitle(contractHeader.getContractTitle());
        contract.setContractCategory(contractHeader.getContractCategory());        
        contract.setOrigin(contractHeader.getOrigin());
        contract.setTimeZone(getTimeZone(contractDTO.getContractTimeZone()));

        // Header dates are epoch milliseconds held as Long. Null clears the field instead of
        // keeping the old value. The same pattern applies to the next three dates.
        Long effectiveStartDate = contractHeader.getEffectiveStartDate();
        if (effectiveStartDate != null) {
            contract.setEffectiveStartDate(new Date(effectiveStartDate
                    .longValue()));
        } else {
            contract.setEffectiveStartDate(null);
        }

        Long effectiveEndDate = contractHeader.getEffectiveEndDate();
        if (effectiveEndDate != null) {
            contract.setEffectiveEndDate(new Date(effectiveEndDate
                    .longValue()));
        } else {
            contract.setEffectiveEndDate(null);
        }

        Long executionDate = contractHeader.getExecutionDate();
        if (executionDate != null) {
            contract
                    .setExecutionDate(new Date(executionDate.longValue()));
        } else {
            contract.setExecutionDate(null);
        }
        
        Long terminationDate = contractHeader.getTerminationDate();
        if (terminationDate != null) {
            contract.setTerminationDate(new Date(terminationDate.longValue()));
        } else {
            contract.setTerminationDate(null);
        }
        
        // Same pattern for each reference below: null clears the field, a found record is set, and
        // an id that is not found fails the sync.
        String owningOrgUUID = contractHeader.getOwningOrgVSMID();
        if (owningOrgUUID != null) {
            Organization owningOrganization = Organization.findByUUID(owningOrgUUID);
            if (owningOrganization == null) {
                String errorMessage = "Failed to find owning internal organization with UUID ID: "
                        + owningOrgUUID;
                LOG.error(errorMessage);
                throw new SynchronizationException(errorMessage, new Exception(
                        errorMessage));
            } else {
                contract.setOwningOrganization(owningOrganization);
            }
        } else {
            contract.setOwningOrganization(null);
        }
        
        // The header's primary internal individual VSM id is resolved as an Organization UUID and
        // stored as the primary organization.
        String primaryOrgUUID = contractHeader.getPrimaryInternalIndividualVSMID();
        if (primaryOrgUUID != null) {
            Organization primaryOrganization = Organization
                    .findByUUID(primaryOrgUUID);
            if (primaryOrganization == null) {
                String errorMessage = "Failed to find primary internal organization with UUID ID: "
                        + primaryOrgUUID;
                LOG.error(errorMessage);
                throw new SynchronizationException(errorMessage, new Exception(
                        errorMessage));
            } else {
                contract.setPrimaryOrganization(primaryOrganization);
            }
        } else {
            contract.setPrimaryOrganization(null);
        }
        
        // The owner account follows the primary contact and is cleared along with it.
        String primaryInternalUUID = contractHeader.getPrimaryInternalContactVSMID();
        if (primaryInternalUUID != null) {
            ApplicationUser primaryInternalContact = ApplicationUser
                    .findByUUID(primaryInternalUUID);
            if (primaryInternalContact == null) {
                String errorMessage = "Failed to find primary internal individual with UUID ID: "
                        + primaryInternalUUID;
                LOG.error(errorMessage);
                throw new SynchronizationException(errorMessage, new Exception(
                        errorMessage));
            } else {
                contract.setPrimaryContact(primaryInternalContact);
                
                //Set the owner account of the object.
                ApplicationAccount account = primaryInternalContact.getApplicationAccount();
                // Ownership of the contract moves to the contact's application account on every
                // sync.
                contract.setOwnerAccount(account);
            }
        } else {
            contract.setPrimaryContact(null);
            contract.setOwnerAccount(null);
        }
        
        // The primary external party id names either a supplier (a numeric key) or an external
        // user (a UUID). The supplier reading is tried first.
        String primaryExternalPartyVsmId = contractHeader.getPrimaryExternalIndividualVSMID();
        if(primaryExternalPartyVsmId != null) {
            Supplier primarySupplier = null;
            
            //If the primary external party VSM ID is a Long it is a supplier.
            //Otherwise it is a user.
            try {
                // A non-numeric id throws NumberFormatException here. That exception, and any
                // lookup failure, are caught below and mean the id is not a supplier.
                Long supplierId = Long.valueOf(primaryExternalPartyVsmId);
                primarySupplier = Supplier.findByKey(supplierId);
            }
            catch(Throwable t) {
                // Catching Throwable sends every failure, including a missing supplier, to the
                // user branch.
                primarySupplier = null;
            }
            
            // In the user branch the supplier is cleared first and, for external users, derived
            // from the user's "ECM" suite application record.
            if(primarySupplier == null) {
                //Don't allow a supplier to be assigned if the primary external party is a user.
                contract.setSupplier(null);
                
                //Treat this as a UUID for an external user.
                ApplicationUser primaryUser = ApplicationUser.findByUUID(primaryExternalPartyVsmId);
                // An id that is neither a supplier key nor a user UUID fails the sync.
                if(primaryUser == null) {
                    String errorMessage = "Failed to find primary external party with VSM ID: "
                        + primaryExternalPartyVsmId;
                    LOG.error(errorMessage);
                    throw new SynchronizationException(errorMessage, new Exception(
                    errorMessage));
                }
                else {
                    contract.setPrimaryExternalUser(primaryUser);
                    
                    // Internal users get no supplier. A missing suite application or suite
                    // supplier is only logged and leaves the supplier null.
                    if(primaryUser.isExternal()) {
                        //Find the SuiteApplication record for the user.
                        SuiteApplication ecmSuiteApp = primaryUser.getSuiteApplication("ECM");
                        if(ecmSuiteApp != null) {
                            primarySupplier = ecmSuiteApp.getSupplier();
                            if(primarySupplier == null) {
                                String errorMessage = "Failed to find SuiteApplication Supplier record for Contract Management "
                                        + "for user: " + primaryExternalPartyVsmId;
                                LOG.error(errorMessage);
                            }
                            // When the suite application exists but has no supplier, this sets
                            // null, which matches the earlier clear.
                            contract.setSupplier(primarySupplier);
                        }
                        else {
                            String errorMessage = "Failed to find SuiteApplication record for Contract Management "
                                + "for user: " + primaryExternalPartyVsmId;
                            LOG.error(errorMessage);
                        }
                    }
                }
            }
            else {
                //Set the primary supplier and the primary external contact.
                contract.setSupplier(primarySupplier);
                
                // Only in the supplier branch is the separate primary external contact id used to
                // set the external user.
                String primaryExternalUUID = contractHeader.getPrimaryExternalContactVSMID();
                if(primaryExternalUUID != null) {
                    ApplicationUser primaryExternalContact = ApplicationUser
                            .findByUUID(primaryExternalUUID);
                    if (primaryExternalContact == null) {
                        String errorMessage = "Failed to find primary external individual with UUID ID: "
                                + primaryExternalUUID;
                        LOG.error(errorMessage);
                        throw new SynchronizationException(errorMessage, new Exception(
                                    errorMessage));
                    } 
                    else {
                        contract.setPrimaryExternalUser(primaryExternalContact);
                    }
                }
                else {
                    contract.setPrimaryExternalUser(null);
                }
            }
        }
        else {
            // With no external party id, both the supplier and the external user are cleared.
            contract.setSupplier(null);
            contract.setPrimaryExternalUser(null);
        }
    }

}
