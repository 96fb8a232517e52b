/*
 * Describes one kind of batch upload: its name, data source, column layout, fixed-width flag,
 * target object class and the processor class that handles it. As in the other model types here,
 * properties go through the Persistent value store keyed by metadata Attribute constants, while
 * the id is a plain field. getProcessor turns the stored processor class name into a registered
 * BatchProcessor, which BatchUploadJob calls to run an upload. A null result from getProcessor
 * means no processor is named. Static select and findByKey methods give query access to stored
 * definitions.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.BatchUploadDefinitionAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;


import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class BatchUploadDefinition extends Persistent {

    /**
     * Must precede every Attribute constant, including AUTO_CREATE_PARENT_ENTITIES near the end,
     * because each one resolves its attribute through DEFINITION during static initialisation in
     * textual order.
     */
    public static final BusinessObjectDefinition<BatchUploadDefinition> DEFINITION = (BusinessObjectDefinition<BatchUploadDefinition>) MetadataManager.getInstance().getType("com.jalvolio.model.BatchUploadDefinition");
    private static final BatchUploadDefinitionAttributes ATTRIBUTES = new BatchUploadDefinitionAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    private Long _id;

    public static final Attribute COLUMN_DEFINITIONS = DEFINITION.getAttribute("columnDefinitions");
    public static final Attribute DATA_SOURCE = DEFINITION.getAttribute("dataSource");
    public static final Attribute DOWNLOAD_CURRENCY = DEFINITION.getAttribute("downloadCurrency");
    public static final Attribute DOWNLOAD_REFERENCE = DEFINITION.getAttribute("downloadReference");
    public static final Attribute FIXED_WIDTH = DEFINITION.getAttribute("fixedWidth");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute OBJECT_CLASS_NAME = DEFINITION.getAttribute("objectClassName");
    public static final Attribute PROCESSOR_CLASS_NAME = DEFINITION.getAttribute("processorClassName");

    protected BatchUploadDefinition() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    /**
     * The column definitions come back as a Set with no stated order; BatchUploadColumnDefinition
     * compares by position, so copying them into a sorted list gives file column order.
     */
    public Set<com.jalvolio.model.BatchUploadColumnDefinition> getColumnDefinitions() {
        return (Set<com.jalvolio.model.BatchUploadColumnDefinition>) getValue(COLUMN_DEFINITIONS, false);
    }

    public void setColumnDefinitions(Set<com.jalvolio.model.BatchUploadColumnDefinition> value) {
        setValue(COLUMN_DEFINITIONS, value, false);
    }

    public static com.jalvolio.model.attributes.BatchUploadColumnDefinitionAttributes columnDefinitions() {
        return ATTRIBUTES.columnDefinitions();
    }

    public com.jalvolio.model.DataSource getDataSource() {
        return (com.jalvolio.model.DataSource) getValue(DATA_SOURCE, false);
    }

    public void setDataSource(com.jalvolio.model.DataSource value) {
        setValue(DATA_SOURCE, value, false);
    }

    public static com.jalvolio.model.attributes.DataSourceAttributes dataSource() {
        return ATTRIBUTES.dataSource();
    }

    /**
     * Returns a Boolean wrapper, so an unset flag comes back as null rather than false, and
     * callers that unbox it directly must handle null first.
     */
    public Boolean isDownloadCurrency() {
        return (Boolean) getValue(DOWNLOAD_CURRENCY, false);
    }

    public void setDownloadCurrency(Boolean value) {
        setValue(DOWNLOAD_CURRENCY, value, false);
    }

    public String getDownloadReference() {
        return (String) getValue(DOWNLOAD_REFERENCE, false);
    }

    public void setDownloadReference(String value) {
        setValue(DOWNLOAD_REFERENCE, value, false);
    }

    /**
     * Also a Boolean wrapper that is null while unset.
     */
    public Boolean isFixedWidth() {
        return (Boolean) getValue(FIXED_WIDTH, false);
    }

    public void setFixedWidth(Boolean value) {
        setValue(FIXED_WIDTH, value, false);
    }

    public String getName() {
        return (String) getValue(NAME, false);
    }

    public void setName(String value) {
        setValue(NAME, value, false);
    }

    public String getObjectClassName() {
        return (String) getValue(OBJECT_CLASS_NAME, false);
    }

    public void setObjectClassName(String value) {
        setValue(OBJECT_CLASS_NAME, value, false);
    }

    public String getProcessorClassName() {
        return (String) getValue(PROCESSOR_CLASS_NAME, false);
    }

    public void setProcessorClassName(String value) {
        setValue(PROCESSOR_CLASS_NAME, value, false);
    }

    public static ObjectQuery<BatchUploadDefinition> select() {
        return new ObjectQuery<BatchUploadDefinition>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static BatchUploadDefinition findByKey(Long id) throws NoSuchObjectException {
        // Equality query on the id: the first match is returned, and an empty result becomes a
        // NoSuchObjectException naming the id.
        List<BatchUploadDefinition> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(BatchUploadDefinition.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /**
     * Declared after the generated members but still resolved through DEFINITION at class load;
     * only a setter exists, so reads have to use getValue with this constant.
     */
    public static final Attribute AUTO_CREATE_PARENT_ENTITIES = DEFINITION.getAttribute("autoCreateParentEntities");

    /** Whether the upload creates missing parents (categories, regions) named by a row. */
    public void setAutoCreateParentEntities(boolean autoCreate) {
        // Boxes the primitive flag, so once this setter has run the store holds a Boolean and
        // never null.
        setValue(AUTO_CREATE_PARENT_ENTITIES, Boolean.valueOf(autoCreate), false);
    }

    /** The registered processor named by processorClassName. */
    public com.jalvolio.batch.BatchProcessor getProcessor() throws com.jalvolio.exception.RMException {
        // With no class name there is nothing to look up, so null is returned without asking the
        // manager; BatchUploadJob turns that null into an RMException.
        if (getProcessorClassName() == null) {
            return null;
        }
        // Resolves the processor by class name through the BatchProcessorManager singleton; any
        // RMException it raises reaches the caller unchanged.
        return com.jalvolio.batch.BatchProcessorManager.getInstance().getProcessor(getProcessorClassName());
    }

    /**
     * The display text is the name alone, which is null when no name is set.
     */
    public String toDisplay() {
        return getName();
    }
}
