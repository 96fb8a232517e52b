// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.math.BigInteger;
import org.apache.axis.types.Time;

public class ContractDescriptor implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private ContractReference reference;
    private String name;
    private BigInteger contractNumber;
    private String status;
    private String _class;
    private String internalPartyPrimaryContactName;
    private NullDate effectiveStartDate;
    private Time effectiveStartTime;

    public ContractReference getReference() {
        return reference;
    }

    public void setReference(ContractReference reference) {
        this.reference = reference;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigInteger getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(BigInteger contractNumber) {
        this.contractNumber = contractNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String get_class() {
        return _class;
    }

    public void set_class(String _class) {
        this._class = _class;
    }

    public String getInternalPartyPrimaryContactName() {
        return internalPartyPrimaryContactName;
    }

    public void setInternalPartyPrimaryContactName(String internalPartyPrimaryContactName) {
        this.internalPartyPrimaryContactName = internalPartyPrimaryContactName;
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

}
