/*
 * Maps a data source record with the same pattern: the definition is looked up by name at class
 * load, and properties go through Attribute-keyed getValue and setValue, including a link to an
 * owning ApplicationAccount. Beyond lookup by id, one named row is special. getMaster queries for
 * the name "Master", and isMaster tests a loaded instance against the same constant, so renaming
 * that row affects both.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.DataSourceAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;


import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class DataSource extends Persistent {

    public static final BusinessObjectDefinition<DataSource> DEFINITION = (BusinessObjectDefinition<DataSource>) MetadataManager.getInstance().getType("com.jalvolio.model.DataSource");
    private static final DataSourceAttributes ATTRIBUTES = new DataSourceAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    private Long _id;

    public static final Attribute IS_INTERNAL = DEFINITION.getAttribute("isInternal");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

    protected DataSource() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    /**
     * Returns the boxed Boolean as stored, so callers must allow for null before unboxing.
     */
    public Boolean isIsInternal() {
        return (Boolean) getValue(IS_INTERNAL, false);
    }

    public void setIsInternal(Boolean value) {
        setValue(IS_INTERNAL, value, false);
    }

    public String getName() {
        return (String) getValue(NAME, false);
    }

    public void setName(String value) {
        setValue(NAME, value, false);
    }

    public com.jalvolio.model.ApplicationAccount getOwnerAccount() {
        return (com.jalvolio.model.ApplicationAccount) getValue(OWNER_ACCOUNT, false);
    }

    public void setOwnerAccount(com.jalvolio.model.ApplicationAccount value) {
        setValue(OWNER_ACCOUNT, value, false);
    }

    /**
     * Returns the attribute path for the owner account, for building query conditions rather than
     * reading a value.
     */
    public static com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

    public Integer getRecordState() {
        return (Integer) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Integer value) {
        setValue(RECORD_STATE, value, false);
    }

    public static ObjectQuery<DataSource> select() {
        return new ObjectQuery<DataSource>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static DataSource findByKey(Long id) throws NoSuchObjectException {
        List<DataSource> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(DataSource.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /**
     * Matched by exact string equality in both getMaster and isMaster.
     */
    public static final String MASTER = "Master";

    /** The master data source (named "Master"). */
    @SuppressWarnings("unchecked")
    public static <T extends DataSource> T getMaster() {
        // Returns the first row named Master, or null when there is none. The cast to T is
        // unchecked and erased, so a caller that asks for a narrower subtype than the row really
        // is gets a ClassCastException at its own assignment.
        List<DataSource> objects = select().where(NAME.isEqualTo(MASTER)).execute();
        return objects.isEmpty() ? null : (T) objects.get(0);
    }

    public boolean isMaster() {
        // Called on the constant, so a null name gives false instead of throwing.
        return MASTER.equals(getName());
    }
}
