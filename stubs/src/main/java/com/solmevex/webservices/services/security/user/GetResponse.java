// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.security.user;

import com.solmevex.webservices.types.domain.User;

public class GetResponse implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private User responseData;

    public User getResponseData() {
        return responseData;
    }

    public void setResponseData(User responseData) {
        this.responseData = responseData;
    }

}
