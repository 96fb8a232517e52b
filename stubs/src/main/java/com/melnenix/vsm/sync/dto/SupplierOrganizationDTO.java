// Stand-in for the data-sync library's VSM DTO: a small working replacement written from its callers.
package com.melnenix.vsm.sync.dto;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class SupplierOrganizationDTO extends BaseDTO {

    private static final long serialVersionUID = 1L;

    private String companyName;
    private String legalName;
    private String masterCompanyName;
    private String linkingStatus;
    private Long duplicateSupplierId;
    private Boolean approved = Boolean.FALSE; // false unless the sender says so, as a supplier made on screen
    private String website;
    private String email;
    private String narrativeDescription;
    private String businessDescription;
    private String businessType;
    private String dunsNumber;
    private String federalTaxId;
    private String naicsCode;
    private String sicCode;
    private String vatNumber;
    private String equifaxNumber;
    private String equifaxRating;
    private String bvdNumber;
    private String currencyCode;
    private String dataSourceAppId;
    private String mergedVsmId;
    private Long parentId;
    private String dataSourceAppParentId;
    private String parentVsmId;
    private Double annualSales;
    private Integer numberOfEmployees;
    private String fiscalYearEnd;
    private Date dateEstablished;
    private String deadStatus;
    private Date deadDate;
    private Boolean taxExmpt;
    private String stockExchange;
    private String stockSymbol;
    private String w9BusinessName;
    private String w9Name;
    private String ownershipEthnicity;
    private Boolean ownershipDisabled;
    private String ownershipGender;
    private Boolean ownershipVeteran;
    private String ownershipCitizenship;
    private Boolean primarySource;
    private UserDTO primaryContact;
    private Map<String, String> externalIdentifiers = new java.util.HashMap<>();
    private List<Address> addresses = new java.util.ArrayList<>();
    private List<Phone> phoneNumbers = new java.util.ArrayList<>();

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getMasterCompanyName() {
        return masterCompanyName;
    }

    public void setMasterCompanyName(String masterCompanyName) {
        this.masterCompanyName = masterCompanyName;
    }

    public String getLinkingStatus() {
        return linkingStatus;
    }

    public void setLinkingStatus(String linkingStatus) {
        this.linkingStatus = linkingStatus;
    }

    public Long getDuplicateSupplierId() {
        return duplicateSupplierId;
    }

    public void setDuplicateSupplierId(Long duplicateSupplierId) {
        this.duplicateSupplierId = duplicateSupplierId;
    }

    public Boolean getApproved() {
        return approved;
    }

    public void setApproved(Boolean approved) {
        this.approved = approved;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNarrativeDescription() {
        return narrativeDescription;
    }

    public void setNarrativeDescription(String narrativeDescription) {
        this.narrativeDescription = narrativeDescription;
    }

    public String getBusinessDescription() {
        return businessDescription;
    }

    public void setBusinessDescription(String businessDescription) {
        this.businessDescription = businessDescription;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getDunsNumber() {
        return dunsNumber;
    }

    public void setDunsNumber(String dunsNumber) {
        this.dunsNumber = dunsNumber;
    }

    public String getFederalTaxId() {
        return federalTaxId;
    }

    public void setFederalTaxId(String federalTaxId) {
        this.federalTaxId = federalTaxId;
    }

    public String getNaicsCode() {
        return naicsCode;
    }

    public void setNaicsCode(String naicsCode) {
        this.naicsCode = naicsCode;
    }

    public String getSicCode() {
        return sicCode;
    }

    public void setSicCode(String sicCode) {
        this.sicCode = sicCode;
    }

    public String getVatNumber() {
        return vatNumber;
    }

    public void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }

    public String getEquifaxNumber() {
        return equifaxNumber;
    }

    public void setEquifaxNumber(String equifaxNumber) {
        this.equifaxNumber = equifaxNumber;
    }

    public String getEquifaxRating() {
        return equifaxRating;
    }

    public void setEquifaxRating(String equifaxRating) {
        this.equifaxRating = equifaxRating;
    }

    public String getBvdNumber() {
        return bvdNumber;
    }

    public void setBvdNumber(String bvdNumber) {
        this.bvdNumber = bvdNumber;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getDataSourceAppId() {
        return dataSourceAppId;
    }

    public void setDataSourceAppId(String dataSourceAppId) {
        this.dataSourceAppId = dataSourceAppId;
    }

    public String getMergedVsmId() {
        return mergedVsmId;
    }

    public void setMergedVsmId(String mergedVsmId) {
        this.mergedVsmId = mergedVsmId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getDataSourceAppParentId() {
        return dataSourceAppParentId;
    }

    public void setDataSourceAppParentId(String dataSourceAppParentId) {
        this.dataSourceAppParentId = dataSourceAppParentId;
    }

    public String getParentVsmId() {
        return parentVsmId;
    }

    public void setParentVsmId(String parentVsmId) {
        this.parentVsmId = parentVsmId;
    }

    public Double getAnnualSales() {
        return annualSales;
    }

    public void setAnnualSales(Double annualSales) {
        this.annualSales = annualSales;
    }

    public Integer getNumberOfEmployees() {
        return numberOfEmployees;
    }

    public void setNumberOfEmployees(Integer numberOfEmployees) {
        this.numberOfEmployees = numberOfEmployees;
    }

    public String getFiscalYearEnd() {
        return fiscalYearEnd;
    }

    public void setFiscalYearEnd(String fiscalYearEnd) {
        this.fiscalYearEnd = fiscalYearEnd;
    }

    public Date getDateEstablished() {
        return dateEstablished;
    }

    public void setDateEstablished(Date dateEstablished) {
        this.dateEstablished = dateEstablished;
    }

    public String getDeadStatus() {
        return deadStatus;
    }

    public void setDeadStatus(String deadStatus) {
        this.deadStatus = deadStatus;
    }

    public Date getDeadDate() {
        return deadDate;
    }

    public void setDeadDate(Date deadDate) {
        this.deadDate = deadDate;
    }

    public Boolean getTaxExmpt() {
        return taxExmpt;
    }

    public void setTaxExmpt(Boolean taxExmpt) {
        this.taxExmpt = taxExmpt;
    }

    public String getStockExchange() {
        return stockExchange;
    }

    public void setStockExchange(String stockExchange) {
        this.stockExchange = stockExchange;
    }

    public String getStockSymbol() {
        return stockSymbol;
    }

    public void setStockSymbol(String stockSymbol) {
        this.stockSymbol = stockSymbol;
    }

    public String getW9BusinessName() {
        return w9BusinessName;
    }

    public void setW9BusinessName(String w9BusinessName) {
        this.w9BusinessName = w9BusinessName;
    }

    public String getW9Name() {
        return w9Name;
    }

    public void setW9Name(String w9Name) {
        this.w9Name = w9Name;
    }

    public String getOwnershipEthnicity() {
        return ownershipEthnicity;
    }

    public void setOwnershipEthnicity(String ownershipEthnicity) {
        this.ownershipEthnicity = ownershipEthnicity;
    }

    public Boolean getOwnershipDisabled() {
        return ownershipDisabled;
    }

    public void setOwnershipDisabled(Boolean ownershipDisabled) {
        this.ownershipDisabled = ownershipDisabled;
    }

    public String getOwnershipGender() {
        return ownershipGender;
    }

    public void setOwnershipGender(String ownershipGender) {
        this.ownershipGender = ownershipGender;
    }

    public Boolean getOwnershipVeteran() {
        return ownershipVeteran;
    }

    public void setOwnershipVeteran(Boolean ownershipVeteran) {
        this.ownershipVeteran = ownershipVeteran;
    }

    public String getOwnershipCitizenship() {
        return ownershipCitizenship;
    }

    public void setOwnershipCitizenship(String ownershipCitizenship) {
        this.ownershipCitizenship = ownershipCitizenship;
    }

    public Boolean getPrimarySource() {
        return primarySource;
    }

    public void setPrimarySource(Boolean primarySource) {
        this.primarySource = primarySource;
    }

    public UserDTO getPrimaryContact() {
        return primaryContact;
    }

    public void setPrimaryContact(UserDTO primaryContact) {
        this.primaryContact = primaryContact;
    }

    public Map<String, String> getExternalIdentifiers() {
        return externalIdentifiers;
    }

    public void setExternalIdentifiers(Map<String, String> externalIdentifiers) {
        this.externalIdentifiers = externalIdentifiers;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public List<Phone> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<Phone> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public void addAddress(Address address) {
        addresses.add(address);
    }

    public void addPhoneNumber(Phone phone) {
        phoneNumbers.add(phone);
    }

}
