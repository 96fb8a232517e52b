// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.security.user;

import com.solmevex.webservices.types.common.Authentication;

public class GetRequest implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Authentication authentication;
    private GetData requestData;

    public Authentication getAuthentication() {
        return authentication;
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }

    public GetData getRequestData() {
        return requestData;
    }

    public void setRequestData(GetData requestData) {
        this.requestData = requestData;
    }

}
