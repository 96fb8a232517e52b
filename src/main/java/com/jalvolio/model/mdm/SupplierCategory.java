package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.mdm.attributes.SupplierCategoryAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.List;

/**
 * Links a supplier to a category.
 */
public class SupplierCategory extends Persistent {
    /**
     * The DEFINITION for the Business Object represented by this class.
     * 
     * @see com.jalvolio.metadata.BusinessObjectDefinition
     */
    public static final BusinessObjectDefinition<SupplierCategory> DEFINITION = (BusinessObjectDefinition<SupplierCategory>) MetadataManager
            .getInstance().getType("com.jalvolio.model.mdm.SupplierCategory");

    /**
     * Attribute collections used for building attribute based criteria.
     */
    private static final SupplierCategoryAttributes ATTRIBUTES = new SupplierCategoryAttributes();
    /**
     * An attribute representing the id of this SupplierCategory.
     * 
     * @see com.jalvolio.metadata.Attribute
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * An attribute representing the category
     * 
     * @see com.jalvolio.metadata.Attribute
     */
    public static final Attribute CATEGORY = DEFINITION.getAttribute("category");

    /**
     * An attribute representing the supplier
     * 
     * @see com.jalvolio.metadata.Attribute
     */
    public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");

    /**
     * The id is held in a plain field, not in the attribute map that holds category and supplier.
     */
    private Long _id;

    /**
     * Creates a new SupplierCategory.
     */
    protected SupplierCategory() {
        super();
    }

    /**
     * Returns the value of id.
     * 
     * @return Long The value of id.
     */
    public Long getId() {
        return _id;
    }

    /**
     * Sets the initial value of id.
     */
    public void setId(Long id) {
        _id = id;
    }

    /**
     * @return the category
     */
    public Category getCategory() {
        return (Category) getValue(CATEGORY, false);
    }

    /**
     * @param category
     *            the category to set
     */
    public void setCategory(Category category) {
        setValue(CATEGORY, category, false);
    }

    /**
     * @return the supplier
     */
    public Supplier getSupplier() {
        return (Supplier) getValue(SUPPLIER, false);
    }

    /**
     * @param supplier
     *            the supplier to set
     */
    public void setSupplier(Supplier supplier) {
        setValue(SUPPLIER, supplier, false);
    }

    /**
     * Returns a collection of attributes for Category. This collection of attribute object is used for building
     * attribute based criteria.
     * 
     * @return CategoryAttributes The collection of Category attributes.
     */
    public static CategoryAttributes category() {
        return ATTRIBUTES.category();
    }

    /**
     * Returns a collection of attributes for Supplier. This collection of attribute object is used for building
     * attribute based criteria.
     * 
     * @return SupplierAttributes The collection of Supplier attributes.
     */
    public static SupplierAttributes supplier() {
        return ATTRIBUTES.supplier();
    }

    // **************************************************************
    // Standard Query/Select/Find Methods
    // **************************************************************

    /**
     * Creates a query over all instances of this class.
     * 
     * @return ObjectQuery The query to execute.
     */
    public static ObjectQuery<SupplierCategory> select() {
        // No criteria are added, so whether logically deleted rows are returned depends on the
        // query's default.
        return new ObjectQuery<SupplierCategory>(DEFINITION);
    }

    /**
     * Select the subtype of this class based on the specified attribute. If the attribute is null, then all instances
     * of this object are returned.
     * 
     * @param attribute
     *            The attribute to return, or all if null specified.
     * @return AttributeQuery
     *         <p>
     *         The query to execute.
     */
    public static AttributeQuery select(Attribute attribute) {
        // Builds a query that returns the given attribute's values instead of whole objects. A
        // null attribute returns all instances.
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Query for an instance of this class based on the primary key.
     * 
     * @param id
     *            The primary key of this object instance.
     * @return SupplierCategory The located instance.
     * @throws NoSuchObjectException
     *             The object cannot be located in persistent store.
     */
    public static SupplierCategory findByKey(Long id) throws NoSuchObjectException {
        ObjectQuery<SupplierCategory> request = new ObjectQuery<SupplierCategory>(DEFINITION);
        Expression expression = ID.isEqualTo(id);
        // Logically deleted rows are included, so a deleted link can still be found by its key.
        request.setShowLogicalDeletes(true);
        List objects = request.where(expression).execute();
        // No match throws NoSuchObjectException. More than one match throws RuntimeException,
        // because the key is expected to be unique.
        if (objects.size() == 0) {
            throw new NoSuchObjectException(SupplierCategory.class, "[" + id + "]");
        } else if (objects.size() > 1) {
            throw new RuntimeException("More than one com.jalvolio.model.mdm.SupplierCategory found with key " + "["
                    + id + "]" + "!");
        } else {
            return (SupplierCategory) objects.get(0);
        }
    }

    /**
     * Returns the textual display representation of this object.
     * 
     * @return String A suitable display value.
     */
    @Override
    public String toDisplay() {
        // Only the id is shown, for example "SupplierCategory(id=42)". An unsaved record shows
        // "SupplierCategory(id=null)".
        StringBuffer sb = new StringBuffer();
        sb.append("SupplierCategory(");
        sb.append("id=" + getId());
        sb.append(")");
        return sb.toString();
    }
}
