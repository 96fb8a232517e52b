/*
 * Adds four boolean flags and a batch size to the base batch-upload definition. Each property is
 * backed by an attribute looked up by name in the inherited DEFINITION. Getters read the value
 * through getValue and cast it, and setters write it through setValue.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;

public class BatchUploadDefinition extends com.jalvolio.model.BatchUploadDefinition {

    /**
     * Protected, so only subclasses and classes in this package can create instances directly.
     */
    protected BatchUploadDefinition() {
        // Nothing to do here
    }

    /**
     * Resolved once when the class loads, and shared by every instance.
     */
    public static final Attribute CREATE_FULL_INDEX = DEFINITION.getAttribute("createFullIndex");

    public Boolean isCreateFullIndex() {
        return (Boolean) getValue(CREATE_FULL_INDEX, false);
    }

    public void setCreateFullIndex(Boolean value) {
        setValue(CREATE_FULL_INDEX, value, false);
    }

    /**
     * These three attribute handles, like CREATE_FULL_INDEX, come from the inherited DEFINITION,
     * so the names must match the attributes it defines.
     */
    public static final Attribute ENABLE_FIELD_TRACKING = DEFINITION.getAttribute("enableFieldTracking");
    public static final Attribute ENABLE_FIELD_DETAIL_TRACKING = DEFINITION.getAttribute("enableFieldDetailTracking");
    public static final Attribute INSERT_ONLY = DEFINITION.getAttribute("insertOnly");

    public Boolean isEnableFieldDetailTracking() {
        return (Boolean) getValue(ENABLE_FIELD_DETAIL_TRACKING, false);
    }

    public Boolean isEnableFieldTracking() {
        return (Boolean) getValue(ENABLE_FIELD_TRACKING, false);
    }

    public void setEnableFieldDetailTracking(Boolean value) {
        setValue(ENABLE_FIELD_DETAIL_TRACKING, value, false);
    }

    public void setEnableFieldTracking(Boolean value) {
        setValue(ENABLE_FIELD_TRACKING, value, false);
    }

    public Boolean isInsertOnly() {
        return (Boolean) getValue(INSERT_ONLY, false);
    }

    public void setInsertOnly(Boolean value) {
        setValue(INSERT_ONLY, value, false);
    }
    //*****************************************
    //Custom methods
    //*****************************************
    public static final Attribute BATCH_SIZE = DEFINITION.getAttribute("batchSize");

    public Integer getBatchSize() {
        // The cast means a stored value that is not an Integer fails here with a
        // ClassCastException rather than at the caller.
        return (Integer) getValue(BATCH_SIZE, false);
    }

    public void setBatchSize(Integer value) {
        setValue(BATCH_SIZE, value, false);
    }
}
