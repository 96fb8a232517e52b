// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

public class ExternalPartiesInput implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private ExternalPartyInputData[] externalParty;

    public ExternalPartyInputData[] getExternalParty() {
        return externalParty;
    }

    public void setExternalParty(ExternalPartyInputData[] externalParty) {
        this.externalParty = externalParty;
    }

}
