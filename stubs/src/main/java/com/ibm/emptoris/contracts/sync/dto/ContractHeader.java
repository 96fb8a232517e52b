// Stand-in for the contract-management application's sync DTO: a small working replacement written from its callers.
package com.ibm.emptoris.contracts.sync.dto;

public class ContractHeader implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String contractNumber;
    private String contractName;
    private String contractTitle;
    private String contractClass;
    private String contractCategory;
    private String contractStatus;
    private String subStatus;
    private String approvalStatus;
    private String origin;
    private String templateId;
    private String templateName;
    private Double contractTotal;
    private String currencyCode;
    private Long effectiveStartDate;
    private Long effectiveEndDate;
    private Long executionDate;
    private Long terminationDate;
    private String owningOrgVSMID;
    private String primaryInternalIndividualVSMID;
    private String primaryInternalContactVSMID;
    private String primaryExternalIndividualVSMID;
    private String primaryExternalContactVSMID;

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public String getContractTitle() {
        return contractTitle;
    }

    public void setContractTitle(String contractTitle) {
        this.contractTitle = contractTitle;
    }

    public String getContractClass() {
        return contractClass;
    }

    public void setContractClass(String contractClass) {
        this.contractClass = contractClass;
    }

    public String getContractCategory() {
        return contractCategory;
    }

    public void setContractCategory(String contractCategory) {
        this.contractCategory = contractCategory;
    }

    public String getContractStatus() {
        return contractStatus;
    }

    public void setContractStatus(String contractStatus) {
        this.contractStatus = contractStatus;
    }

    public String getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(String subStatus) {
        this.subStatus = subStatus;
    }

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public Double getContractTotal() {
        return contractTotal;
    }

    public void setContractTotal(Double contractTotal) {
        this.contractTotal = contractTotal;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public Long getEffectiveStartDate() {
        return effectiveStartDate;
    }

    public void setEffectiveStartDate(Long effectiveStartDate) {
        this.effectiveStartDate = effectiveStartDate;
    }

    public Long getEffectiveEndDate() {
        return effectiveEndDate;
    }

    public void setEffectiveEndDate(Long effectiveEndDate) {
        this.effectiveEndDate = effectiveEndDate;
    }

    public Long getExecutionDate() {
        return executionDate;
    }

    public void setExecutionDate(Long executionDate) {
        this.executionDate = executionDate;
    }

    public Long getTerminationDate() {
        return terminationDate;
    }

    public void setTerminationDate(Long terminationDate) {
        this.terminationDate = terminationDate;
    }

    public String getOwningOrgVSMID() {
        return owningOrgVSMID;
    }

    public void setOwningOrgVSMID(String owningOrgVSMID) {
        this.owningOrgVSMID = owningOrgVSMID;
    }

    public String getPrimaryInternalIndividualVSMID() {
        return primaryInternalIndividualVSMID;
    }

    public void setPrimaryInternalIndividualVSMID(String primaryInternalIndividualVSMID) {
        this.primaryInternalIndividualVSMID = primaryInternalIndividualVSMID;
    }

    public String getPrimaryInternalContactVSMID() {
        return primaryInternalContactVSMID;
    }

    public void setPrimaryInternalContactVSMID(String primaryInternalContactVSMID) {
        this.primaryInternalContactVSMID = primaryInternalContactVSMID;
    }

    public String getPrimaryExternalIndividualVSMID() {
        return primaryExternalIndividualVSMID;
    }

    public void setPrimaryExternalIndividualVSMID(String primaryExternalIndividualVSMID) {
        this.primaryExternalIndividualVSMID = primaryExternalIndividualVSMID;
    }

    public String getPrimaryExternalContactVSMID() {
        return primaryExternalContactVSMID;
    }

    public void setPrimaryExternalContactVSMID(String primaryExternalContactVSMID) {
        this.primaryExternalContactVSMID = primaryExternalContactVSMID;
    }

}
