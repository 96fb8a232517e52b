// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

public class InternalPartiesData implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private ContractPartyData[] internalPartiesData;

    public ContractPartyData[] getInternalPartiesData() {
        return internalPartiesData;
    }

    public void setInternalPartiesData(ContractPartyData[] internalPartiesData) {
        this.internalPartiesData = internalPartiesData;
    }

}
