/*
 * Builds metadata paths through an ExchangeRate. Two of its attributes lead into Currency, and the
 * rest end the chain. Each step fetches the attribute by name from ExchangeRate.DEFINITION and
 * wraps it together with this path in a new object.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.ExchangeRate;

public class ExchangeRateAttributes extends AttributePath {

    public ExchangeRateAttributes() { }

    public ExchangeRateAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, ExchangeRate.DEFINITION.getAttribute("id"));
    }

    public AttributePath currencyDate() {
        return new AttributePath(this, ExchangeRate.DEFINITION.getAttribute("currencyDate"));
    }

    /**
     * Despite the name, this returns CurrencyAttributes, so the path ends at a Currency and not at
     * a code value. baseCurrencyCode().currencyCode() is needed to reach the code itself.
     */
    public com.jalvolio.model.attributes.CurrencyAttributes baseCurrencyCode() {
        return new com.jalvolio.model.attributes.CurrencyAttributes(this, ExchangeRate.DEFINITION.getAttribute("baseCurrencyCode"));
    }

    public AttributePath currencyRate() {
        return new AttributePath(this, ExchangeRate.DEFINITION.getAttribute("currencyRate"));
    }

    /**
     * Same shape as baseCurrencyCode but follows the other link. The plain currencyCode() on
     * CurrencyAttributes is a different attribute of a different entity.
     */
    public com.jalvolio.model.attributes.CurrencyAttributes currencyCode() {
        return new com.jalvolio.model.attributes.CurrencyAttributes(this, ExchangeRate.DEFINITION.getAttribute("currencyCode"));
    }
}
