// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** Kind of contract party. Axis-style enumeration: constants with a text value, {@link #fromString} and {@link #getValue}. */
public class PartyType implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, PartyType> VALUES = new LinkedHashMap<String, PartyType>();

    public static final PartyType Organization = new PartyType("Organization");
    public static final PartyType Individual = new PartyType("Individual");

    private final String value;

    protected PartyType(String value) {
        this.value = value;
        VALUES.put(value, this);
    }

    public String getValue() {
        return value;
    }

    /** The constant with this value; IllegalArgumentException when there is none. */
    public static PartyType fromString(String value) {
        PartyType c = value == null ? null : VALUES.get(value);
        if (c != null) {
            return c;
        }
        throw new IllegalArgumentException("No PartyType [" + value + "]");
    }

    public String toString() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof PartyType && ((PartyType) o).value.equals(value);
    }

    public int hashCode() {
        return value.hashCode();
    }
}
