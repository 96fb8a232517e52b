/*
 * Maps a currency record through a metadata-driven persistence layer. The class definition is
 * looked up by name once, when the class loads. Each property is read and written through the
 * inherited getValue and setValue, keyed by an Attribute taken from that definition. Static select
 * methods start queries over this type, and two findByKey variants load one currency, by numeric
 * id or by code. toDisplay builds the text that toString also returns.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.CurrencyAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.i18n.Message;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Currency extends Persistent {

    /**
     * Looked up by fully qualified name and cast. Every Attribute constant below reads from it
     * during class initialisation, so it has to stay the first static field.
     */
    public static final BusinessObjectDefinition<Currency> DEFINITION = (BusinessObjectDefinition<Currency>) MetadataManager.getInstance().getType("com.jalvolio.model.Currency");
    private static final CurrencyAttributes ATTRIBUTES = new CurrencyAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The id lives in this plain field rather than behind getValue; ID only serves to filter
     * queries on it.
     */
    private Long _id;

    public static final Attribute CURRENCY_CODE = DEFINITION.getAttribute("currencyCode");
    public static final Attribute CURRENCY_NAME = DEFINITION.getAttribute("currencyName");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute SYMBOL = DEFINITION.getAttribute("symbol");

    protected Currency() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getCurrencyCode() {
        return (String) getValue(CURRENCY_CODE, false);
    }

    public void setCurrencyCode(String value) {
        setValue(CURRENCY_CODE, value, false);
    }

    public String getCurrencyName() {
        return (String) getValue(CURRENCY_NAME, false);
    }

    public void setCurrencyName(String value) {
        setValue(CURRENCY_NAME, value, false);
    }

    public Integer getRecordState() {
        return (Integer) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Integer value) {
        setValue(RECORD_STATE, value, false);
    }

    public String getSymbol() {
        return (String) getValue(SYMBOL, false);
    }

    public void setSymbol(String value) {
        setValue(SYMBOL, value, false);
    }

    public static ObjectQuery<Currency> select() {
        return new ObjectQuery<Currency>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Filters on ID and returns the first row. When no row matches it throws with the key in
     * brackets, so id 7 gives "[7]".
     */
    public static Currency findByKey(Long id) throws NoSuchObjectException {
        List<Currency> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(Currency.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /**
     * The currency with the given code.
     */
    public static Currency findByKey(String currencyCode) throws NoSuchObjectException {
        // If several rows share the code, the first row the query returns wins. No row at all
        // throws with the code in brackets.
        List<Currency> objects = select().where(CURRENCY_CODE.isEqualTo(currencyCode)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(Currency.class, "[" + currencyCode + "]");
        }
        return objects.get(0);
    }

    /** "CODE (name)", the form Currency.valueOf(String) reads back. */
    public String toDisplay() {
        // A missing name still yields the parentheses: code "EUR" with a null name gives "EUR ()".
        // Otherwise the name is wrapped in a Message and its translated text is used.
        return getCurrencyCode() + " (" + (getCurrencyName() == null ? "" : new Message(getCurrencyName()).getTranslatedText()) + ")";
    }

    public String toString() {
        return toDisplay();
    }
}
