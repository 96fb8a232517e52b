/*
 * Builds metadata paths through a DataSource to its attributes. ownerAccount is the only step that
 * continues into another typed path. Every accessor performs a by-name lookup in
 * DataSource.DEFINITION and returns a new object.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.DataSource;

public class DataSourceAttributes extends AttributePath {

    public DataSourceAttributes() { }

    public DataSourceAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, DataSource.DEFINITION.getAttribute("id"));
    }

    public AttributePath isInternal() {
        return new AttributePath(this, DataSource.DEFINITION.getAttribute("isInternal"));
    }

    public AttributePath name() {
        return new AttributePath(this, DataSource.DEFINITION.getAttribute("name"));
    }

    /**
     * Returns ApplicationAccountAttributes so callers can go on to the owning account's
     * attributes.
     */
    public com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
        return new com.jalvolio.model.attributes.ApplicationAccountAttributes(this, DataSource.DEFINITION.getAttribute("ownerAccount"));
    }

    public AttributePath recordState() {
        return new AttributePath(this, DataSource.DEFINITION.getAttribute("recordState"));
    }
}
