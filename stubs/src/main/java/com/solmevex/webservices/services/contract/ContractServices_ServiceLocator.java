// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.contract;

import java.net.URL;

/** Hands out the ContractServices binding for an endpoint address. */
public class ContractServices_ServiceLocator {

    public ContractServices_BindingStub getContractServices(URL endpoint) {
        return new ContractServices_BindingStub(endpoint);
    }
}
