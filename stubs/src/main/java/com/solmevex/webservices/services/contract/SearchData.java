// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.contract;

import com.solmevex.webservices.types.domain.NumberSearchCriteria;
import com.solmevex.webservices.types.domain.StringSearchCriteria;

public class SearchData implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String[] contractClass;
    private StringSearchCriteria masterId;
    private StringSearchCriteria contractName;
    private StringSearchCriteria companyName;
    private NumberSearchCriteria contractNumber;
    private Boolean needAdditionalInfo;

    public String[] getContractClass() {
        return contractClass;
    }

    public void setContractClass(String[] contractClass) {
        this.contractClass = contractClass;
    }

    public StringSearchCriteria getMasterId() {
        return masterId;
    }

    public void setMasterId(StringSearchCriteria masterId) {
        this.masterId = masterId;
    }

    public StringSearchCriteria getContractName() {
        return contractName;
    }

    public void setContractName(StringSearchCriteria contractName) {
        this.contractName = contractName;
    }

    public StringSearchCriteria getCompanyName() {
        return companyName;
    }

    public void setCompanyName(StringSearchCriteria companyName) {
        this.companyName = companyName;
    }

    public NumberSearchCriteria getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(NumberSearchCriteria contractNumber) {
        this.contractNumber = contractNumber;
    }

    public Boolean getNeedAdditionalInfo() {
        return needAdditionalInfo;
    }

    public void setNeedAdditionalInfo(Boolean needAdditionalInfo) {
        this.needAdditionalInfo = needAdditionalInfo;
    }

}
