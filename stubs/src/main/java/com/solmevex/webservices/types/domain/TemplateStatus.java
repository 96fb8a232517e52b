// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** State of a contract template. Axis-style enumeration: constants with a text value, {@link #fromString} and {@link #getValue}. */
public class TemplateStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, TemplateStatus> VALUES = new LinkedHashMap<String, TemplateStatus>();

    public static final TemplateStatus Active = new TemplateStatus("Active");
    public static final TemplateStatus Inactive = new TemplateStatus("Inactive");

    private final String value;

    protected TemplateStatus(String value) {
        this.value = value;
        VALUES.put(value, this);
    }

    public String getValue() {
        return value;
    }

    /** The constant with this value; IllegalArgumentException when there is none. */
    public static TemplateStatus fromString(String value) {
        TemplateStatus c = value == null ? null : VALUES.get(value);
        if (c != null) {
            return c;
        }
        throw new IllegalArgumentException("No TemplateStatus [" + value + "]");
    }

    public String toString() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof TemplateStatus && ((TemplateStatus) o).value.equals(value);
    }

    public int hashCode() {
        return value.hashCode();
    }
}
