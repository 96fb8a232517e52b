// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** Sort key of a template search. Axis-style enumeration: constants with a text value, {@link #fromString} and {@link #getValue}. */
public class ContractTemplateSortType implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, ContractTemplateSortType> VALUES = new LinkedHashMap<String, ContractTemplateSortType>();

    public static final ContractTemplateSortType Name = new ContractTemplateSortType("Name");
    public static final ContractTemplateSortType Title = new ContractTemplateSortType("Title");
    public static final ContractTemplateSortType ModifiedOn = new ContractTemplateSortType("ModifiedOn");

    private final String value;

    protected ContractTemplateSortType(String value) {
        this.value = value;
        VALUES.put(value, this);
    }

    public String getValue() {
        return value;
    }

    /** The constant with this value; IllegalArgumentException when there is none. */
    public static ContractTemplateSortType fromString(String value) {
        ContractTemplateSortType c = value == null ? null : VALUES.get(value);
        if (c != null) {
            return c;
        }
        throw new IllegalArgumentException("No ContractTemplateSortType [" + value + "]");
    }

    public String toString() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof ContractTemplateSortType && ((ContractTemplateSortType) o).value.equals(value);
    }

    public int hashCode() {
        return value.hashCode();
    }
}
