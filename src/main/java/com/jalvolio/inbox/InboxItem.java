/*
 * Stores one inbox item for a user as a persistent object; every field except the id lives in
 * attributes of the com.jalvolio.inbox.InboxItem metadata type and is read and written through
 * getValue and setValue. A caller fills the item, then calls saveOrUpdate to stamp the creation
 * date and commit. Then it calls sendEmail, which mails the same subject and body only when the
 * recipient has an address and the send-email preference is TRUE.
 */
package com.jalvolio.inbox;

import java.util.Date;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.mail.Email;
import com.jalvolio.mail.EmailAddress;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.personalization.Preference;
import com.jalvolio.personalization.UserPreferences;

/**
 * A message in a user's inbox (a notification), possibly about an object. Users who chose so
 * ({@link #PREFERENCE_SEND_EMAIL}) also get it by e-mail.
 */
public class InboxItem extends Persistent {

    private static final Logger s_log = Logger.getLogger(InboxItem.class);

    /**
     * Each Attribute is looked up by name on the definition, so these strings must match the
     * attribute names of that metadata type.
     */
    public static final BusinessObjectDefinition<InboxItem> DEFINITION = (BusinessObjectDefinition<InboxItem>) MetadataManager.getInstance().getType("com.jalvolio.inbox.InboxItem");
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute TO = DEFINITION.getAttribute("to");
    public static final Attribute SUBJECT = DEFINITION.getAttribute("subject");
    public static final Attribute BODY = DEFINITION.getAttribute("body");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute OBJECT_TYPE = DEFINITION.getAttribute("objectType");
    public static final Attribute OBJECT_ID = DEFINITION.getAttribute("objectId");

    /** Whether the user also gets new inbox items by e-mail (no by default). */
    public static final Preference PREFERENCE_SEND_EMAIL = new Preference(Message.GENERAL, Message.DEFAULTS,
            Message.SEND_AN_E_MAIL_WHEN_A_NEW_INBOX_ITEM_ARRIVES, Boolean.FALSE, ControlType.CHECKBOX) {
        // A stored value is trimmed and read with Boolean.valueOf, which ignores case: " True "
        // gives TRUE, while "yes" or "1" give FALSE. With no configured property or no current
        // value, the passed default is returned.
        @Override
        public Object toValue(AdfConfiguredProperty configured, Object defaultValue) {
            String text = configured == null ? null : configured.getCurrentValue();
            return text == null ? defaultValue : Boolean.valueOf(text.trim());
        }
    };

    public static final String STATUS_UNREAD = "unread";

    /**
     * The id is a plain field, unlike the other values, which go through attributes.
     */
    private Long _id;

    protected InboxItem() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public ApplicationUser getTo() {
        return (ApplicationUser) getValue(TO, false);
    }

    public void setTo(ApplicationUser to) {
        setValue(TO, to, false);
    }

    public String getSubject() {
        return (String) getValue(SUBJECT, false);
    }

    public void setSubject(String subject) {
        setValue(SUBJECT, subject, false);
    }

    public String getBody() {
        return (String) getValue(BODY, false);
    }

    public void setBody(String body) {
        setValue(BODY, body, false);
    }

    public String getType() {
        return (String) getValue(TYPE, false);
    }

    public void setType(String type) {
        setValue(TYPE, type, false);
    }

    public String getStatus() {
        return (String) getValue(STATUS, false);
    }

    public void setStatus(String status) {
        setValue(STATUS, status, false);
    }

    /** Notes the object the item is about (its class and id). */
    public void setObject(Persistent object) {
        // A null object clears both attributes, and an object without an id keeps its class name
        // but no id. An id of 42 is stored as the text "42".
        setValue(OBJECT_TYPE, object == null ? null : object.getClass().getName(), false);
        setValue(OBJECT_ID, object == null || object.getId() == null ? null : String.valueOf(object.getId()), false);
    }

    /** Saves the item (a new one gets its creation date). */
    public void saveOrUpdate() throws PersistenceException {
        // Only an item without a date gets one, so saving an existing item again keeps its first
        // creation date.
        if (getValue(CREATION_DATE, false) == null) {
            setValue(CREATION_DATE, new Date(), false);
        }
        commit();
    }

    /**
     * E-mails the item to its recipient, when the recipient has an e-mail address and chose
     * to get inbox items by e-mail. A failure to send is logged.
     */
    public void sendEmail() {
        // A missing recipient, a missing address, or a preference that is not exactly TRUE (null
        // included) ends the call without sending.
        ApplicationUser to = getTo();
        if (to == null || to.getEmail() == null
                || !Boolean.TRUE.equals(UserPreferences.getInstance(to).getValue(PREFERENCE_SEND_EMAIL))) {
            return;
        }
        try {
            // The mail is committed before send is called. It carries one TO address and a sender
            // taken from the SEND_MAIL_AS property.
            Email email = Email.DEFINITION.newInstance();
            email.setSubject(getSubject());
            email.setBody(getBody());
            email.setUser(to);
            EmailAddress address = EmailAddress.DEFINITION.newInstance();
            address.setAddress(to.getEmail());
            address.setType(EmailAddress.TO);
            email.addToAddresse(address);
            EmailAddress from = EmailAddress.DEFINITION.newInstance();
            from.setAddress(String.valueOf(PropertyDefinition.SEND_MAIL_AS.getValue()));
            email.setFrom(from);
            email.commit();
            email.send();
        } catch (RMException e) {
            // Only RMException is caught here. The recipient is non-null because of the guard
            // above, so the log line can read its username.
            s_log.error("Could not e-mail inbox item " + getId() + " to " + to.getUsername(), e);
        }
    }
}
