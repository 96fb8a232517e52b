package com.jalvolio.batch.generic;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.AbstractFormService;
import com.jalvolio.service.AbstractFormServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads rows through the type's form service (AbstractFormServiceFactory), so an upload applies
 * the same rules as the headless forms. Columns of attributes reached through a collection (e.g.
 * "applications.name") create or update the collection's objects of the row's object; columns
 * labelled "<collection>.<name or index>.<field>" (e.g. "Application.ESP.Enabled") give the object
 * of that name or index, one per label prefix.
 */
public abstract class GenericInsertUpdateBatchProcessor extends GenericBatchProcessor {

    protected void uploadRow(UploadRow uploadRow) throws UploadRowErrorException, UploadRowSkippedException {
        try {
            getValuesByAttributeName();
            changeDisplayValuesToCodeValues(getUpdateValuesByAttributeName());
            changeDisplayValuesToCodeValues(getLookupValuesByAttributeName());
            AbstractFormService<Persistent> formService = AbstractFormServiceFactory.getInstance().getFormService(_bod);
            formService.setDateFormat(getDateFormat());
            setAdditionalParametersOnFormService(formService);
            Persistent existing = formService.findObject(getLookupValuesByAttributeName());
            int mode = existing == null ? CREATE : UPDATE;
            uploadRow.setExists(mode == UPDATE);
            setSavedObject(existing);
            validateCreateOrUpdate(mode);
            Persistent object = formService.createOrUpdate(getLookupValuesByAttributeName(), getUpdateValuesByAttributeName());
            setCreatedOrUpdatedObject(object);
            processCollectionAttributes(getCollectionAttributes(), object);
            PersistenceService ps = PersistenceService.getInstance();
            trackUpload(object, mode);
            ps.commit();
            uploadRow.setResult(getKey(object), mode);
            processAdditionalAttributesPostUpload(uploadRow);
        } catch (UploadRowSkippedException e) {
            throw e;
        } catch (UploadRowErrorException e) {
            throw e;
        } catch (RMException e) {
            throw new UploadRowErrorException(e);
        }
    }

    /**
     * Sets further options of the form service used for the rows.
     */
    protected void setAdditionalParametersOnFormService(AbstractFormService formService) {
    }

    /**
     * Creates or updates, per collection named by the columns and per label prefix
     * "<collection>.<name or index>" of its columns, the collection object of the row; the prefix
     * goes to setCollectionAttributeName first.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    protected void processCollectionAttributes(HashMap<String, BatchUploadColumnDefinition> collectionAttributes, Persistent uploadedObject)
            throws UploadRowErrorException {
        Map<String, HashMap<String, Object>> byEntity = new LinkedHashMap<String, HashMap<String, Object>>();
        Map<String, Attribute> collections = new HashMap<String, Attribute>();
        for (Map.Entry<String, BatchUploadColumnDefinition> e : collectionAttributes.entrySet()) {
            String name = e.getValue().getAttributeName();
            int dot = name == null ? -1 : name.indexOf('.');
            if (dot < 0 || USAGE_IGNORE.equals(e.getValue().getColumnUsage()))
                continue;
            String label = e.getValue().getColumnLabel();
            int second = label == null ? -1 : label.indexOf('.', label.indexOf('.') + 1);
            String entity = second < 0 ? name.substring(0, dot) : name.substring(0, dot) + ":" + label.substring(0, second);
            HashMap<String, Object> values = byEntity.get(entity);
            if (values == null) {
                values = new HashMap<String, Object>();
                byEntity.put(entity, values);
                collections.put(entity, _bod.getAttribute(name.substring(0, dot)));
            }
            Object value = getValuesByIndexOrLabel().get(e.getKey());
            if (value instanceof String && ((String) value).trim().length() == 0)
                value = null;
            values.put(name.substring(dot + 1), value);
        }
        HashMap<BusinessObjectDefinition, Boolean> processedBods = new HashMap<BusinessObjectDefinition, Boolean>();
        try {
            for (Map.Entry<String, HashMap<String, Object>> e : byEntity.entrySet()) {
                boolean empty = true;
                for (Object v : e.getValue().values()) {
                    if (v != null)
                        empty = false;
                }
                if (empty)
                    continue;
                Attribute collection = collections.get(e.getKey());
                int colon = e.getKey().indexOf(':');
                if (colon > 0)
                    setCollectionAttributeName(e.getKey().substring(colon + 1), collection, e.getValue());
                BusinessObjectDefinition target = (BusinessObjectDefinition) collection.getType();
                if (collection.getInverse() != null)
                    e.getValue().put(collection.getInverse(), uploadedObject);
                AbstractFormService<Persistent> service = useFormForProcessingParentAttribute(collection)
                    ? AbstractFormServiceFactory.getInstance().getFormService(target)
                    : new AbstractFormService<Persistent>(target);
                service.setDateFormat(getDateFormat());
                processEachCollectionObject(processedBods, target, uploadedObject, collection, e.getValue(), service);
            }
        } catch (UploadRowErrorException e) {
            throw e;
        } catch (RMException e) {
            throw new UploadRowErrorException(e);
        }
    }

    /**
     * Gives the values of the collection object of a label prefix "<collection>.<name or index>"
     * what the prefix names (e.g. "Application.ESP" the application "ESP").
     */
    @SuppressWarnings("rawtypes")
    protected void setCollectionAttributeName(String parentEntityWithNameOrIndex, Attribute parentAttribute,
                                              HashMap<String, Object> updateCollectionValuesByAttributeName) {
    }

