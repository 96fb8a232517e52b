/*
 * Persistent address row of an Email: the address text, its type and a reference to the owning
 * e-mail, all read and written through metadata attributes.
 */
package com.jalvolio.mail;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.Persistent;

/**
 * One address of an {@link Email}: the address and its type ("to", "cc", "bcc" or "from").
 */
public class EmailAddress extends Persistent {

    public static final BusinessObjectDefinition<EmailAddress> DEFINITION = (BusinessObjectDefinition<EmailAddress>) MetadataManager.getInstance().getType("com.jalvolio.mail.EmailAddress");
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute EMAIL = DEFINITION.getAttribute("email");
    public static final Attribute ADDRESS = DEFINITION.getAttribute("address");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");

    /**
     * Email.send compares the lower-cased type with these values and treats a null or unmatched
     * type as to; Email.setFrom sets FROM.
     */
    public static final String TO = "to";
    public static final String CC = "cc";
    public static final String BCC = "bcc";
    public static final String FROM = "from";

    /**
     * Held in a field rather than as an attribute value, unlike the other properties.
     */
    private Long _id;

    protected EmailAddress() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public Email getEmail() {
        return (Email) getValue(EMAIL, false);
    }

    public void setEmail(Email email) {
        // Email.addToAddresse calls this, so addresses added there always point at their e-mail.
        setValue(EMAIL, email, false);
    }

    public String getAddress() {
        return (String) getValue(ADDRESS, false);
    }

    public void setAddress(String address) {
        setValue(ADDRESS, address, false);
    }

    public String getType() {
        return (String) getValue(TYPE, false);
    }

    public void setType(String type) {
        setValue(TYPE, type, false);
    }
}
