/*
 * Builds paths to DataSyncRecord attributes. The accessor names match
 * DataSyncAuditRecordAttributes, but each is looked up in DataSyncRecord.DEFINITION, so paths from
 * the two classes are not interchangeable even when the names match. Each call builds a new
 * AttributePath from this path and the named attribute, and all results are leaves.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.DataSyncRecord;

/**
 * Extends AttributePath directly rather than a shared parent class, so it inherits only
 * AttributePath's behaviour.
 */
public class DataSyncRecordAttributes extends AttributePath {
   public DataSyncRecordAttributes() { super(); }

   public DataSyncRecordAttributes(AttributePath pathToThis, Attribute thisAttribute) {
       super(pathToThis, thisAttribute);
   }

    /**
     * Changing a string here changes only this class's lookup; the twin audit class keeps its own
     * copy of each name.
     */
    public AttributePath id() { return new AttributePath(this, DataSyncRecord.DEFINITION.getAttribute("id"));}
    public AttributePath ENTITY_ID() { return new AttributePath(this, DataSyncRecord.DEFINITION.getAttribute("ENTITY_ID"));}
    public AttributePath ENTITY_TYPE() { return new AttributePath(this, DataSyncRecord.DEFINITION.getAttribute("ENTITY_TYPE"));}
    public AttributePath SOURCE_APP() { return new AttributePath(this, DataSyncRecord.DEFINITION.getAttribute("SOURCE_APP"));}
    public AttributePath TARGET_CLIENT() { return new AttributePath(this, DataSyncRecord.DEFINITION.getAttribute("TARGET_CLIENT"));}
    public AttributePath ACTION() { return new AttributePath(this, DataSyncRecord.DEFINITION.getAttribute("ACTION"));}
    public AttributePath STATUS() { return new AttributePath(this, DataSyncRecord.DEFINITION.getAttribute("STATUS"));}
    public AttributePath RETRIES() { return new AttributePath(this, DataSyncRecord.DEFINITION.getAttribute("RETRIES"));}
    public AttributePath CREATED() { return new AttributePath(this, DataSyncRecord.DEFINITION.getAttribute("CREATED"));}
    public AttributePath LAST_MODIFIED() { return new AttributePath(this, DataSyncRecord.DEFINITION.getAttribute("LAST_MODIFIED"));}
    public AttributePath MESSAGE() { return new AttributePath(this, DataSyncRecord.DEFINITION.getAttribute("MESSAGE"));}
}
