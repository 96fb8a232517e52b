// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** Date comparison of a search. Axis-style enumeration: constants with a text value, {@link #fromString} and {@link #getValue}. */
public class DateQueryOperator implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, DateQueryOperator> VALUES = new LinkedHashMap<String, DateQueryOperator>();

    public static final DateQueryOperator Equals = new DateQueryOperator("Equals");
    public static final DateQueryOperator Before = new DateQueryOperator("Before");
    public static final DateQueryOperator After = new DateQueryOperator("After");
    public static final DateQueryOperator On_Or_Before = new DateQueryOperator("On_Or_Before");
    public static final DateQueryOperator On_Or_After = new DateQueryOperator("On_Or_After");
    public static final DateQueryOperator Between = new DateQueryOperator("Between");

    private final String value;

    protected DateQueryOperator(String value) {
        this.value = value;
        VALUES.put(value, this);
    }

    public String getValue() {
        return value;
    }

    /** The constant with this value; IllegalArgumentException when there is none. */
    public static DateQueryOperator fromString(String value) {
        DateQueryOperator c = value == null ? null : VALUES.get(value);
        if (c != null) {
            return c;
        }
        throw new IllegalArgumentException("No DateQueryOperator [" + value + "]");
    }

    public String toString() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof DateQueryOperator && ((DateQueryOperator) o).value.equals(value);
    }

    public int hashCode() {
        return value.hashCode();
    }
}
