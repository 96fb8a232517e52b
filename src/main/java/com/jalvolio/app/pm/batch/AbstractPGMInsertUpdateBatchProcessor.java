package com.jalvolio.app.pm.batch;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.batch.generic.GenericInsertUpdateBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.Reference;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.multiselect.MultiSelectHibernateService;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract PGM Insert Update Batch Processor
 * 
 * 
 */
@SuppressWarnings("deprecation")
public abstract class AbstractPGMInsertUpdateBatchProcessor extends GenericInsertUpdateBatchProcessor
{
    /** logger */
    public static final Logger s_logger =
            Logger.getLogger(AbstractPGMInsertUpdateBatchProcessor.class.getName());    

    /** s_PGMApplicationInstance */
    private static ThreadLocal<Application> s_PGMApplicationInstance =
        new ThreadLocal<Application>();
    
    /** Constant: RECORD_STATE_ATTRIBUTE_NAME. */
    protected static String RECORD_STATE_ATTRIBUTE_NAME = "recordState";
    
    /** Constant: DOT. */
    private static String DOT = ".";

    /**
     * Switches the current thread to the PGM application, logged in as the current user.
     *
     * @throws PersistenceException 
     */
    protected static void switchToPGMApplication() throws PersistenceException
    {
        // Retrieve existing app
        Application existingApp = Application.getInstance();
        
        // Retrieve current user
        ApplicationUser currentUser = (ApplicationUser) existingApp.getApplicationUser();
        
        // Set to ignore dispose
        existingApp.setIgnoreDispose(true);
        
        // Set environment's existing app
        ServiceHeadlessGatewayApplication.setExistingApplication(existingApp);
        
        // Get the current app instance
        Application app = s_PGMApplicationInstance.get();
        // Each thread keeps one headless application and reuses it across uploads; it is created
        // on first use.
        if (app == null)
        {
            app = new ServiceHeadlessGatewayApplication();
        }
        
        // Disposal is suppressed on both applications so neither one is torn down while the thread
        // is switched.
        app.setIgnoreDispose(true);
        
        // Stored per thread so that upload can read it back to check the user's PGM access.
        s_PGMApplicationInstance.set(app);
        
        // Set the app to NC for the application specific services
        Application.setInstance(app);
        
        // Clear the persistence service for NC
        PersistenceService.clearInstance();
        
        // Set the persistence service for NC
        PersistenceService.setInstance(app.getPersistenceService());
        
        // Set current user and not system user.
        app.setLoggedIn(currentUser.getUserId(), false);
    }
    
    /**
     * Switches the current thread back to the application that was active before the PGM switch.
     *
     */
    protected static void switchToExistingApplication()
    {
        // Retrieve existing app
        Application existingApp = ServiceHeadlessGatewayApplication.getExistingApplication();
        
        // When no previous application was recorded, the thread is left as it is.
        if (existingApp != null)
        {
            // Set the app to NC for the application specific services
            existingApp.setIgnoreDispose(false);
            
            // Disposal is re-enabled before the previous application becomes current again. The
            // persistence service is then reset so it matches that application.
            Application.setInstance(existingApp);
            
            // Clear the persistence service for NC
            PersistenceService.clearInstance();
            
            // Set the persistence service for NC
            PersistenceService.setInstance(existingApp.getPersistenceService());        
        }
    }    
    
    /** {@inheritDoc} */
    @Override
    public void upload(BatchUpload batchUpload) throws UploadException
    {
        try
        {
            // In unit test mode there is no switch, so the PGM access check below runs only if
            // this thread already holds an instance.
            if (!Mode.isUnitTest())
            {
                switchToPGMApplication();
            }
            
            // Standard PGM code to make sure task uploader can be used.
            Application app = s_PGMApplicationInstance.get();
            if (app != null)
            {
                boolean isPGMEnabled = false;
                ApplicationUser currentUser = (ApplicationUser) app.getApplicationUser();
                // The user needs an enabled suite application named "pgm" (any case); otherwise
                // the upload fails before any row is processed.
                for (SuiteApplication sapp : currentUser.getApplications())
                {
                    if (sapp.isEnabled() && sapp.getName().equalsIgnoreCase("pgm"))
                    {
                        isPGMEnabled = true;
                        break;
                    }
                }
                
                if (!isPGMEnabled)
                {
                    throw new UploadException(MessagePGM.TASK_UPLOADER_CURRENT_USER_DOES_NOT_HAVE_PGM_APPLICATION_ENABLED.args(currentUser.getUsername()));
                }
            }
            super.upload(batchUpload);
        }
        catch (PersistenceException e)
        {
            // Only the reason of the persistence failure is carried into the UploadException.
            throw new UploadException(e.getReason());
        }
        finally
        {
            // Runs on success and on failure alike, so the thread always gets its previous
            // application back and the project map is cleared.
            if (!Mode.isUnitTest())
            {
                switchToExistingApplication();
            }
            resetProjectMap();
        }
    }
    
