/*
 * Builds metadata paths through a Reference to its plain attributes. Each accessor looks its name
 * up in Reference.DEFINITION and ends the chain.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Reference;

public class ReferenceAttributes extends AttributePath {

    public ReferenceAttributes() { }

    public ReferenceAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, Reference.DEFINITION.getAttribute("id"));
    }

    public AttributePath category() {
        return new AttributePath(this, Reference.DEFINITION.getAttribute("category"));
    }

    /**
     * category and subcategory are separate attributes. Each builds its own path from the same
     * parent.
     */
    public AttributePath recordState() {
        return new AttributePath(this, Reference.DEFINITION.getAttribute("recordState"));
    }

    public AttributePath subcategory() {
        return new AttributePath(this, Reference.DEFINITION.getAttribute("subcategory"));
    }

    public AttributePath text() {
        return new AttributePath(this, Reference.DEFINITION.getAttribute("text"));
    }
}
