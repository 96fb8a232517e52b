// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.termdefinition;

import com.solmevex.webservices.types.common.Authentication;
import com.solmevex.webservices.types.domain.TermDefinitionReference;

public class GetRequest implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Authentication authentication;
    private TermDefinitionReference requestData;

    public Authentication getAuthentication() {
        return authentication;
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }

    public TermDefinitionReference getRequestData() {
        return requestData;
    }

    public void setRequestData(TermDefinitionReference requestData) {
        this.requestData = requestData;
    }

}
