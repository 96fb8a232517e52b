/*
 * Maps a persistent requisition record onto attribute metadata that is looked up by name when the
 * class loads. Each field has one Attribute handle and is read and written through the inherited
 * getValue and setValue; only the numeric key is held in a plain field. Related objects come back
 * as typed entities or sets, and static helpers hand out attribute paths from one shared
 * RequisitionAttributes instance. The select methods build queries against the same definition,
 * and findByKey runs one such query on the ID attribute, so every handle depends on DEFINITION
 * being resolved first.
 */
package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.pm.attributes.RequisitionAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Inherits getValue and setValue from Persistent. Every accessor below except the id pair goes
 * through them, so how values are stored is decided there, not here.
 */
public class Requisition extends Persistent {

    /**
     * Resolved from the metadata registry by the fully qualified class name string during static
     * initialisation, and the generic part of the cast is not checked at run time. It must stay
     * above every Attribute constant: static fields initialise in text order, and the getAttribute
     * calls below would otherwise run against a null DEFINITION.
     */
    public static final BusinessObjectDefinition<Requisition> DEFINITION = (BusinessObjectDefinition<Requisition>) MetadataManager.getInstance().getType("com.jalvolio.model.pm.Requisition");
    /**
     * A single instance shared by all the static relation helpers below, each of which delegates
     * to it.
     */
    private static final RequisitionAttributes ATTRIBUTES = new RequisitionAttributes();
    /**
     * This handle is what findByKey filters on. The key value itself lives in _id, not behind this
     * handle.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * Holds the key directly, so getId and setId bypass getValue and setValue, unlike every other
     * property here.
     */
    private Long _id;

    /**
     * Each handle is fetched by its attribute name string, which has to match the name registered
     * in the definition. The handle is then the argument that the matching getter and setter pass
     * to the base class.
     */
    public static final Attribute ACTUAL_COMPLETION_DATE = DEFINITION.getAttribute("actualCompletionDate");
    public static final Attribute ASSIGNED_USER = DEFINITION.getAttribute("assignedUser");
    public static final Attribute CATEGORY = DEFINITION.getAttribute("category");
    public static final Attribute CONTRACT_ID = DEFINITION.getAttribute("contractId");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    /**
     * The numbered groups that follow are separate attributes, each with its own getter and
     * setter: five date slots, three id slots, three name slots, five number slots and five string
     * slots.
     */
    public static final Attribute EXT_DATE1 = DEFINITION.getAttribute("extDate1");
    public static final Attribute EXT_DATE2 = DEFINITION.getAttribute("extDate2");
    public static final Attribute EXT_DATE3 = DEFINITION.getAttribute("extDate3");
    public static final Attribute EXT_DATE4 = DEFINITION.getAttribute("extDate4");
    public static final Attribute EXT_DATE5 = DEFINITION.getAttribute("extDate5");
    public static final Attribute EXT_ID1 = DEFINITION.getAttribute("extId1");
    public static final Attribute EXT_ID2 = DEFINITION.getAttribute("extId2");
    public static final Attribute EXT_ID3 = DEFINITION.getAttribute("extId3");
    public static final Attribute EXT_NAME1 = DEFINITION.getAttribute("extName1");
    public static final Attribute EXT_NAME2 = DEFINITION.getAttribute("extName2");
    public static final Attribute EXT_NAME3 = DEFINITION.getAttribute("extName3");
    public static final Attribute EXT_NUMBER1 = DEFINITION.getAttribute("extNumber1");
    public static final Attribute EXT_NUMBER2 = DEFINITION.getAttribute("extNumber2");
    public static final Attribute EXT_NUMBER3 = DEFINITION.getAttribute("extNumber3");
    public static final Attribute EXT_NUMBER4 = DEFINITION.getAttribute("extNumber4");
    public static final Attribute EXT_NUMBER5 = DEFINITION.getAttribute("extNumber5");
    public static final Attribute EXT_STRING1 = DEFINITION.getAttribute("extString1");
    public static final Attribute EXT_STRING2 = DEFINITION.getAttribute("extString2");
    public static final Attribute EXT_STRING3 = DEFINITION.getAttribute("extString3");
    public static final Attribute EXT_STRING4 = DEFINITION.getAttribute("extString4");
    public static final Attribute EXT_STRING5 = DEFINITION.getAttribute("extString5");
    public static final Attribute INITIAL_ASSIGNMENT_DATE = DEFINITION.getAttribute("initialAssignmentDate");
    /**
     * A set-valued attribute, so getItems and setItems exchange whole Set instances rather than
     * single elements.
     */
    public static final Attribute ITEMS = DEFINITION.getAttribute("items");
    public static final Attribute LAST_COMMENT = DEFINITION.getAttribute("lastComment");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute PROJECT = DEFINITION.getAttribute("project");
    public static final Attribute PROJECTED_COMPLETION_DATE = DEFINITION.getAttribute("projectedCompletionDate");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    /**
     * Five separate single-user attributes, each with its own getter, setter and static path
     * helper.
     */
    public static final Attribute RELATED_USER1 = DEFINITION.getAttribute("relatedUser1");
    public static final Attribute RELATED_USER2 = DEFINITION.getAttribute("relatedUser2");
    public static final Attribute RELATED_USER3 = DEFINITION.getAttribute("relatedUser3");
    public static final Attribute RELATED_USER4 = DEFINITION.getAttribute("relatedUser4");
    public static final Attribute RELATED_USER5 = DEFINITION.getAttribute("relatedUser5");
    /**
     * REQUEST holds one Request, while REQUESTS below holds a Set of them; they are distinct
     * attributes with distinct handles.
     */
    public static final Attribute REQUEST = DEFINITION.getAttribute("request");
    public static final Attribute REQUESTED_DUE_DATE = DEFINITION.getAttribute("requestedDueDate");
    public static final Attribute REQUESTS = DEFINITION.getAttribute("requests");
    public static final Attribute START_DATE = DEFINITION.getAttribute("startDate");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");
    public static final Attribute SUPPLIER_NAME = DEFINITION.getAttribute("supplierName");
    public static final Attribute TASK = DEFINITION.getAttribute("task");
    public static final Attribute TOTAL = DEFINITION.getAttribute("total");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");

