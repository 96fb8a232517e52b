// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** Number comparison of a search. Axis-style enumeration: constants with a text value, {@link #fromString} and {@link #getValue}. */
public class NumberQueryOperator implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, NumberQueryOperator> VALUES = new LinkedHashMap<String, NumberQueryOperator>();

    public static final NumberQueryOperator Equals = new NumberQueryOperator("Equals");
    public static final NumberQueryOperator Not_Equal = new NumberQueryOperator("Not_Equal");
    public static final NumberQueryOperator Below = new NumberQueryOperator("Below");
    public static final NumberQueryOperator At_Or_Below = new NumberQueryOperator("At_Or_Below");
    public static final NumberQueryOperator Above = new NumberQueryOperator("Above");
    public static final NumberQueryOperator At_Or_Above = new NumberQueryOperator("At_Or_Above");

    private final String value;

    protected NumberQueryOperator(String value) {
        this.value = value;
        VALUES.put(value, this);
    }

    public String getValue() {
        return value;
    }

    /** The constant with this value; IllegalArgumentException when there is none. */
    public static NumberQueryOperator fromString(String value) {
        NumberQueryOperator c = value == null ? null : VALUES.get(value);
        if (c != null) {
            return c;
        }
        throw new IllegalArgumentException("No NumberQueryOperator [" + value + "]");
    }

    public String toString() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof NumberQueryOperator && ((NumberQueryOperator) o).value.equals(value);
    }

    public int hashCode() {
        return value.hashCode();
    }
}
