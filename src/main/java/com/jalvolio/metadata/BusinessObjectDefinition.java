package com.jalvolio.metadata;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.SearchException;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The definition of one kind of business object: its Java class, its table and its attributes.
 * Definitions come from the definitions file (see MetadataManager).
 */
public class BusinessObjectDefinition<T extends Persistent> implements Type {

    private final String _name;
    private String _className;
    private final List<String> _classNames = new ArrayList<String>();
    private Class<T> _javaClass;
    private final String _table;
    private Message _label;
    private Message _plural;
    private String _displayAttributeName;
    private String _iconPath;
    private String _formClassName;
    private String _tableClassName;
    private String _searchType;
    private boolean _searchable;
    private String _discriminatorColumn;
    private String _discriminatorValue;
    private final Map<String, AttributeDefinition> _attributes = new LinkedHashMap<String, AttributeDefinition>();
    private final List<PseudoAttributeDefinition> _pseudoAttributes = new ArrayList<PseudoAttributeDefinition>();

    BusinessObjectDefinition(String name, String className, String table) {
        _name = name;
        _className = className;
        _classNames.add(className);
        _table = table;
    }

    // ---- set up by the definitions loader ----

    /**
     * A subclass definition merged into this one: instances are created as the subclass.
     */
    void addSubclass(String className) {
        _classNames.add(className);
        _className = className;
        _javaClass = null;
    }

    List<String> getClassNames() {
        return _classNames;
    }

    void setLabel(Message label) {
        _label = label;
    }

    void setPlural(Message plural) {
        _plural = plural;
    }

    void setDisplayAttributeName(String name) {
        _displayAttributeName = name;
    }

    void setIconPath(String iconPath) {
        _iconPath = iconPath;
    }

    void setFormClassName(String formClassName) {
        _formClassName = formClassName;
    }

    void setTableClassName(String tableClassName) {
        _tableClassName = tableClassName;
    }

    public void setSearchType(String searchType) {
        _searchType = searchType;
    }

    void setDiscriminator(String column, String value) {
        _discriminatorColumn = column;
        _discriminatorValue = value;
    }

    /**
     * The column telling the objects of a shared table apart (null when the table is not shared).
     */
    public String getDiscriminatorColumn() {
        return _discriminatorColumn;
    }

    /** The discriminator column's value for objects of this definition. */
    public String getDiscriminatorValue() {
        return _discriminatorValue;
    }

    void setSearchable(boolean searchable) {
        _searchable = searchable;
    }

    /**
     * True when objects of this definition are kept in the search index.
     */
    public boolean isSearchable() {
        return _searchable;
    }

    void addAttribute(AttributeDefinition attribute) {
        attribute.setDeclaredBy(this);
        _attributes.put(attribute.getName(), attribute);
    }

    void addPseudoAttribute(PseudoAttributeDefinition attribute) {
        _pseudoAttributes.add(attribute);
    }

    /**
     * The definition of the given class name or object name (see MetadataManager.getType).
     */
    public static BusinessObjectDefinition<? extends Persistent> getInstance(String name) {
        Type t = MetadataManager.getInstance().getType(name);
        return t instanceof BusinessObjectDefinition ? (BusinessObjectDefinition<? extends Persistent>) t : null;
    }

    // ---- names ----

    /**
     * The label of the object (e.g. "Region").
     */
    public Message getName() {
        return _label != null ? _label : new Message(_name);
    }

    public Message getPlural() {
        if (_plural != null) {
            return _plural;
        }
        String s = getName().getUnTranslatedText();
        if (s.endsWith("y") && !s.endsWith("ey") && !s.endsWith("ay")) {
            return new Message(s.substring(0, s.length() - 1) + "ies");
        } else if (s.endsWith("s") || s.endsWith("x") || s.endsWith("ch")) {
            return new Message(s + "es");
        }
        return new Message(s + "s");
    }

    /**
     * The short object name of the definitions file (e.g. "Region").
     */
    public String getSimpleName() {
        return _name;
    }

    /**
     * The fully qualified name of the (most specific) Java class.
     */
    public String getClassName() {
        return _className;
    }

