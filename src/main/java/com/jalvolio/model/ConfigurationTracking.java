/*
 * Records one change of a configuration property: the property name, a description, the old and
 * new values as text, and who made the change and when. Properties are held in the Persistent
 * value store under Attribute constants resolved from the type's metadata, and the id is kept in a
 * plain field. createTrackingForPropertyUpdate fills a new record from a PropertyDefinition and
 * the two values, and leaves saving to the caller. select and findByKey read stored records back.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ConfigurationTrackingAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.config.PropertyDefinition;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class ConfigurationTracking extends Persistent {

    /**
     * Resolved first because the Attribute constants below call DEFINITION.getAttribute while the
     * class initialises in textual order.
     */
    public static final BusinessObjectDefinition<ConfigurationTracking> DEFINITION = (BusinessObjectDefinition<ConfigurationTracking>) MetadataManager.getInstance().getType("com.jalvolio.model.ConfigurationTracking");
    private static final ConfigurationTrackingAttributes ATTRIBUTES = new ConfigurationTrackingAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    private Long _id;

    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    public static final Attribute NEW_VALUE = DEFINITION.getAttribute("newValue");
    public static final Attribute OLD_VALUE = DEFINITION.getAttribute("oldValue");
    public static final Attribute PROPERTY_NAME = DEFINITION.getAttribute("propertyName");

    protected ConfigurationTracking() {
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
     * Static access to the attribute set of the ApplicationUser linked as creator, taken from the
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

    public String getDescription() {
        return (String) getValue(DESCRIPTION, false);
    }

    public void setDescription(String value) {
        setValue(DESCRIPTION, value, false);
    }

    /**
     * Values are kept as strings, so the original type is lost: an Integer 5 and the string "5"
     * are stored alike.
     */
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

    public String getPropertyName() {
        return (String) getValue(PROPERTY_NAME, false);
    }

    public void setPropertyName(String value) {
        setValue(PROPERTY_NAME, value, false);
    }

    public static ObjectQuery<ConfigurationTracking> select() {
        return new ObjectQuery<ConfigurationTracking>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static ConfigurationTracking findByKey(Long id) throws NoSuchObjectException {
        // Equality query on the id: the first row is returned, and no row gives a
        // NoSuchObjectException with the id in brackets.
        List<ConfigurationTracking> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(ConfigurationTracking.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /**
     * A tracking record of a property change: which property, why, old and new value, who and when.
     */
    public static ConfigurationTracking createTrackingForPropertyUpdate(PropertyDefinition property,
            String description, Object oldValue, Object newValue) {
        // The instance comes from the metadata definition because the constructor is protected,
        // and nothing in this method saves it.
        ConfigurationTracking tracking = DEFINITION.newInstance();
        // property must not be null, since its name is read without a check.
        tracking.setPropertyName(property.getName());
        tracking.setDescription(description);
        // A null old value stays null instead of becoming the text "null"; any other object is
        // stored through its toString, so Boolean.TRUE becomes "true".
        tracking.setOldValue(oldValue == null ? null : oldValue.toString());
        tracking.setNewValue(newValue == null ? null : newValue.toString());
        // The timestamp is taken when the record is built, not when it is saved.
        tracking.setCreationDate(new Date());
        // The creator is whatever ApplicationUser.getInstance returns at this moment.
        tracking.setCreatedBy(ApplicationUser.getInstance());
        return tracking;
    }
}
