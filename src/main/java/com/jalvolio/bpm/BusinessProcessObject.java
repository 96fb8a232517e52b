/*
 * A persistent record that ties a workflow instance to one object, stored as the object's class
 * name and its primary key as text. Its attribute constants are looked up once from the metadata
 * definition when the class loads, and the accessors read and write values through those
 * attributes. select() starts a query over these records. businessProcess() and the nested path
 * builders let query code name attributes, such as the linked process's id.
 */
package com.jalvolio.bpm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

/**
 * Links a workflow instance to an object (its class name and primary key as text).
 */
public class BusinessProcessObject extends Persistent {

    /**
     * The cast assumes that the metadata type registered under this name describes
     * BusinessProcessObject. The attribute constants below need it resolved first, because static
     * initialisers run in textual order.
     */
    @SuppressWarnings("unchecked")
    public static final BusinessObjectDefinition<BusinessProcessObject> DEFINITION = (BusinessObjectDefinition<BusinessProcessObject>) MetadataManager.getInstance().getType("com.jalvolio.bpm.BusinessProcessObject");

    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute BUSINESS_PROCESS = DEFINITION.getAttribute("businessProcess");
    public static final Attribute OBJECT_CLASS_NAME = DEFINITION.getAttribute("objectClassName");
    public static final Attribute OBJECT_ID = DEFINITION.getAttribute("objectId");

    /**
     * A single shared path for the businessProcess attribute, starting from an empty path. It is
     * declared after BUSINESS_PROCESS so that constant is already set when this line runs.
     */
    private static final ProcessAttributes BUSINESS_PROCESS_PATH = new ProcessAttributes(new AttributePath(), BUSINESS_PROCESS);

    private Long _id;

    protected BusinessProcessObject() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public static ObjectQuery<BusinessProcessObject> select() {
        return new ObjectQuery<BusinessProcessObject>(DEFINITION);
    }

    public static ProcessAttributes businessProcess() {
        return BUSINESS_PROCESS_PATH;
    }

    public BusinessProcess getBusinessProcess() { return (BusinessProcess) getValue(BUSINESS_PROCESS, false); }
    public void setBusinessProcess(BusinessProcess process) { setValue(BUSINESS_PROCESS, process, false); }

    public String getObjectClassName() { return (String) getValue(OBJECT_CLASS_NAME, false); }
    public void setObjectClassName(String className) { setValue(OBJECT_CLASS_NAME, className, false); }

    /**
     * The key is held as text, whatever the type of the linked object's own key.
     */
    public String getObjectId() { return (String) getValue(OBJECT_ID, false); }
    public void setObjectId(String objectId) { setValue(OBJECT_ID, objectId, false); }

    /**
     * Path builder for BusinessProcessObject.
     */
    public static class Attributes extends AttributePath {
        public Attributes(AttributePath left, Attribute attribute) {
            super(left, attribute);
        }

        public AttributePath objectClassName() {
            return new AttributePath(this, OBJECT_CLASS_NAME);
        }

        public AttributePath objectId() {
            return new AttributePath(this, OBJECT_ID);
        }
    }

    /**
     * Path builder for BusinessProcess reached from its objects.
     */
    public static class ProcessAttributes extends AttributePath {
        public ProcessAttributes(AttributePath left, Attribute attribute) {
            super(left, attribute);
        }

        public AttributePath id() {
            return new AttributePath(this, BusinessProcess.ID);
        }
    }
}