    public Class getJavaClass() {
        if (_javaClass == null) {
            try {
                _javaClass = (Class<T>) Class.forName(_className, true, BusinessObjectDefinition.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Class of business object " + _name + " not found: " + _className, e);
            }
        }
        return _javaClass;
    }

    public String getTableMapping() {
        return _table;
    }

    public String getIconPath() {
        return _iconPath != null ? _iconPath : _name.toLowerCase();
    }

    /**
     * The entity name under which the search index keeps objects of this definition.
     */
    public String getSearchType() {
        return _searchType != null ? _searchType : _name;
    }

    // ---- attributes ----

    public Attribute getAttribute(String name) {
        Attribute a = getAttributeOrNull(name);
        if (a == null) {
            throw new RMRuntimeException("Business object " + _name + " has no attribute " + name);
        }
        return a;
    }

    private Attribute getAttributeOrNull(String name) {
        if (name == null) {
            return null;
        }
        AttributeDefinition a = _attributes.get(name);
        if (a != null) {
            return a;
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            AttributeDefinition first = _attributes.get(name.substring(0, dot));
            if (first == null || first.getTargetDefinition() == null) {
                return null;
            }
            Attribute rest = first.getTargetDefinition().getAttributeOrNull(name.substring(dot + 1));
            if (rest == null) {
                return null;
            }
            return new AttributePath(new AttributePath(null, first), rest);
        }
        return null;
    }

    public boolean isAttributeDefined(String name) {
        return getAttributeOrNull(name) != null;
    }

    public List<Attribute> getAttributes() {
        return new ArrayList<Attribute>(_attributes.values());
    }

    /**
     * The attribute definitions of this object, in file order.
     */
    public List<AttributeDefinition> getAttributeDefinitions() {
        return new ArrayList<AttributeDefinition>(_attributes.values());
    }

    public AttributeDefinition getAttributeDefinition(AttributePath path) {
        Attribute last = path.getRight();
        while (last instanceof AttributePath) {
            last = ((AttributePath) last).getRight();
        }
        return last instanceof AttributeDefinition ? (AttributeDefinition) last : null;
    }

    public List<PseudoAttributeDefinition> getPseudoAttributes() {
        return _pseudoAttributes;
    }

    public Attribute getKeyAttribute() {
        List<Attribute> keys = getKeyAttributes();
        return keys.get(0);
    }

    public List<Attribute> getKeyAttributes() {
        List<AttributeDefinition> keys = new ArrayList<AttributeDefinition>();
        for (AttributeDefinition a : _attributes.values()) {
            if (a.isPartOfKey()) {
                keys.add(a);
            }
        }
        if (keys.isEmpty()) {
            keys.add(_attributes.get("id"));
        }
        Collections.sort(keys, new Comparator<AttributeDefinition>() {
            public int compare(AttributeDefinition a, AttributeDefinition b) {
                return a.getPartOfKeySequence() - b.getPartOfKeySequence();
            }
        });
        return new ArrayList<Attribute>(keys);
    }

    public List<Attribute> getUniqueAttributes() {
        List<Attribute> list = new ArrayList<Attribute>();
        for (AttributeDefinition a : _attributes.values()) {
            if (a.isUnique()) {
                list.add(a);
            }
        }
        return list;
    }

    /**
     * The attribute that names an object of this definition in lists; null if none is set.
     */
    public Attribute getDisplayAttribute() {
        return _displayAttributeName == null ? null : getAttributeOrNull(_displayAttributeName);
    }

    public Object getAttributeValue(Persistent object, Attribute attribute) {
        return object.getValue(attribute, false);
    }

    /**
     * The rest of the given attribute (path) after its first part whose type is the given
     * definition (that part itself when it is the last); null if no part leads to that definition.
     */
    public Attribute getSubAttributeOfType(Attribute attribute, BusinessObjectDefinition<? extends Persistent> type) {
        if (attribute == null) {
            return null;
        }
        if (!(attribute instanceof AttributePath)) {
            return attribute.getType() == type ? attribute : null;
        }
        List<Attribute> parts = ((AttributePath) attribute).getAttributes();
        for (int i = 0; i < parts.size(); i++) {
            if (parts.get(i).getType() == type) {
                if (i == parts.size() - 1) {
                    return parts.get(i);
                }
                AttributePath rest = null;
                for (Attribute a : parts.subList(i + 1, parts.size())) {
                    rest = new AttributePath(rest, a);
                }
                return rest.getLeft() == null ? parts.get(parts.size() - 1) : rest;
            }
        }
        return null;
    }

    public boolean isAttributeOfType(Attribute attribute, BusinessObjectDefinition<? extends Persistent> type) {
        return getSubAttributeOfType(attribute, type) != null;
    }

    /**
     * True when the attribute (path) goes through the given relation attribute of this object.
     */
    public boolean isRelatedAttribute(Attribute relation, Attribute attribute) {
        if (attribute instanceof AttributePath) {
            List<Attribute> list = ((AttributePath) attribute).getAttributes();
            return list.size() > 1 && list.get(0).equals(relation);
        }
        return false;
    }

    public void validateAttributeValueAgainstDBSize(Attribute attribute, String value) throws ValidationException {
        if (value != null && attribute.getSize() > 0 && value.length() > attribute.getSize()) {
            throw new ValidationException(new Message(attribute.getFormLabel().getTranslatedText()
                + ": the value is longer than " + attribute.getSize() + " characters"));
        }
    }

    /**
     * Like validateAttributeValueAgainstDBSize, counting the value's bytes (UTF-8).
     */
    public void validateAttributeByteValueAgainstDBSize(Attribute attribute, String value) throws ValidationException {
        if (value != null && attribute.getSize() > 0
                && value.getBytes(java.nio.charset.StandardCharsets.UTF_8).length > attribute.getSize()) {
            throw new ValidationException(new Message(attribute.getFormLabel().getTranslatedText()
                + ": the value is longer than " + attribute.getSize() + " bytes"));
        }
    }

    // ---- access ----

    public boolean isAllowed() {
        return MetadataManager.getInstance().getAccessPolicy().isAllowed(this);
    }

    public boolean isAllowAll() {
        return MetadataManager.getInstance().getAccessPolicy().isAllowAll(this);
    }

    /**
     * The where clause the current user's row-level security puts on this object; null for none.
     */
    public Expression getRowLevelSecurityExpression() {
        return MetadataManager.getInstance().getAccessPolicy().getRowLevelSecurity(this);
    }

    /**
     * A query over the objects of this definition that the current user may see.
     */
    public ObjectQuery<T> getRowLevelSecurity() {
        ObjectQuery<T> query = select();
        Expression rls = getRowLevelSecurityExpression();
        if (rls != null) {
            query.setWhere(rls);
        }
        query.setRowLevelSecurity(true);
        return query;
    }

    /**
     * Run-time attributes of this definition may carry access criteria.
     */
    public boolean isAccessCriteriaAllowed(AttributeDefinition attribute) {
        return attribute != null && attribute.getDeclaredBy() == this && !attribute.isBase();
    }

    public boolean isAttributeAllowedBasedOnAccessCriteria(Attribute attribute, Persistent object) {
        if (!(attribute instanceof AttributeDefinition)) {
            return true;
        }
        Expression criteria = ((AttributeDefinition) attribute).getAccessCriteriaQuery();
        return criteria == null || object == null || criteria.evaluate(object);
    }

    // ---- objects ----

    public T newInstance() {
        try {
            Constructor<T> c = getJavaClass().getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create a " + _className, e);
        }
    }

    public ObjectQuery<T> select() {
        return new ObjectQuery<T>(this);
    }

    public T findByKey(Serializable key) throws NoSuchObjectException {
        ObjectQuery<T> query = select();
        query.setShowLogicalDeletes(true);
        ObjectList<T> list = query.where(getKeyAttribute().isEqualTo(key)).execute();
        if (list.isEmpty()) {
            throw new NoSuchObjectException(getJavaClass(), "[" + key + "]");
        }
        return list.get(0);
    }

    /**
     * The type's text form of a value is the object's id.
     */
    public Object toValue(Object value) {
        if (value == null || value.toString().trim().length() == 0) {
            return null;
        }
        if (value instanceof Persistent) {
            return value;
        }
        Object key = getKeyAttribute().getType().toValue(value.toString().trim());
        try {
            return findByKey((Serializable) key);
        } catch (NoSuchObjectException e) {
            return null;
        }
    }

    /**
     * The select statement (id first, then every searchable column) the search index reads this
     * object with.
     * @throws SearchException when the object has no table to read
     */
    public String getQuery(String aaId) throws SearchException {
        if (_table == null) {
            throw new SearchException(new IllegalStateException(getSimpleName() + " has no table"));
        }
        List<String> columns = new ArrayList<String>();
        boolean hasAccount = false;
        for (AttributeDefinition a : _attributes.values()) {
            if ("AA_ID".equalsIgnoreCase(a.getMapping())) {
                hasAccount = true;
            }
            if (a.getMapping() == null || a.getType() == SimpleType.BLOB || !a.isSearchable()) {
                continue;
            }
            // the index builder reads the key as PK, the display value as End_Title (the title,
            // and as its own column the searched contents too) and the record state as Record_State
            if ("id".equals(a.getName())) {
                columns.add(0, a.getMapping() + " AS PK");
            } else if (a.getName().equals(_displayAttributeName)) {
                columns.add(a.getMapping() + " AS End_Title");
                columns.add(a.getMapping());
            } else if ("recordState".equals(a.getName())) {
                columns.add(a.getMapping() + " AS Record_State");
            } else if ("dataSource".equals(a.getName()) && a.getTargetDefinition() != null) {
                // ... and the data source by its name as Data_Source (the documents' dataSource field)
                BusinessObjectDefinition<? extends Persistent> ds = a.getTargetDefinition();
                columns.add("(SELECT " + ds.getDisplayAttribute().getMapping() + " FROM " + ds.getTableMapping() + " WHERE "
                    + ds.getKeyAttribute().getMapping() + " = " + _table + "." + a.getMapping() + ") AS Data_Source");
            } else {
                columns.add(a.getMapping());
            }
        }
        StringBuilder sb = new StringBuilder("SELECT ");
        for (int i = 0; i < columns.size(); i++) {
            sb.append(i == 0 ? "" : ", ").append(columns.get(i));
        }
        sb.append(" FROM ").append(_table);
        List<String> where = new ArrayList<String>();
        if (hasAccount && aaId != null) {
            where.add("AA_ID = '" + aaId.replace("'", "''") + "'");
        }
        if (_discriminatorColumn != null && _discriminatorValue != null) {
            where.add(_discriminatorColumn + " = '" + _discriminatorValue.replace("'", "''") + "'");
        }
        for (int i = 0; i < where.size(); i++) {
            sb.append(i == 0 ? " WHERE " : " AND ").append(where.get(i));
        }
        return sb.toString();
    }

    // ---- user interface ----

    public BaseTable createDefaultTable() {
        return (BaseTable) createUiObject(_tableClassName != null ? _tableClassName : "com.jalvolio.ui.table.BaseTable");
    }

    public BaseForm createDefaultForm() {
        return (BaseForm) createUiObject(_formClassName != null ? _formClassName : "com.jalvolio.ui.form.BaseForm");
    }

    public BaseForm createForm(Persistent object) {
        // a form registered for the object's kind (e.g. its type) before the default form
        Class<? extends BaseForm> registered = object == null ? null
            : com.jalvolio.app.registry.FormRegistry.getInstance().getFormClass(object);
        BaseForm form = registered != null ? (BaseForm) createUiObject(registered.getName()) : createDefaultForm();
        form.setObject(object);
        return form;
    }

    @SuppressWarnings("unchecked")
    public <A extends DataAction> A createDataAction(Class<A> actionClass) {
        return (A) createUiObject(actionClass.getName());
    }

    /**
     * Creates a form, table or action of the given class: its (BusinessObjectDefinition)
     * constructor if it has one, else its no-argument constructor.
     */
    private Object createUiObject(String className) {
        try {
            Class c = Class.forName(className);
            for (Constructor k : c.getDeclaredConstructors()) {
                Class[] p = k.getParameterTypes();
                if (p.length == 1 && p[0].isAssignableFrom(BusinessObjectDefinition.class)) {
                    k.setAccessible(true);
                    return k.newInstance(this);
                }
            }
            Constructor k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + className + " for " + _name, e);
        }
    }

    public String toString() {
        return _name;
    }
}
