// Stand-in for the data-sync library's VSM DTO: a small working replacement written from its callers.
package com.melnenix.vsm.sync.dto;

public class Product implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String suiteApp;
    private Boolean enabled;
    private Integer firstDayOfTheWeek;
    private Long dataSourceAppId;

    public String getSuiteApp() {
        return suiteApp;
    }

    public void setSuiteApp(String suiteApp) {
        this.suiteApp = suiteApp;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Integer getFirstDayOfTheWeek() {
        return firstDayOfTheWeek;
    }

    public void setFirstDayOfTheWeek(Integer firstDayOfTheWeek) {
        this.firstDayOfTheWeek = firstDayOfTheWeek;
    }

    public Long getDataSourceAppId() {
        return dataSourceAppId;
    }

    public void setDataSourceAppId(Long dataSourceAppId) {
        this.dataSourceAppId = dataSourceAppId;
    }

}
