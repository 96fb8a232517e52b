/*
 * Holds one column of a batch upload layout: the attribute the column feeds, its label, position,
 * usage and default value, and the upload definition it belongs to. Every property except the id
 * is read and written through the inherited Persistent value store, keyed by Attribute constants
 * looked up once from the type's metadata definition. Static select methods build queries over
 * this type, and findByKey narrows one to a single id. compareTo orders columns by position, so a
 * set of them can be sorted into file order with unpositioned columns last.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.BatchUploadColumnDefinitionAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;


import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class BatchUploadColumnDefinition extends Persistent implements Comparable<BatchUploadColumnDefinition> {

    /**
     * Looked up by full class name from the metadata singleton when the class loads. It must stay
     * above the Attribute constants: static fields initialise in textual order, and each of those
     * constants calls DEFINITION.getAttribute.
     */
    public static final BusinessObjectDefinition<BatchUploadColumnDefinition> DEFINITION = (BusinessObjectDefinition<BatchUploadColumnDefinition>) MetadataManager.getInstance().getType("com.jalvolio.model.BatchUploadColumnDefinition");
    private static final BatchUploadColumnDefinitionAttributes ATTRIBUTES = new BatchUploadColumnDefinitionAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The id lives in a plain field rather than in the value store that backs every other
     * property.
     */
    private Long _id;

    public static final Attribute ATTRIBUTE_NAME = DEFINITION.getAttribute("attributeName");
    public static final Attribute BATCH_UPLOAD_DEFINITION = DEFINITION.getAttribute("batchUploadDefinition");
    public static final Attribute COLUMN_LABEL = DEFINITION.getAttribute("columnLabel");
    public static final Attribute COLUMN_POSITION = DEFINITION.getAttribute("columnPosition");
    public static final Attribute COLUMN_USAGE = DEFINITION.getAttribute("columnUsage");
    public static final Attribute DEFAULT_VALUE = DEFINITION.getAttribute("defaultValue");

    /**
     * Protected, so outside code does not call new; other model types in this package obtain new
     * objects from DEFINITION.newInstance().
     */
    protected BatchUploadColumnDefinition() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getAttributeName() {
        return (String) getValue(ATTRIBUTE_NAME, false);
    }

    public void setAttributeName(String value) {
        setValue(ATTRIBUTE_NAME, value, false);
    }

    public com.jalvolio.model.BatchUploadDefinition getBatchUploadDefinition() {
        return (com.jalvolio.model.BatchUploadDefinition) getValue(BATCH_UPLOAD_DEFINITION, false);
    }

    public void setBatchUploadDefinition(com.jalvolio.model.BatchUploadDefinition value) {
        setValue(BATCH_UPLOAD_DEFINITION, value, false);
    }

    /**
     * Static, so it needs no instance: it hands out the shared ATTRIBUTES object's view of the
     * related upload definition's attributes.
     */
    public static com.jalvolio.model.attributes.BatchUploadDefinitionAttributes batchUploadDefinition() {
        return ATTRIBUTES.batchUploadDefinition();
    }

    public String getColumnLabel() {
        return (String) getValue(COLUMN_LABEL, false);
    }

    public void setColumnLabel(String value) {
        setValue(COLUMN_LABEL, value, false);
    }

    public Integer getColumnPosition() {
        return (Integer) getValue(COLUMN_POSITION, false);
    }

    public void setColumnPosition(Integer value) {
        setValue(COLUMN_POSITION, value, false);
    }

    public String getColumnUsage() {
        return (String) getValue(COLUMN_USAGE, false);
    }

    public void setColumnUsage(String value) {
        setValue(COLUMN_USAGE, value, false);
    }

    public String getDefaultValue() {
        return (String) getValue(DEFAULT_VALUE, false);
    }

    public void setDefaultValue(String value) {
        setValue(DEFAULT_VALUE, value, false);
    }

    public static ObjectQuery<BatchUploadColumnDefinition> select() {
        return new ObjectQuery<BatchUploadColumnDefinition>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static BatchUploadColumnDefinition findByKey(Long id) throws NoSuchObjectException {
        // Runs an equality query on the id and keeps the first row; when nothing matches, the
        // exception carries the id in brackets, for example "[42]".
        List<BatchUploadColumnDefinition> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(BatchUploadColumnDefinition.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /** Column order: by column position (unset positions last). */
    public int compareTo(BatchUploadColumnDefinition other) {
        // A null position becomes Integer.MAX_VALUE, so positions 2, null, 0 sort as 0, 2, null,
        // and two unpositioned columns compare equal.
        int a = getColumnPosition() == null ? Integer.MAX_VALUE : getColumnPosition().intValue();
        int b = other.getColumnPosition() == null ? Integer.MAX_VALUE : other.getColumnPosition().intValue();
        // Compares instead of subtracting, because a - b overflows: with a unset
        // (Integer.MAX_VALUE) and b = -1 the difference wraps to a negative number and would put
        // the unset column first.
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    /**
     * Overload for a primitive int that boxes it and delegates, so both setters store the same
     * Integer value.
     */
    public void setColumnPosition(int position) {
        setColumnPosition(Integer.valueOf(position));
    }
}
