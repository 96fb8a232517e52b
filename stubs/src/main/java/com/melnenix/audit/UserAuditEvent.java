// Stand-in for the audit library's user audit event: a small working replacement written from its callers.
package com.melnenix.audit;

import java.util.Date;
import java.util.Map;

/**
 * One entry of the user audit log: what happened (type), how it ended (status), to whom
 * (user name), when, with an optional comment and free-form event data.
 */
public interface UserAuditEvent {

    UserAuditEventType getEventType();

    UserAuditEventStatus getEventStatus();

    String getUserName();

    Date getEventTime();

    String getComment();

    void setComment(String comment);

    /** Live, modifiable map of extra values (e.g. "eventComments"). */
    Map<String, Object> getEventData();
}
