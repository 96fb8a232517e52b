// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.util.Calendar;

public class TerminationInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Calendar terminationEffectiveDate;

    public Calendar getTerminationEffectiveDate() {
        return terminationEffectiveDate;
    }

    public void setTerminationEffectiveDate(Calendar terminationEffectiveDate) {
        this.terminationEffectiveDate = terminationEffectiveDate;
    }

}
