// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.contract;

import com.solmevex.webservices.types.domain.PrimitiveTermType;
import com.solmevex.webservices.types.domain.PrimitiveTermTypeValue;

import java.io.Serializable;

/** One term sent with a new contract: term name, label, type and value. */
public class TermCreateData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String label;
    private final PrimitiveTermType type;
    private final PrimitiveTermTypeValue value;

    public TermCreateData(String name, String label, PrimitiveTermType type, PrimitiveTermTypeValue value) {
        this.name = name;
        this.label = label;
        this.type = type;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public PrimitiveTermType getType() {
        return type;
    }

    public PrimitiveTermTypeValue getValue() {
        return value;
    }
}
