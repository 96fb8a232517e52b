/*
 * Builds and stores audit records describing an edit, an action or a comment on any Persistent
 * object. Every public factory funnels into the private create. create stamps the record with the
 * object's table mapping and numeric key, the category, a field label, text forms of the old and
 * new values, the description, one shared timestamp and the current ApplicationUser. Data-action
 * records then overwrite the type with the action name. The factories only build the record;
 * commit is the shown path that saves it through PersistenceService.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.FieldTrackingAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class FieldTracking extends Persistent {

    public static final BusinessObjectDefinition<FieldTracking> DEFINITION = (BusinessObjectDefinition<FieldTracking>) MetadataManager.getInstance().getType("com.jalvolio.model.FieldTracking");
    private static final FieldTrackingAttributes ATTRIBUTES = new FieldTrackingAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    private Long _id;

    public static final Attribute CATEGORY = DEFINITION.getAttribute("category");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute DATE = DEFINITION.getAttribute("date");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    public static final Attribute FIELD = DEFINITION.getAttribute("field");
    public static final Attribute KEY = DEFINITION.getAttribute("key");
    public static final Attribute NEW_VALUE = DEFINITION.getAttribute("newValue");
    public static final Attribute OLD_VALUE = DEFINITION.getAttribute("oldValue");
    public static final Attribute TABLE = DEFINITION.getAttribute("table");
    /**
     * Category and type start out equal in create; only data actions make them differ.
     */
    public static final Attribute TYPE = DEFINITION.getAttribute("type");
    public static final Attribute USER = DEFINITION.getAttribute("user");

    protected FieldTracking() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getCategory() {
        return (String) getValue(CATEGORY, false);
    }

    public void setCategory(String value) {
        setValue(CATEGORY, value, false);
    }

    public com.jalvolio.model.ApplicationUser getCreatedBy() {
        return (com.jalvolio.model.ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(com.jalvolio.model.ApplicationUser value) {
        setValue(CREATED_BY, value, false);
    }

    public static com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date value) {
        setValue(CREATION_DATE, value, false);
    }

    public Date getDate() {
        return (Date) getValue(DATE, false);
    }

    public void setDate(Date value) {
        setValue(DATE, value, false);
    }

    public String getDescription() {
        return (String) getValue(DESCRIPTION, false);
    }

    public void setDescription(String value) {
        setValue(DESCRIPTION, value, false);
    }

    public String getField() {
        return (String) getValue(FIELD, false);
    }

    public void setField(String value) {
        setValue(FIELD, value, false);
    }

    public Long getKey() {
        return (Long) getValue(KEY, false);
    }

    public void setKey(Long value) {
        setValue(KEY, value, false);
    }

    public String getNewValue() {
        return (String) getValue(NEW_VALUE, false);
    }

    public void setNewValue(String value) {
        setValue(NEW_VALUE, value, false);
    }

    public String getOldValue() {
        return (String) getValue(OLD_VALUE, false);
    }

    public void setOldValue(String value) {
        setValue(OLD_VALUE, value, false);
    }

    public String getTable() {
        return (String) getValue(TABLE, false);
    }

    public void setTable(String value) {
        setValue(TABLE, value, false);
    }

    public String getType() {
        return (String) getValue(TYPE, false);
    }

    public void setType(String value) {
        setValue(TYPE, value, false);
    }

    public com.jalvolio.model.ApplicationUser getUser() {
        return (com.jalvolio.model.ApplicationUser) getValue(USER, false);
    }

    public void setUser(com.jalvolio.model.ApplicationUser value) {
        setValue(USER, value, false);
    }

    public static com.jalvolio.model.attributes.ApplicationUserAttributes user() {
        return ATTRIBUTES.user();
    }

    public static ObjectQuery<FieldTracking> select() {
        return new ObjectQuery<FieldTracking>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static FieldTracking findByKey(Long id) throws NoSuchObjectException {
        List<FieldTracking> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(FieldTracking.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /** Tracking categories. */
    public static final String CATEGORY_EDIT = "edit";
    /**
     * Category for records from createTrackingForDataAction, whose type then carries the action
     * name instead.
     */
    public static final String CATEGORY_DATA_ACTION = "data action";
    public static final String CATEGORY_COMMENT = "comment";

    /**
     * A record for one object: table and key of the object, the signed-in user and the time.
     */
    private static FieldTracking create(Persistent object, String category, String fieldName,
            Object oldValue, Object newValue, Message description) {
        // Nothing in create saves the record; callers persist it, for example via commit.
        FieldTracking tracking = DEFINITION.newInstance();
        // Table and key together identify the tracked object, since the record has no reference
        // attribute pointing at it.
        tracking.setTable(object.getDefinition().getTableMapping());
        // The id is turned into text and parsed as a Long, so any numeric id type works: id 42
        // becomes "42" and then 42L. An id whose text is not a whole number makes Long.valueOf
        // throw NumberFormatException. An object with a null id gets a null key.
        tracking.setKey(object.getId() == null ? null : Long.valueOf(object.getId().toString()));
        tracking.setCategory(category);
        // Type starts equal to the category; createTrackingForDataAction overwrites it afterwards.
        tracking.setType(category);
        tracking.setField(fieldName);
        tracking.setOldValue(toText(oldValue));
        tracking.setNewValue(toText(newValue));
        // The untranslated form is stored, and a null description stays null.
        tracking.setDescription(description == null ? null : description.getUnTranslatedText());
        // One Date instance feeds both fields, so date and creation date are identical.
        Date now = new Date();
        tracking.setDate(now);
        tracking.setCreationDate(now);
        // The same user is recorded as both user and creator.
        ApplicationUser user = ApplicationUser.getInstance();
        tracking.setUser(user);
        tracking.setCreatedBy(user);
        return tracking;
    }

    /**
     * Checks run in order. A Message gives its untranslated text, a Persistent gives its toDisplay
     * text, anything else uses toString, and null stays null. A Currency, being Persistent, is
     * therefore recorded in its code-and-name display form.
     */
    private static String toText(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Message) {
            return ((Message) value).getUnTranslatedText();
        }
        if (value instanceof Persistent) {
            return ((Persistent) value).toDisplay();
        }
        return value.toString();
    }

    public static FieldTracking createTrackingForUpdate(Persistent object, Attribute field, Object oldValue,
            Object newValue, Message description) {
        // The field label is the attribute's form label in untranslated form, not the attribute's
        // name.
        return create(object, CATEGORY_EDIT, field.getFormLabel().getUnTranslatedText(), oldValue, newValue, description);
    }

    public static FieldTracking createTrackingForUpdate(Persistent object, Message fieldName, Object oldValue,
            Object newValue, Message description) {
        return create(object, CATEGORY_EDIT, fieldName.getUnTranslatedText(), oldValue, newValue, description);
    }

    public static FieldTracking createTrackingForUpdate(Persistent object, Attribute field, Object oldValue, Object newValue) {
        // Passes Message.NONE rather than null as the description, so create stores that message's
        // untranslated text instead of null.
        return createTrackingForUpdate(object, field, oldValue, newValue, Message.NONE);
    }

    /** A record of an action (not a plain edit) on the object. */
    public static FieldTracking createTrackingForDataAction(Persistent object, String actionName, Message fieldName,
            Object oldValue, Object newValue, Message description) {
        // When fieldName is null, the action name doubles as the field. The type is replaced after
        // create, so the category stays data action while the type carries the action.
        FieldTracking tracking = create(object, CATEGORY_DATA_ACTION, fieldName == null ? actionName : fieldName.getUnTranslatedText(),
                oldValue, newValue, description);
        tracking.setType(actionName);
        return tracking;
    }

    public static FieldTracking createTrackingForDataAction(Persistent object, String actionName, Attribute field,
            Object oldValue, Object newValue, Message description) {
        // Resolves the attribute to its form label and defers to the Message overload. A null
        // field throws here before any record is built.
        return createTrackingForDataAction(object, actionName, field.getFormLabel(), oldValue, newValue, description);
    }

    /** A free-text comment on the object. */
    public static FieldTracking createTrackingForComment(Persistent object, Message comment) {
        // Field, old value and new value are all null; the comment text goes into the description.
        return create(object, CATEGORY_COMMENT, null, null, null, comment);
    }

    public void commit() throws PersistenceException {
        // The record is handed to saveOrUpdate first so the commit that follows covers it. A
        // PersistenceException from either call reaches the caller.
        PersistenceService.getInstance().saveOrUpdate(this);
        PersistenceService.getInstance().commit();
    }
}
