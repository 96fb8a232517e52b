// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.contract;

import com.solmevex.webservices.types.domain.ContractCategory;
import com.solmevex.webservices.types.domain.ContractTemplateReference;
import com.solmevex.webservices.types.domain.ExternalPartiesInput;
import com.solmevex.webservices.types.domain.InternalPartiesInput;
import com.solmevex.webservices.types.domain.TimeZoneValue;
import java.util.Date;
import org.apache.axis.types.Time;

public class CreateAuthoredContractData implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private TimeZoneValue timeZone;
    private ContractCategory category;
    private String currency;
    private Date effectiveStartDate;
    private Time effectiveStartTime;
    private Date effectiveEndDate;
    private Time effectiveEndTime;
    private Date executionDate;
    private Time executionTime;
    private ExternalPartiesInput externalParties;
    private InternalPartiesInput internalParties;
    private String owningOrganizationVsmUuid;
    private String name;
    private String title;
    private SetSubstatus substatus;
    private ContractTemplateReference templateReference;
    private TermsCreateData terms;

    public TimeZoneValue getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZoneValue timeZone) {
        this.timeZone = timeZone;
    }

    public ContractCategory getCategory() {
        return category;
    }

    public void setCategory(ContractCategory category) {
        this.category = category;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Date getEffectiveStartDate() {
        return effectiveStartDate;
    }

    public void setEffectiveStartDate(Date effectiveStartDate) {
        this.effectiveStartDate = effectiveStartDate;
    }

    public Time getEffectiveStartTime() {
        return effectiveStartTime;
    }

    public void setEffectiveStartTime(Time effectiveStartTime) {
        this.effectiveStartTime = effectiveStartTime;
    }

    public Date getEffectiveEndDate() {
        return effectiveEndDate;
    }

    public void setEffectiveEndDate(Date effectiveEndDate) {
        this.effectiveEndDate = effectiveEndDate;
    }

    public Time getEffectiveEndTime() {
        return effectiveEndTime;
    }

    public void setEffectiveEndTime(Time effectiveEndTime) {
        this.effectiveEndTime = effectiveEndTime;
    }

    public Date getExecutionDate() {
        return executionDate;
    }

    public void setExecutionDate(Date executionDate) {
        this.executionDate = executionDate;
    }

    public Time getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(Time executionTime) {
        this.executionTime = executionTime;
    }

    public ExternalPartiesInput getExternalParties() {
        return externalParties;
    }

    public void setExternalParties(ExternalPartiesInput externalParties) {
        this.externalParties = externalParties;
    }

    public InternalPartiesInput getInternalParties() {
        return internalParties;
    }

    public void setInternalParties(InternalPartiesInput internalParties) {
        this.internalParties = internalParties;
    }

    public String getOwningOrganizationVsmUuid() {
        return owningOrganizationVsmUuid;
    }

    public void setOwningOrganizationVsmUuid(String owningOrganizationVsmUuid) {
        this.owningOrganizationVsmUuid = owningOrganizationVsmUuid;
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

    public SetSubstatus getSubstatus() {
        return substatus;
    }

    public void setSubstatus(SetSubstatus substatus) {
        this.substatus = substatus;
    }

    public ContractTemplateReference getTemplateReference() {
        return templateReference;
    }

    public void setTemplateReference(ContractTemplateReference templateReference) {
        this.templateReference = templateReference;
    }

    public TermsCreateData getTerms() {
        return terms;
    }

    public void setTerms(TermsCreateData terms) {
        this.terms = terms;
    }

}
