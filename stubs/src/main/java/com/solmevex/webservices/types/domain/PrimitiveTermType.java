// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** Data type of a contract term. Axis-style enumeration: constants with a text value, {@link #fromString} and {@link #getValue}. */
public class PrimitiveTermType implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, PrimitiveTermType> VALUES = new LinkedHashMap<String, PrimitiveTermType>();

    public static final PrimitiveTermType String = new PrimitiveTermType("String");
    public static final PrimitiveTermType Decimal = new PrimitiveTermType("Decimal");
    public static final PrimitiveTermType Date = new PrimitiveTermType("Date");

    private final String value;

    protected PrimitiveTermType(String value) {
        this.value = value;
        VALUES.put(value, this);
    }

    public String getValue() {
        return value;
    }

    /** The constant with this value; IllegalArgumentException when there is none. */
    public static PrimitiveTermType fromString(String value) {
        PrimitiveTermType c = value == null ? null : VALUES.get(value);
        if (c != null) {
            return c;
        }
        throw new IllegalArgumentException("No PrimitiveTermType [" + value + "]");
    }

    public String toString() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof PrimitiveTermType && ((PrimitiveTermType) o).value.equals(value);
    }

    public int hashCode() {
        return value.hashCode();
    }
}
