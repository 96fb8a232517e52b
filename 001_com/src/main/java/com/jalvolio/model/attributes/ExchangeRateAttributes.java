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

    public AttributePath effectiveDate() {
        return new AttributePath(this, ExchangeRate.DEFINITION.getAttribute("effectiveDate"));
    }

    public com.jalvolio.model.attributes.CurrencyAttributes fromCurrency() {
        return new com.jalvolio.model.attributes.CurrencyAttributes(this, ExchangeRate.DEFINITION.getAttribute("fromCurrency"));
    }

    public AttributePath rate() {
        return new AttributePath(this, ExchangeRate.DEFINITION.getAttribute("rate"));
    }

    public com.jalvolio.model.attributes.CurrencyAttributes toCurrency() {
        return new com.jalvolio.model.attributes.CurrencyAttributes(this, ExchangeRate.DEFINITION.getAttribute("toCurrency"));
    }
}
