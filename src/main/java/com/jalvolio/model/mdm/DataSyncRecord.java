package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

/**
 * Persistent entity with the same attribute set as DataSyncAuditRecord, but bound to its own
 * metadata type.
 */
public class DataSyncRecord extends Persistent {

    public static final BusinessObjectDefinition<DataSyncRecord> DEFINITION;
    public static final Attribute ID;
    public static final Attribute _ENTITY__ID;
    public static final Attribute _ENTITY__TYPE;
    public static final Attribute _SOURCE__APP;
    public static final Attribute _TARGET__CLIENT;
    public static final Attribute _ACTION;
    public static final Attribute _STATUS;
    public static final Attribute _RETRIES;
    public static final Attribute _CREATED;
    public static final Attribute _LAST__MODIFIED;
    public static final Attribute _MESSAGE;
        
    static {        
        // DEFINITION is assigned before the attribute lookups below, which depend on it. The type
        // name must match the metadata entry.
        DEFINITION = (BusinessObjectDefinition)MetadataManager.getInstance().getType("com.jalvolio.model.mdm.DataSyncRecord");
        // Names are matched exactly: lowercase "id", upper-case column names for the rest.
        ID = DEFINITION.getAttribute("id");
        _ENTITY__ID = DEFINITION.getAttribute("ENTITY_ID");
        _ENTITY__TYPE = DEFINITION.getAttribute("ENTITY_TYPE");
        _SOURCE__APP = DEFINITION.getAttribute("SOURCE_APP");
        _TARGET__CLIENT = DEFINITION.getAttribute("TARGET_CLIENT");
        _ACTION = DEFINITION.getAttribute("ACTION");
        _STATUS = DEFINITION.getAttribute("STATUS");
        _RETRIES = DEFINITION.getAttribute("RETRIES");
        _CREATED = DEFINITION.getAttribute("CREATED");
        _LAST__MODIFIED = DEFINITION.getAttribute("LAST_MODIFIED");
        _MESSAGE = DEFINITION.getAttribute("MESSAGE");
                
    }

    /**
     * The key is kept in this field, outside the attribute values handled by getValue/setValue.
     */
    private Long _id;

    /**
     * The default constructor is declared protected in order
     * to prevent direct instantiation of this persistent class.
     */
    protected DataSyncRecord() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    /**
     * Returns the value for the specified Attribute.
     */
    public String getENTITY_ID() {
        return (String)getValue(_ENTITY__ID, false);
    }
    /**
     * Sets the value for the specified Attribute.
     */
    public void setENTITY_ID(String ENTITY_ID) {
        setValue(_ENTITY__ID, ENTITY_ID, false);
    }

    /**
     * Returns the value for the specified Attribute.
     */
    public String getENTITY_TYPE() {
        return (String)getValue(_ENTITY__TYPE, false);
    }
    /**
     * Sets the value for the specified Attribute.
     */
    public void setENTITY_TYPE(String ENTITY_TYPE) {
        setValue(_ENTITY__TYPE, ENTITY_TYPE, false);
    }

    /**
     * Returns the value for the specified Attribute.
     */
    public String getSOURCE_APP() {
        return (String)getValue(_SOURCE__APP, false);
    }
    /**
     * Sets the value for the specified Attribute.
     */
    public void setSOURCE_APP(String SOURCE_APP) {
        setValue(_SOURCE__APP, SOURCE_APP, false);
    }

    /**
     * Returns the value for the specified Attribute.
     */
    public String getTARGET_CLIENT() {
        return (String)getValue(_TARGET__CLIENT, false);
    }
    /**
     * Sets the value for the specified Attribute.
     */
    public void setTARGET_CLIENT(String TARGET_CLIENT) {
        setValue(_TARGET__CLIENT, TARGET_CLIENT, false);
    }

    /**
     * Returns the value for the specified Attribute.
     */
    public String getACTION() {
        return (String)getValue(_ACTION, false);
    }
    /**
     * Sets the value for the specified Attribute.
     */
    public void setACTION(String ACTION) {
        setValue(_ACTION, ACTION, false);
    }

    /**
     * Returns the value for the specified Attribute.
     */
    public String getSTATUS() {
        return (String)getValue(_STATUS, false);
    }
    /**
     * Sets the value for the specified Attribute.
     */
    public void setSTATUS(String STATUS) {
        setValue(_STATUS, STATUS, false);
    }

