// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.contracttemplate;

import java.net.URL;

/** Hands out the ContractTemplateServices binding for an endpoint address. */
public class ContractTemplateServices_ServiceLocator {

    public ContractTemplateServices_BindingStub getContractTemplateServices(URL endpoint) {
        return new ContractTemplateServices_BindingStub(endpoint);
    }
}
