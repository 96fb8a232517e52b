/*
 * Builds metadata paths through a Language. It exposes only id, looked up in the DEFINITION of
 * com.jalvolio.i18n.Language rather than a model-package class.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.i18n.Language;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;

public class LanguageAttributes extends AttributePath {

    public LanguageAttributes() { }

    public LanguageAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, Language.DEFINITION.getAttribute("id"));
    }
}
