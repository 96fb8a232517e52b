// Stand-in for the data-sync library's VSM DTO: a small working replacement written from its callers.
package com.melnenix.vsm.sync.dto;

public class Phone implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String type;
    private String phoneNumber;
    private String phoneExtension;
    private String dataSourceAppId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneExtension() {
        return phoneExtension;
    }

    public void setPhoneExtension(String phoneExtension) {
        this.phoneExtension = phoneExtension;
    }

    public String getDataSourceAppId() {
        return dataSourceAppId;
    }

    public void setDataSourceAppId(String dataSourceAppId) {
        this.dataSourceAppId = dataSourceAppId;
    }

    private boolean primary;

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(Boolean primary) {
        this.primary = Boolean.TRUE.equals(primary);
    }

}
