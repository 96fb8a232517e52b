// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

public class ExternalPartyInputData implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String role;
    private PartyType partyType;
    private Long externalPartyUniqueId;
    private String primaryContactVsmUuid;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public PartyType getPartyType() {
        return partyType;
    }

    public void setPartyType(PartyType partyType) {
        this.partyType = partyType;
    }

    public Long getExternalPartyUniqueId() {
        return externalPartyUniqueId;
    }

    public void setExternalPartyUniqueId(Long externalPartyUniqueId) {
        this.externalPartyUniqueId = externalPartyUniqueId;
    }

    public String getPrimaryContactVsmUuid() {
        return primaryContactVsmUuid;
    }

    public void setPrimaryContactVsmUuid(String primaryContactVsmUuid) {
        this.primaryContactVsmUuid = primaryContactVsmUuid;
    }

}
