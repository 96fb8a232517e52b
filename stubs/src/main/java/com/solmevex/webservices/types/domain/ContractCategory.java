// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** Contract category. Axis-style enumeration: constants with a text value, {@link #fromString} and {@link #getValue}. */
public class ContractCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, ContractCategory> VALUES = new LinkedHashMap<String, ContractCategory>();

    public static final ContractCategory Buy = new ContractCategory("Buy");
    public static final ContractCategory Sell = new ContractCategory("Sell");
    public static final ContractCategory Other = new ContractCategory("Other");

    private final String value;

    protected ContractCategory(String value) {
        this.value = value;
        VALUES.put(value, this);
    }

    public String getValue() {
        return value;
    }

    /** The constant with this value (case ignored); IllegalArgumentException when there is none. */
    public static ContractCategory fromString(String value) {
        if (value != null) {
            for (ContractCategory c : VALUES.values()) {
                if (c.value.equalsIgnoreCase(value)) {
                    return c;
                }
            }
        }
        throw new IllegalArgumentException("No ContractCategory [" + value + "]");
    }

    public String toString() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof ContractCategory && ((ContractCategory) o).value.equals(value);
    }

    public int hashCode() {
        return value.hashCode();
    }
}
