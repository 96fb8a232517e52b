package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.RequestAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.pm.attributes.RequestSupplierAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

/**
 * RequestSupplier class. Allows for many to many relationship between a Request and Supplier.
 */
public class RequestSupplier extends Persistent {
    /**
     * Metadata for managing persistence.
     */
    public static final BusinessObjectDefinition<RequestSupplier> DEFINITION =
            (BusinessObjectDefinition<RequestSupplier>) MetadataManager.getInstance().getType("com.jalvolio.model.pm.RequestSupplier");

    /**
     * Used to assist with object queries.
     */
    private static final RequestSupplierAttributes ATTRIBUTES = new RequestSupplierAttributes();

    /**
     * The id associated with this RequestSupplier.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The supplier associated with this RequestSupplier.
     */
    public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");

    /**
     * The request associated with this RequestSupplier.
     */
    public static final Attribute REQUEST = DEFINITION.getAttribute("request");

    /**
     * The person who created this supplier link.
     */
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

    /**
     * The date this supplier was added to the request.
     */
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

    /**
     * The id associated with this RequestSupplier.
     */
    private Long _id;

    /**
     * The id associated with this RequestSupplier.
     * @return Long
     */
    public Long getId() {
        // The id is kept in a plain field rather than in the getValue/setValue store, so it stays
        // null until setId is called.
        return _id;
    }

    /**
     * The id associated with this RequestSupplier.
     * @param value
     */
    public void setId(Long value) {
        this._id = value;
    }

    /**
     * The supplier associated with this RequestSupplier.
     * @return Supplier
     */
    public Supplier getSupplier() {
        return (Supplier)getValue(SUPPLIER, false);
    }

    /**
     * The supplier associated with this RequestSupplier.
     * @param value
     */
    public void setSupplier(Supplier value) {
        setValue(SUPPLIER, value, false);
    }

    /**
     * The request associated with this RequestSupplier.
     * @return Request
     */
    public Request getRequest() {
        return (Request)getValue(REQUEST, false);
    }

    /**
     * The request associated with this RequestSupplier.
     * @param value
     */
    public void setRequest(Request value) {
        setValue(REQUEST, value, false);
    }

    /**
     * The person who created this supplier link.
     * @return ApplicationUser
     */
    public ApplicationUser getCreatedBy() {
        // The creator is an ApplicationUser reference; nothing shown here fills it in
        // automatically.
        return (ApplicationUser)getValue(CREATED_BY, false);
    }

    /**
     * The person who created this supplier link.
     * @param value
     */
    public void setCreatedBy(ApplicationUser value) {
        setValue(CREATED_BY, value, false);
    }

    /**
     * The date this supplier was added to the request.
     * @return Date
     */
    public Date getCreationDate() {
        // Nothing shown here sets the creation date; it stays null until setCreationDate is
        // called.
        return (Date)getValue(CREATION_DATE, false);
    }

    /**
     * The date this supplier was added to the request.
     * @param value
     */
    public void setCreationDate(Date value) {
        setValue(CREATION_DATE, value, false);
    }

    public static SupplierAttributes supplier() {
        return ATTRIBUTES.supplier();
    }

    public static RequestAttributes request() {
        return ATTRIBUTES.request();
    }

    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    /**
     * The query covers every RequestSupplier; narrow it with where before calling execute.
     */
    public static ObjectQuery<RequestSupplier> select() {
        return new ObjectQuery<RequestSupplier>(DEFINITION);
    }

    /**
     * This query yields values of the one given attribute rather than whole RequestSupplier
     * objects.
     */
    public static AttributeQuery select(Attribute selection) {
        return new AttributeQuery(DEFINITION, selection);
    }

    /**
     * Used to locate a RequestSupplier based on the values of its primary key attributes.
     * @param id The id associated with this RequestSupplier.
     * @return RequestSupplier
     * @throws NoSuchObjectException
     */
    public static RequestSupplier findByKey(Long id)
            throws NoSuchObjectException {
        ObjectQuery<RequestSupplier> request = new ObjectQuery<RequestSupplier>(DEFINITION);
        // ID is read from DEFINITION during class initialisation, so its declaration must stay
        // below DEFINITION.
        Expression expr = RequestSupplier.ID.isEqualTo(id);
        // Logically deleted rows are included, so a deleted link is still found by its key.
        request.setShowLogicalDeletes(true);
        List results = request.where(expr).execute();
        // Exactly one match is required. None raises the checked NoSuchObjectException, while
        // several raise an unchecked RuntimeException that callers catching only the former will
        // not handle.
        if (results.size() == 0) {
            throw new NoSuchObjectException(RequestSupplier.class, "[" + id + "]");
        } else if (results.size() > 1) {
            throw new RuntimeException("More than one com.jalvolio.model.pm.RequestSupplier found with key [" + id + "]" + "!");
        } else {
            return (RequestSupplier)results.get(0);
        }
    }

    /**
     * Commit this RequestSupplier.
     */
    public void commit()
            throws PersistenceException {
        // The object must be registered before commit. commit takes no object, so it applies to
        // all pending work on the shared service, not only to this link.
        PersistenceService.getInstance().saveOrUpdate(this);
        PersistenceService.getInstance().commit();
    }

    /**
     * Standard equals implementation.
     * @return boolean
     */
    public boolean equals(Object o) {
        // Defers entirely to Persistent; hashCode below does the same, which keeps the two
        // consistent.
        return super.equals(o);
    }

    /**
     * Standard hashCode implementation.
     * @return hashCode
     */
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Supplies a string representation of this object based on its id.  This should
     * always be implemented.
     * @return String
     */
    public String toDisplay() {
        // Unset values print as null, for example
        // "RequestSupplier(id=null,creationDate=null,modificationDate=null)" for a new link.
        StringBuffer sb = new StringBuffer();
        sb.append("RequestSupplier(");
        sb.append("id=" + getId());
        sb.append(",creationDate=" + getCreationDate());
        sb.append(",modificationDate=" + getModificationDate());
        sb.append(")");

        return sb.toString();
    }

    /**
     * MODIFICATION_DATE is declared below this method. That works because static fields are
     * initialised in text order, and it already holds its value before any instance exists.
     */
    public Date getModificationDate() {
        return (Date)getValue(MODIFICATION_DATE, false);
    }

    /**
     * When this link was last modified.
     */
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

    /**
     * The MODIFICATION_DATE declaration above must stay below DEFINITION; placed earlier, it would
     * call getAttribute on a null DEFINITION during class initialisation.
     */
    public void setModificationDate(Date value) {
        setValue(MODIFICATION_DATE, value, false);
    }


}
