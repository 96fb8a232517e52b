// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

public class InternalPartiesInput implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private InternalPartyInputData[] internalParty;

    public InternalPartyInputData[] getInternalParty() {
        return internalParty;
    }

    public void setInternalParty(InternalPartyInputData[] internalParty) {
        this.internalParty = internalParty;
    }

}