    /**
     * Protected, so only this package and subclasses can call new. findByKey and select return
     * instances produced by the query layer.
     */
    protected Requisition() {
    }

    /**
     * Returns the plain field, never a value from getValue.
     */
    public Long getId() {
        return _id;
    }

    /**
     * Only assigns the field; setValue is not called here, unlike in every other setter.
     */
    public void setId(Long id) {
        _id = id;
    }

    /**
     * Every getter has this shape: pass the handle and false to getValue, then cast the result. A
     * null result passes through the cast unchanged, while a stored value of another class would
     * throw ClassCastException here.
     */
    public Date getActualCompletionDate() {
        return (Date) getValue(ACTUAL_COMPLETION_DATE, false);
    }

    /**
     * Every setter passes the handle, the new value and false to setValue. This class does no
     * checking of its own, so null or any Date is forwarded as given.
     */
    public void setActualCompletionDate(Date value) {
        setValue(ACTUAL_COMPLETION_DATE, value, false);
    }

    public com.jalvolio.model.mdm.ApplicationUser getAssignedUser() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(ASSIGNED_USER, false);
    }

    public void setAssignedUser(com.jalvolio.model.mdm.ApplicationUser value) {
        setValue(ASSIGNED_USER, value, false);
    }

    /**
     * Static helpers like this one touch no instance. Each returns the attribute path for the
     * related type by delegating to the shared ATTRIBUTES object.
     */
    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes assignedUser() {
        return ATTRIBUTES.assignedUser();
    }

    public com.jalvolio.model.mdm.Category getCategory() {
        return (com.jalvolio.model.mdm.Category) getValue(CATEGORY, false);
    }

    public void setCategory(com.jalvolio.model.mdm.Category value) {
        setValue(CATEGORY, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.CategoryAttributes category() {
        return ATTRIBUTES.category();
    }

    public String getContractId() {
        return (String) getValue(CONTRACT_ID, false);
    }

    public void setContractId(String value) {
        setValue(CONTRACT_ID, value, false);
    }

    public com.jalvolio.model.mdm.ApplicationUser getCreatedBy() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(com.jalvolio.model.mdm.ApplicationUser value) {
        setValue(CREATED_BY, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date value) {
        setValue(CREATION_DATE, value, false);
    }

    public String getDescription() {
        return (String) getValue(DESCRIPTION, false);
    }

    public void setDescription(String value) {
        setValue(DESCRIPTION, value, false);
    }

    public Date getExtDate1() {
        return (Date) getValue(EXT_DATE1, false);
    }

    public void setExtDate1(Date value) {
        setValue(EXT_DATE1, value, false);
    }

    public Date getExtDate2() {
        return (Date) getValue(EXT_DATE2, false);
    }

    public void setExtDate2(Date value) {
        setValue(EXT_DATE2, value, false);
    }

    public Date getExtDate3() {
        return (Date) getValue(EXT_DATE3, false);
    }

    public void setExtDate3(Date value) {
        setValue(EXT_DATE3, value, false);
    }

    public Date getExtDate4() {
        return (Date) getValue(EXT_DATE4, false);
    }

    public void setExtDate4(Date value) {
        setValue(EXT_DATE4, value, false);
    }

    public Date getExtDate5() {
        return (Date) getValue(EXT_DATE5, false);
    }

    public void setExtDate5(Date value) {
        setValue(EXT_DATE5, value, false);
    }

    public String getExtId1() {
        return (String) getValue(EXT_ID1, false);
    }

    public void setExtId1(String value) {
        setValue(EXT_ID1, value, false);
    }

    public String getExtId2() {
        return (String) getValue(EXT_ID2, false);
    }

    public void setExtId2(String value) {
        setValue(EXT_ID2, value, false);
    }

    public String getExtId3() {
        return (String) getValue(EXT_ID3, false);
    }

    public void setExtId3(String value) {
        setValue(EXT_ID3, value, false);
    }

    public String getExtName1() {
        return (String) getValue(EXT_NAME1, false);
    }

    public void setExtName1(String value) {
        setValue(EXT_NAME1, value, false);
    }

    public String getExtName2() {
        return (String) getValue(EXT_NAME2, false);
    }

    public void setExtName2(String value) {
        setValue(EXT_NAME2, value, false);
    }

    public String getExtName3() {
        return (String) getValue(EXT_NAME3, false);
    }

    public void setExtName3(String value) {
        setValue(EXT_NAME3, value, false);
    }

    /**
     * The numeric extension slots are typed as Double, so an Integer or BigDecimal stored under
     * one of these attributes would fail this cast.
     */
    public Double getExtNumber1() {
        return (Double) getValue(EXT_NUMBER1, false);
    }

    public void setExtNumber1(Double value) {
        setValue(EXT_NUMBER1, value, false);
    }

    public Double getExtNumber2() {
        return (Double) getValue(EXT_NUMBER2, false);
    }

    public void setExtNumber2(Double value) {
        setValue(EXT_NUMBER2, value, false);
    }

    public Double getExtNumber3() {
        return (Double) getValue(EXT_NUMBER3, false);
    }

    public void setExtNumber3(Double value) {
        setValue(EXT_NUMBER3, value, false);
    }

    public Double getExtNumber4() {
        return (Double) getValue(EXT_NUMBER4, false);
    }

    public void setExtNumber4(Double value) {
        setValue(EXT_NUMBER4, value, false);
    }

    public Double getExtNumber5() {
        return (Double) getValue(EXT_NUMBER5, false);
    }

    public void setExtNumber5(Double value) {
        setValue(EXT_NUMBER5, value, false);
    }

    public String getExtString1() {
        return (String) getValue(EXT_STRING1, false);
    }

    public void setExtString1(String value) {
        setValue(EXT_STRING1, value, false);
    }

    public String getExtString2() {
        return (String) getValue(EXT_STRING2, false);
    }

    public void setExtString2(String value) {
        setValue(EXT_STRING2, value, false);
    }

    public String getExtString3() {
        return (String) getValue(EXT_STRING3, false);
    }

    public void setExtString3(String value) {
        setValue(EXT_STRING3, value, false);
    }

    public String getExtString4() {
        return (String) getValue(EXT_STRING4, false);
    }

    public void setExtString4(String value) {
        setValue(EXT_STRING4, value, false);
    }

    public String getExtString5() {
        return (String) getValue(EXT_STRING5, false);
    }

    public void setExtString5(String value) {
        setValue(EXT_STRING5, value, false);
    }

    public Date getInitialAssignmentDate() {
        return (Date) getValue(INITIAL_ASSIGNMENT_DATE, false);
    }

    public void setInitialAssignmentDate(Date value) {
        setValue(INITIAL_ASSIGNMENT_DATE, value, false);
    }

    /**
     * The cast to a parameterised Set is unchecked: only the Set itself is verified at run time,
     * so an element of another class fails later where it is used, not here.
     */
    public Set<com.jalvolio.model.pm.RequisitionItem> getItems() {
        return (Set<com.jalvolio.model.pm.RequisitionItem>) getValue(ITEMS, false);
    }

    /**
     * Passes the caller's set straight to setValue; this method makes no copy.
     */
    public void setItems(Set<com.jalvolio.model.pm.RequisitionItem> value) {
        setValue(ITEMS, value, false);
    }

    public static com.jalvolio.model.pm.attributes.RequisitionItemAttributes items() {
        return ATTRIBUTES.items();
    }

    public com.jalvolio.model.FieldTracking getLastComment() {
        return (com.jalvolio.model.FieldTracking) getValue(LAST_COMMENT, false);
    }

    public void setLastComment(com.jalvolio.model.FieldTracking value) {
        setValue(LAST_COMMENT, value, false);
    }

    public static com.jalvolio.model.attributes.FieldTrackingAttributes lastComment() {
        return ATTRIBUTES.lastComment();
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

    public com.jalvolio.model.ApplicationAccount getOwnerAccount() {
        return (com.jalvolio.model.ApplicationAccount) getValue(OWNER_ACCOUNT, false);
    }

    public void setOwnerAccount(com.jalvolio.model.ApplicationAccount value) {
        setValue(OWNER_ACCOUNT, value, false);
    }

    public static com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

    public com.jalvolio.model.pm.Project getProject() {
        return (com.jalvolio.model.pm.Project) getValue(PROJECT, false);
    }

    public void setProject(com.jalvolio.model.pm.Project value) {
        setValue(PROJECT, value, false);
    }

    public static com.jalvolio.model.pm.attributes.ProjectAttributes project() {
        return ATTRIBUTES.project();
    }

    public Date getProjectedCompletionDate() {
        return (Date) getValue(PROJECTED_COMPLETION_DATE, false);
    }

    public void setProjectedCompletionDate(Date value) {
        setValue(PROJECTED_COMPLETION_DATE, value, false);
    }

    /**
     * Kept as a nullable Integer, so a caller unboxing it to int must handle null first.
     */
    public Integer getRecordState() {
        return (Integer) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Integer value) {
        setValue(RECORD_STATE, value, false);
    }

    public com.jalvolio.model.mdm.ApplicationUser getRelatedUser1() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(RELATED_USER1, false);
    }

    public void setRelatedUser1(com.jalvolio.model.mdm.ApplicationUser value) {
        setValue(RELATED_USER1, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes relatedUser1() {
        return ATTRIBUTES.relatedUser1();
    }

    public com.jalvolio.model.mdm.ApplicationUser getRelatedUser2() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(RELATED_USER2, false);
    }

    public void setRelatedUser2(com.jalvolio.model.mdm.ApplicationUser value) {
        setValue(RELATED_USER2, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes relatedUser2() {
        return ATTRIBUTES.relatedUser2();
    }

    public com.jalvolio.model.mdm.ApplicationUser getRelatedUser3() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(RELATED_USER3, false);
    }

    public void setRelatedUser3(com.jalvolio.model.mdm.ApplicationUser value) {
        setValue(RELATED_USER3, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes relatedUser3() {
        return ATTRIBUTES.relatedUser3();
    }

    public com.jalvolio.model.mdm.ApplicationUser getRelatedUser4() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(RELATED_USER4, false);
    }

    public void setRelatedUser4(com.jalvolio.model.mdm.ApplicationUser value) {
        setValue(RELATED_USER4, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes relatedUser4() {
        return ATTRIBUTES.relatedUser4();
    }

    public com.jalvolio.model.mdm.ApplicationUser getRelatedUser5() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(RELATED_USER5, false);
    }

    public void setRelatedUser5(com.jalvolio.model.mdm.ApplicationUser value) {
        setValue(RELATED_USER5, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes relatedUser5() {
        return ATTRIBUTES.relatedUser5();
    }

    public com.jalvolio.model.mdm.Request getRequest() {
        return (com.jalvolio.model.mdm.Request) getValue(REQUEST, false);
    }

    public void setRequest(com.jalvolio.model.mdm.Request value) {
        setValue(REQUEST, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.RequestAttributes request() {
        return ATTRIBUTES.request();
    }

    public Date getRequestedDueDate() {
        return (Date) getValue(REQUESTED_DUE_DATE, false);
    }

    public void setRequestedDueDate(Date value) {
        setValue(REQUESTED_DUE_DATE, value, false);
    }

    /**
     * The same unchecked Set cast as in getItems, here for Request elements.
     */
    public Set<com.jalvolio.model.mdm.Request> getRequests() {
        return (Set<com.jalvolio.model.mdm.Request>) getValue(REQUESTS, false);
    }

    public void setRequests(Set<com.jalvolio.model.mdm.Request> value) {
        setValue(REQUESTS, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.RequestAttributes requests() {
        return ATTRIBUTES.requests();
    }

    public Date getStartDate() {
        return (Date) getValue(START_DATE, false);
    }

    public void setStartDate(Date value) {
        setValue(START_DATE, value, false);
    }

    public String getStatus() {
        return (String) getValue(STATUS, false);
    }

    public void setStatus(String value) {
        setValue(STATUS, value, false);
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

    public String getSupplierName() {
        return (String) getValue(SUPPLIER_NAME, false);
    }

    public void setSupplierName(String value) {
        setValue(SUPPLIER_NAME, value, false);
    }

    public com.jalvolio.model.pm.Task getTask() {
        return (com.jalvolio.model.pm.Task) getValue(TASK, false);
    }

    public void setTask(com.jalvolio.model.pm.Task value) {
        setValue(TASK, value, false);
    }

    public static com.jalvolio.model.pm.attributes.TaskAttributes task() {
        return ATTRIBUTES.task();
    }

    /**
     * Returns only what was stored; this class never computes the total from getItems.
     */
    public Double getTotal() {
        return (Double) getValue(TOTAL, false);
    }

    public void setTotal(Double value) {
        setValue(TOTAL, value, false);
    }

    public String getType() {
        return (String) getValue(TYPE, false);
    }

    public void setType(String value) {
        setValue(TYPE, value, false);
    }

    /**
     * Returns a fresh query over DEFINITION on every call, so filters added to one query do not
     * carry into the next.
     */
    public static ObjectQuery<Requisition> select() {
        return new ObjectQuery<Requisition>(DEFINITION);
    }

    /**
     * Builds a query that targets the single given attribute instead of whole objects; the
     * constants above are this definition's handles.
     */
    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Looks up by key through the ordinary query path: select, filter on ID, then execute. With id
     * 42 and no match, the exception carries the text [42]; a null id with no match yields [null].
     */
    public static Requisition findByKey(Long id) throws NoSuchObjectException {
        // The result is a List, and when it holds more than one entry only the first is returned
        // below.
        List<Requisition> objects = select().where(ID.isEqualTo(id)).execute();
        // An empty result becomes a checked exception instead of a null return value.
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(Requisition.class, "[" + id + "]");
        }
        // Element 0, in the order execute returned the results.
        return objects.get(0);
    }
}
