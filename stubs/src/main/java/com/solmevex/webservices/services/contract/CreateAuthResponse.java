// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.contract;

public class CreateAuthResponse implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private ContractResponse responseData;

    public ContractResponse getResponseData() {
        return responseData;
    }

    public void setResponseData(ContractResponse responseData) {
        this.responseData = responseData;
    }

}
