// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** Display format of a numeric term. Axis-style enumeration: constants with a text value, {@link #fromString} and {@link #getValue}. */
public class NumericFormat implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, NumericFormat> VALUES = new LinkedHashMap<String, NumericFormat>();

    public static final NumericFormat Number = new NumericFormat("Number");
    public static final NumericFormat Currency = new NumericFormat("Currency");
    public static final NumericFormat Percent = new NumericFormat("Percent");

    private final String value;

    protected NumericFormat(String value) {
        this.value = value;
        VALUES.put(value, this);
    }

    public String getValue() {
        return value;
    }

    /** The constant with this value; IllegalArgumentException when there is none. */
    public static NumericFormat fromString(String value) {
        NumericFormat c = value == null ? null : VALUES.get(value);
        if (c != null) {
            return c;
        }
        throw new IllegalArgumentException("No NumericFormat [" + value + "]");
    }

    public String toString() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof NumericFormat && ((NumericFormat) o).value.equals(value);
    }

    public int hashCode() {
        return value.hashCode();
    }
}
