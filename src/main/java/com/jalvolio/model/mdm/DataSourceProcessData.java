package com.jalvolio.model.mdm;

import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

/**
 * <br>See {@link com.jalvolio.or.Persistent Persistent} class for more information.
 */
public class DataSourceProcessData extends Persistent 
{


 /**
  * Values for the status attribute. setStatus accepts any String, so nothing here limits status to
  * these four. String comparisons are case-sensitive, and these are upper case, unlike the
  * lower-case status values of DataSourceRule.
  */
 static final public String STATUS_COMPLETED = "COMPLETED"; 
 static final public String STATUS_FAILED = "FAILED"; 
 static final public String STATUS_WAIT = "WAIT"; 
 static final public String STATUS_INPROGRESS = "INPROGRESS"; 

  	/** Metadata Definition for the DataSourceProcessData business object.  You
  	  * can use this to get metadata-related information about this object.
  	  * @see com.jalvolio.metadata.BusinessObjectDefinition
  	  */
  	public static final com.jalvolio.metadata.BusinessObjectDefinition<com.jalvolio.model.mdm.DataSourceProcessData> DEFINITION = (com.jalvolio.metadata.BusinessObjectDefinition<com.jalvolio.model.mdm.DataSourceProcessData>)com.jalvolio.metadata.MetadataManager.getInstance().getType("com.jalvolio.model.mdm.DataSourceProcessData");

	  /**
	   * Backs the static dataSource() and ownerAccount() paths. Static fields are initialized in
	   * declaration order, and each attribute handle reads DEFINITION, so every handle must stay
	   * below DEFINITION.
	   */
	  private static final com.jalvolio.model.mdm.attributes.DataSourceProcessDataAttributes ATTRIBUTES = new com.jalvolio.model.mdm.attributes.DataSourceProcessDataAttributes();


 	/**     * Attribute id of the DataSourceProcessData.
 	*/
 	public static final com.jalvolio.metadata.Attribute ID = DEFINITION.getAttribute("id");

 	/**     * Attribute businessObject of the DataSourceProcessData.
 	*/
 	public static final com.jalvolio.metadata.Attribute BUSINESS_OBJECT = DEFINITION.getAttribute("businessObject");

 	/**     * Attribute businessObjectId of the DataSourceProcessData.
 	*/
 	public static final com.jalvolio.metadata.Attribute BUSINESS_OBJECT_ID = DEFINITION.getAttribute("businessObjectId");

 	/**     * Attribute creationDate of the DataSourceProcessData.
 	*/
 	public static final com.jalvolio.metadata.Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

 	/**     * Attribute dataSource of the DataSourceProcessData.
 	*/
 	public static final com.jalvolio.metadata.Attribute DATA_SOURCE = DEFINITION.getAttribute("dataSource");

 	/**     * Attribute errorMessage of the DataSourceProcessData.
 	*/
 	public static final com.jalvolio.metadata.Attribute ERROR_MESSAGE = DEFINITION.getAttribute("errorMessage");

 	/**     * Attribute modificationDate of the DataSourceProcessData.
 	*/
 	public static final com.jalvolio.metadata.Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

 	/**     * Attribute ownerAccount of the DataSourceProcessData.
 	*/
 	public static final com.jalvolio.metadata.Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");

 	/**     * Attribute recordState of the DataSourceProcessData.
 	*/
 	public static final com.jalvolio.metadata.Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

 	/**     * Attribute retryAttempts of the DataSourceProcessData.
 	*/
 	public static final com.jalvolio.metadata.Attribute RETRY_ATTEMPTS = DEFINITION.getAttribute("retryAttempts");

 	/**     * Attribute status of the DataSourceProcessData.
 	*/
 	public static final com.jalvolio.metadata.Attribute STATUS = DEFINITION.getAttribute("status");

