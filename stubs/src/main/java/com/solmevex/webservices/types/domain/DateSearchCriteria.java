// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.util.Calendar;

public class DateSearchCriteria implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private DateQueryOperator operation;
    private Calendar value1;
    private Calendar value2;

    public DateQueryOperator getOperation() {
        return operation;
    }

    public void setOperation(DateQueryOperator operation) {
        this.operation = operation;
    }

    public Calendar getValue1() {
        return value1;
    }

    public void setValue1(Calendar value1) {
        this.value1 = value1;
    }

    public Calendar getValue2() {
        return value2;
    }

    public void setValue2(Calendar value2) {
        this.value2 = value2;
    }

}
