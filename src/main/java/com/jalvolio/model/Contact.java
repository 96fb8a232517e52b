/*
 * Stores a person's contact details: names and title, a two-line postal address with city, state,
 * postal code and country, several phone, fax, pager and email fields, a remote id, creation and
 * modification dates, and links to ApplicationUser as creator and as user. Each property is read
 * and written through the inherited Persistent value store under an Attribute constant resolved
 * from the type's metadata, while the id is a plain field. Country and state are plain strings
 * here, not links to the Country and State types. Static select methods build queries over
 * contacts, and findByKey returns one contact by id or throws NoSuchObjectException.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ContactAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Contact extends Persistent {

    /**
     * Fetched from the metadata singleton by full class name. It must stay above the Attribute
     * constants, because static initialisation runs in textual order and each constant calls
     * DEFINITION.getAttribute.
     */
    public static final BusinessObjectDefinition<Contact> DEFINITION = (BusinessObjectDefinition<Contact>) MetadataManager.getInstance().getType("com.jalvolio.model.Contact");
    /**
     * The single instance that the static createdBy and user methods use to hand out attribute
     * sets of the linked ApplicationUser.
     */
    private static final ContactAttributes ATTRIBUTES = new ContactAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The id is held directly on the object, outside the value store used by every other property.
     */
    private Long _id;

    public static final Attribute ADDRESS_LINE1 = DEFINITION.getAttribute("addressLine1");
    public static final Attribute ADDRESS_LINE2 = DEFINITION.getAttribute("addressLine2");
    public static final Attribute ALTERNATE_EMAIL = DEFINITION.getAttribute("alternateEmail");
    public static final Attribute ALTERNATE_PHONE = DEFINITION.getAttribute("alternatePhone");
    public static final Attribute ALTERNATE_PHONE_EXT = DEFINITION.getAttribute("alternatePhoneExt");
    public static final Attribute CITY = DEFINITION.getAttribute("city");
    public static final Attribute COUNTRY = DEFINITION.getAttribute("country");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute EMAIL = DEFINITION.getAttribute("email");
    public static final Attribute FAX = DEFINITION.getAttribute("fax");
    public static final Attribute FIRST_NAME = DEFINITION.getAttribute("firstName");
    public static final Attribute LAST_NAME = DEFINITION.getAttribute("lastName");
    public static final Attribute MOBILE_PHONE = DEFINITION.getAttribute("mobilePhone");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute PAGER = DEFINITION.getAttribute("pager");
    public static final Attribute PHONE = DEFINITION.getAttribute("phone");
    public static final Attribute PHONE_EXT = DEFINITION.getAttribute("phoneExt");
    public static final Attribute POSTAL_CODE = DEFINITION.getAttribute("postalCode");
    public static final Attribute REMOTE_ID = DEFINITION.getAttribute("remoteId");
    public static final Attribute STATE = DEFINITION.getAttribute("state");
    public static final Attribute TITLE = DEFINITION.getAttribute("title");
    public static final Attribute USER = DEFINITION.getAttribute("user");

    /**
     * Protected, so new contacts come from DEFINITION.newInstance(), the way the other model types
     * in this package create theirs.
     */
    protected Contact() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getAddressLine1() {
        return (String) getValue(ADDRESS_LINE1, false);
    }

    public void setAddressLine1(String value) {
        setValue(ADDRESS_LINE1, value, false);
    }

    public String getAddressLine2() {
        return (String) getValue(ADDRESS_LINE2, false);
    }

    public void setAddressLine2(String value) {
        setValue(ADDRESS_LINE2, value, false);
    }

    public String getAlternateEmail() {
        return (String) getValue(ALTERNATE_EMAIL, false);
    }

    public void setAlternateEmail(String value) {
        setValue(ALTERNATE_EMAIL, value, false);
    }

    public String getAlternatePhone() {
        return (String) getValue(ALTERNATE_PHONE, false);
    }

    public void setAlternatePhone(String value) {
        setValue(ALTERNATE_PHONE, value, false);
    }

    /**
     * The extension is a string kept apart from the number it belongs to, just as phone and
     * phoneExt are.
     */
    public String getAlternatePhoneExt() {
        return (String) getValue(ALTERNATE_PHONE_EXT, false);
    }

    public void setAlternatePhoneExt(String value) {
        setValue(ALTERNATE_PHONE_EXT, value, false);
    }

    public String getCity() {
        return (String) getValue(CITY, false);
    }

    public void setCity(String value) {
        setValue(CITY, value, false);
    }

    /**
     * Country is free text here; nothing in this class ties it to a Country record.
     */
    public String getCountry() {
        return (String) getValue(COUNTRY, false);
    }

    public void setCountry(String value) {
        setValue(COUNTRY, value, false);
    }

    /**
     * createdBy and user are separate links to ApplicationUser, each read and set on its own.
     */
    public com.jalvolio.model.ApplicationUser getCreatedBy() {
        return (com.jalvolio.model.ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(com.jalvolio.model.ApplicationUser value) {
        setValue(CREATED_BY, value, false);
    }

    public static com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    /**
     * The class does not fill in the creation or modification date itself; each holds whatever a
     * caller sets.
     */
    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date value) {
        setValue(CREATION_DATE, value, false);
    }

    public String getEmail() {
        return (String) getValue(EMAIL, false);
    }

    public void setEmail(String value) {
        setValue(EMAIL, value, false);
    }

    public String getFax() {
        return (String) getValue(FAX, false);
    }

    public void setFax(String value) {
        setValue(FAX, value, false);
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

    public String getMobilePhone() {
        return (String) getValue(MOBILE_PHONE, false);
    }

    public void setMobilePhone(String value) {
        setValue(MOBILE_PHONE, value, false);
    }

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date value) {
        setValue(MODIFICATION_DATE, value, false);
    }

    public String getPager() {
        return (String) getValue(PAGER, false);
    }

    public void setPager(String value) {
        setValue(PAGER, value, false);
    }

    public String getPhone() {
        return (String) getValue(PHONE, false);
    }

    public void setPhone(String value) {
        setValue(PHONE, value, false);
    }

    public String getPhoneExt() {
        return (String) getValue(PHONE_EXT, false);
    }

    public void setPhoneExt(String value) {
        setValue(PHONE_EXT, value, false);
    }

    public String getPostalCode() {
        return (String) getValue(POSTAL_CODE, false);
    }

    public void setPostalCode(String value) {
        setValue(POSTAL_CODE, value, false);
    }

    /**
     * An identifier kept as a string next to the numeric id; nothing here relates the two.
     */
    public String getRemoteId() {
        return (String) getValue(REMOTE_ID, false);
    }

    public void setRemoteId(String value) {
        setValue(REMOTE_ID, value, false);
    }

    public String getState() {
        return (String) getValue(STATE, false);
    }

    public void setState(String value) {
        setValue(STATE, value, false);
    }

    public String getTitle() {
        return (String) getValue(TITLE, false);
    }

    public void setTitle(String value) {
        setValue(TITLE, value, false);
    }

    public com.jalvolio.model.ApplicationUser getUser() {
        return (com.jalvolio.model.ApplicationUser) getValue(USER, false);
    }

    public void setUser(com.jalvolio.model.ApplicationUser value) {
        setValue(USER, value, false);
    }

    /**
     * Static access to the linked user's attribute set from the shared ATTRIBUTES holder, so it
     * needs no Contact instance.
     */
    public static com.jalvolio.model.attributes.ApplicationUserAttributes user() {
        return ATTRIBUTES.user();
    }

    /**
     * Starts a query over contacts; conditions are added with where before execute, as findByKey
     * does.
     */
    public static ObjectQuery<Contact> select() {
        return new ObjectQuery<Contact>(DEFINITION);
    }

    /**
     * Builds a query for the values of one attribute rather than for whole Contact objects.
     */
    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static Contact findByKey(Long id) throws NoSuchObjectException {
        // Equality query on the id; if several rows matched, only the first would be returned.
        List<Contact> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            // The message carries the id in brackets, for example "[42]".
            throw new NoSuchObjectException(Contact.class, "[" + id + "]");
        }
        return objects.get(0);
    }
}
