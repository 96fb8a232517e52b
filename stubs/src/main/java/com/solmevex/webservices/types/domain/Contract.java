// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import com.solmevex.webservices.services.contract.TermCreateData;
import java.math.BigDecimal;
import java.math.BigInteger;
import org.apache.axis.types.Time;

public class Contract implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String title;
    private String _class;
    private ContractType origin;
    private ContractCategory category;
    private BigInteger contractNumber;
    private BigDecimal contractTotal;
    private String status;
    private String substatus;
    private ContractApprovalStatus approvalStatus;
    private String templateId;
    private String owningOrganizationVsmUuid;
    private AuditInfo auditInfo;
    private String currency;
    private NullDate effectiveStartDate;
    private Time effectiveStartTime;
    private NullDate effectiveEndDate;
    private Time effectiveEndTime;
    private NullDate executionDate;
    private Time executionTime;
    private TerminationInfo terminationInfo;
    private String region;
    private String timeZone;
    private InternalPartiesData internalParties;
    private ExternalPartiesData externalParties;
    private TermCreateData[] terms;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String get_class() {
        return _class;
    }

    public void set_class(String _class) {
        this._class = _class;
    }

    public ContractType getOrigin() {
        return origin;
    }

    public void setOrigin(ContractType origin) {
        this.origin = origin;
    }

    public ContractCategory getCategory() {
        return category;
    }

    public void setCategory(ContractCategory category) {
        this.category = category;
    }

    public BigInteger getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(BigInteger contractNumber) {
        this.contractNumber = contractNumber;
    }

    public BigDecimal getContractTotal() {
        return contractTotal;
    }

    public void setContractTotal(BigDecimal contractTotal) {
        this.contractTotal = contractTotal;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubstatus() {
        return substatus;
    }

    public void setSubstatus(String substatus) {
        this.substatus = substatus;
    }

    public ContractApprovalStatus getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(ContractApprovalStatus approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getOwningOrganizationVsmUuid() {
        return owningOrganizationVsmUuid;
    }

    public void setOwningOrganizationVsmUuid(String owningOrganizationVsmUuid) {
        this.owningOrganizationVsmUuid = owningOrganizationVsmUuid;
    }

    public AuditInfo getAuditInfo() {
        return auditInfo;
    }

    public void setAuditInfo(AuditInfo auditInfo) {
        this.auditInfo = auditInfo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public NullDate getEffectiveStartDate() {
        return effectiveStartDate;
    }

    public void setEffectiveStartDate(NullDate effectiveStartDate) {
        this.effectiveStartDate = effectiveStartDate;
    }

    public Time getEffectiveStartTime() {
        return effectiveStartTime;
    }

    public void setEffectiveStartTime(Time effectiveStartTime) {
        this.effectiveStartTime = effectiveStartTime;
    }

    public NullDate getEffectiveEndDate() {
        return effectiveEndDate;
    }

    public void setEffectiveEndDate(NullDate effectiveEndDate) {
        this.effectiveEndDate = effectiveEndDate;
    }

    public Time getEffectiveEndTime() {
        return effectiveEndTime;
    }

    public void setEffectiveEndTime(Time effectiveEndTime) {
        this.effectiveEndTime = effectiveEndTime;
    }

    public NullDate getExecutionDate() {
        return executionDate;
    }

    public void setExecutionDate(NullDate executionDate) {
        this.executionDate = executionDate;
    }

    public Time getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(Time executionTime) {
        this.executionTime = executionTime;
    }

    public TerminationInfo getTerminationInfo() {
        return terminationInfo;
    }

    public void setTerminationInfo(TerminationInfo terminationInfo) {
        this.terminationInfo = terminationInfo;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public InternalPartiesData getInternalParties() {
        return internalParties;
    }

    public void setInternalParties(InternalPartiesData internalParties) {
        this.internalParties = internalParties;
    }

    public ExternalPartiesData getExternalParties() {
        return externalParties;
    }

    public void setExternalParties(ExternalPartiesData externalParties) {
        this.externalParties = externalParties;
    }

    public TermCreateData[] getTerms() {
        return terms;
    }

    public void setTerms(TermCreateData[] terms) {
        this.terms = terms;
    }

}
