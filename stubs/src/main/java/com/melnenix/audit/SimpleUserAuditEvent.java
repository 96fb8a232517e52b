// Stand-in for the audit library's user audit event: a small working replacement written from its callers.
package com.melnenix.audit;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** Plain audit event, stamped with the time it was created. */
public class SimpleUserAuditEvent implements UserAuditEvent, Serializable {

    private static final long serialVersionUID = 1L;

    private final UserAuditEventType eventType;
    private final UserAuditEventStatus eventStatus;
    private final String userName;
    private final Date eventTime = new Date();
    private final Map<String, Object> eventData = new LinkedHashMap<String, Object>();
    private String comment;

    public SimpleUserAuditEvent(UserAuditEventType eventType, UserAuditEventStatus eventStatus, String userName) {
        this.eventType = eventType;
        this.eventStatus = eventStatus;
        this.userName = userName;
    }

    public UserAuditEventType getEventType() {
        return eventType;
    }

    public UserAuditEventStatus getEventStatus() {
        return eventStatus;
    }

    public String getUserName() {
        return userName;
    }

    public Date getEventTime() {
        return new Date(eventTime.getTime());
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Map<String, Object> getEventData() {
        return eventData;
    }

    public String toString() {
        return eventType + " " + eventStatus + " " + userName + (comment == null ? "" : " (" + comment + ")");
    }
}
