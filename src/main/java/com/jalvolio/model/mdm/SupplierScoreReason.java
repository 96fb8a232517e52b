/*
 * Maps one persisted supplier score reason record onto an object. The type's metadata is looked up
 * once into DEFINITION, and an Attribute handle is read from it for each stored attribute. The
 * getters and setters route values through the inherited getValue and setValue, keyed by those
 * handles. The static select methods start queries over the type. findByKey runs one such query
 * for a single ID and insists that it match exactly one row.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.mdm.attributes.SupplierScoreReasonAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

public class SupplierScoreReason extends Persistent {

    /**
     * Static fields initialize in textual order, so this must stay above every
     * DEFINITION.getAttribute call below. The cast relies on the registry returning the definition
     * registered under this class name.
     */
    public static final BusinessObjectDefinition<SupplierScoreReason> DEFINITION = (BusinessObjectDefinition<SupplierScoreReason>) MetadataManager.getInstance().getType("com.jalvolio.model.mdm.SupplierScoreReason");

    private static final SupplierScoreReasonAttributes ATTRIBUTES = new SupplierScoreReasonAttributes();

    /**
     * Each getter and setter below passes its handle to getValue or setValue, and query code uses
     * the same handles in expressions, as findByKey does with ID.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute AS_OF_DATE = DEFINITION.getAttribute("asOfDate");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute PRODUCT_CODE = DEFINITION.getAttribute("productCode");
    public static final Attribute REASON_CODE = DEFINITION.getAttribute("reasonCode");
    public static final Attribute REJECT_CODE = DEFINITION.getAttribute("rejectCode");
    public static final Attribute RISK_LEVEL = DEFINITION.getAttribute("riskLevel");
    public static final Attribute RISK_PERC = DEFINITION.getAttribute("riskPerc");
    public static final Attribute SCORE = DEFINITION.getAttribute("score");
    public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");


    /**
     * The key is held in its own field, not in the inherited value store, so getId and setId never
     * go through getValue or setValue.
     */
    private Long _id;

    /**
     * Protected, so only subclasses and code in this package can construct instances.
     */
    protected SupplierScoreReason() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public Date getAsOfDate() {
        return (Date) getValue(AS_OF_DATE, false);
    }

    public void setAsOfDate(Date asOfDate) {
        setValue(AS_OF_DATE, asOfDate, false);
    }

    public com.jalvolio.model.ApplicationUser getCreatedBy() {
        return (com.jalvolio.model.ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(com.jalvolio.model.ApplicationUser createdBy) {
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

    public ApplicationAccount getOwnerAccount() {
        return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
    }

    public void setOwnerAccount(ApplicationAccount ownerAccount) {
        setValue(OWNER_ACCOUNT, ownerAccount, false);
    }

    public String getProductCode() {
        return (String) getValue(PRODUCT_CODE, false);
    }

    public void setProductCode(String productCode) {
        setValue(PRODUCT_CODE, productCode, false);
    }

    public String getReasonCode() {
        return (String) getValue(REASON_CODE, false);
    }

    public void setReasonCode(String reasonCode) {
        setValue(REASON_CODE, reasonCode, false);
    }

    public String getRejectCode() {
        return (String) getValue(REJECT_CODE, false);
    }

    public void setRejectCode(String rejectCode) {
        setValue(REJECT_CODE, rejectCode, false);
    }

    public String getRiskLevel() {
        return (String) getValue(RISK_LEVEL, false);
    }

    public void setRiskLevel(String riskLevel) {
        setValue(RISK_LEVEL, riskLevel, false);
    }

    /**
     * Held as a String like the risk level, not as a number, so callers that need arithmetic must
     * parse it themselves.
     */
    public String getRiskPerc() {
        return (String) getValue(RISK_PERC, false);
    }

    public void setRiskPerc(String riskPerc) {
        setValue(RISK_PERC, riskPerc, false);
    }

    public Integer getScore() {
        return (Integer) getValue(SCORE, false);
    }

    public void setScore(Integer score) {
        setValue(SCORE, score, false);
    }

    public Supplier getSupplier() {
        return (Supplier) getValue(SUPPLIER, false);
    }

    public void setSupplier(Supplier supplier) {
        setValue(SUPPLIER, supplier, false);
    }

    /**
     * These three return the linked type's attribute set from the single shared ATTRIBUTES
     * instance, covering the user, owner account and supplier references.
     */
    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    public static ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

    public static SupplierAttributes supplier() {
        return ATTRIBUTES.supplier();
    }

    /**
     * Returns a new, unfiltered query on each call. Unlike findByKey, it leaves the logical-delete
     * setting at the query's default.
     */
    public static ObjectQuery<SupplierScoreReason> select() {
        return new ObjectQuery<SupplierScoreReason>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Looks up by ID with logically deleted rows included, so a deleted record is still returned.
     * For example, key 42 with no row throws NoSuchObjectException with detail "[42]". Two rows
     * for 42 throw a RuntimeException naming the class and key.
     */
    public static SupplierScoreReason findByKey(Long id) throws NoSuchObjectException {

        ObjectQuery<SupplierScoreReason> request = new ObjectQuery<SupplierScoreReason>(DEFINITION);

        Expression expression = ID.isEqualTo(id);

        request.setShowLogicalDeletes(true);

        List objects = request.where(expression).execute();

        if (objects.size() == 0)
            throw new NoSuchObjectException(SupplierScoreReason.class, "[" + id + "]");

        // More than one match means the ID did not identify a single record; this is treated as a
        // broken state rather than a missing one.
        if (objects.size() > 1)
            throw new RuntimeException("More than one " +
                                       "com.jalvolio.model.mdm.SupplierScoreReason found with key [" + id + "]!");

        return (SupplierScoreReason) objects.get(0);
    }

    /**
     * Builds a one-line debug text from the ID and scalar attributes only. createdBy, ownerAccount
     * and supplier are left out, so no related object is read, and null values print as "null".
     */
    public String toDisplay() {
        StringBuffer sb = new StringBuffer();
        sb.append("SupplierScoreReason(");
        sb.append("id=" + getId());
        sb.append(",asOfDate=" + getAsOfDate());
        sb.append(",creationDate=" + getCreationDate());
        sb.append(",modificationDate=" + getModificationDate());
        sb.append(",productCode=" + getProductCode());
        sb.append(",reasonCode=" + getReasonCode());
        sb.append(",rejectCode=" + getRejectCode());
        sb.append(",riskLevel=" + getRiskLevel());
        sb.append(",riskPerc=" + getRiskPerc());
        sb.append(",score=" + getScore());
        sb.append(")");
        return sb.toString();
    }
}
