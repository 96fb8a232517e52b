/*
 * Persists one link between a task and a supplier, together with who created it and when it was
 * created and last modified. Every property except the id is stored and fetched through the
 * inherited getValue and setValue, under an Attribute constant resolved by name from the type's
 * metadata at class load. The static select methods open queries over these links, and findByKey
 * loads one by id.
 */
package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.pm.attributes.TaskSupplierAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class TaskSupplier extends Persistent {

    /**
     * Resolved first during static initialization. The Attribute constants that follow call
     * DEFINITION.getAttribute, so this line must stay above them.
     */
    public static final BusinessObjectDefinition<TaskSupplier> DEFINITION = (BusinessObjectDefinition<TaskSupplier>) MetadataManager.getInstance().getType("com.jalvolio.model.pm.TaskSupplier");
    private static final TaskSupplierAttributes ATTRIBUTES = new TaskSupplierAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The key lives in this field, not among the values reached through getValue.
     */
    private Long _id;

    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");
    public static final Attribute TASK = DEFINITION.getAttribute("task");

    /**
     * Protected, so only subclasses and classes in this package can call it directly.
     */
    protected TaskSupplier() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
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

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date value) {
        setValue(MODIFICATION_DATE, value, false);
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

    /**
     * Returns a new query each time, so filters from one lookup never affect another.
     */
    public static ObjectQuery<TaskSupplier> select() {
        return new ObjectQuery<TaskSupplier>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Takes the first row of an equality query on ID. When the result is empty it throws
     * NoSuchObjectException carrying the key in brackets, e.g. "[15]".
     */
    public static TaskSupplier findByKey(Long id) throws NoSuchObjectException {
        List<TaskSupplier> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(TaskSupplier.class, "[" + id + "]");
        }
        return objects.get(0);
    }
}
