// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** Text comparison of a search. Axis-style enumeration: constants with a text value, {@link #fromString} and {@link #getValue}. */
public class StringQueryOperator implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, StringQueryOperator> VALUES = new LinkedHashMap<String, StringQueryOperator>();

    public static final StringQueryOperator Starts_With = new StringQueryOperator("Starts_With");
    public static final StringQueryOperator Contains = new StringQueryOperator("Contains");
    public static final StringQueryOperator Ends_With = new StringQueryOperator("Ends_With");
    public static final StringQueryOperator Equals = new StringQueryOperator("Equals");

    private final String value;

    protected StringQueryOperator(String value) {
        this.value = value;
        VALUES.put(value, this);
    }

    public String getValue() {
        return value;
    }

    /** The constant with this value; IllegalArgumentException when there is none. */
    public static StringQueryOperator fromString(String value) {
        StringQueryOperator c = value == null ? null : VALUES.get(value);
        if (c != null) {
            return c;
        }
        throw new IllegalArgumentException("No StringQueryOperator [" + value + "]");
    }

    public String toString() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof StringQueryOperator && ((StringQueryOperator) o).value.equals(value);
    }

    public int hashCode() {
        return value.hashCode();
    }
}
