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
 * Persistent entity whose columns are read and written through metadata attributes instead of Java
 * fields; only the id is held directly.
 */
public class DataSyncAuditRecord extends Persistent {

    public static final BusinessObjectDefinition<DataSyncAuditRecord> DEFINITION;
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
        // DEFINITION must be assigned first, because every attribute below is looked up on it. The
        // type name must match the metadata entry exactly.
        DEFINITION = (BusinessObjectDefinition)MetadataManager.getInstance().getType("com.jalvolio.model.mdm.DataSyncAuditRecord");
        // Attribute names are looked up by exact text; "id" is lowercase while the others match
        // their upper-case column names.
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
     * Unlike the other attributes, the key lives in this plain field and not in the value map
     * behind getValue/setValue.
     */
    private Long _id;

    /**
     * The default constructor is declared protected in order
     * to prevent direct instantiation of this persistent class.
     */
    protected DataSyncAuditRecord() {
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
        // Boxed Integer: unboxing a null value into an int throws NullPointerException.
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

    public static ObjectQuery<DataSyncAuditRecord> select() {
        return new ObjectQuery<DataSyncAuditRecord>(DEFINITION);
    }

    /**
     * Builds a query over a single attribute of this type instead of whole records.
     */
    public static AttributeQuery select(Attribute attr) {
        return new AttributeQuery(DEFINITION, attr);
    }

    public static DataSyncAuditRecord findByKey(Long id)
        throws NoSuchObjectException {
        ObjectQuery request = (ObjectQuery)DataSyncAuditRecord.select();
        // A null id is passed through to the expression unchanged; no check is made here.
        Expression e = ID.isEqualTo(id);
        // Logically deleted records are included, so a deleted record is still found by its key.
        request.setShowLogicalDeletes(true);
        List objs = request.where(e).execute();
        // Zero matches throws the checked NoSuchObjectException; more than one match is treated as
        // broken data and throws an unchecked RuntimeException.
        if (objs.size() == 0) throw new NoSuchObjectException(DataSyncAuditRecord.class, "["+id+"]");
        if (objs.size() > 1) throw new RuntimeException("More than one "+DataSyncAuditRecord.class.getName()+" found with key ["+id+"]"+"!");
        return (DataSyncAuditRecord)objs.get(0);
    }

    /**
     * Saves this record and then commits through the shared PersistenceService instance. The save
     * must come before the commit so that this record is included.
     */
    public void commit() throws PersistenceException {
        (PersistenceService.getInstance()).saveOrUpdate(this);
        (PersistenceService.getInstance()).commit();
    }

  /**
   * Equality and hash code are left to Persistent; keep both together so equal objects keep equal
   * hashes.
   */
  public boolean equals(Object obj) {
        return super.equals(obj);
    }
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Lists every attribute in declaration order, for example
     * "DataSyncAuditRecord(id=7,ENTITY_ID=A1,...,MESSAGE=null)"; unset values print as "null".
     */
    public String toDisplay() {
        StringBuffer sb = new StringBuffer();
        sb.append("DataSyncAuditRecord");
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
