// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** Approval state of a contract. Axis-style enumeration: constants with a text value, {@link #fromString} and {@link #getValue}. */
public class ContractApprovalStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, ContractApprovalStatus> VALUES = new LinkedHashMap<String, ContractApprovalStatus>();

    public static final ContractApprovalStatus Pending = new ContractApprovalStatus("Pending");
    public static final ContractApprovalStatus Approved = new ContractApprovalStatus("Approved");
    public static final ContractApprovalStatus Rejected = new ContractApprovalStatus("Rejected");

    private final String value;

    protected ContractApprovalStatus(String value) {
        this.value = value;
        VALUES.put(value, this);
    }

    public String getValue() {
        return value;
    }

    /** The constant with this value; IllegalArgumentException when there is none. */
    public static ContractApprovalStatus fromString(String value) {
        ContractApprovalStatus c = value == null ? null : VALUES.get(value);
        if (c != null) {
            return c;
        }
        throw new IllegalArgumentException("No ContractApprovalStatus [" + value + "]");
    }

    public String toString() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof ContractApprovalStatus && ((ContractApprovalStatus) o).value.equals(value);
    }

    public int hashCode() {
        return value.hashCode();
    }
}
