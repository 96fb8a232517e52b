// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.contract;

import com.solmevex.webservices.types.common.Authentication;

public class CreateFiledContractRequest implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Authentication authentication;
    private CreateFiledContractData requestData;

    public Authentication getAuthentication() {
        return authentication;
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }

    public CreateFiledContractData getRequestData() {
        return requestData;
    }

    public void setRequestData(CreateFiledContractData requestData) {
        this.requestData = requestData;
    }

}
