// Stand-in for the contract-management application's sync DTO: a small working replacement written from its callers.
package com.ibm.emptoris.contracts.sync.dto;

import java.util.List;

public class ContractDTO implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String contractId;
    private String contractVSMId;
    private String entityStatus;
    private String contractTimeZone;
    private ContractHeader contractHeader;
    private List<ContractTerm> contractTerms;

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getContractVSMId() {
        return contractVSMId;
    }

    public void setContractVSMId(String contractVSMId) {
        this.contractVSMId = contractVSMId;
    }

    public String getEntityStatus() {
        return entityStatus;
    }

    public void setEntityStatus(String entityStatus) {
        this.entityStatus = entityStatus;
    }

    public String getContractTimeZone() {
        return contractTimeZone;
    }

    public void setContractTimeZone(String contractTimeZone) {
        this.contractTimeZone = contractTimeZone;
    }

    public ContractHeader getContractHeader() {
        return contractHeader;
    }

    public void setContractHeader(ContractHeader contractHeader) {
        this.contractHeader = contractHeader;
    }

    public List<ContractTerm> getContractTerms() {
        return contractTerms;
    }

    public void setContractTerms(List<ContractTerm> contractTerms) {
        this.contractTerms = contractTerms;
    }

}
