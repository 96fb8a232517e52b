/*
 * Builds metadata paths through a Currency to its plain attributes. Each accessor looks the name
 * up in Currency.DEFINITION and ends the chain. No step here continues into another entity.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Currency;

public class CurrencyAttributes extends AttributePath {

    public CurrencyAttributes() { }

    public CurrencyAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, Currency.DEFINITION.getAttribute("id"));
    }

    public AttributePath currencyCode() {
        return new AttributePath(this, Currency.DEFINITION.getAttribute("currencyCode"));
    }

    public AttributePath currencyName() {
        return new AttributePath(this, Currency.DEFINITION.getAttribute("currencyName"));
    }

    /**
     * recordState also appears on DataSource, Implementation, Reference and Region. Each is still
     * looked up in its own entity's definition.
     */
    public AttributePath recordState() {
        return new AttributePath(this, Currency.DEFINITION.getAttribute("recordState"));
    }

    public AttributePath symbol() {
        return new AttributePath(this, Currency.DEFINITION.getAttribute("symbol"));
    }
}
