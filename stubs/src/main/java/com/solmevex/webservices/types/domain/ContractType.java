// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** How a contract came to be (its origin). Axis-style enumeration: constants with a text value, {@link #fromString} and {@link #getValue}. */
public class ContractType implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, ContractType> VALUES = new LinkedHashMap<String, ContractType>();

    public static final ContractType Authored = new ContractType("Authored");
    public static final ContractType Filed = new ContractType("Filed");
    public static final ContractType Quote = new ContractType("Quote");

    private final String value;

    protected ContractType(String value) {
        this.value = value;
        VALUES.put(value, this);
    }

    public String getValue() {
        return value;
    }

    /** The constant with this value (case ignored); IllegalArgumentException when there is none. */
    public static ContractType fromString(String value) {
        if (value != null) {
            for (ContractType c : VALUES.values()) {
                if (c.value.equalsIgnoreCase(value)) {
                    return c;
                }
            }
        }
        throw new IllegalArgumentException("No ContractType [" + value + "]");
    }

    public String toString() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof ContractType && ((ContractType) o).value.equals(value);
    }

    public int hashCode() {
        return value.hashCode();
    }
}
