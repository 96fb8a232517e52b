/*
 * Maps an exchange rate record: a rate between a base currency and a target currency on a given
 * date. It follows the shared pattern of a by-name definition lookup and Attribute-keyed getValue
 * and setValue. The Java property names differ from the stored attribute names, so queries must
 * use the constants here. Both currency sides are links to Currency objects, and fromCurrency and
 * toCurrency return attribute paths into Currency for query conditions.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ExchangeRateAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class ExchangeRate extends Persistent {

    public static final BusinessObjectDefinition<ExchangeRate> DEFINITION = (BusinessObjectDefinition<ExchangeRate>) MetadataManager.getInstance().getType("com.jalvolio.model.ExchangeRate");
    private static final ExchangeRateAttributes ATTRIBUTES = new ExchangeRateAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    private Long _id;

    /**
     * Property names map onto differently named attributes: effective date is currencyDate, from
     * is baseCurrencyCode, rate is currencyRate and to is currencyCode.
     */
    public static final Attribute EFFECTIVE_DATE = DEFINITION.getAttribute("currencyDate");
    public static final Attribute FROM_CURRENCY = DEFINITION.getAttribute("baseCurrencyCode");
    public static final Attribute RATE = DEFINITION.getAttribute("currencyRate");
    public static final Attribute TO_CURRENCY = DEFINITION.getAttribute("currencyCode");

    protected ExchangeRate() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public Date getEffectiveDate() {
        return (Date) getValue(EFFECTIVE_DATE, false);
    }

    public void setEffectiveDate(Date value) {
        setValue(EFFECTIVE_DATE, value, false);
    }

    public com.jalvolio.model.Currency getFromCurrency() {
        return (com.jalvolio.model.Currency) getValue(FROM_CURRENCY, false);
    }

    public void setFromCurrency(com.jalvolio.model.Currency value) {
        setValue(FROM_CURRENCY, value, false);
    }

    public static com.jalvolio.model.attributes.CurrencyAttributes fromCurrency() {
        // Delegates to the attributes helper for baseCurrencyCode, matching FROM_CURRENCY.
        return ATTRIBUTES.baseCurrencyCode();
    }

    /**
     * Held as a boxed Double, so a missing rate comes back null.
     */
    public Double getRate() {
        return (Double) getValue(RATE, false);
    }

    public void setRate(Double value) {
        setValue(RATE, value, false);
    }

    public com.jalvolio.model.Currency getToCurrency() {
        return (com.jalvolio.model.Currency) getValue(TO_CURRENCY, false);
    }

    public void setToCurrency(com.jalvolio.model.Currency value) {
        setValue(TO_CURRENCY, value, false);
    }

    public static com.jalvolio.model.attributes.CurrencyAttributes toCurrency() {
        // Delegates to the helper for currencyCode, matching TO_CURRENCY.
        return ATTRIBUTES.currencyCode();
    }

    public static ObjectQuery<ExchangeRate> select() {
        return new ObjectQuery<ExchangeRate>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Returns the first row with this id, or throws with the id in brackets.
     */
    public static ExchangeRate findByKey(Long id) throws NoSuchObjectException {
        List<ExchangeRate> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(ExchangeRate.class, "[" + id + "]");
        }
        return objects.get(0);
    }
}
