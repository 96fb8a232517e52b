/*
 * Maps a supplier qualification record onto a persistent object whose values are read and written
 * through attribute constants resolved from its metadata definition. Getters and setters cover the
 * as-of date, the comments, the status, audit users and dates, the owner account and two supplier
 * links: supplier and qualifySupplier. Static select methods build object or single-attribute
 * queries, findByKey loads one record by id, and toDisplay gives a debug-style string.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.mdm.attributes.SupplierQualificationAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

public class SupplierQualification extends Persistent {
	/**
	 * Loaded by class name when the class loads; the attribute constants, including those declared
	 * further down, are looked up from it in declaration order.
	 */
	public static final BusinessObjectDefinition<SupplierQualification> DEFINITION = (BusinessObjectDefinition<SupplierQualification>) com.jalvolio.metadata.MetadataManager.getInstance().getType("com.jalvolio.model.mdm.SupplierQualification");
	private static final SupplierQualificationAttributes ATTRIBUTES = new SupplierQualificationAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute AS_OF_DATE = DEFINITION.getAttribute("asOfDate");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");
	/**
	 * The key is held in a plain field rather than through getValue and setValue like the other
	 * attributes.
	 */
	private Long _id;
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
	public ApplicationAccount getOwnerAccount() {
		return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
	}
	public void setOwnerAccount(ApplicationAccount ownerAccount) {
		setValue(OWNER_ACCOUNT, ownerAccount, false);
	}
	public Supplier getSupplier() {
		return (Supplier) getValue(SUPPLIER, false);
	}
	public void setSupplier(Supplier supplier) {
		setValue(SUPPLIER, supplier, false);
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
	public static ObjectQuery<SupplierQualification> select() {
		return new ObjectQuery<SupplierQualification>(DEFINITION);
	}
	public static AttributeQuery select(Attribute attribute) {
		return new AttributeQuery(DEFINITION, attribute);
	}
	/**
	 * Logically deleted rows are included in the lookup; no match raises NoSuchObjectException,
	 * and more than one raises a RuntimeException naming the key.
	 */
	public static SupplierQualification findByKey(Long id) throws NoSuchObjectException {
		ObjectQuery<SupplierQualification> request = new ObjectQuery<SupplierQualification>(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		request.setShowLogicalDeletes(true);
		List objects = (List) request.where(expression).execute();
		if(objects.size() == 0) {
			throw new NoSuchObjectException(SupplierQualification.class, "[" + id + "]");
		}
		if(objects.size() > 1) {
			throw new RuntimeException("More than one com.jalvolio.model.mdm.SupplierQualification found with key [" + id + "]" + "!");
		}
		return (SupplierQualification) objects.get(0);
	}
	/**
	 * Produces a string such as
	 * "SupplierQualification(id=7,asOfDate=...,comments=...,creationDate=...,modificationDate=...,status=...)";
	 * missing values are appended as "null" by string concatenation.
	 */
	public String toDisplay() {
		StringBuffer sb = new StringBuffer();
		sb.append("SupplierQualification(");
		sb.append("id=" + getId());
		sb.append(",asOfDate=" + getAsOfDate());
		sb.append(",comments=" + getComments());
		sb.append(",creationDate=" + getCreationDate());
		sb.append(",modificationDate=" + getModificationDate());
		sb.append(",status=" + getStatus());
		sb.append(")");
		return sb.toString();
	}
	/**
	 * Declared below the methods that use it, but static fields initialize in declaration order
	 * after DEFINITION, so it is set before any instance method runs.
	 */
	public static final Attribute COMMENTS = DEFINITION.getAttribute("comments");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    /**
     * A second supplier reference, separate from SUPPLIER; both point at a Supplier and are stored
     * independently.
     */
    public static final Attribute QUALIFY_SUPPLIER = DEFINITION.getAttribute("qualifySupplier");
	protected SupplierQualification() {
	}
	public String getComments() {
		return (String) getValue(COMMENTS, false);
	}
	public void setComments(String comments) {
		setValue(COMMENTS, comments, false);
	}
	public String getStatus() {
		return (String) getValue(STATUS, false);
	}
	public void setStatus(String status) {
		setValue(STATUS, status, false);
	}
	public Supplier getQualifySupplier() {
		return (Supplier) getValue(QUALIFY_SUPPLIER, false);
	}
	public void setQualifySupplier(Supplier qualifySupplier) {
		setValue(QUALIFY_SUPPLIER, qualifySupplier, false);
	}
	/**
	 * Returns the attribute set for the qualify supplier link, separate from the one returned by
	 * supplier().
	 */
	public static SupplierAttributes qualifySupplier() {
		return ATTRIBUTES.qualifySupplier();
	}
}
