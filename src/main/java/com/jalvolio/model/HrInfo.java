/*
 * Maps an HR record for a person: name parts, an email address, a user link, a creator link, an
 * owning ApplicationAccount, and creation and modification dates. Like the other entities, it
 * loads its definition by name at class load and stores each property through getValue and
 * setValue, keyed by an Attribute from that definition. The id sits in a plain field. Static
 * helpers return attribute paths into the linked user and account types for query conditions, and
 * findByKey loads one record by id.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.HrInfoAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class HrInfo extends Persistent {

    /**
     * If the lookup returns null, the getAttribute calls below throw during class initialisation
     * and the class cannot load.
     */
    public static final BusinessObjectDefinition<HrInfo> DEFINITION = (BusinessObjectDefinition<HrInfo>) MetadataManager.getInstance().getType("com.jalvolio.model.HrInfo");
    private static final HrInfoAttributes ATTRIBUTES = new HrInfoAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * Set through setId rather than getValue, so the id is outside the Attribute-keyed values.
     */
    private Long _id;

    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    /**
     * Nothing in this class fills the two date fields; whoever creates or edits the record must
     * set them.
     */
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute EMAIL_ADDRESS = DEFINITION.getAttribute("emailAddress");
    public static final Attribute FIRST_NAME = DEFINITION.getAttribute("firstName");
    public static final Attribute LAST_NAME = DEFINITION.getAttribute("lastName");
    public static final Attribute MIDDLE_NAME = DEFINITION.getAttribute("middleName");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    /**
     * USER and CREATED_BY both link to ApplicationUser, as separate attributes that can hold
     * different users.
     */
    public static final Attribute USER = DEFINITION.getAttribute("user");

    protected HrInfo() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public com.jalvolio.model.ApplicationUser getCreatedBy() {
        return (com.jalvolio.model.ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(com.jalvolio.model.ApplicationUser value) {
        setValue(CREATED_BY, value, false);
    }

    /**
     * Returns an attribute path into ApplicationUser for the creator link, for building query
     * conditions rather than reading a value.
     */
    public static com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date value) {
        setValue(CREATION_DATE, value, false);
    }

    public String getEmailAddress() {
        return (String) getValue(EMAIL_ADDRESS, false);
    }

    public void setEmailAddress(String value) {
        setValue(EMAIL_ADDRESS, value, false);
    }

    public String getFirstName() {
        return (String) getValue(FIRST_NAME, false);
    }

    public void setFirstName(String value) {
        setValue(FIRST_NAME, value, false);
    }

    public String getLastName() {
        return (String) getValue(LAST_NAME, false);
    }

    public void setLastName(String value) {
        setValue(LAST_NAME, value, false);
    }

    public String getMiddleName() {
        return (String) getValue(MIDDLE_NAME, false);
    }

    public void setMiddleName(String value) {
        setValue(MIDDLE_NAME, value, false);
    }

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date value) {
        setValue(MODIFICATION_DATE, value, false);
    }

    public com.jalvolio.model.ApplicationAccount getOwnerAccount() {
        return (com.jalvolio.model.ApplicationAccount) getValue(OWNER_ACCOUNT, false);
    }

    public void setOwnerAccount(com.jalvolio.model.ApplicationAccount value) {
        setValue(OWNER_ACCOUNT, value, false);
    }

    /**
     * Path into ApplicationAccount for the owner link.
     */
    public static com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

    public com.jalvolio.model.ApplicationUser getUser() {
        return (com.jalvolio.model.ApplicationUser) getValue(USER, false);
    }

    public void setUser(com.jalvolio.model.ApplicationUser value) {
        setValue(USER, value, false);
    }

    /**
     * Path into ApplicationUser for the user link, separate from the one createdBy returns.
     */
    public static com.jalvolio.model.attributes.ApplicationUserAttributes user() {
        return ATTRIBUTES.user();
    }

    public static ObjectQuery<HrInfo> select() {
        return new ObjectQuery<HrInfo>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Returns the first row with this id, or throws NoSuchObjectException with the id in brackets.
     */
    public static HrInfo findByKey(Long id) throws NoSuchObjectException {
        List<HrInfo> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(HrInfo.class, "[" + id + "]");
        }
        return objects.get(0);
    }
}
