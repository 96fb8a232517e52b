// Stand-in for the sourcing application's PGM sync DTO: a small working replacement written from its callers.
package com.ibm.emptoris.sourcing.pgm.dto;

import java.util.List;

public class SourcingEventDTO implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Long eventId;
    private Long eventVsmId;
    private String eventName;
    private String eventCode;
    private String description;
    private Integer eventStatus;
    private Long eventOpenDate;
    private Long eventCloseDate;
    private Integer currencyDecimals;
    private Integer templateId;
    private String templateName;
    private Boolean forTestUse;
    private Boolean forUseInDashboardAnalytics;
    private String roundDescription;
    private String roundName;
    private Integer eventType;
    private String rfxBusinessUnitUuid;
    private String eventOrganizationUuid;
    private String eventMainCategoryMasterId;
    private String eventPrimaryCurrencyCode;
    private String primaryContactUuid;
    private String creatorUuid;
    private List<RFxHeaderAttribute> rfxHeaderAttributes;

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getEventVsmId() {
        return eventVsmId;
    }

    public void setEventVsmId(Long eventVsmId) {
        this.eventVsmId = eventVsmId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(Integer eventStatus) {
        this.eventStatus = eventStatus;
    }

    public Long getEventOpenDate() {
        return eventOpenDate;
    }

    public void setEventOpenDate(Long eventOpenDate) {
        this.eventOpenDate = eventOpenDate;
    }

    public Long getEventCloseDate() {
        return eventCloseDate;
    }

    public void setEventCloseDate(Long eventCloseDate) {
        this.eventCloseDate = eventCloseDate;
    }

    public Integer getCurrencyDecimals() {
        return currencyDecimals;
    }

    public void setCurrencyDecimals(Integer currencyDecimals) {
        this.currencyDecimals = currencyDecimals;
    }

    public Integer getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Integer templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public Boolean getForTestUse() {
        return forTestUse;
    }

    public void setForTestUse(Boolean forTestUse) {
        this.forTestUse = forTestUse;
    }

    public Boolean getForUseInDashboardAnalytics() {
        return forUseInDashboardAnalytics;
    }

    public void setForUseInDashboardAnalytics(Boolean forUseInDashboardAnalytics) {
        this.forUseInDashboardAnalytics = forUseInDashboardAnalytics;
    }

    public String getRoundDescription() {
        return roundDescription;
    }

    public void setRoundDescription(String roundDescription) {
        this.roundDescription = roundDescription;
    }

    public String getRoundName() {
        return roundName;
    }

    public void setRoundName(String roundName) {
        this.roundName = roundName;
    }

    public Integer getEventType() {
        return eventType;
    }

    public void setEventType(Integer eventType) {
        this.eventType = eventType;
    }

    public String getRfxBusinessUnitUuid() {
        return rfxBusinessUnitUuid;
    }

    public void setRfxBusinessUnitUuid(String rfxBusinessUnitUuid) {
        this.rfxBusinessUnitUuid = rfxBusinessUnitUuid;
    }

    public String getEventOrganizationUuid() {
        return eventOrganizationUuid;
    }

    public void setEventOrganizationUuid(String eventOrganizationUuid) {
        this.eventOrganizationUuid = eventOrganizationUuid;
    }

    public String getEventMainCategoryMasterId() {
        return eventMainCategoryMasterId;
    }

    public void setEventMainCategoryMasterId(String eventMainCategoryMasterId) {
        this.eventMainCategoryMasterId = eventMainCategoryMasterId;
    }

    public String getEventPrimaryCurrencyCode() {
        return eventPrimaryCurrencyCode;
    }

    public void setEventPrimaryCurrencyCode(String eventPrimaryCurrencyCode) {
        this.eventPrimaryCurrencyCode = eventPrimaryCurrencyCode;
    }

    public String getPrimaryContactUuid() {
        return primaryContactUuid;
    }

    public void setPrimaryContactUuid(String primaryContactUuid) {
        this.primaryContactUuid = primaryContactUuid;
    }

    public String getCreatorUuid() {
        return creatorUuid;
    }

    public void setCreatorUuid(String creatorUuid) {
        this.creatorUuid = creatorUuid;
    }

    public List<RFxHeaderAttribute> getRfxHeaderAttributes() {
        return rfxHeaderAttributes;
    }

    public void setRfxHeaderAttributes(List<RFxHeaderAttribute> rfxHeaderAttributes) {
        this.rfxHeaderAttributes = rfxHeaderAttributes;
    }

}
