/*
 * Builds metadata paths that start at or pass through a BatchUpload and name its attributes. Each
 * accessor looks up the named attribute in BatchUpload.DEFINITION on every call and wraps it in a
 * new path whose left side is this path, so calls chain: new
 * BatchUploadAttributes().uploadDefinition().name() addresses name reached through
 * uploadDefinition.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.BatchUpload;

public class BatchUploadAttributes extends AttributePath {

    /**
     * Entry point for a new chain; the two-argument constructor is what a parent path type calls
     * when it steps into a BatchUpload.
     */
    public BatchUploadAttributes() { }

    public BatchUploadAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, BatchUpload.DEFINITION.getAttribute("id"));
    }

    public AttributePath errorMessage() {
        return new AttributePath(this, BatchUpload.DEFINITION.getAttribute("errorMessage"));
    }

    public AttributePath fileName() {
        return new AttributePath(this, BatchUpload.DEFINITION.getAttribute("fileName"));
    }

    public AttributePath status() {
        return new AttributePath(this, BatchUpload.DEFINITION.getAttribute("status"));
    }

    /**
     * Returns the typed subclass instead of a plain AttributePath so the chain can go on into
     * BatchUploadDefinition's attributes.
     */
    public com.jalvolio.model.attributes.BatchUploadDefinitionAttributes uploadDefinition() {
        return new com.jalvolio.model.attributes.BatchUploadDefinitionAttributes(this, BatchUpload.DEFINITION.getAttribute("uploadDefinition"));
    }
}
