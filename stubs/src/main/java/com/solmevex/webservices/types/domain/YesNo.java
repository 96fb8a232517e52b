// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** Yes/no flag. Axis-style enumeration: constants with a text value, {@link #fromString} and {@link #getValue}. */
public class YesNo implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, YesNo> VALUES = new LinkedHashMap<String, YesNo>();

    public static final YesNo Yes = new YesNo("Yes");
    public static final YesNo No = new YesNo("No");

    private final String value;

    protected YesNo(String value) {
        this.value = value;
        VALUES.put(value, this);
    }

    public String getValue() {
        return value;
    }

    /** The constant with this value; IllegalArgumentException when there is none. */
    public static YesNo fromString(String value) {
        YesNo c = value == null ? null : VALUES.get(value);
        if (c != null) {
            return c;
        }
        throw new IllegalArgumentException("No YesNo [" + value + "]");
    }

    public String toString() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof YesNo && ((YesNo) o).value.equals(value);
    }

    public int hashCode() {
        return value.hashCode();
    }
}
