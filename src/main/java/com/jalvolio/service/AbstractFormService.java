package com.jalvolio.service;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates and updates objects of one type without a screen, from values by attribute name: the
 * object is found by its lookup values, the values are set (related objects, named by a path such
 * as "supplier.companyName", are looked up; the values of a dependent entity, such as a user's
 * "contact.email", are set on the object's own), the object is validated and saved. Uploads and
 * web services use it.
 */
public class AbstractFormService<E extends Persistent> {

    /** isCreateOrUpdate: no object has the lookup values, one is created. */
    public static final int CREATE = 0;
    /** isCreateOrUpdate: one object has the lookup values, it is updated. */
    public static final int UPDATE = 1;

    private final BusinessObjectDefinition<E> _definition;
    private boolean _enableRecordStateLookup;
    private String _dateFormat;

    @SuppressWarnings("unchecked")
    public AbstractFormService(BusinessObjectDefinition<?> definition) {
        _definition = (BusinessObjectDefinition<E>) definition;
    }

    public BusinessObjectDefinition<E> getBusinessObjectDefinition() {
        return _definition;
    }

    /**
     * With true, lookups also find logically deleted objects.
     */
    public void setEnableRecordStateLookup(boolean enable) {
        _enableRecordStateLookup = enable;
    }

    public boolean isEnableRecordStateLookup() {
        return _enableRecordStateLookup;
    }

    /**
     * The format date values given as text are read with, in the user's notation (e.g.
     * "MM/DD/YYYY" or "MM/DD/YYYY H:m:s"); null reads them with the attribute's own type.
     */
    public String getDateFormat() {
        return _dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        _dateFormat = dateFormat;
    }

    /**
     * Related objects saved together with the object; none by default.
     */
    protected List getDependentEntities() {
        return new ArrayList<Attribute>();
    }

    /** Whether the relation's object is one of the dependent entities (set, not looked up). */
    private boolean isDependentEntity(Attribute relation) {
        for (Object entity : getDependentEntities()) {
            if (relation.getName().equals(((Attribute) entity).getFullName()))
                return true;
        }
        return false;
    }

    /**
     * CREATE when no object has the lookup values, UPDATE when one has; several are an error.
     */
    public int isCreateOrUpdate(HashMap<String, Object> lookupValues) throws RMException {
        return findObject(lookupValues) == null ? CREATE : UPDATE;
    }

    /**
     * The object with the lookup values, or null.
     */
    @SuppressWarnings("unchecked")
    public E findObject(HashMap<String, Object> lookupValues) throws RMException {
        if (lookupValues == null || lookupValues.isEmpty())
            return null;
        StringBuffer msg = new StringBuffer();
        ObjectList<? extends Persistent> found = findEntity(lookupValues, _definition, msg, true);
        if (found.isEmpty())
            return null;
        if (found.size() > 1)
            throw new ValidationException(new Message("More than one {0} found for {1}").args(_definition.getName(), msg.toString()));
        return (E) found.get(0);
    }

    /**
     * Finds the object by the lookup values or creates one, sets the update values, validates and
     * saves it (without commit).
     */
    public E createOrUpdate(HashMap<String, Object> lookupValues, HashMap<String, Object> updateValues) throws RMException {
        return createOrUpdate(lookupValues, updateValues, true);
    }

    /**
     * As {@link #createOrUpdate(HashMap, HashMap)}; without save the object is only set and
     * validated, for the caller to save.
     */
    @SuppressWarnings("unchecked")
    public E createOrUpdate(HashMap<String, Object> lookupValues, HashMap<String, Object> updateValues, boolean save) throws RMException {
        E object = findObject(lookupValues);
        int mode = object == null ? CREATE : UPDATE;
        if (object == null) {
            object = _definition.newInstance();
            HashMap<String, Object> all = new HashMap<String, Object>(lookupValues == null ? new HashMap<String, Object>() : lookupValues);
            all.putAll(updateValues);
            updateValues = all;
        }
        // the values an update changes, as they were (a new object has none)
        HashMap<Attribute, Object> original = new HashMap<Attribute, Object>();
        for (String name : updateValues.keySet()) {
            Attribute attribute = _definition.getAttribute(topName(name));
            if (attribute != null && mode == UPDATE)
                original.put(attribute, object.getValue(attribute, false));
        }
        ServiceRequestContext.begin(false);
        try {
            populateObject(object, updateValues);
            validateObject(mode, object, original, updateValues);
            if (save)
                PersistenceService.getInstance().saveOrUpdate(object);
        } finally {
            ServiceRequestContext.end();
        }
        return object;
    }

    /**
     * Groups the values of related objects by the relation: "supplier.companyName" -> supplier ->
     * {companyName}. Plain attributes are left out.
     */
    protected HashMap<Attribute, HashMap<String, Object>> getEntityMap(HashMap<String, Object> values) throws RMException {
        HashMap<Attribute, HashMap<String, Object>> map = new HashMap<Attribute, HashMap<String, Object>>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            String name = e.getKey();
            int dot = name.indexOf('.');
            if (dot < 0)
                continue;
            Attribute relation = _definition.getAttribute(name.substring(0, dot));
            // an object without a column (e.g. a user's currencyPreference) is looked up as well, a
            // collection without one (a user's assignedRoles, which the HR upload sets itself) not
            if (relation == null || relation.getMappingType() != MappingType.MANY_TO_ONE
                    && !(relation.getMappingType() == MappingType.NONE && relation.getType() instanceof BusinessObjectDefinition
                    && !isCollectionGetter(relation)))
                continue;
            HashMap<String, Object> entity = map.get(relation);
            if (entity == null) {
                entity = new HashMap<String, Object>();
                map.put(relation, entity);
            }
            entity.put(name.substring(dot + 1), e.getValue());
        }
        return map;
    }

    /** Whether the class's getter of the attribute gives a collection. */
    private boolean isCollectionGetter(Attribute attribute) {
        String name = attribute.getName();
        try {
            return java.util.Collection.class.isAssignableFrom(_definition.getJavaClass()
                    .getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1)).getReturnType());
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    protected ObjectList<? extends Persistent> findEntity(HashMap<String, Object> attributesOfEntity, BusinessObjectDefinition<?> entityDefinition,
                                                          StringBuffer msg) throws RMException {
        return findEntity(attributesOfEntity, entityDefinition, msg, false);
    }

    /**
     * The objects of the type having the values (text compared regardless of case when
     * ignoreCase); "label = value" pairs are added to msg.
     */
    protected ObjectList<? extends Persistent> findEntity(HashMap<String, Object> attributesOfEntity, BusinessObjectDefinition<?> entityDefinition,
                                                          StringBuffer msg, boolean ignoreCase) throws RMException {
        ObjectQuery<? extends Persistent> query = entityDefinition.select();
        if (_enableRecordStateLookup)
            query.setShowLogicalDeletes(true);
        for (Map.Entry<String, Object> e : attributesOfEntity.entrySet()) {
            Attribute attribute = entityDefinition.getAttribute(e.getKey());
            if (attribute == null)
                throw new ValidationException(new Message("Unknown attribute {0} of {1}").args(e.getKey(), entityDefinition.getName()));
            Object value = e.getValue();
            if (value instanceof String && attribute.getMappingType() != MappingType.MANY_TO_ONE)
                value = toValue(attribute, (String) value);
            if (msg.length() != 0)
                msg.append(", ");
            msg.append(attribute.getFormLabel() + " = " + value);
            if (value == null)
                query = query.where(attribute.isNull());
            else if (ignoreCase && value instanceof String)
                query = query.where(attribute.isEqualToIgnoreCase(value));
            else
                query = query.where(attribute.isEqualTo(value));
        }
        return query.execute();
    }

    protected void populateObject(Persistent object, HashMap<String, Object> updateValuesByAttributeName) throws RMException {
        populateObject(object, updateValuesByAttributeName, true);
    }

    /**
     * Sets the plain values and the related objects named by paths. With
     * shouldUpdateDatasetProperties a new object gets the current account, user and date where
     * its type has ownerAccount (applicationAccount), createdBy, creationDate.
     */
    protected void populateObject(Persistent object, HashMap<String, Object> values, boolean shouldUpdateDatasetProperties) throws RMException {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (e.getKey().indexOf('.') >= 0)
                continue;
            Attribute attribute = _definition.getAttribute(e.getKey());
            if (attribute == null || attribute.isCollection())
                continue;
            Object value = e.getValue();
            if (value instanceof String) {
                if (attribute.getMappingType() == MappingType.MANY_TO_ONE) {
                    value = ((String) value).length() == 0 ? null : attribute.getType().toValue((String) value);
                } else {
                    value = toValue(attribute, (String) value);
                }
            }
            object.setValue(attribute, value, false);
        }
        for (Map.Entry<Attribute, HashMap<String, Object>> e : getEntityMap(values).entrySet()) {
            Attribute relation = e.getKey();
            HashMap<String, Object> entityValues = e.getValue();
            if (isDependentEntity(relation)) {
                // the object's own related object, entered with it: the values are set on it (made when missing)
                Persistent related = (Persistent) object.getValue(relation, false);
                if (related == null)
                    related = ((BusinessObjectDefinition<?>) relation.getType()).newInstance();
                AbstractFormService<Persistent> service = AbstractFormServiceFactory.getInstance().getFormService((BusinessObjectDefinition<?>) relation.getType());
                service.setDateFormat(_dateFormat);
                service.populateObject(related, entityValues, false);
                object.setValue(relation, related, false);
                continue;
            }
            boolean empty = true;
            for (Object v : entityValues.values()) {
                if (v != null && !"".equals(v)) {
                    empty = false;
                    break;
                }
            }
            if (empty) {
                object.setValue(relation, null, false);
                continue;
            }
            BusinessObjectDefinition<?> target = (BusinessObjectDefinition<?>) relation.getType();
            StringBuffer msg = new StringBuffer();
            ObjectList<? extends Persistent> found = findEntity(entityValues, target, msg);
            if (found.isEmpty())
                throw new ValidationException(new Message("No {0} found for {1}").args(relation.getFormLabel(), msg.toString()));
            if (found.size() > 1)
                throw new ValidationException(new Message("More than one {0} found for {1}").args(relation.getFormLabel(), msg.toString()));
            object.setValue(relation, found.get(0), false);
        }
        if (shouldUpdateDatasetProperties && !object.isSaved()) {
            Application app = Application.getInstance();
            if (app != null) {
                setIfEmpty(object, "ownerAccount", app.getApplicationAccount());
                setIfEmpty(object, "applicationAccount", app.getApplicationAccount());
                setIfEmpty(object, "createdBy", app.getApplicationUser());
            }
            setIfEmpty(object, "creationDate", new Date());
        }
    }

    private void setIfEmpty(Persistent object, String name, Object value) {
        if (value == null || !_definition.isAttributeDefined(name))
            return;
        Attribute attribute = _definition.getAttribute(name);
        if (object.getValue(attribute, false) == null)
            object.setValue(attribute, value, false);
    }

    /**
     * Checks that every required attribute has a value.
     */
    protected void validateObject(int isCreateOrUpdate, Persistent object, HashMap<Attribute, Object> originalValues,
                                  HashMap<String, Object> updateValues) throws ValidationException {
        List<Message> errors = new ArrayList<Message>();
        for (Attribute attribute : _definition.getAttributes()) {
            if (attribute.isRequired() && !attribute.isCollection() && !"id".equals(attribute.getName())
                    && object.getValue(attribute, false) == null)
                errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(attribute.getFormLabel()));
        }
        if (!errors.isEmpty())
            throw new ValidationException(errors);
    }

    /**
     * The value of a text for the attribute; dates are read with getDateFormat() when set.
     */
    protected Object toValue(Attribute attribute, String text) throws ValidationException {
        if (text == null || text.length() == 0)
            return null;
        if (attribute.isDate() && _dateFormat != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(toJavaPattern(_dateFormat));
                format.setLenient(false);
                String trimmed = text.trim();
                ParsePosition position = new ParsePosition(0);
                Date date = format.parse(trimmed, position);
                if (date == null || position.getIndex() != trimmed.length())
                    throw new ParseException(trimmed, position.getErrorIndex());
                return date;
            } catch (ParseException e) {
                throw new ValidationException(new Message("Invalid date {0} for {1}, expected {2}").args(text, attribute.getFormLabel(), _dateFormat));
            }
        }
        try {
            return attribute.getType().toValue(text);
        } catch (RuntimeException e) {
            throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(attribute.getFormLabel(), text));
        }
    }

    static String toJavaPattern(String userFormat) {
        return userFormat.replace("YYYY", "yyyy").replace("DD", "dd").replace("H:m:s", "HH:mm:ss");
    }

    private static String topName(String name) {
        int dot = name.indexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
