/*
 * Builds metadata paths through a BatchUploadColumnDefinition to its attributes. Each accessor
 * fetches the attribute by its string name from BatchUploadColumnDefinition.DEFINITION and appends
 * it to this path as a new object. The string must match the name used in that definition, so
 * renaming an attribute there means changing the literal here too.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.BatchUploadColumnDefinition;

public class BatchUploadColumnDefinitionAttributes extends AttributePath {

    public BatchUploadColumnDefinitionAttributes() { }

    /**
     * Called by a parent path type, for example
     * BatchUploadDefinitionAttributes.columnDefinitions(), with its own path as left and the
     * linking attribute as right.
     */
    public BatchUploadColumnDefinitionAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, BatchUploadColumnDefinition.DEFINITION.getAttribute("id"));
    }

    public AttributePath attributeName() {
        return new AttributePath(this, BatchUploadColumnDefinition.DEFINITION.getAttribute("attributeName"));
    }

    /**
     * Points back to the owning definition, and columnDefinitions() there points forward again, so
     * a chain can alternate between the two types. Nothing here limits how deep it goes.
     */
    public com.jalvolio.model.attributes.BatchUploadDefinitionAttributes batchUploadDefinition() {
        return new com.jalvolio.model.attributes.BatchUploadDefinitionAttributes(this, BatchUploadColumnDefinition.DEFINITION.getAttribute("batchUploadDefinition"));
    }

    public AttributePath columnLabel() {
        return new AttributePath(this, BatchUploadColumnDefinition.DEFINITION.getAttribute("columnLabel"));
    }

    public AttributePath columnPosition() {
        return new AttributePath(this, BatchUploadColumnDefinition.DEFINITION.getAttribute("columnPosition"));
    }

    public AttributePath columnUsage() {
        return new AttributePath(this, BatchUploadColumnDefinition.DEFINITION.getAttribute("columnUsage"));
    }

    public AttributePath defaultValue() {
        return new AttributePath(this, BatchUploadColumnDefinition.DEFINITION.getAttribute("defaultValue"));
    }
}
