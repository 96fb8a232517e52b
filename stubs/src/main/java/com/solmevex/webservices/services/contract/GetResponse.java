// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.contract;

import com.solmevex.webservices.types.domain.Contract;

public class GetResponse implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Contract responseData;

    public Contract getResponseData() {
        return responseData;
    }

    public void setResponseData(Contract responseData) {
        this.responseData = responseData;
    }

}
