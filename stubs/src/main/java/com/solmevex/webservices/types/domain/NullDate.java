// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.io.Serializable;
import java.util.Date;

/** A date that may be empty; the date itself is read with {@link #getEndDate()}. */
public class NullDate implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date endDate;

    public NullDate() {
    }

    public NullDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
