/*
 * Builds metadata paths through an Implementation to its plain attributes. Each accessor appends
 * the attribute named in Implementation.DEFINITION to this path and ends the chain. No step leads
 * into another entity.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Implementation;

public class ImplementationAttributes extends AttributePath {

    public ImplementationAttributes() { }

    public ImplementationAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, Implementation.DEFINITION.getAttribute("id"));
    }

    /**
     * className and interfaceImplemented are ordinary attribute paths here. Nothing in this class
     * loads or checks a class.
     */
    public AttributePath className() {
        return new AttributePath(this, Implementation.DEFINITION.getAttribute("className"));
    }

    public AttributePath creationDate() {
        return new AttributePath(this, Implementation.DEFINITION.getAttribute("creationDate"));
    }

    public AttributePath description() {
        return new AttributePath(this, Implementation.DEFINITION.getAttribute("description"));
    }

    public AttributePath interfaceImplemented() {
        return new AttributePath(this, Implementation.DEFINITION.getAttribute("interfaceImplemented"));
    }

    public AttributePath name() {
        return new AttributePath(this, Implementation.DEFINITION.getAttribute("name"));
    }

    /**
     * Looked up in Implementation's own definition, separate from the recordState attributes of
     * other entities.
     */
    public AttributePath recordState() {
        return new AttributePath(this, Implementation.DEFINITION.getAttribute("recordState"));
    }
}
