// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

public class ExternalPartiesData implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private ContractPartyData[] externalPartiesData;

    public ContractPartyData[] getExternalPartiesData() {
        return externalPartiesData;
    }

    public void setExternalPartiesData(ContractPartyData[] externalPartiesData) {
        this.externalPartiesData = externalPartiesData;
    }

}
