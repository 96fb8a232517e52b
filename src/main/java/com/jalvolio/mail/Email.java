/*
 * Persistent e-mail whose subject, body, user and sent date are attribute values, while its
 * addresses live in an in-memory list. addToAddresse and setFrom link each address back to the
 * e-mail, commit saves the e-mail and then each address, and send builds a MimeMessage from the
 * list and the mail settings and hands it to Transport. After a successful send, a saved e-mail
 * stores its sent date.
 */
package com.jalvolio.mail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;

/**
 * An e-mail the application sends (and keeps): subject, body, the user it is sent for, its
 * addresses. {@link #send()} sends it through JavaMail to the SMTP server the settings name
 * (PropertyDefinition.SMTP_HOST / SMTP_PORT).
 */
public class Email extends Persistent {

    /**
     * Attribute handles are looked up from the metadata by name when the class loads; the getters
     * and setters below read and write through them.
     */
    public static final BusinessObjectDefinition<Email> DEFINITION = (BusinessObjectDefinition<Email>) MetadataManager.getInstance().getType("com.jalvolio.mail.Email");
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute SUBJECT = DEFINITION.getAttribute("subject");
    public static final Attribute BODY = DEFINITION.getAttribute("body");
    public static final Attribute USER = DEFINITION.getAttribute("user");
    public static final Attribute SENT_DATE = DEFINITION.getAttribute("sentDate");

    private Long _id;
    /**
     * Not attribute-backed: commit and send work from this list.
     */
    private final List<EmailAddress> _addresses = new ArrayList<EmailAddress>();

    protected Email() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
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

    public ApplicationUser getUser() {
        return (ApplicationUser) getValue(USER, false);
    }

    public void setUser(ApplicationUser user) {
        setValue(USER, user, false);
    }

    /** Adds a recipient address (its type says to, cc or bcc). */
    public void addToAddresse(EmailAddress address) {
        // Sets the back-reference so the address points at this e-mail when it is committed.
        address.setEmail(this);
        _addresses.add(address);
    }

    /** Sets the sender address. */
    public void setFrom(EmailAddress address) {
        address.setType(EmailAddress.FROM);
        // Removes earlier from addresses so only one sender remains; iterates a copy because the
        // loop removes from the list.
        for (EmailAddress old : new ArrayList<EmailAddress>(_addresses)) {
            if (EmailAddress.FROM.equals(old.getType())) {
                _addresses.remove(old);
            }
        }
        addToAddresse(address);
    }

    public List<EmailAddress> getAddresses() {
        // A copy, so callers cannot change the list.
        return new ArrayList<EmailAddress>(_addresses);
    }

    /** Saves the e-mail and its addresses. */
    @Override
    public void commit() throws PersistenceException {
        // The e-mail is committed before its addresses, which refer to it through EMAIL.
        super.commit();
        for (EmailAddress address : _addresses) {
            address.commit();
        }
    }

    /**
     * Sends the e-mail. Without a from address it is sent as PropertyDefinition.SEND_MAIL_AS
     * (on behalf of ON_BEHALF_OF_ADDRESS when USE_ALTERNATE_HEADERS is set). A body with HTML
     * tags is sent as HTML. A saved e-mail records when it was sent.
     */
    public void send() throws RMException {
        Properties props = new Properties();
        props.put("mail.smtp.host", String.valueOf(PropertyDefinition.SMTP_HOST.getValue()));
        props.put("mail.smtp.port", String.valueOf(PropertyDefinition.SMTP_PORT.getValue()));
        Session session = Session.getInstance(props);
        try {
            MimeMessage message = new MimeMessage(session);
            String from = null;
            for (EmailAddress address : _addresses) {
                // A null type counts as to; the type is lower-cased, so "CC" is cc, and any
                // unknown type also goes to TO. With several from addresses, the last one wins.
                String type = address.getType() == null ? EmailAddress.TO : address.getType().toLowerCase();
                if (EmailAddress.FROM.equals(type)) {
                    from = address.getAddress();
                } else if (EmailAddress.CC.equals(type)) {
                    message.addRecipient(javax.mail.Message.RecipientType.CC, new InternetAddress(address.getAddress()));
                } else if (EmailAddress.BCC.equals(type)) {
                    message.addRecipient(javax.mail.Message.RecipientType.BCC, new InternetAddress(address.getAddress()));
                } else {
                    message.addRecipient(javax.mail.Message.RecipientType.TO, new InternetAddress(address.getAddress()));
                }
            }
            Object sendAs = PropertyDefinition.SEND_MAIL_AS.getValue();
            Object onBehalfOf = PropertyDefinition.ON_BEHALF_OF_ADDRESS.getValue();
            boolean alternate = Boolean.parseBoolean(String.valueOf(PropertyDefinition.USE_ALTERNATE_HEADERS.getValue()));
            if (from == null) {
                // Without a from address: the on-behalf-of address when alternate headers are on
                // and it is set, otherwise SEND_MAIL_AS.
                from = alternate && onBehalfOf != null ? onBehalfOf.toString() : String.valueOf(sendAs);
            }
            message.setFrom(new InternetAddress(from));
            if (alternate && sendAs != null) {
                // With alternate headers, the SEND_MAIL_AS address becomes the Sender header while
                // From shows the other address.
                message.setSender(new InternetAddress(sendAs.toString()));
            }
            message.setSubject(getSubject(), "UTF-8");
            String body = getBody() == null ? "" : getBody();
            // HTML when a "<" followed by a letter and a closing ">" appears anywhere, newlines
            // included through (?s): "Hi <b>Ann</b>" is sent as HTML, "a < b" as plain text.
            if (body.matches("(?s).*<[a-zA-Z][^>]*>.*")) {
                message.setContent(body, "text/html; charset=UTF-8");
            } else {
                message.setText(body, "UTF-8");
            }
            message.setSentDate(new Date());
            Transport.send(message);
        } catch (MessagingException e) {
            throw new RMException(e);
        }
        // Reached only after Transport.send returned; super.commit stores the sent date without
        // committing the addresses again.
        if (isSaved()) {
            setValue(SENT_DATE, new Date(), false);
            super.commit();
        }
    }
}
