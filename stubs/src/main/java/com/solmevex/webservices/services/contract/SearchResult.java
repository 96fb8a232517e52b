// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.contract;

import com.solmevex.webservices.types.domain.ContractDescriptor;

public class SearchResult implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private ContractDescriptor[] contractDescriptor;

    public ContractDescriptor[] getContractDescriptor() {
        return contractDescriptor;
    }

    public void setContractDescriptor(ContractDescriptor[] contractDescriptor) {
        this.contractDescriptor = contractDescriptor;
    }

}
