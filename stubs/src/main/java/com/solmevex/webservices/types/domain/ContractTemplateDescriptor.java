// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.math.BigInteger;
import java.util.Date;

public class ContractTemplateDescriptor implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private ContractTemplateReference reference;
    private String name;
    private String title;
    private String _class;
    private ContractCategory category;
    private ContractType suitableFor;
    private BigInteger revision;
    private String modifiedByFirstName;
    private String modifiedByLastName;
    private Date modifiedOn;
    private TemplateStatus status;

    public ContractTemplateReference getReference() {
        return reference;
    }

    public void setReference(ContractTemplateReference reference) {
        this.reference = reference;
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

    public ContractCategory getCategory() {
        return category;
    }

    public void setCategory(ContractCategory category) {
        this.category = category;
    }

    public ContractType getSuitableFor() {
        return suitableFor;
    }

    public void setSuitableFor(ContractType suitableFor) {
        this.suitableFor = suitableFor;
    }

    public BigInteger getRevision() {
        return revision;
    }

    public void setRevision(BigInteger revision) {
        this.revision = revision;
    }

    public String getModifiedByFirstName() {
        return modifiedByFirstName;
    }

    public void setModifiedByFirstName(String modifiedByFirstName) {
        this.modifiedByFirstName = modifiedByFirstName;
    }

    public String getModifiedByLastName() {
        return modifiedByLastName;
    }

    public void setModifiedByLastName(String modifiedByLastName) {
        this.modifiedByLastName = modifiedByLastName;
    }

    public Date getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public TemplateStatus getStatus() {
        return status;
    }

    public void setStatus(TemplateStatus status) {
        this.status = status;
    }

}
