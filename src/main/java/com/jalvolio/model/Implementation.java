/*
 * Maps a record that pairs a name and description with a class name and the name of an interface
 * it implements, plus a record state and a creation date. It follows the shared entity pattern:
 * the definition is loaded by name at class load, properties are stored through Attribute-keyed
 * getValue and setValue, and the id sits in a plain field. Static select and findByKey methods
 * serve queries.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ImplementationAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Implementation extends Persistent {

    public static final BusinessObjectDefinition<Implementation> DEFINITION = (BusinessObjectDefinition<Implementation>) MetadataManager.getInstance().getType("com.jalvolio.model.Implementation");
    private static final ImplementationAttributes ATTRIBUTES = new ImplementationAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    private Long _id;

    /**
     * Class and interface names are plain Strings; nothing here loads them or checks them against
     * real types.
     */
    public static final Attribute CLASS_NAME = DEFINITION.getAttribute("className");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    public static final Attribute INTERFACE_IMPLEMENTED = DEFINITION.getAttribute("interfaceImplemented");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    /**
     * Stored as a boxed Integer, so it can be null.
     */
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

    protected Implementation() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    /**
     * Returns the stored text as is, so a caller that resolves a type from it must handle names
     * that do not resolve.
     */
    public String getClassName() {
        return (String) getValue(CLASS_NAME, false);
    }

    public void setClassName(String value) {
        setValue(CLASS_NAME, value, false);
    }

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    /**
     * Not filled automatically here; the creator sets it.
     */
    public void setCreationDate(Date value) {
        setValue(CREATION_DATE, value, false);
    }

    public String getDescription() {
        return (String) getValue(DESCRIPTION, false);
    }

    public void setDescription(String value) {
        setValue(DESCRIPTION, value, false);
    }

    public String getInterfaceImplemented() {
        return (String) getValue(INTERFACE_IMPLEMENTED, false);
    }

    public void setInterfaceImplemented(String value) {
        setValue(INTERFACE_IMPLEMENTED, value, false);
    }

    public String getName() {
        return (String) getValue(NAME, false);
    }

    public void setName(String value) {
        setValue(NAME, value, false);
    }

    public Integer getRecordState() {
        return (Integer) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Integer value) {
        setValue(RECORD_STATE, value, false);
    }

    /**
     * Each call starts a fresh query over this type's definition.
     */
    public static ObjectQuery<Implementation> select() {
        return new ObjectQuery<Implementation>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Returns the first matching row, or throws with the id in brackets, for example "[3]".
     */
    public static Implementation findByKey(Long id) throws NoSuchObjectException {
        List<Implementation> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(Implementation.class, "[" + id + "]");
        }
        return objects.get(0);
    }
}
