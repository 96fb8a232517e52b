// Stand-in for the data-sync library's sync record: a small working replacement written from its callers.
package com.melnenix.sync.server;

import com.melnenix.sync.common.dataAccess.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * One queued delivery: entity (type = DTO class name, id) to one target client. Status PENDING
 * until the transmitter delivers it (then it moves to the audit table as DELIVERED) or the
 * delivery fails (FAILED, kept with the error message and retry count until recovered).
 */
@Table(name = "SYNC_RECORD")
public class SyncRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String STATUS_PENDING = "PENDING";
    public static final String STATUS_SENDING = "SENDING";
    public static final String STATUS_FAILED = "FAILED";
    public static final String STATUS_DELIVERED = "DELIVERED";

    private Long id;
    private String entityType;
    private String entityId;
    private String sourceApp;
    private String targetClient;
    private String targetChannel;
    private String action;
    private String status = STATUS_PENDING;
    private int retries;
    private Date created;
    private Date lastModified;
    private String message;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getSourceApp() {
        return sourceApp;
    }

    public void setSourceApp(String sourceApp) {
        this.sourceApp = sourceApp;
    }

    public String getTargetClient() {
        return targetClient;
    }

    public void setTargetClient(String targetClient) {
        this.targetClient = targetClient;
    }

    public String getTargetChannel() {
        return targetChannel;
    }

    public void setTargetChannel(String targetChannel) {
        this.targetChannel = targetChannel;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String toString() {
        return "SyncRecord[" + id + " " + entityType + "#" + entityId + " -> " + targetClient + " " + status + "]";
    }
}
