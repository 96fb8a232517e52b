// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.termdefinition;

import com.solmevex.webservices.types.domain.TermDefinition;

public class GetResponse implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private TermDefinition responseData;

    public TermDefinition getResponseData() {
        return responseData;
    }

    public void setResponseData(TermDefinition responseData) {
        this.responseData = responseData;
    }

}
