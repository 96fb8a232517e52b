/*
 * Builds metadata paths through a BatchUploadDefinition to its attributes and on into its related
 * column definitions and data source. Plain attributes end the chain with an AttributePath.
 * Relations return a typed path whose own accessors keep extending the same chain. For example,
 * columnDefinitions().columnLabel() reaches a column's label from a definition.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.BatchUploadDefinition;

public class BatchUploadDefinitionAttributes extends AttributePath {

    public BatchUploadDefinitionAttributes() { }

    public BatchUploadDefinitionAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("id"));
    }

    /**
     * The path type is the element type, BatchUploadColumnDefinitionAttributes, even though the
     * attribute name is plural. Later steps therefore name attributes of a column entry, not of a
     * collection.
     */
    public com.jalvolio.model.attributes.BatchUploadColumnDefinitionAttributes columnDefinitions() {
        return new com.jalvolio.model.attributes.BatchUploadColumnDefinitionAttributes(this, BatchUploadDefinition.DEFINITION.getAttribute("columnDefinitions"));
    }

    /**
     * Continues into DataSourceAttributes. The attribute is still looked up in this entity's
     * DEFINITION because the link belongs to BatchUploadDefinition.
     */
    public com.jalvolio.model.attributes.DataSourceAttributes dataSource() {
        return new com.jalvolio.model.attributes.DataSourceAttributes(this, BatchUploadDefinition.DEFINITION.getAttribute("dataSource"));
    }

    public AttributePath downloadCurrency() {
        return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("downloadCurrency"));
    }

    public AttributePath downloadReference() {
        return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("downloadReference"));
    }

    public AttributePath fixedWidth() {
        return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("fixedWidth"));
    }

    public AttributePath name() {
        return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("name"));
    }

    public AttributePath objectClassName() {
        return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("objectClassName"));
    }

    public AttributePath processorClassName() {
        return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("processorClassName"));
    }
}