    /**
     * Utility method for subclasses to use that checks that the value supplied for an attribute is in the attributes lookup list.
     * @param attribute the attribute to validate the value for
     * @param errors error list
     * @return false if the value supplied for the attribute is not in the lookup list.
     */
    protected boolean validateValidationValues(Attribute attribute, List<Message> errors)
    {
        // The result reflects only errors added by this call; errors already in the list do not
        // make it return false.
        int errorCount = errors.size();
        BatchUploadColumnDefinition def = getColumnDefinition(attribute.getFullName());
        // Columns marked "ignore" are skipped, but an attribute with no column definition is still
        // checked. An attribute with no update value passes.
        if (def == null || !"ignore".equals(def.getColumnUsage()))
        {
            if (getUpdateValuesByAttributeName().containsKey(attribute.getFullName()))
            {
                boolean foundValue = false;
                Object value = getUpdateValuesByAttributeName().get(attribute.getFullName());
                for (ValidationValue validationValue : attribute.getValidationValues())
                {
                    // A value matches if it equals the translated display text, the string value
                    // or the raw value of any entry.
                    if (ObjectUtil.equals(validationValue.getDisplayValue().getTranslatedText(), value))
                    {
                        foundValue = true;
                        break;
                    }
                    if (ObjectUtil.equals(validationValue.getStringValue(), value))
                    {
                        foundValue = true;
                        break;
                    }
                    if (ObjectUtil.equals(validationValue.getValue(), value))
                    {
                        foundValue = true;
                        break;
                    }
                }
                if (!foundValue)
                {
                    errors.add(MessagePGM.INVALID_VALUE_FOR_ATTRIBUTE.args(attribute.getFullName(),value));
                }
            }
        }
        if (errors.size() == errorCount)
        {
            return true;
        }
        return false;
    }
       
    /**
     * Use the PGM selection mode.
     * @return PGM selection mode.
     *  
     */
    @Override
    public AttributeSelectionMode getAttributeSelectionMode()
    {
        return AttributeSelectionMode.PGM_BATCH_UPLOAD;
    }
    
    /**
     * Validates that the object type passed in as a CSV string is valid.
     * @param referenceType the reference type.
     * @param typeValue the object type to validate.
     * @param errors error list
     * @return true if the object type is valid or is null.
     */
    protected boolean validateType(String referenceType, String typeValue, List<Message> errors)
    {
        // A null type is accepted as valid.
        if (typeValue == null)
        {
            return true;
        }
        
        // Retrieve all currently valid object types.
        Map validTypes = Reference.getReferenceMap(referenceType);
        for (Iterator<String> keyIt = validTypes.keySet().iterator(); keyIt.hasNext();)
        {
            Reference ref = (Reference) validTypes.get(keyIt.next());
            
            // Check if either the text or the subcategory is equal to the supplied object.
            if (typeValue.equals(ref.getText()) ||
                typeValue.equals(ref.getSubcategory()))
            {
                return true;
            }
        }
        errors.add(MessagePGM.TYPE_IS_NOT_VALID.args(typeValue));
        return false;
    }

    /**
     * Helper method for validating that the supplied string value for the attribute fits within the
     * attributes size.
     * @param attr the attribute to validate
     * @param attrValue the value to check the length for.
     * @param errors error list
     */
    protected void validateLengthOfStringAttribute(Attribute attr,
            String attrValue, List<Message> errors)
    {
        // Null and empty values are skipped. A value whose length equals the size passes; only
        // longer values fail.
        if (!StringUtil.isEmptyString(attrValue) && attrValue.length() > attr.getSize())
        {
            errors.add(MessageVSM.LENGTH_TOO_LONG.args(attr, attr.getSize()));
        }   
    }  
    
