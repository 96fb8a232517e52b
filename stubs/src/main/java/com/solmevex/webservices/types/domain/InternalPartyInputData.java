// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

public class InternalPartyInputData implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String role;
    private String internalPartyVsmUuid;
    private String primaryContactVsmUuid;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getInternalPartyVsmUuid() {
        return internalPartyVsmUuid;
    }

    public void setInternalPartyVsmUuid(String internalPartyVsmUuid) {
        this.internalPartyVsmUuid = internalPartyVsmUuid;
    }

    public String getPrimaryContactVsmUuid() {
        return primaryContactVsmUuid;
    }

    public void setPrimaryContactVsmUuid(String primaryContactVsmUuid) {
        this.primaryContactVsmUuid = primaryContactVsmUuid;
    }

}
