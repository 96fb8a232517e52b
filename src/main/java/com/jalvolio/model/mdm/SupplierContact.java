/*
 * Maps a supplier contact record onto a metadata-driven persistence base class. Static
 * initialization looks up the type definition by its fully qualified name and resolves one
 * Attribute handle per property from it. Each getter and setter except those for the id passes its
 * handle to the inherited getValue or setValue, so those values live in the base class rather than
 * in fields here. The select methods build object or single-attribute queries against the same
 * definition, and findByKey runs one such query to load a single contact by id.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.attributes.SupplierContactAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class SupplierContact extends Persistent {

    /**
     * This must stay the first static field: Java runs static initializers in textual order, and
     * ATTRIBUTES and every Attribute constant below read DEFINITION, which would still be null if
     * it were declared after them. The unchecked cast assumes the type registered under this name
     * describes SupplierContact.
     */
    public static final BusinessObjectDefinition<SupplierContact> DEFINITION = (BusinessObjectDefinition<SupplierContact>) MetadataManager.getInstance().getType("com.jalvolio.model.mdm.SupplierContact");
    /**
     * One instance shared by all the static path methods below, such as address() and supplier(),
     * which only delegate to it.
     */
    private static final SupplierContactAttributes ATTRIBUTES = new SupplierContactAttributes();
    /**
     * Each getAttribute call looks up a name from the type's metadata, so these strings must match
     * the declared attribute names exactly.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The identifier is held in this plain field, whereas every other property is stored through
     * setValue with its Attribute handle.
     */
    private Long _id;

    public static final Attribute ADDRESS = DEFINITION.getAttribute("address");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute DATA_SOURCE_APP_ID = DEFINITION.getAttribute("dataSourceAppId");
    public static final Attribute DISPLAY_NAME = DEFINITION.getAttribute("displayName");
    public static final Attribute EMAIL_ADDRESS = DEFINITION.getAttribute("emailAddress");
    public static final Attribute ETHNICITY = DEFINITION.getAttribute("ethnicity");
    public static final Attribute FIRST_NAME = DEFINITION.getAttribute("firstName");
    public static final Attribute GENDER = DEFINITION.getAttribute("gender");
    public static final Attribute LAST_NAME = DEFINITION.getAttribute("lastName");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute OWNERSHIP_PERCENTAGE = DEFINITION.getAttribute("ownershipPercentage");
    public static final Attribute PHONE_NUMBERS = DEFINITION.getAttribute("phoneNumbers");
    public static final Attribute PRIMARY_PHONE = DEFINITION.getAttribute("primaryPhone");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");
    public static final Attribute TITLE = DEFINITION.getAttribute("title");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");

    /**
     * Protected, so code outside this package and outside subclasses cannot call new
     * SupplierContact() directly.
     */
    protected SupplierContact() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    /**
     * The cast turns the stored Object into the declared type, so a stored value of another type
     * fails with ClassCastException here on read, not when it was set.
     */
    public com.jalvolio.model.mdm.Address getAddress() {
        return (com.jalvolio.model.mdm.Address) getValue(ADDRESS, false);
    }

    public void setAddress(com.jalvolio.model.mdm.Address value) {
        setValue(ADDRESS, value, false);
    }

    /**
     * Returns the attribute paths of the related Address type, taken from the shared ATTRIBUTES
     * instance, for building expressions that reach through this relationship.
     */
    public static com.jalvolio.model.mdm.attributes.AddressAttributes address() {
        return ATTRIBUTES.address();
    }

    public com.jalvolio.model.mdm.ApplicationUser getCreatedBy() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(com.jalvolio.model.ApplicationUser value) {
        setValue(CREATED_BY, value, false);
    }

    /**
     * The returned paths describe the related application user, obtained by delegating to the
     * shared ATTRIBUTES instance.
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

    public String getDataSourceAppId() {
        return (String) getValue(DATA_SOURCE_APP_ID, false);
    }

    public void setDataSourceAppId(String value) {
        setValue(DATA_SOURCE_APP_ID, value, false);
    }

    public String getDisplayName() {
        return (String) getValue(DISPLAY_NAME, false);
    }

    public void setDisplayName(String value) {
        setValue(DISPLAY_NAME, value, false);
    }

    public String getEmailAddress() {
        return (String) getValue(EMAIL_ADDRESS, false);
    }

    public void setEmailAddress(String value) {
        setValue(EMAIL_ADDRESS, value, false);
    }

    public String getEthnicity() {
        return (String) getValue(ETHNICITY, false);
    }

    public void setEthnicity(String value) {
        setValue(ETHNICITY, value, false);
    }

    public String getFirstName() {
        return (String) getValue(FIRST_NAME, false);
    }

    public void setFirstName(String value) {
        setValue(FIRST_NAME, value, false);
    }

    public String getGender() {
        return (String) getValue(GENDER, false);
    }

    public void setGender(String value) {
        setValue(GENDER, value, false);
    }

    public String getLastName() {
        return (String) getValue(LAST_NAME, false);
    }

    public void setLastName(String value) {
        setValue(LAST_NAME, value, false);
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
     * Like the other static path methods, this delegates to ATTRIBUTES and returns the attribute
     * paths of the related account type.
     */
    public static com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

    public Double getOwnershipPercentage() {
        return (Double) getValue(OWNERSHIP_PERCENTAGE, false);
    }

    /**
     * The value is passed to setValue unchanged; nothing here checks its range or converts it.
     */
    public void setOwnershipPercentage(Double value) {
        setValue(OWNERSHIP_PERCENTAGE, value, false);
    }

    /**
     * The unchecked cast trusts the element type of the stored collection; an element of another
     * type only fails when it is read as a SupplierPhoneNumber.
     */
    public Set<com.jalvolio.model.mdm.SupplierPhoneNumber> getPhoneNumbers() {
        return (Set<com.jalvolio.model.mdm.SupplierPhoneNumber>) getValue(PHONE_NUMBERS, false);
    }

    public void setPhoneNumbers(Set<com.jalvolio.model.mdm.SupplierPhoneNumber> value) {
        setValue(PHONE_NUMBERS, value, false);
    }

    /**
     * Both phoneNumbers() and primaryPhone() return SupplierPhoneNumberAttributes, one for the
     * collection and one for the single reference.
     */
    public static com.jalvolio.model.mdm.attributes.SupplierPhoneNumberAttributes phoneNumbers() {
        return ATTRIBUTES.phoneNumbers();
    }

    public com.jalvolio.model.mdm.SupplierPhoneNumber getPrimaryPhone() {
        return (com.jalvolio.model.mdm.SupplierPhoneNumber) getValue(PRIMARY_PHONE, false);
    }

    public void setPrimaryPhone(com.jalvolio.model.mdm.SupplierPhoneNumber value) {
        setValue(PRIMARY_PHONE, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.SupplierPhoneNumberAttributes primaryPhone() {
        return ATTRIBUTES.primaryPhone();
    }

    public Integer getRecordState() {
        return (Integer) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Integer value) {
        setValue(RECORD_STATE, value, false);
    }

    public String getStatus() {
        return (String) getValue(STATUS, false);
    }

    public void setStatus(String value) {
        setValue(STATUS, value, false);
    }

    public com.jalvolio.model.mdm.Supplier getSupplier() {
        return (com.jalvolio.model.mdm.Supplier) getValue(SUPPLIER, false);
    }

    public void setSupplier(com.jalvolio.model.mdm.Supplier value) {
        setValue(SUPPLIER, value, false);
    }

    /**
     * Returns the attribute paths of the related Supplier, taken from the shared ATTRIBUTES
     * instance.
     */
    public static com.jalvolio.model.mdm.attributes.SupplierAttributes supplier() {
        return ATTRIBUTES.supplier();
    }

    public String getTitle() {
        return (String) getValue(TITLE, false);
    }

    public void setTitle(String value) {
        setValue(TITLE, value, false);
    }

    public String getType() {
        return (String) getValue(TYPE, false);
    }

    public void setType(String value) {
        setValue(TYPE, value, false);
    }

    /**
     * A new ObjectQuery is created on each call, so conditions added by one caller through where
     * do not carry over to another caller's query.
     */
    public static ObjectQuery<SupplierContact> select() {
        return new ObjectQuery<SupplierContact>(DEFINITION);
    }

    /**
     * Builds a query over a single attribute of this type instead of whole SupplierContact
     * objects.
     */
    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Builds select().where(ID.isEqualTo(id)) and executes it. When the result is empty it throws
     * NoSuchObjectException with the id in brackets, so id 42 gives "[42]". Otherwise it returns
     * the first element, and any further matches are ignored.
     */
    public static SupplierContact findByKey(Long id) throws NoSuchObjectException {
        List<SupplierContact> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(SupplierContact.class, "[" + id + "]");
        }
        return objects.get(0);
    }
}
