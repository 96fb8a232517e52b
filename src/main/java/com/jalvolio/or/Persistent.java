package com.jalvolio.or;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.Currency;
import com.jalvolio.or.expression.Expression;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class of the business objects. Values are kept per attribute name; many-to-one values are
 * loaded lazily by id, one-to-many values lazily as a Set over the inverse attribute. Objects are
 * written by the thread's PersistenceService (saveOrUpdate, then commit).
 */
public abstract class Persistent implements AfterCommitSynchronizationTask, Cloneable {

    /** recordState value of a logically deleted row. */
    public static final Integer RECORD_STATE_DELETED = Integer.valueOf(1);

    static final String RECORD_STATE = "recordState";

    private Serializable _id;
    private Map<String, Object> _values = new HashMap<String, Object>();
    private Set<String> _dirty = new HashSet<String>();
    private Map<String, Object> _customValues = new HashMap<String, Object>();
    /** Ids of the targets of many-to-many collections as last read or written. */
    private Map<String, Set<Object>> _linkSnapshots = new HashMap<String, Set<Object>>();
    private boolean _saved;
    private boolean _saving;
    private boolean _deleting;
    private boolean _deleted;
    private Integer _hash;
    private boolean _forceReloadActiveWorkflow;
    /** The workflow templates chosen by initUpdateWorkflowsToExecute; null when none were chosen. */
    private transient List<com.jalvolio.bpm.BusinessProcess> _updateWorkflowsToExecute;

    protected Persistent() {
        BusinessObjectDefinition<? extends Persistent> bod = getDefinitionOrNull();
        if (bod != null) {
            for (Attribute a : bod.getAttributes()) {
                if (!a.isCollection() && a.getType() instanceof SimpleType) {
                    Object def = a.getDefault();
                    if (def != null) {
                        _values.put(a.getName(), def);
                        _dirty.add(a.getName());
                    }
                }
            }
        }
    }

    // ---- identity ----

    /**
     * The id (a Long, or a String for objects whose id attribute is a string). Subclasses that
     * keep the id themselves override getId covariantly and declare setId with their type.
     */
    public Serializable getId() {
        return _id;
    }

    public void setId(Serializable id) {
        _id = id;
    }

