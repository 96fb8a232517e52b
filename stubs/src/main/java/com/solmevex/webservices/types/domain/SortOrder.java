// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** Sort direction. Axis-style enumeration: constants with a text value, {@link #fromString} and {@link #getValue}. */
public class SortOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, SortOrder> VALUES = new LinkedHashMap<String, SortOrder>();

    public static final SortOrder Ascending = new SortOrder("Ascending");
    public static final SortOrder Descending = new SortOrder("Descending");

    private final String value;

    protected SortOrder(String value) {
        this.value = value;
        VALUES.put(value, this);
    }

    public String getValue() {
        return value;
    }

    /** The constant with this value; IllegalArgumentException when there is none. */
    public static SortOrder fromString(String value) {
        SortOrder c = value == null ? null : VALUES.get(value);
        if (c != null) {
            return c;
        }
        throw new IllegalArgumentException("No SortOrder [" + value + "]");
    }

    public String toString() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof SortOrder && ((SortOrder) o).value.equals(value);
    }

    public int hashCode() {
        return value.hashCode();
    }
}
