package com.jalvolio.inbox;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;

/**
 * Tells users things: puts an unread item in their inbox (and e-mails it when they chose so).
 */
public class NotificationManager {

    private static final NotificationManager s_instance = new NotificationManager();

    private NotificationManager() {
    }

    public static NotificationManager getInstance() {
        return s_instance;
    }

    /** Notifies the user; type is e.g. "notify", "info", "warning" or "error". */
    public InboxItem notifyUser(ApplicationUser user, String subject, String body, String type) throws PersistenceException {
        return notifyUser(user, subject, body, type, null);
    }

    /** Notifies the user about an object. */
    public InboxItem notifyUser(ApplicationUser user, String subject, String body, String type, Persistent object)
            throws PersistenceException {
        if (user == null) {
            return null;
        }
        InboxItem item = InboxItem.DEFINITION.newInstance();
        item.setTo(user);
        item.setSubject(subject);
        item.setBody(body);
        item.setType(type);
        item.setStatus(InboxItem.STATUS_UNREAD);
        item.setObject(object);
        item.saveOrUpdate();
        item.sendEmail();
        return item;
    }
}
