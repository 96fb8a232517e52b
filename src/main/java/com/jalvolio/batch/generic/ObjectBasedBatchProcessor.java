/*
 * Each upload row becomes one saved object. uploadRow decides between create and update by running
 * the lookup values through createLookupQuery and findObject. It then lets a subclass check the
 * row in preValidateObject, and populateObject sets the update values. validateObject checks the
 * required attributes, and doCreateOrUpdate saves, records and commits. Many-to-one values are
 * resolved by querying the related type through processRelatedEntity and findEntity. toValue turns
 * each text cell into a typed value and is shared by the lookup, the population and the
 * related-object search, so a change to it affects all three.
 */
package com.jalvolio.batch.generic;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads rows straight into objects: the object is found by the lookup values (or created), the
 * update values are set (a value of a related object, named by a path such as
 * "supplier.companyName", finds that object), the object is validated and saved.
 */
public abstract class ObjectBasedBatchProcessor extends GenericBatchProcessor {

    /**
     * Order matters here: the mode is fixed by the lookup, validateCreateOrUpdate sees it before
     * the object is touched, and setSavedObject gets the found object, or null, before a new
     * instance replaces it. The two row exceptions pass through unchanged; any other RMException
     * is wrapped in an UploadRowErrorException.
     */
    protected void uploadRow(UploadRow uploadRow) throws UploadRowErrorException, UploadRowSkippedException {
        try {
            getValuesByAttributeName();
            changeDisplayValuesToCodeValues(getUpdateValuesByAttributeName());
            Persistent object = null;
            HashMap<String, Object> lookups = getLookupValuesByAttributeName();
            // Without lookup values (null or empty map) no search runs, so object stays null and
            // the row always creates a new object.
            if (lookups != null && !lookups.isEmpty())
                object = findObject(createLookupQuery(lookups));
            int mode = object == null ? CREATE : UPDATE;
            uploadRow.setExists(mode == UPDATE);
            validateCreateOrUpdate(mode);
            setSavedObject(object);
            // A new instance is made only after setSavedObject, so for a create the saved object
            // recorded above is null.
            if (object == null)
                object = _bod.newInstance();
            preValidateObject(object, uploadRow, getUpdateValuesByAttributeName());
            populateObject(object, getUpdateValuesByAttributeName());
            validateObject(object);
            String key = doCreateOrUpdate(object, mode);
            setCreatedOrUpdatedObject(object);
            uploadRow.setResult(key, mode);
        } catch (UploadRowSkippedException e) {
            throw e;
        } catch (UploadRowErrorException e) {
            throw e;
        } catch (RMException e) {
            throw new UploadRowErrorException(e);
        }
    }

    /**
     * The query for the lookup values (text compared regardless of case).
     */
    @SuppressWarnings("unchecked")
    private ObjectQuery<Persistent> createLookupQuery(HashMap<String, Object> lookups) throws ValidationException {
        // Builds one term per lookup entry, joined with and. A null value becomes isNull. Text for
        // an attribute that is not many-to-one goes through toValue, which may throw
        // ValidationException. Many-to-one and non-text values are compared as they are. For
        // example, {name="Acme"} on a text attribute gives name equal to "Acme" ignoring case.
        Expression where = null;
        for (Map.Entry<String, Object> e : lookups.entrySet()) {
            Attribute attribute = _bod.getAttribute(e.getKey());
            Object value = e.getValue();
            Expression term;
            if (value == null)
                term = attribute.isNull();
            else if (value instanceof String && attribute.getMappingType() != MappingType.MANY_TO_ONE)
                term = equalTo(attribute, toValue(attribute, (String) value));
            else
                term = attribute.isEqualTo(value);
            where = where == null ? term : where.and(term);
        }
        return ((ObjectQuery<Persistent>) _bod.select()).where(where);
    }

    /**
     * The comparison ignores case only when the converted value is still a String; numbers, dates
     * and other typed values must match exactly.
     */
    private static Expression equalTo(Attribute attribute, Object value) {
        return value instanceof String ? attribute.isEqualToIgnoreCase(value) : attribute.isEqualTo(value);
    }

    /**
     * The one object the query finds, or null; several are an error.
     */
    protected Persistent findObject(ObjectQuery<Persistent> objectQuery) throws RMException {
        // Zero matches give null, so the row is created; one match is updated. More than one
        // raises a ValidationException naming the type and the lookup values, which uploadRow
        // wraps as a row error.
        ObjectList<Persistent> found = objectQuery.execute();
        if (found.isEmpty())
            return null;
        if (found.size() > 1)
            throw new ValidationException(new Message("More than one {0} has the lookup values {1}").args(_bod.getName(), getLookupValuesByAttributeName().toString()));
        return found.get(0);
    }

