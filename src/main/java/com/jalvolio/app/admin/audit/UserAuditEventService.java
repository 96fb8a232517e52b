/*
 * Formats each user audit event as one line and writes it at info level to a single shared logger.
 * The line has a timestamp followed by space-separated key=value pairs. The service is a singleton
 * reached through getInstance.
 */
package com.jalvolio.app.admin.audit;

import com.jalvolio.log.Logger;
import com.melnenix.audit.UserAuditEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Writes user audit events (sign-ins, suspensions, terms-of-use answers) to the audit log: the
 * log4j category "com.jalvolio.audit.user", one line per event with its time, type, status,
 * user, comment and data.
 */
public class UserAuditEventService {

    private static final UserAuditEventService s_instance = new UserAuditEventService();

    private static final Logger s_auditLog = Logger.getLogger("com.jalvolio.audit.user");

    private UserAuditEventService() {
    }

    public static UserAuditEventService getInstance() {
        return s_instance;
    }

    public void writeToAuditEventLog(UserAuditEvent event) {
        StringBuilder line = new StringBuilder();
        // An event without a time is stamped with the current time, so every line begins with a
        // timestamp.
        Date time = event.getEventTime() == null ? new Date() : event.getEventTime();
        // A new SimpleDateFormat is made on each call because that class is not safe to share
        // between threads. The pattern gives milliseconds and a numeric zone offset.
        line.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(time));
        line.append(" type=").append(event.getEventType());
        line.append(" status=").append(event.getEventStatus());
        line.append(" user=").append(event.getUserName());
        if (event.getComment() != null) {
            line.append(" comment=").append(event.getComment());
        }
        Map<String, Object> data = event.getEventData();
        // Extra data is optional. Its entries follow the fixed fields in the map's iteration
        // order, each value written through its string form.
        if (data != null) {
            for (Map.Entry<String, Object> e : data.entrySet()) {
                line.append(' ').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        s_auditLog.info(line.toString());
    }
}
