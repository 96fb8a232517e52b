// Stand-in for the data-sync library's VSM DTO: a small working replacement written from its callers.
package com.melnenix.vsm.sync.dto;

import java.util.List;

public class OrganizationDTO extends BaseDTO {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private String description;
    private String uuId;
    private String parentUuId;
    private String additionalCode;
    private String emailAddress;
    private String homepage;
    private String organizationModule;
    private Boolean deleted;
    private List<Address> addresses;
    private List<Phone> phones;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUuId() {
        return uuId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }

    public String getParentUuId() {
        return parentUuId;
    }

    public void setParentUuId(String parentUuId) {
        this.parentUuId = parentUuId;
    }

    public String getAdditionalCode() {
        return additionalCode;
    }

    public void setAdditionalCode(String additionalCode) {
        this.additionalCode = additionalCode;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public String getOrganizationModule() {
        return organizationModule;
    }

    public void setOrganizationModule(String organizationModule) {
        this.organizationModule = organizationModule;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public void setPhones(List<Phone> phones) {
        this.phones = phones;
    }

    /** Kinds of organization phone numbers. */
    public enum PhoneType {
        Main, Fax
    }

}