    /**
     * Creates or updates one collection object: found by getCollectionLookupAttributes, given
     * the values. The first object of a collection type processed for the row first removes the
     * existing ones when shouldDeleteExistingCollectionObject says so.
     */
    @SuppressWarnings("rawtypes")
    protected void processEachCollectionObject(HashMap<BusinessObjectDefinition, Boolean> processedBods, BusinessObjectDefinition inputBod,
                                               Persistent modifiedUploadObject, Attribute attribute,
                                               HashMap<String, Object> updateCollectionValuesByAttributeName,
                                               AbstractFormService<Persistent> abstractFormService) throws RMException {
        if (!processedBods.containsKey(inputBod) && shouldDeleteExistingCollectionObject(inputBod, attribute)) {
            Object existing = modifiedUploadObject.getValue(attribute, false);
            if (existing instanceof Collection) {
                for (Object o : new ArrayList<Object>((Collection<?>) existing))
                    ((Persistent) o).delete();
            }
        }
        processedBods.put(inputBod, Boolean.TRUE);
        validateCollections(processedBods, inputBod, modifiedUploadObject, attribute, updateCollectionValuesByAttributeName, abstractFormService);
        HashMap<String, Object> lookups = getCollectionLookupAttributes(inputBod, updateCollectionValuesByAttributeName);
        abstractFormService.createOrUpdate(lookups, updateCollectionValuesByAttributeName);
    }

    /**
     * Checks the values of a collection object: each must name an attribute of its type.
     */
    @SuppressWarnings("rawtypes")
    protected void validateCollections(HashMap<BusinessObjectDefinition, Boolean> processedBods, BusinessObjectDefinition bod, Persistent uploadedObject,
                                       Attribute parentAttribute, HashMap<String, Object> updateCollectionValuesByAttributeName,
                                       AbstractFormService<Persistent> abstractFormService) throws ValidationException {
        List<Message> errors = new ArrayList<Message>();
        for (String name : updateCollectionValuesByAttributeName.keySet()) {
            if (!bod.isAttributeDefined(name))
                errors.add(new Message("{0} is no attribute of {1}").args(name, bod.getName()));
        }
        if (!errors.isEmpty())
            throw new ValidationException(errors);
    }

    /**
     * The values that find an existing collection object: those of its key attributes, and the
     * link to the row's object.
     */
    @SuppressWarnings("rawtypes")
    protected HashMap<String, Object> getCollectionLookupAttributes(BusinessObjectDefinition collectionBod,
                                                                   HashMap<String, Object> updateCollectionValuesByAttributeName) {
        HashMap<String, Object> lookups = new HashMap<String, Object>();
        List<String> keys = new ArrayList<String>();
        for (Object o : collectionBod.getKeyAttributes())
            keys.add(((Attribute) o).getName());
        for (Map.Entry<String, Object> e : updateCollectionValuesByAttributeName.entrySet()) {
            if (keys.contains(e.getKey()) || e.getValue() instanceof Persistent)
                lookups.put(e.getKey(), e.getValue());
        }
        return lookups;
    }

    /**
     * Whether the existing objects of the collection are removed before the row's ones are
     * written.
     */
    @SuppressWarnings("rawtypes")
    protected boolean shouldDeleteExistingCollectionObject(BusinessObjectDefinition bod, Attribute attribute) {
        return false;
    }

    /**
     * Whether the objects of the collection go through their type's form service (true) or the
     * plain one.
     */
    protected boolean useFormForProcessingParentAttribute(Attribute parentAttribute) {
        return true;
    }
}