    /**
     * Utility method to return the integer value that an attribute should be set to.
     * @param attr the attribute to get the integer value for.
     * @param value the value  supplied that is to be converted 
     * @return the integer value for the value value.  Returns null if the value could not be found.
     */
    protected Integer getIntegerValidationValues(Attribute attr, Object value)
    {
        Integer intValue = null;
        
        if (value instanceof String)
        {
            try
            {
                // Numeric strings are parsed as double and truncated toward zero, e.g. "3.9"
                // becomes 3 and "-2.5" becomes -2; values out of int range saturate at the int
                // limits.
                intValue = new Double((String) value).intValue();
            }
            catch (NumberFormatException e)
            {
                List<ValidationValue> vvs = attr.getValidationValues();
                for (ValidationValue vv : vvs)
                {
                    // A non-numeric string is matched against the untranslated display text; the
                    // matching entry's value must be an Integer or the cast fails.
                    if (vv.getDisplayValue().getUnTranslatedText().equals(value))
                    {
                        intValue = (Integer) vv.getValue();
                        break;
                    }
                }
            }
        }
        else if (value instanceof Integer)
        {
            intValue = (Integer) value;
        }
        else if(value instanceof Number)
        {
            // Other Number types are truncated, e.g. a Long or BigDecimal 7.8 becomes 7.
            intValue = ((Number) value).intValue();
        }
        
        // Check if the value supplied is valid
        if (intValue != null)
        {
            boolean validValue = false;
            // However it was obtained, the integer must equal one of the attribute's validation
            // values, or null is returned. Values of any other type also give null.
            for (ValidationValue vv : attr.getValidationValues())
            {
                if (intValue.equals(vv.getValue()))
                {
                    validValue = true;
                    break;
                }
            }
            
            if (!validValue)
            {
                intValue = null;
            }
        }
        
        return intValue;
    }
    
    /**
     * Utility method for subclasses to use that checks that the integer value supplied for an attribute is in the attributes lookup list.
     * @param attribute the attribute to validate the integer value for..
     * @param value value to validate
     * @param errors error list
     * @return true if the value supplied for the attribute is valid.
     */
    protected boolean validateIntegerValidationValues(Attribute attribute, Object value,
            List<Message> errors)
    {
        Integer intValue = getIntegerValidationValues(attribute, value);
        // Null is always accepted; only a non-null value that cannot be resolved produces an
        // error.
        if (value != null && intValue == null)
        {
            errors.add(MessagePGM.TASK_UPLOADER_SPECIFIED_ATTRIBUTE_IS_INVALID_OBJECT.args(
                    attribute, value));
            return false;
        }
        return true;
    }  
    
