/*
 * Represents an application group as a persistent object with a Long key held in its own field,
 * and a name and group reference read and written through Persistent. The group reference is
 * stored as the AdfGroup's ref text, and getAdfGroup turns it into the matching AdfGroup row with
 * a query on each call. Static select methods and findByKey build ObjectQuery and AttributeQuery
 * lookups on the definition resolved at class initialization.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationGroupAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class ApplicationGroup extends Persistent {

    public static final BusinessObjectDefinition<ApplicationGroup> DEFINITION = (BusinessObjectDefinition<ApplicationGroup>) MetadataManager.getInstance().getType("com.jalvolio.model.ApplicationGroup");
    private static final ApplicationGroupAttributes ATTRIBUTES = new ApplicationGroupAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    private Long _id;

    public static final Attribute ADF_GROUP = DEFINITION.getAttribute("adfGroup");
    public static final Attribute GROUP_NAME = DEFINITION.getAttribute("groupName");

    protected ApplicationGroup() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    /** The group (ADF_GROUP row) whose ref this application group holds, or null. */
    public com.jalvolio.model.metadata.AdfGroup getAdfGroup() {
        // The stored value is the group's ref string, not an object: the setter takes that string
        // and this getter turns it into the AdfGroup row.
        String ref = (String) getValue(ADF_GROUP, false);
        if (ref == null) {
            return null;
        }
        // Queried afresh on every call with nothing cached; a ref with no matching row gives null,
        // and several matches give the first.
        List<com.jalvolio.model.metadata.AdfGroup> groups = new ObjectQuery<com.jalvolio.model.metadata.AdfGroup>(
            com.jalvolio.model.metadata.AdfGroup.DEFINITION).where(com.jalvolio.model.metadata.AdfGroup.REF.isEqualTo(ref)).execute();
        return groups.isEmpty() ? null : groups.get(0);
    }

    public void setAdfGroup(String value) {
        setValue(ADF_GROUP, value, false);
    }

    public String getGroupName() {
        return (String) getValue(GROUP_NAME, false);
    }

    public void setGroupName(String value) {
        setValue(GROUP_NAME, value, false);
    }

    public static ObjectQuery<ApplicationGroup> select() {
        return new ObjectQuery<ApplicationGroup>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static ApplicationGroup findByKey(Long id) throws NoSuchObjectException {
        List<ApplicationGroup> objects = select().where(ID.isEqualTo(id)).execute();
        // A missing key throws NoSuchObjectException with the id in brackets; null is never
        // returned.
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(ApplicationGroup.class, "[" + id + "]");
        }
        return objects.get(0);
    }
}
