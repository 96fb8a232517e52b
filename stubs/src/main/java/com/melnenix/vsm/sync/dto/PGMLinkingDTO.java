// Stand-in for the data-sync library's VSM DTO: a small working replacement written from its callers.
package com.melnenix.vsm.sync.dto;

import java.util.List;

public class PGMLinkingDTO extends BaseDTO {

    private static final long serialVersionUID = 1L;

    private String sourceType;
    private String linkingType;
    private String internalVSMId;
    private String externalLinkedId;
    private String originatingTaskId;
    private String originatingRequestId;
    private List<String> linkedTaskIds;
    private List<String> linkedRequestIds;
    private Boolean deleted;

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getLinkingType() {
        return linkingType;
    }

    public void setLinkingType(String linkingType) {
        this.linkingType = linkingType;
    }

    public String getInternalVSMId() {
        return internalVSMId;
    }

    public void setInternalVSMId(String internalVSMId) {
        this.internalVSMId = internalVSMId;
    }

    public String getExternalLinkedId() {
        return externalLinkedId;
    }

    public void setExternalLinkedId(String externalLinkedId) {
        this.externalLinkedId = externalLinkedId;
    }

    public String getOriginatingTaskId() {
        return originatingTaskId;
    }

    public void setOriginatingTaskId(String originatingTaskId) {
        this.originatingTaskId = originatingTaskId;
    }

    public String getOriginatingRequestId() {
        return originatingRequestId;
    }

    public void setOriginatingRequestId(String originatingRequestId) {
        this.originatingRequestId = originatingRequestId;
    }

    public List<String> getLinkedTaskIds() {
        return linkedTaskIds;
    }

    public void setLinkedTaskIds(List<String> linkedTaskIds) {
        this.linkedTaskIds = linkedTaskIds;
    }

    public List<String> getLinkedRequestIds() {
        return linkedRequestIds;
    }

    public void setLinkedRequestIds(List<String> linkedRequestIds) {
        this.linkedRequestIds = linkedRequestIds;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

}
