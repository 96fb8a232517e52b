// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.math.BigDecimal;

public class NumberSearchCriteria implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private NumberQueryOperator operation;
    private BigDecimal value1;
    private BigDecimal value2;

    public NumberQueryOperator getOperation() {
        return operation;
    }

    public void setOperation(NumberQueryOperator operation) {
        this.operation = operation;
    }

    public BigDecimal getValue1() {
        return value1;
    }

    public void setValue1(BigDecimal value1) {
        this.value1 = value1;
    }

    public BigDecimal getValue2() {
        return value2;
    }

    public void setValue2(BigDecimal value2) {
        this.value2 = value2;
    }

}