    /**
     * Checks the row's values before they are set on the object.
     */
    protected void preValidateObject(Persistent object, UploadRow uploadRow, HashMap<String, Object> updateValuesByAttributeName) throws ValidationException {
    }

    /**
     * Sets the values on the object; values of related objects find those objects.
     */
    protected void populateObject(Persistent object, HashMap<String, Object> updateValuesByAttributeName) throws RMException {
        // Groups dotted names by their relation, so "supplier.companyName"="Acme" and
        // "supplier.city"="Oslo" become supplier -> {companyName=Acme, city=Oslo}. The
        // LinkedHashMap keeps the relations in the order they are first met.
        Map<Attribute, HashMap<String, Object>> related = new LinkedHashMap<Attribute, HashMap<String, Object>>();
        for (Map.Entry<String, Object> e : updateValuesByAttributeName.entrySet()) {
            String name = e.getKey();
            int dot = name.indexOf('.');
            // The split is at the first dot only, so "a.b.c" files "b.c" under relation a. dot > 0
            // ignores a leading dot. A prefix that is not a defined many-to-one attribute leaves
            // the whole name to the plain-attribute handling below.
            if (dot > 0 && _bod.isAttributeDefined(name.substring(0, dot))
                    && _bod.getAttribute(name.substring(0, dot)).getMappingType() == MappingType.MANY_TO_ONE) {
                Attribute relation = _bod.getAttribute(name.substring(0, dot));
                HashMap<String, Object> values = related.get(relation);
                if (values == null) {
                    values = new HashMap<String, Object>();
                    related.put(relation, values);
                }
                values.put(name.substring(dot + 1), e.getValue());
                continue;
            }
            // Names unknown to the definition and collection attributes are skipped silently
            // rather than reported.
            if (!_bod.isAttributeDefined(name))
                continue;
            Attribute attribute = _bod.getAttribute(name);
            if (attribute.isCollection())
                continue;
            Object value = e.getValue();
            // Only text is converted; other values are set as given. Text for a many-to-one
            // attribute is taken as the target's key and searched with createEntity false, so a
            // missing target is an error and is never created.
            if (value instanceof String) {
                if (attribute.getMappingType() == MappingType.MANY_TO_ONE) {
                    BusinessObjectDefinition<?> target = (BusinessObjectDefinition<?>) attribute.getType();
                    HashMap<String, Object> values = new HashMap<String, Object>();
                    values.put(target.getKeyAttribute().getName(), value);
                    value = processRelatedEntity(attribute, values, target, object, updateValuesByAttributeName, false);
                } else {
                    value = toValue(attribute, (String) value);
                }
            }
            object.setValue(attribute, value, false);
        }
        // Runs after the plain values, so a grouped path overrides a plain value for the same
        // relation. The relation is cleared only when every grouped value is null; otherwise the
        // target is found, or created when isAutoCreateParentEntities allows it.
        for (Map.Entry<Attribute, HashMap<String, Object>> e : related.entrySet()) {
            Attribute relation = e.getKey();
            boolean empty = true;
            for (Object v : e.getValue().values()) {
                if (v != null)
                    empty = false;
            }
            Object value = empty ? null
                : processRelatedEntity(relation, e.getValue(), (BusinessObjectDefinition<?>) relation.getType(), object,
                                       updateValuesByAttributeName, isAutoCreateParentEntities());
            object.setValue(relation, value, false);
        }
    }

    /**
     * The related object having the values; with createEntity a missing one is created.
     */
    protected Object processRelatedEntity(Attribute attribute, HashMap<String, Object> attributesOfEntity, BusinessObjectDefinition<?> entityDefinition,
                                          Persistent object, HashMap<String, Object> updateValuesByAttributeName, boolean createEntity) throws RMException {
        // findEntity fills msg with "label = value" pairs, which are used only in the error
        // messages below.
        StringBuffer msg = new StringBuffer();
        ObjectList<? extends Persistent> found = findEntity(attribute, attributesOfEntity, entityDefinition, msg);
        if (found.size() == 1)
            return found.get(0);
        if (found.size() > 1)
            throw new ValidationException(new Message("More than one {0} found for {1}").args(attribute.getFormLabel(), msg.toString()));
        if (!createEntity)
            throw new ValidationException(new Message("No {0} found for {1}").args(attribute.getFormLabel(), msg.toString()));
        // When creation is allowed, each value is converted with toValue; unlike in findEntity, a
        // conversion failure here propagates. The entity is passed to saveOrUpdate, and this
        // method makes no commit of its own.
        Persistent entity = entityDefinition.newInstance();
        for (Map.Entry<String, Object> e : attributesOfEntity.entrySet()) {
            Attribute a = entityDefinition.getAttribute(e.getKey());
            Object value = e.getValue() instanceof String ? toValue(a, (String) e.getValue()) : e.getValue();
            entity.setValue(a, value, false);
        }
        PersistenceService.getInstance().saveOrUpdate(entity);
        return entity;
    }

