/*
 * Maps one stored component property setting, linked to a group and a user, onto a persistent
 * object. Every column except the key is read and written through the inherited getValue/setValue,
 * using an attribute resolved by name from the type's metadata definition. The static select
 * methods start queries over the type, and findByKey runs one of them on the key. group() and
 * user() hand out attribute paths for conditions that reach across the linked group or user.
 */
package com.jalvolio.model.metadata;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.metadata.attributes.AdfConfiguredPropertyAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class AdfConfiguredProperty extends Persistent {

    /**
     * Resolved once when the class loads. It must stay above the attribute constants, because
     * static fields initialise in textual order and each of those constants calls
     * DEFINITION.getAttribute.
     */
    public static final BusinessObjectDefinition<AdfConfiguredProperty> DEFINITION = (BusinessObjectDefinition<AdfConfiguredProperty>) MetadataManager.getInstance().getType("com.jalvolio.model.metadata.AdfConfiguredProperty");
    /**
     * Root path shared by the static path helpers below; each helper call builds a new path object
     * starting from it.
     */
    private static final AdfConfiguredPropertyAttributes ATTRIBUTES = new AdfConfiguredPropertyAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The key lives in this plain field rather than going through getValue/setValue like the other
     * attributes.
     */
    private Long _id;

    public static final Attribute COMPONENT_TYPE = DEFINITION.getAttribute("componentType");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute CURRENT_VALUE = DEFINITION.getAttribute("currentValue");
    public static final Attribute GROUP = DEFINITION.getAttribute("group");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute PROP_NAME = DEFINITION.getAttribute("propName");
    public static final Attribute REF = DEFINITION.getAttribute("ref");
    public static final Attribute USER = DEFINITION.getAttribute("user");

    protected AdfConfiguredProperty() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getComponentType() {
        return (String) getValue(COMPONENT_TYPE, false);
    }

    public void setComponentType(String value) {
        setValue(COMPONENT_TYPE, value, false);
    }

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date value) {
        setValue(CREATION_DATE, value, false);
    }

    public String getCurrentValue() {
        return (String) getValue(CURRENT_VALUE, false);
    }

    public void setCurrentValue(String value) {
        setValue(CURRENT_VALUE, value, false);
    }

    public com.jalvolio.model.metadata.AdfGroup getGroup() {
        return (com.jalvolio.model.metadata.AdfGroup) getValue(GROUP, false);
    }

    public void setGroup(com.jalvolio.model.metadata.AdfGroup value) {
        setValue(GROUP, value, false);
    }

    /**
     * Path from this type through its group link, usable in conditions such as
     * group().name().isEqualTo(n) inside a where clause.
     */
    public static com.jalvolio.model.metadata.attributes.AdfGroupAttributes group() {
        return ATTRIBUTES.group();
    }

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date value) {
        setValue(MODIFICATION_DATE, value, false);
    }

    public String getPropName() {
        return (String) getValue(PROP_NAME, false);
    }

    public void setPropName(String value) {
        setValue(PROP_NAME, value, false);
    }

    public String getRef() {
        return (String) getValue(REF, false);
    }

    public void setRef(String value) {
        setValue(REF, value, false);
    }

    public com.jalvolio.model.mdm.ApplicationUser getUser() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(USER, false);
    }

    public void setUser(com.jalvolio.model.ApplicationUser value) {
        setValue(USER, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes user() {
        return ATTRIBUTES.user();
    }

    /**
     * New query over the whole type; callers add where conditions and then call execute.
     */
    public static ObjectQuery<AdfConfiguredProperty> select() {
        return new ObjectQuery<AdfConfiguredProperty>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Returns the first row that matches the key. An empty result becomes a NoSuchObjectException
     * naming the class with the key in brackets, so id 42 gives "[42]".
     */
    public static AdfConfiguredProperty findByKey(Long id) throws NoSuchObjectException {
        List<AdfConfiguredProperty> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(AdfConfiguredProperty.class, "[" + id + "]");
        }
        return objects.get(0);
    }

    /** The stored text of the setting (currentValue). */
    public String getValue() {
        // Returns the same value as getCurrentValue. It overloads the inherited two-argument
        // getValue by arity, so calls that pass an attribute and a flag still reach the
        // superclass.
        return getCurrentValue();
    }
}
