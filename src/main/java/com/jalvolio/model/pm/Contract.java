/*
 * A persistent contract record. Apart from the id, its values are read and written through the
 * inherited getValue and setValue, keyed by Attribute constants taken from a metadata definition
 * that is looked up when the class loads. The static path methods delegate to one shared
 * ContractAttributes root for building query conditions, and select and findByKey run queries over
 * the same definition. The methods after findByKey tie the contract to ECM. sync asks the linking
 * service to synchronise it, and handleContractDeletionInECM detaches tasks and requests before
 * deleting the local copy. The task and request counts are computed from children that are not
 * logically deleted, not read from stored values.
 */
package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.pm.attributes.ContractAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.melnenix.sync.service.SynchronizationException;
import com.melnenix.sync.common.SynchronizationServiceRuntimeException;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.exception.RMException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import java.util.ArrayList;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Contract extends Persistent {

    /**
     * Looked up by class name when the class initialises. Static fields initialise in textual
     * order, so this must stay above every constant that calls DEFINITION.getAttribute; otherwise
     * their initialisers would call getAttribute on null.
     */
    public static final BusinessObjectDefinition<Contract> DEFINITION = (BusinessObjectDefinition<Contract>) MetadataManager.getInstance().getType("com.jalvolio.model.pm.Contract");
    /**
     * One shared root path with no left part; each static path method below returns a new path
     * built from it.
     */
    private static final ContractAttributes ATTRIBUTES = new ContractAttributes();
    /**
     * ID is the attribute findByKey filters on; it is looked up from the same DEFINITION as the
     * constants below.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * Unlike every other attribute, which goes through getValue and setValue, the id is kept in
     * this field; ID is still what queries use to match it.
     */
    private Long _id;

    public static final Attribute APPROVAL_STATUS = DEFINITION.getAttribute("approvalStatus");
    public static final Attribute CONTRACT_CATEGORY = DEFINITION.getAttribute("contractCategory");
    public static final Attribute CONTRACT_CLASS = DEFINITION.getAttribute("contractClass");
    public static final Attribute CONTRACT_NUMBER = DEFINITION.getAttribute("contractNumber");
    public static final Attribute CONTRACT_TOTAL = DEFINITION.getAttribute("contractTotal");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute CURRENCY = DEFINITION.getAttribute("currency");
    public static final Attribute ECM_ID = DEFINITION.getAttribute("ecmId");
    public static final Attribute ECM_TEMPLATE_ID = DEFINITION.getAttribute("ecmTemplateId");
    public static final Attribute EFFECTIVE_END_DATE = DEFINITION.getAttribute("effectiveEndDate");
    public static final Attribute EFFECTIVE_START_DATE = DEFINITION.getAttribute("effectiveStartDate");
    public static final Attribute EXECUTION_DATE = DEFINITION.getAttribute("executionDate");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    /**
     * No getter reads NUMBER_OF_REQUESTS or NUMBER_OF_TASKS; getNumberOfRequests and
     * getNumberOfTasks count the children instead.
     */
    public static final Attribute NUMBER_OF_REQUESTS = DEFINITION.getAttribute("numberOfRequests");
    public static final Attribute NUMBER_OF_TASKS = DEFINITION.getAttribute("numberOfTasks");
    public static final Attribute ORIGIN = DEFINITION.getAttribute("origin");
    public static final Attribute ORIGINATING_REQUEST = DEFINITION.getAttribute("originatingRequest");
    public static final Attribute ORIGINATING_TASK = DEFINITION.getAttribute("originatingTask");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute OWNING_ORGANIZATION = DEFINITION.getAttribute("owningOrganization");
    public static final Attribute PRIMARY_CONTACT = DEFINITION.getAttribute("primaryContact");
    public static final Attribute PRIMARY_CONTACT_NAME = DEFINITION.getAttribute("primaryContactName");
    public static final Attribute PRIMARY_EXTERNAL_USER = DEFINITION.getAttribute("primaryExternalUser");
    public static final Attribute PRIMARY_ORGANIZATION = DEFINITION.getAttribute("primaryOrganization");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute REGION = DEFINITION.getAttribute("region");
    public static final Attribute REQUESTS = DEFINITION.getAttribute("requests");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute SUB_STATUS = DEFINITION.getAttribute("subStatus");
    public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");
    public static final Attribute TASKS = DEFINITION.getAttribute("tasks");
    public static final Attribute TEMPLATE_NAME = DEFINITION.getAttribute("templateName");
    public static final Attribute TERMINATION_DATE = DEFINITION.getAttribute("terminationDate");
    public static final Attribute TIME_ZONE = DEFINITION.getAttribute("timeZone");
    public static final Attribute TITLE = DEFINITION.getAttribute("title");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");
    public static final Attribute URL = DEFINITION.getAttribute("url");

    /**
     * Protected, so code outside the package and its subclasses cannot create a contract with new.
     */
    protected Contract() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getApprovalStatus() {
        // The cast relies on the stored value having the attribute's Java type; a value of any
        // other type fails here with ClassCastException.
        return (String) getValue(APPROVAL_STATUS, false);
    }

    public void setApprovalStatus(String value) {
        setValue(APPROVAL_STATUS, value, false);
    }

    public String getContractCategory() {
        return (String) getValue(CONTRACT_CATEGORY, false);
    }

    public void setContractCategory(String value) {
        setValue(CONTRACT_CATEGORY, value, false);
    }

    public String getContractClass() {
        return (String) getValue(CONTRACT_CLASS, false);
    }

    public void setContractClass(String value) {
        setValue(CONTRACT_CLASS, value, false);
    }

    public Integer getContractNumber() {
        return (Integer) getValue(CONTRACT_NUMBER, false);
    }

    public void setContractNumber(Integer value) {
        setValue(CONTRACT_NUMBER, value, false);
    }

    public Double getContractTotal() {
        return (Double) getValue(CONTRACT_TOTAL, false);
    }

    public void setContractTotal(Double value) {
        setValue(CONTRACT_TOTAL, value, false);
    }

    public com.jalvolio.model.mdm.ApplicationUser getCreatedBy() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(com.jalvolio.model.ApplicationUser value) {
        setValue(CREATED_BY, value, false);
    }

    /**
     * Static, so it builds a query path from the contract root rather than reading this instance;
     * each call returns a new path from the shared ATTRIBUTES.
     */
    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date value) {
        setValue(CREATION_DATE, value, false);
    }

    public com.jalvolio.model.mdm.Currency getCurrency() {
        return (com.jalvolio.model.mdm.Currency) getValue(CURRENCY, false);
    }

    public void setCurrency(com.jalvolio.model.Currency value) {
        setValue(CURRENCY, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.CurrencyAttributes currency() {
        return ATTRIBUTES.currency();
    }

    public String getEcmId() {
        return (String) getValue(ECM_ID, false);
    }

    public void setEcmId(String value) {
        setValue(ECM_ID, value, false);
    }

    public String getEcmTemplateId() {
        return (String) getValue(ECM_TEMPLATE_ID, false);
    }

    public void setEcmTemplateId(String value) {
        setValue(ECM_TEMPLATE_ID, value, false);
    }

    public Date getEffectiveEndDate() {
        return (Date) getValue(EFFECTIVE_END_DATE, false);
    }

    public void setEffectiveEndDate(Date value) {
        setValue(EFFECTIVE_END_DATE, value, false);
    }

    public Date getEffectiveStartDate() {
        return (Date) getValue(EFFECTIVE_START_DATE, false);
    }

    public void setEffectiveStartDate(Date value) {
        setValue(EFFECTIVE_START_DATE, value, false);
    }

    public Date getExecutionDate() {
        return (Date) getValue(EXECUTION_DATE, false);
    }

    public void setExecutionDate(Date value) {
        setValue(EXECUTION_DATE, value, false);
    }

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date value) {
        setValue(MODIFICATION_DATE, value, false);
    }

    public String getName() {
        return (String) getValue(NAME, false);
    }

    public void setName(String value) {
        setValue(NAME, value, false);
    }

    public String getOrigin() {
        return (String) getValue(ORIGIN, false);
    }

    public void setOrigin(String value) {
        setValue(ORIGIN, value, false);
    }

    public com.jalvolio.model.mdm.Request getOriginatingRequest() {
        return (com.jalvolio.model.mdm.Request) getValue(ORIGINATING_REQUEST, false);
    }

    public void setOriginatingRequest(com.jalvolio.model.mdm.Request value) {
        setValue(ORIGINATING_REQUEST, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.RequestAttributes originatingRequest() {
        return ATTRIBUTES.originatingRequest();
    }

    public com.jalvolio.model.pm.Task getOriginatingTask() {
        return (com.jalvolio.model.pm.Task) getValue(ORIGINATING_TASK, false);
    }

    public void setOriginatingTask(com.jalvolio.model.pm.Task value) {
        setValue(ORIGINATING_TASK, value, false);
    }

    public static com.jalvolio.model.pm.attributes.TaskAttributes originatingTask() {
        return ATTRIBUTES.originatingTask();
    }

    public com.jalvolio.model.ApplicationAccount getOwnerAccount() {
        return (com.jalvolio.model.ApplicationAccount) getValue(OWNER_ACCOUNT, false);
    }

    public void setOwnerAccount(com.jalvolio.model.ApplicationAccount value) {
        setValue(OWNER_ACCOUNT, value, false);
    }

    public static com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

    public com.jalvolio.model.org.Organization getOwningOrganization() {
        return (com.jalvolio.model.org.Organization) getValue(OWNING_ORGANIZATION, false);
    }

    public void setOwningOrganization(com.jalvolio.model.org.Organization value) {
        setValue(OWNING_ORGANIZATION, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationAttributes owningOrganization() {
        return ATTRIBUTES.owningOrganization();
    }

    public com.jalvolio.model.mdm.ApplicationUser getPrimaryContact() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(PRIMARY_CONTACT, false);
    }

    public void setPrimaryContact(com.jalvolio.model.ApplicationUser value) {
        setValue(PRIMARY_CONTACT, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes primaryContact() {
        return ATTRIBUTES.primaryContact();
    }

    public String getPrimaryContactName() {
        return (String) getValue(PRIMARY_CONTACT_NAME, false);
    }

    public void setPrimaryContactName(String value) {
        setValue(PRIMARY_CONTACT_NAME, value, false);
    }

    public com.jalvolio.model.mdm.ApplicationUser getPrimaryExternalUser() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(PRIMARY_EXTERNAL_USER, false);
    }

    public void setPrimaryExternalUser(com.jalvolio.model.ApplicationUser value) {
        setValue(PRIMARY_EXTERNAL_USER, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes primaryExternalUser() {
        return ATTRIBUTES.primaryExternalUser();
    }

    public com.jalvolio.model.org.Organization getPrimaryOrganization() {
        return (com.jalvolio.model.org.Organization) getValue(PRIMARY_ORGANIZATION, false);
    }

    public void setPrimaryOrganization(com.jalvolio.model.org.Organization value) {
        setValue(PRIMARY_ORGANIZATION, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationAttributes primaryOrganization() {
        return ATTRIBUTES.primaryOrganization();
    }

    public Integer getRecordState() {
        return (Integer) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Integer value) {
        setValue(RECORD_STATE, value, false);
    }

    public com.jalvolio.model.mdm.Region getRegion() {
        return (com.jalvolio.model.mdm.Region) getValue(REGION, false);
    }

    public void setRegion(com.jalvolio.model.Region value) {
        setValue(REGION, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.RegionAttributes region() {
        return ATTRIBUTES.region();
    }

    public Set<com.jalvolio.model.mdm.Request> getRequests() {
        // The generic cast is unchecked: the element type is not verified here, so a wrong element
        // type fails only where an element is used.
        return (Set<com.jalvolio.model.mdm.Request>) getValue(REQUESTS, false);
    }

    public void setRequests(Set<com.jalvolio.model.mdm.Request> value) {
        setValue(REQUESTS, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.RequestAttributes requests() {
        return ATTRIBUTES.requests();
    }

    public String getStatus() {
        return (String) getValue(STATUS, false);
    }

    public void setStatus(String value) {
        setValue(STATUS, value, false);
    }

    public String getSubStatus() {
        return (String) getValue(SUB_STATUS, false);
    }

    public void setSubStatus(String value) {
        setValue(SUB_STATUS, value, false);
    }

    public com.jalvolio.model.mdm.Supplier getSupplier() {
        return (com.jalvolio.model.mdm.Supplier) getValue(SUPPLIER, false);
    }

    public void setSupplier(com.jalvolio.model.mdm.Supplier value) {
        setValue(SUPPLIER, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.SupplierAttributes supplier() {
        return ATTRIBUTES.supplier();
    }

    public Set<com.jalvolio.model.pm.Task> getTasks() {
        return (Set<com.jalvolio.model.pm.Task>) getValue(TASKS, false);
    }

    public void setTasks(Set<com.jalvolio.model.pm.Task> value) {
        setValue(TASKS, value, false);
    }

    public static com.jalvolio.model.pm.attributes.TaskAttributes tasks() {
        return ATTRIBUTES.tasks();
    }

    public String getTemplateName() {
        return (String) getValue(TEMPLATE_NAME, false);
    }

    public void setTemplateName(String value) {
        setValue(TEMPLATE_NAME, value, false);
    }

    public Date getTerminationDate() {
        return (Date) getValue(TERMINATION_DATE, false);
    }

    public void setTerminationDate(Date value) {
        setValue(TERMINATION_DATE, value, false);
    }

    public String getTimeZone() {
        return (String) getValue(TIME_ZONE, false);
    }

    public void setTimeZone(String value) {
        setValue(TIME_ZONE, value, false);
    }

    public String getTitle() {
        return (String) getValue(TITLE, false);
    }

    public void setTitle(String value) {
        setValue(TITLE, value, false);
    }

    public String getType() {
        return (String) getValue(TYPE, false);
    }

    public void setType(String value) {
        setValue(TYPE, value, false);
    }

    public String getUrl() {
        return (String) getValue(URL, false);
    }

    public void setUrl(String value) {
        setValue(URL, value, false);
    }

    /**
     * Starts a query over all contracts; callers narrow it with where(...) and run it with
     * execute(), as findByKey does.
     */
    public static ObjectQuery<Contract> select() {
        return new ObjectQuery<Contract>(DEFINITION);
    }

    /**
     * A query tied to the single attribute given, built on the same contract definition.
     */
    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static Contract findByKey(Long id) throws NoSuchObjectException {
        // Runs the query at once and keeps the whole result list, though only the first element is
        // used.
        List<Contract> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            // The message carries the key in brackets; for example, id 42 gives "[42]".
            throw new NoSuchObjectException(Contract.class, "[" + id + "]");
        }
        // If more than one row matched, the first in result order is returned.
        return objects.get(0);
    }


    /** Set by initUpdateWorkflowsToExecute(): the next save runs the update workflows. */
    private transient boolean _runUpdateWorkflows;

    /**
     * Asks the linking service to synchronise the contract with the given id with ECM.
     */
    public static void sync(String contractId) throws RMException {
        try {
            String linkType = "ECM";
            // The link key joins the type and the id with an underscore, so contract id 42 becomes
            // "ECM_42", and the same "ECM" string is passed as the link type.
            VSMDataSyncHelper.getInstance().getLinkingService().sync(linkType + "_" + contractId, linkType);
        } catch (SynchronizationServiceRuntimeException e) {
            // This exception is caught before SynchronizationException, so it reaches the caller
            // unchanged rather than being wrapped below.
            throw e;
        } catch (SynchronizationException e) {
            // The checked synchronisation failure is wrapped, so callers only need to handle
            // RMException.
            throw new RMException(e);
        }
    }

    /** Does nothing for a contract that is not linked to ECM. */
    public void sync() throws RMException {
        // Both values must be set, so a contract that has no id yet is skipped too. The key is
        // built from the local id, not the ECM id: a contract with ecmId "A7" and id 42 syncs as
        // "ECM_42".
        if (getEcmId() != null && getId() != null) {
            sync(getId().toString());
        }
    }

    /**
     * The contract was deleted in ECM: its tasks and requests drop the link and the local copy is
     * deleted.
     */
    public void handleContractDeletionInECM() throws PersistenceException {
        // Iterates over a copy, so any change that setContract(null) makes to the contract's task
        // set cannot disturb the loop.
        for (Task task : new ArrayList<Task>(getTasks())) {
            task.setContract(null);
            // Each task is saved with its link cleared before delete() runs, so no saved task
            // still points at the deleted contract.
            PersistenceService.getInstance().saveOrUpdate(task);
        }
        // The same detach-and-save step for requests, again over a copy of the set.
        for (com.jalvolio.model.mdm.Request request : new ArrayList<com.jalvolio.model.mdm.Request>(getRequests())) {
            request.setContract(null);
            PersistenceService.getInstance().saveOrUpdate(request);
        }
        // Runs last, after every task and request has been detached and saved.
        delete();
    }

    public void initUpdateWorkflowsToExecute() {
        // Nothing in this class sets the flag back to false. Because the field is transient, it is
        // not kept when the object is serialised and reads false after deserialisation.
        _runUpdateWorkflows = true;
    }

    /**
     * Returns false until initUpdateWorkflowsToExecute has been called on this same instance.
     */
    public boolean isRunUpdateWorkflows() {
        return _runUpdateWorkflows;
    }

    /** Tasks of the contract that are not deleted. */
    public List<Task> getUndeletedTasks() {
        List<Task> tasks = new ArrayList<Task>();
        // Builds a new list on each call; for a set of three tasks with one logically deleted, the
        // list holds two.
        for (Task task : getTasks()) {
            if (!task.isLogicallyDeleted()) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    public List<com.jalvolio.model.mdm.Request> getUndeletedRequests() {
        // A new list on each call, so changing it does not touch the contract's request set.
        List<com.jalvolio.model.mdm.Request> requests = new ArrayList<com.jalvolio.model.mdm.Request>();
        for (com.jalvolio.model.mdm.Request request : getRequests()) {
            if (!request.isLogicallyDeleted()) {
                requests.add(request);
            }
        }
        return requests;
    }

    public Integer getNumberOfTasks() {
        // Counted on every call from the tasks that are not logically deleted, so the number drops
        // as soon as a task is logically deleted; the stored NUMBER_OF_TASKS value is never
        // consulted.
        return Integer.valueOf(getUndeletedTasks().size());
    }

    public Integer getNumberOfRequests() {
        // Counts only requests that are not logically deleted; for example, four requests with one
        // deleted gives 3.
        return Integer.valueOf(getUndeletedRequests().size());
    }

    /** The values of the custom (user-defined) attributes of this contract, by attribute name. */
    public java.util.Map<String, Object> getCustomValues() {
        // LinkedHashMap keeps the order in which DEFINITION lists its attributes. An entry is
        // added for every custom attribute, even when its value is null.
        java.util.Map<String, Object> values = new java.util.LinkedHashMap<String, Object>();
        for (Attribute attribute : DEFINITION.getAttributes()) {
            if (attribute.isCustom()) {
                values.put(attribute.getName(), getValue(attribute, false));
            }
        }
        return values;
    }

    public void setContractNumber(int contractNumber) {
        // Boxes the primitive and calls the Integer setter; this overload cannot clear the number.
        setContractNumber(Integer.valueOf(contractNumber));
    }

    /** Takes the contract number as text (as ECM sends it); blank clears it. */
    public void setContractNumber(String contractNumber) {
        // Trims before parsing, so " 17 " stores 17, while null, "" or "   " store null. Text that
        // is not a whole number throws NumberFormatException from Integer.valueOf.
        setContractNumber(contractNumber == null || contractNumber.trim().length() == 0 ? null : Integer.valueOf(contractNumber.trim()));
    }

    public String toDisplay() {
        // Shows the number when one is set, so contract number 17 gives "17"; with no number it
        // falls back to the title, which may itself be null.
        return getContractNumber() != null ? getContractNumber().toString() : getTitle();
    }
}