    /**
     * Returns the value for the specified Attribute.
     */
    public Integer getRETRIES() {
        // Returns a boxed Integer; auto-unboxing a null value throws NullPointerException.
        return (Integer)getValue(_RETRIES, false);
    }
    /**
     * Sets the value for the specified Attribute.
     */
    public void setRETRIES(Integer RETRIES) {
        setValue(_RETRIES, RETRIES, false);
    }

    /**
     * Returns the value for the specified Attribute.
     */
    public Date getCREATED() {
        return (Date)getValue(_CREATED, false);
    }
    /**
     * Sets the value for the specified Attribute.
     */
    public void setCREATED(Date CREATED) {
        setValue(_CREATED, CREATED, false);
    }

    /**
     * Returns the value for the specified Attribute.
     */
    public Date getLAST_MODIFIED() {
        return (Date)getValue(_LAST__MODIFIED, false);
    }
    /**
     * Sets the value for the specified Attribute.
     */
    public void setLAST_MODIFIED(Date LAST_MODIFIED) {
        setValue(_LAST__MODIFIED, LAST_MODIFIED, false);
    }

    /**
     * Returns the value for the specified Attribute.
     */
    public String getMESSAGE() {
        return (String)getValue(_MESSAGE, false);
    }
    /**
     * Sets the value for the specified Attribute.
     */
    public void setMESSAGE(String MESSAGE) {
        setValue(_MESSAGE, MESSAGE, false);
    }

    // ################################################## FINDERS

    public static ObjectQuery<DataSyncRecord> select() {
        return new ObjectQuery<DataSyncRecord>(DEFINITION);
    }

    /**
     * Query returning values of the given attribute only.
     */
    public static AttributeQuery select(Attribute attr) {
        return new AttributeQuery(DEFINITION, attr);
    }

    public static DataSyncRecord findByKey(Long id)
        throws NoSuchObjectException {
        ObjectQuery request = (ObjectQuery)DataSyncRecord.select();
        Expression e = ID.isEqualTo(id);
        // Logically deleted rows are included, so lookups by key still succeed after a logical
        // delete.
        request.setShowLogicalDeletes(true);
        List objs = request.where(e).execute();
        // No match throws NoSuchObjectException; duplicate keys throw an unchecked
        // RuntimeException so they are not silently resolved to one row.
        if (objs.size() == 0) throw new NoSuchObjectException(DataSyncRecord.class, "["+id+"]");
        if (objs.size() > 1) throw new RuntimeException("More than one "+DataSyncRecord.class.getName()+" found with key ["+id+"]"+"!");
        return (DataSyncRecord)objs.get(0);
    }

    /**
     * Calls saveOrUpdate before commit on the shared PersistenceService; reversing the order would
     * commit without this record.
     */
    public void commit() throws PersistenceException {
        (PersistenceService.getInstance()).saveOrUpdate(this);
        (PersistenceService.getInstance()).commit();
    }

  /**
   * Delegates to Persistent; equals and hashCode must stay consistent if either is changed.
   */
  public boolean equals(Object obj) {
        return super.equals(obj);
    }
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Output looks like "DataSyncRecord(id=7,ENTITY_ID=A1,...,MESSAGE=null)", with fields in
     * declaration order and null printed for unset values.
     */
    public String toDisplay() {
        StringBuffer sb = new StringBuffer();
        sb.append("DataSyncRecord");
        sb.append("(");
        sb.append("id" + "=" + getId());
        sb.append("," + "ENTITY_ID" + "=" + getENTITY_ID());
        sb.append("," + "ENTITY_TYPE" + "=" + getENTITY_TYPE());
        sb.append("," + "SOURCE_APP" + "=" + getSOURCE_APP());
        sb.append("," + "TARGET_CLIENT" + "=" + getTARGET_CLIENT());
        sb.append("," + "ACTION" + "=" + getACTION());
        sb.append("," + "STATUS" + "=" + getSTATUS());
        sb.append("," + "RETRIES" + "=" + getRETRIES());
        sb.append("," + "CREATED" + "=" + getCREATED());
        sb.append("," + "LAST_MODIFIED" + "=" + getLAST_MODIFIED());
        sb.append("," + "MESSAGE" + "=" + getMESSAGE());
        sb.append(")");
        return sb.toString();
    }
}
