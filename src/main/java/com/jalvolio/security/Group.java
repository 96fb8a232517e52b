package com.jalvolio.security;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;

/**
 * A group of users (or, as {@link Role}, a role) and what its members may do. Groups and roles
 * are defined in code: their constructors grant access to modules, business objects, data
 * actions and other groups. Each grant is a value of a permission (a property name such as
 * "read" or "allowed") for a component (known by its reference: a business object's simple
 * name, a data action's "Object.Action" name, a class name). Values stored for the group in
 * ADF_CONFIGURED_PROPERTY (administrators' changes) take precedence over the grants in code.
 * A group's row is ADF_GROUP (by reference, e.g. "Roles.Root.Data Steward").
 */
public class Group implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Whether a group is a group of users or a role. */
    public enum GroupType {
        GROUP, ROLE
    }

    /** Permission names (ADF_CONFIGURED_PROPERTY.PROP_NAME). */
    public static final String VIEW = "view";
    public static final String GRANT = "grant";
    public static final String READ = "read";
    public static final String CREATE = "create";
    public static final String UPDATE = "update";
    public static final String DELETE = "delete";
    public static final String ALLOW_ALL = "allowAll";
    public static final String ALLOWED = "allowed";
    public static final String VISIBLE = "visible";
    public static final String DEFAULT_MODULE = "defaultModule";

    private final String _name;
    private final GroupType _type;
    private final String _ref;
    private boolean _base;
    private String _applications;
    private final Map<String, String> _customValues = new HashMap<String, String>();
    /** component reference -> permission name -> value (the grants in code). */
    private final Map<String, Map<String, Object>> _values = new LinkedHashMap<String, Map<String, Object>>();
    /** component reference -> permission name -> stored text (read from the database once). */
    private transient Map<String, Map<String, String>> _stored;
    /** component reference -> component type of the properties set for it (COMPONENT_TYPE column). */
    private final Map<String, String> _componentTypes = new HashMap<String, String>();
    private final Map<String, ObjectQuery<? extends Persistent>> _rowLevelSecurity = new LinkedHashMap<String, ObjectQuery<? extends Persistent>>();
    private final List<ObjectQuery<? extends Persistent>> _baseQueries = new ArrayList<ObjectQuery<? extends Persistent>>();
    /** data action reference ("Object.Action") -> class of the data actions granted in code. */
    private final Map<String, Class<? extends DataAction>> _dataActions = new LinkedHashMap<String, Class<? extends DataAction>>();
    private Object _defaultModule;

    public Group(String name) {
        this(name, GroupType.GROUP);
    }

    protected Group(String name, GroupType type) {
        this(name, type, (type == GroupType.ROLE ? "Roles.Root." : "Default.Root.") + name);
    }

    protected Group(String name, GroupType type, String ref) {
        _name = name;
        _type = type;
        _ref = ref;
    }

    public String getName() {
        return _name;
    }

    /** The name in the current user's language (the name itself when there is no text for it). */
    public String getTranslatedName() {
        return new Message(_name).getTranslatedText();
    }

    /** The text shown for this group: its translated name. */
    public String toDisplay() {
        return getTranslatedName();
    }

    public String getRef() {
        return _ref;
    }

    public GroupType getType() {
        return _type;
    }

    public boolean isGroup() {
        return _type == GroupType.GROUP;
    }

    public boolean isRole() {
        return _type == GroupType.ROLE;
    }

    public boolean isBase() {
        return _base;
    }

    public void setBase(boolean base) {
        _base = base;
    }

    /** The application this group belongs to (e.g. "ECM"); null or empty for a generic group. */
    public String getApplications() {
        return _applications;
    }

    public void setApplications(String applications) {
        _applications = applications;
    }

    public void setCustomValue(String name, String value) {
        _customValues.put(name, value);
    }

    public String getCustomValue(String name) {
        return _customValues.get(name);
    }

    /** Whether administrators see this group. */
    public boolean isViewable() {
        return true;
    }

    // ---- grants ----

    /** Members may see members of the given group or role. */
    public void grantView(Class<?> group) {
        setGrant(group, VIEW, Boolean.TRUE);
    }

    /** Members may give the given group or role to users. */
    public void grantGrant(Class<?> group) {
        setGrant(group, GRANT, Boolean.TRUE);
    }

    /**
     * Members see the module; when allSubModules is set, also each of its sub-modules (see
     * {@link #grantSubModule}).
     */
    public void grantModule(Object module, boolean allSubModules) {
        setGrant(module, VISIBLE, Boolean.TRUE);
        setGrant(module, ALLOW_ALL, Boolean.valueOf(allSubModules));
        if (allSubModules && module instanceof ModuleWithSubModules) {
            for (SubModule subModule : ((ModuleWithSubModules) module).getSubModules()) {
                grantSubModule(subModule);
            }
        }
    }

    /** Members see the module and all of its sub-modules. */
    public void grantModule(Object module) {
        grantModule(module, true);
    }

    /** Members see the sub-module, and may read its business object (when it has one). */
    public void grantSubModule(Object subModule) {
        setGrant(subModule, VISIBLE, Boolean.TRUE);
        if (subModule instanceof SubModule && ((SubModule) subModule).getBusinessObjectDefinition() != null) {
            grantRead(((SubModule) subModule).getBusinessObjectDefinition());
        }
    }

    /** Members no longer see the sub-module. */
    public void revokeSubModule(Object subModule) {
        setGrant(subModule, VISIBLE, Boolean.FALSE);
    }

    /** The module members land in. */
    public void setDefaultModule(Object module) {
        _defaultModule = module;
        setGrant(module, DEFAULT_MODULE, Boolean.TRUE);
    }

    public Object getDefaultModule() {
        return _defaultModule;
    }

    public void grantRead(BusinessObjectDefinition<? extends Persistent> definition) {
        setGrant(definition, READ, Boolean.TRUE);
    }

    public void grantReadUpdate(BusinessObjectDefinition<? extends Persistent> definition) {
        grantRead(definition);
        setGrant(definition, UPDATE, Boolean.TRUE);
    }

    /** Create, read, update and delete. */
    public void grantCRUD(BusinessObjectDefinition<? extends Persistent> definition) {
        grantReadUpdate(definition);
        setGrant(definition, CREATE, Boolean.TRUE);
        setGrant(definition, DELETE, Boolean.TRUE);
    }

    public void revokeCreate(BusinessObjectDefinition<? extends Persistent> definition) {
        setGrant(definition, CREATE, Boolean.FALSE);
    }

    /**
     * Members may run the data action; the tables and forms of its business object offer it
     * (see {@link #getDataActions}).
     */
    public void grantDataAction(Object action) {
        setGrant(action, ALLOWED, Boolean.TRUE);
        if (action instanceof DataAction) {
            _dataActions.put(getComponentRef(action), ((DataAction) action).getClass());
        }
    }

    /**
     * The classes of the data actions granted in code on the business object that the group
     * still allows (a stored value may take a grant back).
     */
    public List<Class<? extends DataAction>> getDataActions(BusinessObjectDefinition<? extends Persistent> definition) {
        List<Class<? extends DataAction>> result = new ArrayList<Class<? extends DataAction>>();
        String prefix = getComponentRef(definition) + ".";
        for (Map.Entry<String, Class<? extends DataAction>> e : _dataActions.entrySet()) {
            if (e.getKey().startsWith(prefix) && isGranted(e.getKey(), ALLOWED)) {
                result.add(e.getValue());
            }
        }
        return result;
    }

    /**
     * The rows of the query's business object members may see (its where clause narrows every
     * query of that object). Also a base query.
     */
    public void setRowLevelSecurity(ObjectQuery<? extends Persistent> query) {
        _rowLevelSecurity.put(getComponentRef(query.getFrom()), query);
        addBaseQuery(query);
    }

    /** The row-level security query of a business object; null when none is set. */
    public ObjectQuery<? extends Persistent> getRowLevelSecurity(BusinessObjectDefinition<? extends Persistent> definition) {
        return _rowLevelSecurity.get(getComponentRef(definition));
    }

    /** A named query offered to members in the lists of its business object. */
    public void addBaseQuery(ObjectQuery<? extends Persistent> query) {
        if (!_baseQueries.contains(query)) {
            _baseQueries.add(query);
        }
    }

    /** The base queries of a business object. */
    public List<ObjectQuery<? extends Persistent>> getBaseQueries(BusinessObjectDefinition<? extends Persistent> definition) {
        List<ObjectQuery<? extends Persistent>> result = new ArrayList<ObjectQuery<? extends Persistent>>();
        String ref = getComponentRef(definition);
        for (ObjectQuery<? extends Persistent> query : _baseQueries) {
            if (ref.equals(getComponentRef(query.getFrom()))) {
                result.add(query);
            }
        }
        return result;
    }

    private void setGrant(Object component, String permission, Object value) {
        String ref = getComponentRef(component);
        Map<String, Object> values = _values.get(ref);
        if (values == null) {
            values = new LinkedHashMap<String, Object>();
            _values.put(ref, values);
        }
        values.put(permission, value);
    }

    // ---- values ----

    /** The value of a property for a component: stored for this group, else granted in code. */
    public Object getValue(Object component, ConfigurableProperty property) {
        return getValue(component, property.getName());
    }

    /** The value of a permission for a component (see the class comment); null when not set. */
    public Object getValue(Object component, String permission) {
        String ref = getComponentRef(component);
        Map<String, String> stored = getStored().get(ref);
        if (stored != null && stored.get(permission) != null) {
            String text = stored.get(permission);
            if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
                return Boolean.valueOf(text);
            }
            return text;
        }
        Map<String, Object> values = _values.get(ref);
        return values == null ? null : values.get(permission);
    }

    /** True when the permission's value for the component is Boolean.TRUE. */
    public boolean isGranted(Object component, String permission) {
        return Boolean.TRUE.equals(getValue(component, permission));
    }

    /** Sets (in memory) the value of a property for a component; {@link #commit()} stores it. */
    public void setValue(Object component, ConfigurableProperty property, Object value) {
        String ref = getComponentRef(component);
        Map<String, String> stored = getStored().get(ref);
        if (stored == null) {
            stored = new LinkedHashMap<String, String>();
            getStored().put(ref, stored);
        }
        stored.put(property.getName(), value == null ? null : property.toString(value));
        _componentTypes.put(ref, property.getComponentType());
    }

    /** The stored values of this group, read on first use. */
    protected synchronized Map<String, Map<String, String>> getStored() {
        if (_stored == null) {
            Map<String, Map<String, String>> stored = new LinkedHashMap<String, Map<String, String>>();
            AdfGroup adfGroup = findAdfGroup();
            if (adfGroup != null) {
                List<AdfConfiguredProperty> rows = AdfConfiguredProperty.select()
                        .where(AdfConfiguredProperty.DEFINITION.getAttribute("group").isEqualTo(adfGroup)).execute();
                for (AdfConfiguredProperty row : rows) {
                    String ref = (String) row.getValue(AdfConfiguredProperty.DEFINITION.getAttribute("ref"), false);
                    String name = (String) row.getValue(AdfConfiguredProperty.DEFINITION.getAttribute("propName"), false);
                    Map<String, String> values = stored.get(ref);
                    if (values == null) {
                        values = new LinkedHashMap<String, String>();
                        stored.put(ref, values);
                    }
                    values.put(name, row.getCurrentValue());
                }
            }
            _stored = stored;
        }
        return _stored;
    }

    /** Writes the group's row (ADF_GROUP) and its stored values (ADF_CONFIGURED_PROPERTY). */
    public synchronized void commit() throws PersistenceException {
        AdfGroup adfGroup = getAdfGroup();
        if (_stored == null) {
            return;
        }
        List<AdfConfiguredProperty> rows = AdfConfiguredProperty.select()
                .where(AdfConfiguredProperty.DEFINITION.getAttribute("group").isEqualTo(adfGroup)).execute();
        for (Map.Entry<String, Map<String, String>> component : _stored.entrySet()) {
            for (Map.Entry<String, String> value : component.getValue().entrySet()) {
                AdfConfiguredProperty row = null;
                for (AdfConfiguredProperty candidate : rows) {
                    if (component.getKey().equals(candidate.getValue(AdfConfiguredProperty.DEFINITION.getAttribute("ref"), false))
                            && value.getKey().equals(candidate.getValue(AdfConfiguredProperty.DEFINITION.getAttribute("propName"), false))) {
                        row = candidate;
                        break;
                    }
                }
                if (value.getValue() == null) {
                    if (row != null) {
                        row.delete();
                    }
                    continue;
                }
                if (row == null) {
                    row = AdfConfiguredProperty.DEFINITION.newInstance();
                    row.setValue(AdfConfiguredProperty.DEFINITION.getAttribute("group"), adfGroup, false);
                    row.setValue(AdfConfiguredProperty.DEFINITION.getAttribute("ref"), component.getKey(), false);
                    row.setValue(AdfConfiguredProperty.DEFINITION.getAttribute("propName"), value.getKey(), false);
                    row.setValue(AdfConfiguredProperty.COMPONENT_TYPE, _componentTypes.get(component.getKey()), false);
                    row.setValue(AdfConfiguredProperty.DEFINITION.getAttribute("creationDate"), new java.util.Date(), false);
                }
                row.setValue(AdfConfiguredProperty.DEFINITION.getAttribute("modificationDate"), new java.util.Date(), false);
                row.setCurrentValue(value.getValue());
                row.commit();
            }
        }
    }

    /** The group's ADF_GROUP row; created (and stored) when there is none yet. */
    public AdfGroup getAdfGroup() {
        AdfGroup adfGroup = findAdfGroup();
        if (adfGroup == null) {
            adfGroup = AdfGroup.DEFINITION.newInstance();
            adfGroup.setRef(_ref);
            adfGroup.setName(_name);
            adfGroup.setApplications(_applications);
            adfGroup.setExternal(Boolean.valueOf("Y".equalsIgnoreCase(_customValues.get("EXTERNAL"))));
            adfGroup.setGeneric(Boolean.valueOf(_applications == null || _applications.trim().length() == 0));
            try {
                adfGroup.commit();
            } catch (PersistenceException e) {
                throw new RMRuntimeException(e);
            }
        }
        return adfGroup;
    }

    /** The application group (APPLICATION_GROUP) of the group's ADF_GROUP row. */
    public com.jalvolio.model.ApplicationGroup getApplicationGroup() {
        return getAdfGroup().getApplicationGroup();
    }

    private AdfGroup findAdfGroup() {
        List<AdfGroup> groups = AdfGroup.select().where(AdfGroup.REF.isEqualTo(_ref)).execute();
        return groups.isEmpty() ? null : groups.get(0);
    }

    // ---- membership ----

    /** The expression users must match to be members without being assigned; null for none. */
    public Expression getDynamicExpression() {
        return null;
    }

    /** True when the user is a member through the dynamic expression. */
    public boolean isDynamicMember(ApplicationUser user) {
        Expression expression = getDynamicExpression();
        return expression != null && user != null && expression.evaluate(user);
    }

    /** The members: users assigned this group, and users matching the dynamic expression. */
    public ObjectQuery<ApplicationUser> getUserQuery() {
        Expression assigned = ApplicationUser.applicationUserGroups().groupRef().isEqualTo(_ref);
        Expression dynamic = getDynamicExpression();
        return ApplicationUser.select().where(dynamic == null ? assigned : assigned.or(dynamic));
    }

    /**
     * The reference a component is stored under: a text as it is, a business object's simple
     * name, an attribute's object and column ("Contract.SOURCING_EVENT_ID"), a group's reference, a class's simple name (a group class: its simple name), and for other objects (modules, data
     * actions) their class's simple name, prefixed with "Object." when the object names the
     * business object it acts on (getDefinition()).
     */
    public static String getComponentRef(Object component) {
        if (component == null) {
            return null;
        }
        if (component instanceof String) {
            return (String) component;
        }
        if (component instanceof BusinessObjectDefinition) {
            return ((BusinessObjectDefinition<?>) component).getSimpleName();
        }
        if (component instanceof AttributeDefinition) {
            // as the upgrade steps name an attribute's rows: "Contract.SOURCING_EVENT_ID"
            AttributeDefinition attribute = (AttributeDefinition) component;
            String column = attribute.getMapping();
            return getComponentRef(attribute.getDeclaredBy()) + "." + (column == null ? attribute.getName() : column);
        }
        if (component instanceof Group) {
            return ((Group) component).getRef();
        }
        if (component instanceof Class) {
            return ((Class<?>) component).getSimpleName();
        }
        String name = component.getClass().getSimpleName();
        try {
            Method getDefinition = component.getClass().getMethod("getDefinition");
            Object definition = getDefinition.invoke(component);
            if (definition instanceof BusinessObjectDefinition) {
                return ((BusinessObjectDefinition<?>) definition).getSimpleName() + "." + name;
            }
        } catch (NoSuchMethodException e) {
            // not an object action
        } catch (Exception e) {
            throw new RMRuntimeException(e);
        }
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Group && _ref.equals(((Group) obj)._ref);
    }

    @Override
    public int hashCode() {
        return _ref.hashCode();
    }

    @Override
    public String toString() {
        return _name;
    }
}
