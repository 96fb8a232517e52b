// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

public class StringSearchCriteria implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private StringQueryOperator operation;
    private String value;

    public StringQueryOperator getOperation() {
        return operation;
    }

    public void setOperation(StringQueryOperator operation) {
        this.operation = operation;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
