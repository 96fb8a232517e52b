// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.contracttemplate;

import com.solmevex.webservices.types.common.Authentication;

public class SearchRequest implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Authentication authentication;
    private SearchData requestData;

    public Authentication getAuthentication() {
        return authentication;
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }

    public SearchData getRequestData() {
        return requestData;
    }

    public void setRequestData(SearchData requestData) {
        this.requestData = requestData;
    }

}
