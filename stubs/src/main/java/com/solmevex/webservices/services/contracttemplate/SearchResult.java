// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.contracttemplate;

import com.solmevex.webservices.types.domain.ContractTemplateDescriptor;

public class SearchResult implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private ContractTemplateDescriptor[] contractTemplateDescriptor;

    public ContractTemplateDescriptor[] getContractTemplateDescriptor() {
        return contractTemplateDescriptor;
    }

    public void setContractTemplateDescriptor(ContractTemplateDescriptor[] contractTemplateDescriptor) {
        this.contractTemplateDescriptor = contractTemplateDescriptor;
    }

}
