// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.contracttemplate;

public class SearchResponse implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private SearchResult responseData;

    public SearchResult getResponseData() {
        return responseData;
    }

    public void setResponseData(SearchResult responseData) {
        this.responseData = responseData;
    }

}
