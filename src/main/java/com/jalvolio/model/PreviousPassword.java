/*
 * Maps a stored earlier password of a user: the password text, when it was created, a link to the
 * ApplicationUser and a separate username string. It uses the shared pattern of a by-name
 * definition lookup, Attribute-keyed getValue and setValue, and an id field, with select and
 * findByKey for queries.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.PreviousPasswordAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class PreviousPassword extends Persistent {

    public static final BusinessObjectDefinition<PreviousPassword> DEFINITION = (BusinessObjectDefinition<PreviousPassword>) MetadataManager.getInstance().getType("com.jalvolio.model.PreviousPassword");
    private static final PreviousPasswordAttributes ATTRIBUTES = new PreviousPasswordAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    private Long _id;

    /**
     * Held and returned as a plain String exactly as set; this class applies no encoding to it.
     */
    public static final Attribute PASSWORD = DEFINITION.getAttribute("password");
    public static final Attribute PASSWORD_CREATION_DATE = DEFINITION.getAttribute("passwordCreationDate");
    public static final Attribute USER = DEFINITION.getAttribute("user");
    /**
     * The username is stored apart from the user link, and nothing here keeps the two in step.
     */
    public static final Attribute USERNAME = DEFINITION.getAttribute("username");

    protected PreviousPassword() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getPassword() {
        return (String) getValue(PASSWORD, false);
    }

    public void setPassword(String value) {
        setValue(PASSWORD, value, false);
    }

    public Date getPasswordCreationDate() {
        return (Date) getValue(PASSWORD_CREATION_DATE, false);
    }

    /**
     * Not set automatically; callers supply the creation date.
     */
    public void setPasswordCreationDate(Date value) {
        setValue(PASSWORD_CREATION_DATE, value, false);
    }

    public com.jalvolio.model.ApplicationUser getUser() {
        return (com.jalvolio.model.ApplicationUser) getValue(USER, false);
    }

    public void setUser(com.jalvolio.model.ApplicationUser value) {
        setValue(USER, value, false);
    }

    /**
     * Attribute path into ApplicationUser, for filtering previous passwords by user in queries.
     */
    public static com.jalvolio.model.attributes.ApplicationUserAttributes user() {
        return ATTRIBUTES.user();
    }

    public String getUsername() {
        return (String) getValue(USERNAME, false);
    }

    public void setUsername(String value) {
        setValue(USERNAME, value, false);
    }

    /**
     * Starts a fresh query over all previous passwords, which callers narrow with where.
     */
    public static ObjectQuery<PreviousPassword> select() {
        return new ObjectQuery<PreviousPassword>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Returns the first matching row for the id, or throws NoSuchObjectException with the id in
     * brackets.
     */
    public static PreviousPassword findByKey(Long id) throws NoSuchObjectException {
        List<PreviousPassword> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(PreviousPassword.class, "[" + id + "]");
        }
        return objects.get(0);
    }
}
