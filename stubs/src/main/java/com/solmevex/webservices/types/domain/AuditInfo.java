// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.util.Calendar;

public class AuditInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Calendar createdOn;
    private Calendar modifiedOn;

    public Calendar getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Calendar createdOn) {
        this.createdOn = createdOn;
    }

    public Calendar getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(Calendar modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

}