    /**
     * Retrieves the project (ProjectFacceplate or project object) from the database given a project name.
     * If the project is deleted, then it will not be retrieved from the database.
     * @param projectName the projects name
     * @return the project found matching the projectName. null if no project found.
     */
    protected Project getProject(String projectName)
    {
        if (!StringUtil.isEmptyString(projectName))
        {
            // Logical deletes are shown, but record state 1 is excluded, so projects in other
            // hidden states can still be found. The name must match exactly.
            ObjectQuery<Project> query = Project.select().where(Project.NAME.isEqualTo(projectName).and(Project.RECORD_STATE.isNotEqualTo(1)));
            query.setShowLogicalDeletes(true);
            ObjectList<Project> result = query.execute();
            // No match or several matches both give null, so a duplicated project name cannot be
            // resolved.
            if (result.size() == 1)
            {
                return result.get(0);
            }
        }
        return null;
    }
     
    
    /**
     * Given a set of attributes to use for search criteria, which are related to an object, the method handles the following cases:
     * 1. attributeBaseName != null, and expect to find a "complex" attribute,for example, CostCenter.name
     * 2. attributeBaseName == null, and expect to find a "simple" attribute, for example, name
     * 
     * Example:
     * allAttributes: {Approver.attri1=a10a1, Approver.attri2=a11a2, project.attri3=b20c0,
     * attributesOfObject: Approver  attributesOfObject: {attri1=a10a1, attri2=a11a2}
     * 
     * @param allAttributes all attributes, with keys which is compound with BaseAttributeName(if there is any) and the simple atttribute name, for example,
     * Product.name, name.
     * @param objectDefinition BusinessObjectDefinition<?> instance.
     * @param attributeBaseName attribute name.
     * @param showAllRecordStates whether query include all record state or just non-deleted record state.
     * @return Persistent object found by given related attributes, null no such object found.
     */
    protected Persistent getObject(
            Map<String, Object> allAttributes,
            BusinessObjectDefinition<?> objectDefinition,
            String attributeBaseName,
            boolean showAllRecordStates)
    {
        if (s_logger.isDebugEnabled())
        {
            s_logger.debug("getObjectList, allAttributes=" + allAttributes
                    + ", objectDefinition=" + objectDefinition
                    + ", attributeBaseName=" + attributeBaseName + ", showAllRecordStates="
                    + showAllRecordStates);
        }
        
        if (allAttributes == null
                || allAttributes.isEmpty()
                || objectDefinition == null)
        {
            return null;
        }
        
        Map<String, Object> attributesOfRelatedObject =
            getRelatedAttributes(allAttributes, attributeBaseName, true);
        
        // When only the bare base key is present, its value is returned directly with no query; it
        // must already be a Persistent or null.
        if (attributeBaseName != null
                && attributesOfRelatedObject.size() == 1
                && attributesOfRelatedObject.containsKey(attributeBaseName))
        {
            Object obj = allAttributes.get(attributeBaseName);
            if (obj instanceof Persistent || obj == null)
            {
                return (Persistent) obj;
            }
            else
            {
                throw new RMRuntimeException("Invalid data type "
                        + obj.getClass().getName() + ", for attribute: " + attributeBaseName);
            }
        }
        
        // No keys for this object means there is nothing to search on.
        if (attributesOfRelatedObject.isEmpty())
        {
            return null;
        }
        
        // Form the new query.
        ObjectQuery<? extends Persistent> query = objectDefinition.select();
        // When false, the query keeps its default visibility of record states.
        if (showAllRecordStates)
        {
            query.setShowLogicalDeletes(true);
            query = query.where(
                objectDefinition.getAttribute(RECORD_STATE_ATTRIBUTE_NAME).isNotEqualTo(1));
        }
        for (String attributeOfObject : attributesOfRelatedObject.keySet())
        {
            Object value = attributesOfRelatedObject.get(attributeOfObject);
            // A null value becomes an IS NULL condition; other values are compared ignoring case.
            if (value == null)
            {
                query = query.where(
                    objectDefinition.getAttribute(attributeOfObject).isNull());
            }
            else
            {
                query = query.where(
                    objectDefinition.getAttribute(attributeOfObject).isEqualToIgnoreCase(value));
            }
        }
        // Check if there is an ambiguous match.
        ObjectList<? extends Persistent> entityList = query.execute();
        // An empty or ambiguous result both give null.
        if (entityList.size() == 1)
        {
            return entityList.get(0);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Gets the subset of attributes related to an object, by a given base attribute name, or get
     * all non-null simple attributes.
     * 
     * @param allAttributes all attributes, with keys which is compound with BaseAttributeName(if there is any) and the simple atttribute name, for example,
     * Product.name, name.
     * @param attributeBaseName attribute name.
     * @param containNullValue whether this caller needs to retrieve null value attribute.
     * @return attributes related to the given base attribute name, or all non-null simple
     * attributes.
     */
    protected Map<String, Object> getRelatedAttributes(Map<String, Object> allAttributes,
            String attributeBaseName,
            boolean containNullValue)
    {
        Map<String, Object> attributesOfRelatedObject = new HashMap<String, Object>();
        String key = null;
        Iterator<String> keyIt = allAttributes.keySet().iterator();
        // The expectedDotIndex is -1 if we want to get all non-null simple attributes; Otherwise, it is the index of DOT, that follows the related object name.
        int expectedDotIndex = (attributeBaseName != null) ? attributeBaseName.length() : -1;
        while (keyIt.hasNext()) // Loop through all keys.
        {
            key = keyIt.next();
            if (!containNullValue && allAttributes.get(key) == null) // Null object can only be returned for the related object query.
            {
                continue;
            }
            
            // A null or empty base selects only keys without a dot; expectedDotIndex is not used
            // on this path.
            if (StringUtil.isEmptyString(attributeBaseName))// If attributeBasename is empty string, get all simple atrrbites.
            {
                if (!key.contains(DOT))
                {
                    attributesOfRelatedObject.put(key, allAttributes.get(key));
                }
            }
            else 
            {
                // If the attribute is simple attribute, add it. 
                if (key.equals(attributeBaseName)) 
                {
                    // The bare base key is kept under its full name, which lets getObject
                    // recognise a directly supplied object.
                    attributesOfRelatedObject.put(key, allAttributes.get(key));
                }
                else
                {
                    // If starts with BaseAttribute and the format is BaseAttribute.xxx, add xxx to related attributes
                    if (key.startsWith(attributeBaseName) && key.lastIndexOf(DOT) == expectedDotIndex)
                    {
                        attributesOfRelatedObject.put(
                                key.substring(expectedDotIndex + 1),
                                allAttributes.get(key));
                    }
                }
            }
        }
        if (s_logger.isDebugEnabled())
        {
            s_logger.debug("getRelatedAttributes, returns: " + attributesOfRelatedObject);
        }
        return attributesOfRelatedObject;
    }
    
    /** {@inheritDoc} */
    @Override
    public BatchUploadDefinitionForm createUploadDefinitionForm()
    {
        // Fully qualified because it shares its simple name with the imported return type.
        return new com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm();
    }

    /**
     * 
     * Reset projectMap in extended inner-class instance.
     *
     */
    public void resetProjectMap()
    {
        
    }
    
    /** {@inheritDoc} */
    @Override
    protected void processAdditionalAttributesPostUpload(UploadRow uploadRow) throws RMException
    {
        super.processAdditionalAttributesPostUpload(uploadRow);
        
        Persistent object = getCreatedOrUpdatedObject();
        
        if (uploadRow.wasCreated() && object != null)
        {
            // Multi-select handling runs only for rows that created a new object, not for updates.
            MultiSelectHibernateService.getInstance().onPreInsert(object);
        }
    }
}
