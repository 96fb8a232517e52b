// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.contract;

public class SetSubstatus implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String substatus;
    private String reason;
    private String comment;

    public String getSubstatus() {
        return substatus;
    }

    public void setSubstatus(String substatus) {
        this.substatus = substatus;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public SetSubstatus() {
    }

    public SetSubstatus(String substatus, String reason, String comment) {
        this.substatus = substatus;
        this.reason = reason;
        this.comment = comment;
    }

}
