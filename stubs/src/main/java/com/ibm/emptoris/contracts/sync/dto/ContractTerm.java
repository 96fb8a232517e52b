// Stand-in for the contract-management application's sync DTO: a small working replacement written from its callers.
package com.ibm.emptoris.contracts.sync.dto;

import java.util.List;

public class ContractTerm implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String termName;
    private String dataType;
    private List<String> termValue;

    public String getTermName() {
        return termName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public List<String> getTermValue() {
        return termValue;
    }

    public void setTermValue(List<String> termValue) {
        this.termValue = termValue;
    }

}