    /**
     * The value converted to the type of the definition's id attribute.
     */
    static Serializable toIdValue(BusinessObjectDefinition<? extends Persistent> bod, Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Persistent) {
            value = ((Persistent) value).getId();
        }
        Type t = bod.getAttribute("id").getType();
        if (t instanceof SimpleType) {
            Object v = ((SimpleType) t).convert(value instanceof String && t != SimpleType.STRING ? ((String) value).trim() : value);
            return (Serializable) v;
        }
        return (Serializable) value;
    }

    /**
     * The attribute whose value many-to-one columns pointing at objects of the definition hold:
     * its key attribute (the id unless the definition names a key).
     */
    static Attribute referenceAttribute(BusinessObjectDefinition<? extends Persistent> bod) {
        return bod.getKeyAttribute();
    }

    /**
     * The value a many-to-one column holds for this object (see referenceAttribute).
     */
    Object getReferenceValue() {
        Attribute key = referenceAttribute(getDefinition());
        return "id".equals(key.getName()) ? getId() : getValue(key, false);
    }

    /**
     * Sets the id through the most specific setId the object's class declares.
     */
    static void assignId(Persistent p, Object id) {
        Serializable v = toIdValue(p.getDefinition(), id);
        for (Class c = p.getClass(); c != null && c != Persistent.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Method m : c.getDeclaredMethods()) {
                if (m.getName().equals("setId") && m.getParameterTypes().length == 1
                        && m.getParameterTypes()[0] != Serializable.class
                        && (v == null ? !m.getParameterTypes()[0].isPrimitive() : m.getParameterTypes()[0].isInstance(v))) {
                    try {
                        m.setAccessible(true);
                        m.invoke(p, v);
                        return;
                    } catch (Exception e) {
                        throw new IllegalStateException("Cannot set the id of " + p.getClass().getName(), e);
                    }
                }
            }
        }
        p.setId(v);
    }

    /**
     * The value of the key attribute (the id unless the definition names another key).
     */
    public Serializable getPrimaryKey() {
        Attribute key = getDefinition().getKeyAttribute();
        return "id".equals(key.getName()) ? getId() : (Serializable) getValue(key, false);
    }

    public BusinessObjectDefinition<? extends Persistent> getDefinition() {
        BusinessObjectDefinition<? extends Persistent> bod = getDefinitionOrNull();
        if (bod == null) {
            throw new IllegalStateException("No business object definition for " + getClass().getName());
        }
        return bod;
    }

    private BusinessObjectDefinition<? extends Persistent> getDefinitionOrNull() {
        for (Class c = getClass(); c != null && c != Persistent.class; c = c.getSuperclass()) {
            Type t = MetadataManager.getInstance().getType(c.getName());
            if (t instanceof BusinessObjectDefinition) {
                return (BusinessObjectDefinition<? extends Persistent>) t;
            }
        }
        return null;
    }

    public String getBusinessObjectName() {
        return getDefinition().getName().getTranslatedText();
    }

    // ---- values ----

    public Object getValue(Attribute attribute) {
        return getValue(attribute, false);
    }

    public Object getValue(String attributeName) {
        return getValue(getDefinition().getAttribute(attributeName), false);
    }

    /**
     * The value of the attribute (or of the path, read object by object; a collection along the
     * way answers a list of the values of its elements).
     *
     * @param checkAccess when true, an attribute the current user may not see answers null
     */
    public Object getValue(Attribute attribute, boolean checkAccess) {
        if (checkAccess && !attribute.isAllowed()) {
            return null;
        }
        if (attribute instanceof AttributePath) {
            List<Attribute> steps = ((AttributePath) attribute).getAttributes();
            Object current = this;
            for (Attribute step : steps) {
                current = stepValue(current, step);
                if (current == null) {
                    return null;
                }
            }
            return current;
        }
        if (attribute == AttributeOperator.COUNT) {
            return null;
        }
        String name = attribute.getName();
        if ("id".equals(name)) {
            return getId();
        }
        if (attribute.getMappingType() == MappingType.NONE && !_values.containsKey(name)) {
            if (_customValues.containsKey(name)) {
                return _customValues.get(name);
            }
            return pseudoValue(attribute);
        }
        Object value = _values.get(name);
        if (value instanceof LazyReference) {
            value = ((LazyReference) value).resolve();
            _values.put(name, value);
        }
        if (attribute.isCollection() && value == null && !_values.containsKey(name)) {
            value = loadCollection((AttributeDefinition) attribute);
            _values.put(name, value);
        }
        return value;
    }

    private static final ThreadLocal<Set<String>> s_inGetter = new ThreadLocal<Set<String>>();

    /**
     * The value of an attribute without a column: what the class's getter (getX / isX) answers.
     */
    private Object pseudoValue(Attribute attribute) {
        String name = attribute.getName();
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        java.lang.reflect.Method getter = null;
        for (String prefix : new String[] {"get", "is"}) {
            try {
                getter = getClass().getMethod(prefix + suffix);
                break;
            } catch (NoSuchMethodException e) {
                // try the next form
            }
        }
        Object value = getter == null ? null : invokeAccessor(getter);
        // null also when the getter itself asks for the stored value
        return value == ACCESSOR_ACTIVE ? null : value;
    }

    /**
     * Sets the value of an attribute without a column through the class's setter (setX taking the
     * value); false when there is none, or when the setter itself sets the value.
     */
    private boolean setPseudoValue(Attribute attribute, Object value) {
        String name = attribute.getName();
        String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (java.lang.reflect.Method setter : getClass().getMethods()) {
            Class<?> type = setter.getParameterTypes().length == 1 ? setter.getParameterTypes()[0] : null;
            if (setter.getName().equals(setterName) && type != null
                    && (type.isPrimitive() ? value != null : value == null || type.isInstance(value))) {
                return invokeAccessor(setter, value) != ACCESSOR_ACTIVE;
            }
        }
        return false;
    }

    private static final Object ACCESSOR_ACTIVE = new Object();

    /** Calls the accessor on this object; ACCESSOR_ACTIVE when that call is already under way. */
    private Object invokeAccessor(java.lang.reflect.Method accessor, Object... args) {
        Set<String> active = s_inGetter.get();
        if (active == null) {
            active = new HashSet<String>();
            s_inGetter.set(active);
        }
        String key = System.identityHashCode(this) + ":" + accessor.getName();
        if (!active.add(key)) {
            return ACCESSOR_ACTIVE;
        }
        try {
            return accessor.invoke(this, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable t = e.getTargetException();
            throw t instanceof RuntimeException ? (RuntimeException) t : new IllegalStateException(t);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            active.remove(key);
        }
    }

    private static Object stepValue(Object current, Attribute step) {
        if (current instanceof Persistent) {
            return ((Persistent) current).getValue(step, false);
        }
        if (current instanceof Collection) {
            List<Object> list = new ArrayList<Object>();
            for (Object o : (Collection) current) {
                Object v = stepValue(o, step);
                if (v instanceof Collection) {
                    list.addAll((Collection) v);
                } else if (v != null) {
                    list.add(v);
                }
            }
            return list;
        }
        return null;
    }

    private Set<Persistent> loadCollection(AttributeDefinition attribute) {
        Set<Persistent> set = new LinkedHashSet<Persistent>();
        if (attribute.getJoinTable() != null) {
            if (isSaved() && getId() != null) {
                try {
                    set.addAll(PersistenceService.current().getJdbcService().loadLinked(this, attribute));
                } catch (PersistenceException e) {
                    throw new LazyInitializationException("Cannot load " + attribute.getName() + " of " + this, e);
                }
            }
            Set<Object> ids = new HashSet<Object>();
            for (Persistent p : set) {
                ids.add(p.getId());
            }
            _linkSnapshots.put(attribute.getName(), ids);
            return set;
        }
        if (isSaved() && getId() != null) {
            BusinessObjectDefinition<? extends Persistent> target = attribute.getTargetDefinition();
            try {
                ObjectQuery<? extends Persistent> query = target.select();
                query.setShowLogicalDeletes(true);
                set.addAll(query.where(target.getAttribute(attribute.getInverse()).isEqualTo(this)).execute());
            } catch (RuntimeException e) {
                throw new LazyInitializationException("Cannot load " + attribute.getName() + " of " + this, e);
            }
        }
        return set;
    }

    public void setValue(Attribute attribute, Object value) {
        setValue(attribute, value, false);
    }

    public void setValue(String attributeName, Object value) {
        setValue(getDefinition().getAttribute(attributeName), value, false);
    }

    /**
     * Sets the value of the attribute (for a path: of the last attribute on the object the path
     * leads to).
     *
     * @param checkAccess when true, an attribute that cannot be edited is refused
     */
    public void setValue(Attribute attribute, Object value, boolean checkAccess) {
        if (checkAccess && !attribute.isEditable()) {
            throw new IllegalStateException("Attribute " + attribute.getFullName() + " cannot be edited");
        }
        if (attribute instanceof AttributePath && ((AttributePath) attribute).getLeft() != null) {
            Object owner = getValue(((AttributePath) attribute).getLeft(), false);
            if (owner instanceof Persistent) {
                ((Persistent) owner).setValue(((AttributePath) attribute).getRight(), value, checkAccess);
            }
            return;
        }
        if (attribute instanceof AttributePath) {
            attribute = ((AttributePath) attribute).getRight();
        }
        String name = attribute.getName();
        if ("id".equals(name)) {
            assignId(this, value);
            return;
        }
        if (attribute.getMappingType() == MappingType.NONE) {
            // kept until the object has an id (given on save), which the class's setter may need
            if (getId() == null || !setPseudoValue(attribute, value)) {
                setCustomValue(name, value);
            }
            return;
        }
        if (attribute.isCollection()) {
            _values.put(name, value);
            return;
        }
        Type type = attribute.getType();
        if (type instanceof SimpleType && value != null) {
            value = ((SimpleType) type).convert(value);
        }
        Object old = _values.get(name);
        if (old instanceof LazyReference && value instanceof Persistent
                && ((LazyReference) old).getKey().equals(((Persistent) value).getReferenceValue())) {
            _values.put(name, value);
            return;
        }
        _values.put(name, value);
        if (!same(old, value)) {
            _dirty.add(name);
        }
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof LazyReference) {
            return b instanceof Persistent && ((LazyReference) a).getKey().equals(((Persistent) b).getReferenceValue());
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).getTime() == ((Date) b).getTime();
        }
        return a == null ? b == null : a.equals(b);
    }

    public Object getCustomValue(String name) {
        return _customValues.get(name);
    }

    public void setCustomValue(String name, Object value) {
        _customValues.put(name, value);
    }

    /**
     * The value as field tracking records it: objects by their display text, dates and others
     * as they are.
     */
    public Object getValueForTracking(Attribute attribute, Object value) {
        if (value instanceof Persistent) {
            return ((Persistent) value).toDisplay();
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<Object>();
            for (Object o : (Collection) value) {
                list.add(getValueForTracking(attribute, o));
            }
            return list;
        }
        return value;
    }

    public String getFormattedValue(Attribute attribute) {
        Object value = getValue(attribute, false);
        if (value == null) {
            return "";
        }
        return attribute.getDisplayValue(value).getTranslatedText();
    }

    public CurrencyAmount getCurrencyAmount(Attribute attribute) {
        Object value = getValue(attribute, false);
        if (!(value instanceof Number)) {
            return null;
        }
        CurrencyAmount amount = new CurrencyAmount((Number) value);
        Attribute currency = attribute.getCurrencyAttribute();
        if (currency != null) {
            Object c = getValue(currency, false);
            if (c instanceof Currency) {
                amount.setCurrency((Currency) c);
            }
        }
        Attribute date = attribute.getCurrencyDateAttribute();
        if (date != null) {
            Object d = getValue(date, false);
            if (d instanceof Date) {
                amount.setDate((Date) d);
            }
        }
        return amount;
    }

    /**
     * The value compared for uniqueness (strings without case and surrounding blanks).
     */
    protected Object getValueForUniqueness(Attribute attribute) {
        Object value = getValue(attribute, false);
        if (value instanceof String) {
            String s = ((String) value).trim();
            return s.length() == 0 ? null : s;
        }
        return value;
    }

    /**
     * A count of the other objects sharing this object's unique values.
     */
    protected AttributeQuery createUniquenessCountQuery(BusinessObjectDefinition<? extends Persistent> definition,
            boolean ignoreNulls, Expression exclusion) {
        AttributeQuery query = new AttributeQuery(definition, null, AttributeOperator.COUNT);
        Expression where = exclusion;
        for (Attribute attribute : definition.getUniqueAttributes()) {
            Object value = getValueForUniqueness(attribute);
            if (value == null && ignoreNulls) {
                continue;
            }
            Expression e = value == null ? attribute.isNull()
                : (value instanceof String ? attribute.isEqualToIgnoreCase(value) : attribute.isEqualTo(value));
            where = where == null ? e : where.and(e);
        }
        if (where != null) {
            query.setWhere(where);
        }
        return query;
    }

    /**
     * Fails when another object has this object's values of the definition's unique attributes
     * (unique attributes with a null value take no part when ignoreNulls is true).
     */
    public void validateUniqueness(boolean ignoreNulls) throws ValidationException {
        BusinessObjectDefinition<? extends Persistent> definition = getDefinition();
        List<String> names = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        for (Attribute attribute : definition.getUniqueAttributes()) {
            if (getValueForUniqueness(attribute) != null || !ignoreNulls) {
                names.add(attribute.getName());
                values.add(getValueForUniqueness(attribute));
            }
        }
        Expression exclusion = isSaved() ? definition.getAttribute("id").isNotEqualTo(getId()) : null;
        if (!names.isEmpty() && ((Number) createUniquenessCountQuery(definition, ignoreNulls, exclusion).execute().get(0)).intValue() > 0) {
            throw new ValidationException(Message.ANOTHER_RECORD_WITH_SAME_VALUES_FOUND.args(
                names.size() == 1 ? names.get(0) : names.toString(), values.size() == 1 ? values.get(0) : values.toString()));
        }
    }

    /**
     * Sets modificationDate (if the object has one) to now.
     */
    protected void updateModificationDate() {
        if (getDefinition().isAttributeDefined("modificationDate")) {
            setValue(getDefinition().getAttribute("modificationDate"), new Date(), false);
        }
    }

    /**
     * Sets creationDate and createdBy (those of them the object has and are not set yet) to now
     * and the current user; createdBy through the class's setCreatedBy, which may set more (a
     * task's owner).
     */
    protected void updateCreated() {
        if (getDefinition().isAttributeDefined("creationDate") && getValue(getDefinition().getAttribute("creationDate"), false) == null) {
            setValue(getDefinition().getAttribute("creationDate"), new Date(), false);
        }
        com.jalvolio.ui.app.Application application = com.jalvolio.ui.app.Application.getInstance();
        Object user = application == null ? null : application.getApplicationUser();
        if (user == null || !getDefinition().isAttributeDefined("createdBy") || getValue(getDefinition().getAttribute("createdBy"), false) != null) {
            return;
        }
        for (java.lang.reflect.Method m : getClass().getMethods()) {
            if (m.getName().equals("setCreatedBy") && m.getParameterTypes().length == 1 && m.getParameterTypes()[0].isInstance(user)) {
                try {
                    m.invoke(this, user);
                    return;
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot set the creator of " + getClass().getName(), e);
                }
            }
        }
        setValue(getDefinition().getAttribute("createdBy"), user, false);
    }

    /**
     * Sets modifiedBy (if the object has one) to the current user.
     */
    protected void updateModifiedBy() {
        if (getDefinition().isAttributeDefined("modifiedBy")) {
            com.jalvolio.ui.app.Application application = com.jalvolio.ui.app.Application.getInstance();
            Object user = application == null ? null : application.getApplicationUser();
            setValue(getDefinition().getAttribute("modifiedBy"), user, false);
        }
    }

    /**
     * Copies the file into this object's attachment folder (see getAttachmentDirectory).
     */
    protected void attachFile(java.io.File file) throws java.io.IOException {
        java.io.File dir = getAttachmentDirectory();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new java.io.IOException("Cannot create " + dir);
        }
        java.nio.file.Files.copy(file.toPath(), new java.io.File(dir, file.getName()).toPath(),
            java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * The files attached to this object (in its attachment folder); null when it has none.
     */
    public java.io.File[] getAttachmentFiles() {
        java.io.File dir = getAttachmentDirectory();
        return dir.isDirectory() ? dir.listFiles(java.io.File::isFile) : null;
    }

    /**
     * The folder holding this object's attached files.
     */
    public java.io.File getAttachmentDirectory() {
        String root = System.getProperty("ssm.attachments.dir", "target/attachments");
        return new java.io.File(new java.io.File(root, getDefinition().getSimpleName()), String.valueOf(getId()));
    }

    // ---- state ----

    /** True once the object is in the database. */
    public boolean isSaved() {
        return _saved;
    }

    public boolean isNew() {
        return !_saved;
    }

    public boolean isSaving() {
        return _saving;
    }

    public void setSaving(boolean saving) {
        _saving = saving;
    }

    public boolean isDeleting() {
        return _deleting;
    }

    public boolean isDeleted() {
        return _deleted;
    }

    /** True once the object's row was deleted (subclasses may answer isDeleted otherwise). */
    final boolean isRowDeleted() {
        return _deleted;
    }

    /** True when the object's recordState says deleted. */
    public boolean isLogicallyDeleted() {
        if (!getDefinition().isAttributeDefined(RECORD_STATE)) {
            return false;
        }
        Object state = getValue(getDefinition().getAttribute(RECORD_STATE), false);
        return state != null && ((Number) state).intValue() == RECORD_STATE_DELETED.intValue();
    }

    public boolean isDirty() {
        return !_dirty.isEmpty();
    }

    // ---- persistence ----

    /**
     * Registers the object with the thread's persistence service; it is written with the next
     * commit.
     */
    public void saveOrUpdate() throws PersistenceException {
        PersistenceService.current().saveOrUpdate(this);
    }

    /**
     * The question asked before the object is deleted.
     */
    public Message getDeletePrompt() {
        return Message.ARE_YOU_SURE;
    }

    /**
     * Marks that the object's active workflow must be read again from the database (workflow
     * code reads the mark with isForceReloadActiveWorkflowFromDB).
     */
    public void setForceReloadActiveWorkflowFromDB(boolean reload) {
        _forceReloadActiveWorkflow = reload;
    }

    public boolean isForceReloadActiveWorkflowFromDB() {
        return _forceReloadActiveWorkflow;
    }

    /**
     * Chooses the update workflows now, before the object changes; the next
     * BusinessProcessEngine.executeWorkflowsForUpdated of the object starts these.
     */
    public void initUpdateWorkflowsToExecute() {
        _updateWorkflowsToExecute = com.jalvolio.bpm.BusinessProcessEngine.getInstance().getWorkflowTemplates(this);
    }

    /** The workflows chosen by initUpdateWorkflowsToExecute (null when none were), forgotten here. */
    public List<com.jalvolio.bpm.BusinessProcess> takeUpdateWorkflowsToExecute() {
        List<com.jalvolio.bpm.BusinessProcess> workflows = _updateWorkflowsToExecute;
        _updateWorkflowsToExecute = null;
        return workflows;
    }

    public void commit() throws PersistenceException {
        PersistenceService.current().saveOrUpdate(this);
        PersistenceService.current().commit();
    }

    public void delete() throws PersistenceException {
        delete(false);
    }

    /**
     * Deletes the object with the next commit: logically (recordState = deleted) when it has a
     * record state and physical is false, else its row.
     */
    public void delete(boolean physical) throws PersistenceException {
        cascadeDelete(physical);
        if (!physical && getDefinition().isAttributeDefined(RECORD_STATE)) {
            _deleting = true;
            setValue(getDefinition().getAttribute(RECORD_STATE), RECORD_STATE_DELETED, false);
            PersistenceService.current().saveOrUpdate(this);
        } else {
            PersistenceService.current().delete(this);
        }
    }

    /**
     * Called by delete before the object itself is deleted; subclasses delete or detach what
     * depends on it.
     */
    protected void cascadeDelete(boolean physical) throws PersistenceException {
    }

    /**
     * Reloads the object's values from the database.
     */
    public void refresh() throws PersistenceException {
        PersistenceService.current().refresh(this);
    }

    /**
     * A fresh copy of this object read from the database.
     */
    public Persistent refetch() throws PersistenceException {
        return PersistenceService.current().refetch(this);
    }

    /** Called before a new object is inserted. */
    protected void onInsert() throws RMException {
    }

    /** Called before a changed object is updated. */
    protected void onUpdate() throws RMException {
    }

    /**
     * Called before an object is deleted (physically or logically; a logical delete, an update of
     * its row, runs onUpdate too).
     */
    protected void onDelete() throws RMException {
    }

    /**
     * Called for every object written, before the transaction commits.
     */
    public void beforeCommit(boolean readOnly) {
    }

    /**
     * Called for every object written, after the transaction committed.
     */
    public void afterCommit() {
    }

    /**
     * Called for every object written, after the transaction committed and afterCommit, to bring
     * the object's search-index entry up to date; objects that are indexed override it.
     */
    protected void createIndexBuilderJob(boolean delete) {
    }

    /**
     * Whether clone copies the attribute.
     */
    protected CloneSetting getCloneSetting(Attribute attribute) {
        if ("id".equals(attribute.getName()) || attribute.isCollection() || attribute.getMappingType() == MappingType.NONE) {
            return CloneSetting.DONT_COPY;
        }
        return CloneSetting.COPY;
    }

    /**
     * A new, unsaved object with the values of this one (as getCloneSetting allows).
     */
    public Object clone() throws CloneNotSupportedException {
        Persistent copy = (Persistent) super.clone();
        copy._values = new HashMap<String, Object>();
        copy._dirty = new HashSet<String>();
        copy._customValues = new HashMap<String, Object>(_customValues);
        copy._linkSnapshots = new HashMap<String, Set<Object>>();
        copy._saved = false;
        copy._saving = false;
        copy._deleting = false;
        copy._deleted = false;
        copy._hash = null;
        assignId(copy, null);
        for (Attribute a : getDefinition().getAttributes()) {
            if (getCloneSetting(a) == CloneSetting.DONT_COPY) {
                continue;
            }
            Object value = getValue(a, false);
            if (value != null) {
                copy._values.put(a.getName(), value);
                copy._dirty.add(a.getName());
            }
        }
        return copy;
    }

    public String toDisplay() {
        Attribute display = getDefinition().getDisplayAttribute();
        if (display != null) {
            Object v = getValue(display, false);
            if (v != null) {
                return v instanceof Persistent ? ((Persistent) v).toDisplay() : v.toString();
            }
        }
        return getDefinition().getSimpleName() + "(" + getId() + ")";
    }

    public String toString() {
        return toDisplay();
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Persistent) || getId() == null) {
            return false;
        }
        Persistent p = (Persistent) o;
        return getId().equals(p.getId()) && getDefinition() == p.getDefinition();
    }

    public int hashCode() {
        if (_hash == null) {
            _hash = getId() != null ? Integer.valueOf(getId().hashCode()) : Integer.valueOf(System.identityHashCode(this));
        }
        return _hash.intValue();
    }

    // ---- for the persistence service ----

    Map<String, Object> rawValues() {
        return _values;
    }

    Map<String, Set<Object>> linkSnapshots() {
        return _linkSnapshots;
    }

    Set<String> dirtyNames() {
        return _dirty;
    }

    void markSaved() {
        _saved = true;
        _saving = false;
        _deleting = false;
        _dirty.clear();
    }

    /** The transaction that wrote the object ended. */
    void endTransaction() {
        _saving = false;
        _deleting = false;
    }

    /** The insert of the object was rolled back: it is new again. */
    void markUnsaved() {
        _saved = false;
    }

    void markDeleted() {
        _deleted = true;
        _saved = false;
        _deleting = false;
    }

    void markSaving() {
        _saving = true;
        // values of attributes without a column set before the object had an id reach its setters now
        for (Attribute attribute : getDefinition().getAttributes()) {
            String name = attribute.getName();
            if (attribute.getMappingType() == MappingType.NONE && _customValues.containsKey(name)) {
                Object value = _customValues.remove(name);
                if (!setPseudoValue(attribute, value)) {
                    _customValues.put(name, value);
                }
            }
        }
    }

    void markDeleting() {
        _deleting = true;
    }

    /**
     * A many-to-one value not read yet: the target definition and the value of its reference
     * attribute (the id, or the key the definition names).
     */
    static final class LazyReference {
        private final BusinessObjectDefinition<? extends Persistent> _target;
        private final Object _key;

        LazyReference(BusinessObjectDefinition<? extends Persistent> target, Object key) {
            _target = target;
            _key = key;
        }

        Object getKey() {
            return _key;
        }

        Persistent resolve() {
            try {
                Attribute key = referenceAttribute(_target);
                if ("id".equals(key.getName())) {
                    return (Persistent) PersistenceService.current().load(_target.getJavaClass(), (Serializable) _key);
                }
                ObjectQuery<? extends Persistent> query = _target.select();
                query.setShowLogicalDeletes(true);
                List<? extends Persistent> list = query.where(key.isEqualTo(_key)).execute();
                return list.isEmpty() ? null : list.get(0);
            } catch (PersistenceException e) {
                throw new LazyInitializationException("Cannot load " + _target.getSimpleName() + " " + _key, e);
            } catch (RuntimeException e) {
                throw new LazyInitializationException("Cannot load " + _target.getSimpleName() + " " + _key, e);
            }
        }
    }
}