	/**
	 * The id lives in this plain field, while every other attribute goes through getValue and
	 * setValue, so setId bypasses setValue.
	 */
	private Long _id;

  	    
    /**      * Instances are created by the OR framework; this constructor
     * should generally not be called directly.
     * @see com.jalvolio.or.Persistent Persistent
     */
    protected DataSourceProcessData()
    {
    }

    
	  /**     * Returns the value of the <code>id</code> attribute for this object.
	  *     * @return the id of this object
	  */
	  public Long getId() { return _id; }

	/**     * Sets the value of {@link #ID id } for this object.
	*     * @param id the id to set.
	*/
	public void setId(Long id) { _id=id; }

	  public String getBusinessObject() {      return (String)getValue(BUSINESS_OBJECT, false); }

	public void setBusinessObject(String businessObject) { setValue(BUSINESS_OBJECT, businessObject, false); }

	  public Long getBusinessObjectId() {      return (Long)getValue(BUSINESS_OBJECT_ID, false); }

	public void setBusinessObjectId(Long businessObjectId) { setValue(BUSINESS_OBJECT_ID, businessObjectId, false); }

	  public Date getCreationDate() {      return (Date)getValue(CREATION_DATE, false); }

	public void setCreationDate(Date creationDate) { setValue(CREATION_DATE, creationDate, false); }

	  public DataSource getDataSource() {      return (DataSource)getValue(DATA_SOURCE, false); }

	public void setDataSource(DataSource dataSource) { setValue(DATA_SOURCE, dataSource, false); }

	  public String getErrorMessage() {      return (String)getValue(ERROR_MESSAGE, false); }

	public void setErrorMessage(String errorMessage) { setValue(ERROR_MESSAGE, errorMessage, false); }

	  public Date getModificationDate() {      return (Date)getValue(MODIFICATION_DATE, false); }

	public void setModificationDate(Date modificationDate) { setValue(MODIFICATION_DATE, modificationDate, false); }

	  public ApplicationAccount getOwnerAccount() {      return (ApplicationAccount)getValue(OWNER_ACCOUNT, false); }

	public void setOwnerAccount(ApplicationAccount ownerAccount) { setValue(OWNER_ACCOUNT, ownerAccount, false); }

	  public Integer getRecordState() {      return (Integer)getValue(RECORD_STATE, false); }

	public void setRecordState(Integer recordState) { setValue(RECORD_STATE, recordState, false); }

	  /**
	   * Returned boxed. Unboxing a null value into an int throws NullPointerException.
	   */
	  public Integer getRetryAttempts() {      return (Integer)getValue(RETRY_ATTEMPTS, false); }

	public void setRetryAttempts(Integer retryAttempts) { setValue(RETRY_ATTEMPTS, retryAttempts, false); }

	  public String getStatus() {      return (String)getValue(STATUS, false); }

	public void setStatus(String status) { setValue(STATUS, status, false); }

	  /**     * Returns an attribute object that allows access to attributes of 
	   * the dataSource.
	*     * @return An attributes object for <code>dataSource</code>
	*/
	public static com.jalvolio.model.mdm.attributes.DataSourceAttributes dataSource() {
      return ATTRIBUTES.dataSource();
    }