    /**
     * The objects of the type having the values (text regardless of case); "label = value" pairs
     * are added to msg.
     */
    protected ObjectList<? extends Persistent> findEntity(Attribute attribute, HashMap<String, Object> attributesOfEntity,
                                                          BusinessObjectDefinition<?> entityDefinition, StringBuffer msg) {
        // Each value adds a condition through where. Text of a non-many-to-one attribute is
        // converted first. If the conversion fails, the raw text is compared instead, so bad text
        // yields "No … found" rather than a conversion error.
        ObjectQuery<? extends Persistent> query = entityDefinition.select();
        for (Map.Entry<String, Object> e : attributesOfEntity.entrySet()) {
            Attribute a = entityDefinition.getAttribute(e.getKey());
            Object value = e.getValue();
            // The separator goes only between pairs, giving for example "Company name = Acme, City
            // = Oslo".
            if (msg.length() != 0)
                msg.append(", ");
            msg.append(a.getFormLabel() + " = " + value);
            if (value == null) {
                query = query.where(a.isNull());
            } else if (value instanceof String) {
                Object typed;
                try {
                    typed = a.getMappingType() == MappingType.MANY_TO_ONE ? value : toValue(a, (String) value);
                } catch (ValidationException ex) {
                    typed = value;
                }
                query = query.where(equalTo(a, typed));
            } else {
                query = query.where(a.isEqualTo(value));
            }
        }
        return query.execute();
    }

    /**
     * Checks that the object's required attributes have values.
     */
    protected void validateObject(Persistent object) throws ValidationException {
        // Gathers every missing required value before throwing, so one row reports all its gaps at
        // once. Collections and the attribute named "id" are exempt.
        List<Message> errors = new ArrayList<Message>();
        for (Object o : _bod.getAttributes()) {
            Attribute attribute = (Attribute) o;
            if (attribute.isRequired() && !attribute.isCollection() && !"id".equals(attribute.getName())
                    && object.getValue(attribute, false) == null)
                errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(attribute.getFormLabel()));
        }
        if (!errors.isEmpty())
            throw new ValidationException(errors);
    }

    /**
     * Saves the object and answers its key.
     */
    protected String doCreateOrUpdate(Persistent object, int isCreateOrUpdate) throws RMException {
        // The object is saved and tracked before the commit, and its key is read only after the
        // commit.
        PersistenceService ps = PersistenceService.getInstance();
        ps.saveOrUpdate(object);
        trackUpload(object, isCreateOrUpdate);
        ps.commit();
        return getKey(object);
    }

    /**
     * The value of a cell for the attribute.
     */
    protected Object toValue(Attribute attribute, String text) throws ValidationException {
        // Null or blank text always gives null, before any date or type conversion.
        if (text == null || text.trim().length() == 0)
            return null;
        String format = getDateFormat();
        // With no date format configured, date attributes are converted by their type's toValue
        // like any other value.
        if (attribute.isDate() && format != null) {
            try {
                // Rewrites the configured tokens for SimpleDateFormat: "DD.MM.YYYY" becomes
                // "dd.MM.yyyy", and "H:m:s" becomes "HH:mm:ss".
                java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat(format.replace("YYYY", "yyyy").replace("DD", "dd").replace("H:m:s", "HH:mm:ss"));
                dateFormat.setLenient(false);
                // Strict parsing rejects out-of-range fields, and the position check rejects
                // trailing text. Both end as INVALID_OBJECT_VALUE.
                java.text.ParsePosition position = new java.text.ParsePosition(0);
                java.util.Date date = dateFormat.parse(text.trim(), position);
                if (date == null || position.getIndex() != text.trim().length())
                    throw new java.text.ParseException(text, position.getErrorIndex());
                return date;
            } catch (java.text.ParseException e) {
                throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(attribute.getFormLabel(), text));
            }
        }
        try {
            // Any RuntimeException from the type's conversion becomes a ValidationException whose
            // message shows the untrimmed cell text.
            return attribute.getType().toValue(text.trim());
        } catch (RuntimeException e) {
            throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(attribute.getFormLabel(), text));
        }
    }
}
