// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.security.user;

public class GetData implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String individualId;

    public String getIndividualId() {
        return individualId;
    }

    public void setIndividualId(String individualId) {
        this.individualId = individualId;
    }

}