	  /**     * Returns an attribute object that allows access to attributes of 
	   * the ownerAccount.
	*     * @return An attributes object for <code>ownerAccount</code>
	*/
	public static com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
      return ATTRIBUTES.ownerAccount();
    }




    /**
     * Finds multiple DataSourceProcessData objects.  This is a convenience method
     * for creating an
     * <code>ObjectQuery</code> object for this object
     * type.
     * @return a ObjectQuery object for this definition.
     * @see com.jalvolio.or.ObjectQuery
     */
    public static com.jalvolio.or.ObjectQuery<com.jalvolio.model.mdm.DataSourceProcessData> select()
    {
      // A new query is built on every call, so callers never share one.
      return new com.jalvolio.or.ObjectQuery<com.jalvolio.model.mdm.DataSourceProcessData>(DEFINITION);
    }


    /**
     * Provides access to selecting individual attributes of this object instead
     * of selecting objects wholesale.
     * @return an AttributeQuery object for this definition.
     * @see com.jalvolio.or.AttributeQuery
     */
    public static com.jalvolio.or.AttributeQuery select( com.jalvolio.metadata.Attribute attribute )
    {
      return new com.jalvolio.or.AttributeQuery(DEFINITION, attribute);
    }

    
    /**
     * Returns the DataSourceProcessData with the given <code>id</code>
     * value, including logically deleted objects.
     * @param id the id of the DataSourceProcessData object to return.
     * @return the DataSourceProcessData object with the specified id.
     * @throws NoSuchObjectException if the object cannot be found.
     * @see com.jalvolio.or.ObjectQuery#execute()
     */
    public static com.jalvolio.model.mdm.DataSourceProcessData findByKey(Long id) throws NoSuchObjectException
    {
      ObjectQuery<com.jalvolio.model.mdm.DataSourceProcessData> request = new ObjectQuery<com.jalvolio.model.mdm.DataSourceProcessData>(DEFINITION);
      Expression expr = ID.isEqualTo(id);
      // Logically deleted rows are included, so a logically deleted record is still found by its
      // key instead of raising NoSuchObjectException.
      request.setShowLogicalDeletes( true );
      List objects = request.where(expr).execute();

      // No match raises the checked NoSuchObjectException. More than one match raises an unchecked
      // RuntimeException, which callers catching only NoSuchObjectException will not handle.
      if ( objects.size() == 0 )
      {
	    throw new NoSuchObjectException(DataSourceProcessData.class, "["+id+"]");
      }
      else if ( objects.size() > 1 )
      {
        throw new RuntimeException("More than one com.jalvolio.model.mdm.DataSourceProcessData found with key ["+id+"]!");
      }
      // Exactly one match remains here.
      return (DataSourceProcessData) objects.get(0);
    }


 	
  	/** 	 * Update hook of the persistence lifecycle; does nothing here.
 	 * @exception com.jalvolio.exception.RMException (or subclass) if an error occurs.
  	 */
  	@Override
  	protected void onUpdate() throws com.jalvolio.exception.RMException
  	{

  	}


 	
  	/** 	 * Insert hook of the persistence lifecycle; does nothing here.
 	 * @exception com.jalvolio.exception.RMException (or subclass) if an error occurs.
  	 */
  	@Override
  	protected void onInsert() throws com.jalvolio.exception.RMException
  	{

  	}


  	/** 	 * Delete hook of the persistence lifecycle; does nothing here.
 	 * @exception com.jalvolio.exception.RMException (or subclass) if an error occurs.
  	*/
    @Override
    protected void onDelete() throws com.jalvolio.exception.RMException
    {

    }

  
    /**
     * Returns a string formatted for display, listing the attribute values
     * of this object.
     */
    @Override
    public String toDisplay()
    {
      // dataSource and ownerAccount are not listed, so the display never includes the related
      // objects. Null values print as "null" through string concatenation.
      StringBuffer sb = new StringBuffer();

      sb.append( "DataSourceProcessData(" );
      // The id comes from the field rather than getValue, so it shows null until setId has been
      // called.
      sb.append( "id=" + getId() );

      sb.append( ",businessObject=" + getBusinessObject() );
      sb.append( ",businessObjectId=" + getBusinessObjectId() );
      sb.append( ",creationDate=" + getCreationDate() );
      sb.append( ",errorMessage=" + getErrorMessage() );
      sb.append( ",modificationDate=" + getModificationDate() );
      sb.append( ",recordState=" + getRecordState() );
      sb.append( ",retryAttempts=" + getRetryAttempts() );
      sb.append( ",status=" + getStatus() );
      sb.append( ")" );
      return sb.toString();
    }
}
