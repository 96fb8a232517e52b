/*
 * Persistent link between a user and a group, holding both the group object and a separate group
 * ref string. Values go through the inherited getValue/setValue, keyed by attributes looked up by
 * name in the metadata definition; the key is the exception and sits in a plain field. The static
 * select methods start queries, and findByKey runs one on the key. group() and user() give
 * attribute paths that reach into the linked group or user when building conditions.
 */
package com.jalvolio.model.metadata;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.metadata.attributes.ApplicationUserGroupAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class ApplicationUserGroup extends Persistent {

    /**
     * Declared ahead of the attribute constants because they call DEFINITION.getAttribute during
     * static initialisation, which runs in textual order.
     */
    public static final BusinessObjectDefinition<ApplicationUserGroup> DEFINITION = (BusinessObjectDefinition<ApplicationUserGroup>) MetadataManager.getInstance().getType("com.jalvolio.model.metadata.ApplicationUserGroup");
    private static final ApplicationUserGroupAttributes ATTRIBUTES = new ApplicationUserGroupAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The key is kept in this field rather than in the inherited value store.
     */
    private Long _id;

    public static final Attribute GROUP = DEFINITION.getAttribute("group");
    public static final Attribute GROUP_REF = DEFINITION.getAttribute("groupRef");
    public static final Attribute USER = DEFINITION.getAttribute("user");

    protected ApplicationUserGroup() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public com.jalvolio.model.metadata.AdfGroup getGroup() {
        return (com.jalvolio.model.metadata.AdfGroup) getValue(GROUP, false);
    }

    public void setGroup(com.jalvolio.model.metadata.AdfGroup value) {
        setValue(GROUP, value, false);
    }

    /**
     * Path through the group link. A condition such as group().ref().isEqualTo(r) therefore
     * matches on the linked group's ref rather than on the GROUP_REF string of this row.
     */
    public static com.jalvolio.model.metadata.attributes.AdfGroupAttributes group() {
        return ATTRIBUTES.group();
    }

    public String getGroupRef() {
        return (String) getValue(GROUP_REF, false);
    }

    public void setGroupRef(String value) {
        setValue(GROUP_REF, value, false);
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

    public static ObjectQuery<ApplicationUserGroup> select() {
        return new ObjectQuery<ApplicationUserGroup>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static ApplicationUserGroup findByKey(Long id) throws NoSuchObjectException {
        // Takes the first match; an empty result throws NoSuchObjectException with the key in
        // brackets, for example "[3]".
        List<ApplicationUserGroup> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(ApplicationUserGroup.class, "[" + id + "]");
        }
        return objects.get(0);
    }
}
