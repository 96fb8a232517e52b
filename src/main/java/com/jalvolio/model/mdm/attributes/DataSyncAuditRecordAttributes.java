/*
 * Builds paths to DataSyncAuditRecord attributes. The upper-case accessor names mirror the
 * attribute names, and each string is passed as is to DataSyncAuditRecord.DEFINITION.getAttribute.
 * Renaming a method leaves the lookup alone, while changing a string changes which attribute is
 * found.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.DataSyncAuditRecord;

public class DataSyncAuditRecordAttributes extends AttributePath {
   public DataSyncAuditRecordAttributes() { super(); }

   public DataSyncAuditRecordAttributes(AttributePath pathToThis, Attribute thisAttribute) {
       super(pathToThis, thisAttribute);
   }

    /**
     * id is the only lower-case name here; both spellings must match the definition character for
     * character.
     */
    public AttributePath id() { return new AttributePath(this, DataSyncAuditRecord.DEFINITION.getAttribute("id"));}
    /**
     * Every accessor returns a plain AttributePath, so no chain continues past any of them.
     */
    public AttributePath ENTITY_ID() { return new AttributePath(this, DataSyncAuditRecord.DEFINITION.getAttribute("ENTITY_ID"));}
    public AttributePath ENTITY_TYPE() { return new AttributePath(this, DataSyncAuditRecord.DEFINITION.getAttribute("ENTITY_TYPE"));}
    public AttributePath SOURCE_APP() { return new AttributePath(this, DataSyncAuditRecord.DEFINITION.getAttribute("SOURCE_APP"));}
    public AttributePath TARGET_CLIENT() { return new AttributePath(this, DataSyncAuditRecord.DEFINITION.getAttribute("TARGET_CLIENT"));}
    public AttributePath ACTION() { return new AttributePath(this, DataSyncAuditRecord.DEFINITION.getAttribute("ACTION"));}
    public AttributePath STATUS() { return new AttributePath(this, DataSyncAuditRecord.DEFINITION.getAttribute("STATUS"));}
    public AttributePath RETRIES() { return new AttributePath(this, DataSyncAuditRecord.DEFINITION.getAttribute("RETRIES"));}
    public AttributePath CREATED() { return new AttributePath(this, DataSyncAuditRecord.DEFINITION.getAttribute("CREATED"));}
    public AttributePath LAST_MODIFIED() { return new AttributePath(this, DataSyncAuditRecord.DEFINITION.getAttribute("LAST_MODIFIED"));}
    public AttributePath MESSAGE() { return new AttributePath(this, DataSyncAuditRecord.DEFINITION.getAttribute("MESSAGE"));}
}
