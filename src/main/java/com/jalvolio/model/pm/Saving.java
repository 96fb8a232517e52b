/*
 * Maps a saving record onto named attribute metadata in the same way as Requisition. Each field
 * has an Attribute handle resolved from DEFINITION and is read and written through the inherited
 * getValue and setValue, with the key kept in a plain field. Beyond the accessors, the class adds
 * a small workflow: two status constants with setters that write them, and a default currency
 * copied from the preference of the user returned by ApplicationUser.getInstance() when none is
 * set. It also uses the title as display text and has an index hook that removes the record or
 * adds or updates it, depending on deletion.
 */
package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.pm.attributes.SavingAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.model.mdm.Currency;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Saving extends Persistent {

    /**
     * Must precede every Attribute constant, because static fields initialise in text order and
     * the getAttribute calls below need it. The generic part of the cast is not checked at run
     * time.
     */
    public static final BusinessObjectDefinition<Saving> DEFINITION = (BusinessObjectDefinition<Saving>) MetadataManager.getInstance().getType("com.jalvolio.model.pm.Saving");
    /**
     * One shared instance that every static relation helper delegates to.
     */
    private static final SavingAttributes ATTRIBUTES = new SavingAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The key is held here and read by getId and setId directly, never through getValue.
     */
    private Long _id;

    /**
     * Amount attributes such as this one are read and written as Double, so a stored value of any
     * other numeric class fails the getter's cast.
     */
    public static final Attribute ANNUALIZED_SAVING = DEFINITION.getAttribute("annualizedSaving");
    public static final Attribute ANNUALIZED_SPEND = DEFINITION.getAttribute("annualizedSpend");
    public static final Attribute APPROVER = DEFINITION.getAttribute("approver");
    public static final Attribute BASELINE_SPEND = DEFINITION.getAttribute("baselineSpend");
    public static final Attribute BUSINESS_UNIT = DEFINITION.getAttribute("businessUnit");
    public static final Attribute CATEGORY = DEFINITION.getAttribute("category");
    public static final Attribute CONTRACT = DEFINITION.getAttribute("contract");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute CURRENCY = DEFINITION.getAttribute("currency");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    public static final Attribute JUSTIFICATION = DEFINITION.getAttribute("justification");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute NON_CASH_SAVING = DEFINITION.getAttribute("nonCashSaving");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    /**
     * PARTIES and SPLITS are set-valued; each of the other attributes holds one value or one
     * related object.
     */
    public static final Attribute PARTIES = DEFINITION.getAttribute("parties");
    public static final Attribute PRODUCT_NAME = DEFINITION.getAttribute("productName");
    public static final Attribute PROJECT = DEFINITION.getAttribute("project");
    public static final Attribute PROJECTED_SAVING = DEFINITION.getAttribute("projectedSaving");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute REGION = DEFINITION.getAttribute("region");
    public static final Attribute SPLITS = DEFINITION.getAttribute("splits");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");
    public static final Attribute TASK = DEFINITION.getAttribute("task");
    public static final Attribute TITLE = DEFINITION.getAttribute("title");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");

    /**
     * Protected, so only this package and subclasses can call new. findByKey and select return
     * instances built by the query layer.
     */
    protected Saving() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    /**
     * Returns whatever is stored; nothing here computes the annualized figure from BASELINE_SPEND
     * or any other amount.
     */
    public Double getAnnualizedSaving() {
        return (Double) getValue(ANNUALIZED_SAVING, false);
    }

    public void setAnnualizedSaving(Double value) {
        setValue(ANNUALIZED_SAVING, value, false);
    }

    public Double getAnnualizedSpend() {
        return (Double) getValue(ANNUALIZED_SPEND, false);
    }

    public void setAnnualizedSpend(Double value) {
        setValue(ANNUALIZED_SPEND, value, false);
    }

    public com.jalvolio.model.mdm.ApplicationUser getApprover() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(APPROVER, false);
    }

    public void setApprover(com.jalvolio.model.ApplicationUser value) {
        setValue(APPROVER, value, false);
    }

    /**
     * Like every static path helper here, it needs no instance and only delegates to ATTRIBUTES.
     */
    public static com.jalvolio.model.attributes.ApplicationUserAttributes approver() {
        return ATTRIBUTES.approver();
    }

    public Double getBaselineSpend() {
        return (Double) getValue(BASELINE_SPEND, false);
    }

    public void setBaselineSpend(Double value) {
        setValue(BASELINE_SPEND, value, false);
    }

    public com.jalvolio.model.org.Organization getBusinessUnit() {
        return (com.jalvolio.model.org.Organization) getValue(BUSINESS_UNIT, false);
    }

    public void setBusinessUnit(com.jalvolio.model.org.Organization value) {
        setValue(BUSINESS_UNIT, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationAttributes businessUnit() {
        return ATTRIBUTES.businessUnit();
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

    public com.jalvolio.model.pm.Contract getContract() {
        return (com.jalvolio.model.pm.Contract) getValue(CONTRACT, false);
    }

    public void setContract(com.jalvolio.model.pm.Contract value) {
        setValue(CONTRACT, value, false);
    }

    public static com.jalvolio.model.pm.attributes.ContractAttributes contract() {
        return ATTRIBUTES.contract();
    }

    public com.jalvolio.model.mdm.ApplicationUser getCreatedBy() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(com.jalvolio.model.ApplicationUser value) {
        setValue(CREATED_BY, value, false);
    }

    public static com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date value) {
        setValue(CREATION_DATE, value, false);
    }

    /**
     * setDefaultCurrency checks this value for null before filling it in.
     */
    public com.jalvolio.model.mdm.Currency getCurrency() {
        return (com.jalvolio.model.mdm.Currency) getValue(CURRENCY, false);
    }

    public void setCurrency(com.jalvolio.model.Currency value) {
        setValue(CURRENCY, value, false);
    }

    public static com.jalvolio.model.attributes.CurrencyAttributes currency() {
        return ATTRIBUTES.currency();
    }

    public String getDescription() {
        return (String) getValue(DESCRIPTION, false);
    }

    public void setDescription(String value) {
        setValue(DESCRIPTION, value, false);
    }

    public String getJustification() {
        return (String) getValue(JUSTIFICATION, false);
    }

    public void setJustification(String value) {
        setValue(JUSTIFICATION, value, false);
    }

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date value) {
        setValue(MODIFICATION_DATE, value, false);
    }

    public Double getNonCashSaving() {
        return (Double) getValue(NON_CASH_SAVING, false);
    }

    public void setNonCashSaving(Double value) {
        setValue(NON_CASH_SAVING, value, false);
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

    /**
     * The cast is unchecked: only the Set is verified at run time, not its Party elements.
     */
    public Set<com.jalvolio.model.pm.Party> getParties() {
        return (Set<com.jalvolio.model.pm.Party>) getValue(PARTIES, false);
    }

    public void setParties(Set<com.jalvolio.model.pm.Party> value) {
        setValue(PARTIES, value, false);
    }

    public static com.jalvolio.model.pm.attributes.PartyAttributes parties() {
        return ATTRIBUTES.parties();
    }

    public String getProductName() {
        return (String) getValue(PRODUCT_NAME, false);
    }

    public void setProductName(String value) {
        setValue(PRODUCT_NAME, value, false);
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

    public Double getProjectedSaving() {
        return (Double) getValue(PROJECTED_SAVING, false);
    }

    public void setProjectedSaving(Double value) {
        setValue(PROJECTED_SAVING, value, false);
    }

    /**
     * A nullable Integer; unboxing a null to int throws NullPointerException.
     */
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

    public Set<com.jalvolio.model.pm.SavingsSplit> getSplits() {
        return (Set<com.jalvolio.model.pm.SavingsSplit>) getValue(SPLITS, false);
    }

    public void setSplits(Set<com.jalvolio.model.pm.SavingsSplit> value) {
        setValue(SPLITS, value, false);
    }

    public static com.jalvolio.model.pm.attributes.SavingsSplitAttributes splits() {
        return ATTRIBUTES.splits();
    }

    /**
     * Returns the raw status string. setApproved and setRejected write STATUS_APPROVED or
     * STATUS_REJECTED here, but setStatus accepts any string.
     */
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

    public com.jalvolio.model.pm.Task getTask() {
        return (com.jalvolio.model.pm.Task) getValue(TASK, false);
    }

    public void setTask(com.jalvolio.model.pm.Task value) {
        setValue(TASK, value, false);
    }

    public static com.jalvolio.model.pm.attributes.TaskAttributes task() {
        return ATTRIBUTES.task();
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

    /**
     * A fresh query on each call, so conditions never carry over between uses.
     */
    public static ObjectQuery<Saving> select() {
        return new ObjectQuery<Saving>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Selects on ID and takes the first entry of the list. An empty list becomes a
     * NoSuchObjectException whose text for id 7 is [7], so a missing key never yields a null
     * return.
     */
    public static Saving findByKey(Long id) throws NoSuchObjectException {
        List<Saving> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(Saving.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /**
     * The only status values this class writes itself, through setApproved and setRejected.
     */
    public static final String STATUS_APPROVED = "approved";
    public static final String STATUS_REJECTED = "rejected";

    /**
     * Goes through setStatus, so the value is stored with setValue like any other status change.
     */
    public void setApproved() {
        setStatus(STATUS_APPROVED);
    }

    public void setRejected() {
        setStatus(STATUS_REJECTED);
    }

    /** Takes the currency preference of the signed-in user when none is set. */
    public void setDefaultCurrency() {
        // Fetched before the checks; instanceof is false for null, so with no current user the
        // currency is left unchanged.
        com.jalvolio.model.ApplicationUser user = com.jalvolio.model.ApplicationUser.getInstance();
        // The null check comes first, so a currency that is already set is never replaced. Only a
        // user of the mdm ApplicationUser class has a currency preference to copy.
        if (getCurrency() == null && user instanceof com.jalvolio.model.mdm.ApplicationUser) {
            // Whatever the preference holds is stored, null included. If it is null, the currency
            // stays unset and a later call tries again.
            setCurrency(((com.jalvolio.model.mdm.ApplicationUser) user).getCurrencyPreference());
        }
    }

    /**
     * The display text is the title alone, so a saving with no title displays as null.
     */
    public String toDisplay() {
        return getTitle();
    }

    /** Removes a deleted saving from the search index and adds or updates any other. */
    protected void createIndexBuilderJob(boolean delete) {
        // Either the caller's delete flag or the object's own logical-deletion state leads to
        // removal, so a logically deleted saving is taken out of the index even when delete is
        // false.
        if (delete || isLogicallyDeleted()) {
            // Both branches use the search server's single shared instance and pass this saving as
            // the document.
            com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer.getInstance().deleteDocument(this);
        } else {
            com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
        }
    }
}
