// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.io.Serializable;
import java.util.Date;

/** A date value that may be nil. */
public class NillableDate implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date value;

    public NillableDate(Date value) {
        this.value = value;
    }

    public Date getValue() {
        return value;
    }

    public void setValue(Date value) {
        this.value = value;
    }
}
