// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.termdefinition;

import java.net.URL;

/** Hands out the TermDefinitionServices binding for an endpoint address. */
public class TermDefinitionServices_ServiceLocator {

    public TermDefinitionServices_BindingStub getTermDefinitionServices(URL endpoint) {
        return new TermDefinitionServices_BindingStub(endpoint);
    }
}
