/*
 * Persistent form of a named group with a ref, flags and a user, plus the glue other code uses to
 * reach it. Custom-value calls are mapped onto the group's own columns, with EXTERNAL translated
 * between a Boolean and "Y"/"N". A missing application group is created and linked the first time
 * it is read. Configured properties are looked up by ref and property name. Columns go through the
 * inherited getValue/setValue, while the key sits in a plain field, and getApplicationGroup and
 * getProperty act only on a saved group with a non-null id.
 */
package com.jalvolio.model.metadata;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.metadata.attributes.AdfGroupAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;


import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class AdfGroup extends Persistent {

    /**
     * Must precede the attribute constants, which call it while static fields initialise in
     * textual order.
     */
    public static final BusinessObjectDefinition<AdfGroup> DEFINITION = (BusinessObjectDefinition<AdfGroup>) MetadataManager.getInstance().getType("com.jalvolio.model.metadata.AdfGroup");
    private static final AdfGroupAttributes ATTRIBUTES = new AdfGroupAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The key is held here directly, not through getValue/setValue.
     */
    private Long _id;

    public static final Attribute APPLICATIONS = DEFINITION.getAttribute("applications");
    public static final Attribute DEFAULT = DEFINITION.getAttribute("default");
    public static final Attribute EXTERNAL = DEFINITION.getAttribute("external");
    public static final Attribute GENERIC = DEFINITION.getAttribute("generic");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute REF = DEFINITION.getAttribute("ref");
    public static final Attribute TRANSLATED_NAME = DEFINITION.getAttribute("translatedName");
    public static final Attribute USER = DEFINITION.getAttribute("user");
    public static final Attribute APPLICATION_GROUP = DEFINITION.getAttribute("applicationGroup");

    protected AdfGroup() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getApplications() {
        return (String) getValue(APPLICATIONS, false);
    }

    public void setApplications(String value) {
        setValue(APPLICATIONS, value, false);
    }

    public Boolean isDefault() {
        return (Boolean) getValue(DEFAULT, false);
    }

    public void setDefault(Boolean value) {
        setValue(DEFAULT, value, false);
    }

    public Boolean isExternal() {
        return (Boolean) getValue(EXTERNAL, false);
    }

    public void setExternal(Boolean value) {
        setValue(EXTERNAL, value, false);
    }

    /**
     * The custom value "EXTERNAL" ("Y" or "N", as the group forms give it) is the external flag;
     * the other custom values the group code names (DESCRIPTION, UUID, REMOTE_ID) are stored in
     * the group's columns of those names.
     */
    @Override
    public Object getCustomValue(String name) {
        // Only a non-null flag yields "Y" or "N"; with no flag set, the name falls through to the
        // checks below.
        if ("EXTERNAL".equals(name) && isExternal() != null) {
            return isExternal().booleanValue() ? "Y" : "N";
        }
        // A name that is a mapped attribute is read straight from the row instead of from the
        // inherited custom-value handling.
        if (isStoredCustomValue(name)) {
            return getValue(DEFINITION.getAttribute(name), false);
        }
        return super.getCustomValue(name);
    }

    @Override
    public void setCustomValue(String name, Object value) {
        if ("EXTERNAL".equals(name)) {
            // Only exactly "Y" sets true; "N", "y" or any other value sets false, and null clears
            // the flag.
            setExternal(value == null ? null : Boolean.valueOf("Y".equals(value)));
            return;
        }
        // Names of mapped attributes are written to their column; any other name goes to the
        // inherited custom-value handling.
        if (isStoredCustomValue(name)) {
            setValue(DEFINITION.getAttribute(name), value, false);
            return;
        }
        super.setCustomValue(name, value);
    }

    private static boolean isStoredCustomValue(String name) {
        // True only when the definition knows the name and that attribute's mapping type is not
        // NONE, so unmapped names are left to the superclass.
        return DEFINITION.isAttributeDefined(name) && DEFINITION.getAttribute(name).getMappingType() != com.jalvolio.metadata.MappingType.NONE;
    }

    public Boolean isGeneric() {
        return (Boolean) getValue(GENERIC, false);
    }

    public void setGeneric(Boolean value) {
        setValue(GENERIC, value, false);
    }

    public String getName() {
        return (String) getValue(NAME, false);
    }

    public void setName(String value) {
        setValue(NAME, value, false);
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

    public static ObjectQuery<AdfGroup> select() {
        return new ObjectQuery<AdfGroup>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static AdfGroup findByKey(Long id) throws NoSuchObjectException {
        // Returns the first match; no match raises NoSuchObjectException with the key in brackets,
        // for example "[5]".
        List<AdfGroup> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(AdfGroup.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /**
     * The application group (APPLICATION_GROUP, column AG_ID) of this group. A saved group without
     * one gets one: named like the group, holding the group's ref, saved and linked.
     */
    public com.jalvolio.model.ApplicationGroup getApplicationGroup() {
        com.jalvolio.model.ApplicationGroup group = (com.jalvolio.model.ApplicationGroup) getValue(APPLICATION_GROUP, false);
        // An unsaved group (null id) gets null back, and nothing is created for it.
        if (group == null && getId() != null) {
            group = com.jalvolio.model.ApplicationGroup.DEFINITION.newInstance();
            group.setGroupName(getName());
            // The new application group takes this group's name and carries its ref as the link
            // back.
            group.setAdfGroup(getRef());
            try {
                // The new record is saved first so it exists before this group points to it and is
                // saved with the link. A PersistenceException from either save becomes an
                // unchecked RMRuntimeException.
                group.saveOrUpdate();
                setValue(APPLICATION_GROUP, group, false);
                saveOrUpdate();
            } catch (com.jalvolio.or.PersistenceException e) {
                throw new com.jalvolio.exception.RMRuntimeException(e);
            }
        }
        return group;
    }

    /** The group's configured property of the component ref and property name; null when unset. */
    public AdfConfiguredProperty getProperty(String ref, String propName) {
        // Without a key there is nothing to match the GROUP column against, so an unsaved group
        // reports no properties.
        if (getId() == null) {
            return null;
        }
        List<AdfConfiguredProperty> rows = AdfConfiguredProperty.select()
                .where(AdfConfiguredProperty.GROUP.isEqualTo(this)
                        .and(AdfConfiguredProperty.REF.isEqualTo(ref))
                        .and(AdfConfiguredProperty.PROP_NAME.isEqualTo(propName))).execute();
        // All three conditions must hold; when several rows match, the first one returned is used.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The group name in the signed-in user's language. */
    public String getTranslatedName() {
        // A null name stays null instead of being passed to Message.
        return getName() == null ? null : new com.jalvolio.i18n.Message(getName()).getTranslatedText();
    }

    public String toDisplay() {
        return getName();
    }
}
