package com.jalvolio.model.mdm;

import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.InvalidExpressionException;

import java.util.Date;
import java.util.List;

/**
 * <br>See {@link com.jalvolio.or.Persistent Persistent} class for more information.
 */
public class DataSourceRule extends Persistent 
{
    /**
     * Used only to log condition parse failures in getConditionExpression.
     */
    private static final Logger s_log = Logger.getLogger(DataSourceRule.class.getName());


    /**
     * available rule types for this object.
     */
    public enum RuleType
    {
        /**
         * The type attribute is a plain String, and setType accepts any String, so nothing here
         * ties a stored type to these constants.
         */
        CREATE_MASTER_SUPPLIER,
        CREATE_MASTER_SUPPLIER_WITH_THRESHOLD,
        CREATE_MASTER_SUPPLIER_WITH_CONDITION,
        CREATE_SOURCE_SUPPLIER,
        CREATE_MASTER_SUPPLIER_WITH_CONDITIONAL_THRESHOLD,
        CREATE_LINK_MASTER_SUPPLIER_WITH_CONDITION
    }

	  // status constants:
    public static final String STATUS_DISABLED = "disabled";
    /**
     * Lower case, unlike the upper-case status constants of DataSourceProcessData. String
     * comparisons against them are case-sensitive.
     */
    public static final String STATUS_ENABLED = "enabled";
    /**
     * setName does not apply this limit.
     */
    public static final int MAX_RULE_NAME_LEN = 255;
    /** Values for the maxThresholdAction attribute. */
    public static final Integer MAX_THRESHOLD_DUPLICATE_ACTION =1;
    /**
     * These are boxed Integers, so compare them with equals. == tests identity and only holds for
     * small values because of the Integer cache.
     */
    public static final Integer MAX_THRESHOLD_LINK_TO_MASTER_ACTION =2;

  	/** Metadata Definition for the DataSourceRule business object.  You
  	  * can use this to get metadata-related information about this object.
  	  * @see com.jalvolio.metadata.BusinessObjectDefinition
  	  */
  	public static final com.jalvolio.metadata.BusinessObjectDefinition<com.jalvolio.model.mdm.DataSourceRule> DEFINITION = (com.jalvolio.metadata.BusinessObjectDefinition<com.jalvolio.model.mdm.DataSourceRule>)com.jalvolio.metadata.MetadataManager.getInstance().getType("com.jalvolio.model.mdm.DataSourceRule");

	  /**
	   * Backs the static createdBy(), dataSource(), ownerAccount() and targetDataSource() paths.
	   * Static fields are initialized in declaration order, and every attribute handle in this
	   * class reads DEFINITION, including those declared further down. All of them must therefore
	   * stay below DEFINITION.
	   */
	  private static final com.jalvolio.model.mdm.attributes.DataSourceRuleAttributes ATTRIBUTES = new com.jalvolio.model.mdm.attributes.DataSourceRuleAttributes();


 	/**     * Attribute id of the DataSourceRule.
 	*/
 	public static final com.jalvolio.metadata.Attribute ID = DEFINITION.getAttribute("id");

 	/**     * Attribute condition of the DataSourceRule.
 	*/
 	public static final com.jalvolio.metadata.Attribute CONDITION = DEFINITION.getAttribute("condition");

 	/**     * Attribute createdBy of the DataSourceRule.
 	*/
 	public static final com.jalvolio.metadata.Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

 	/**     * Attribute creationDate of the DataSourceRule.
 	*/
 	public static final com.jalvolio.metadata.Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

 	/**     * Attribute dataSource of the DataSourceRule.
 	*/
 	public static final com.jalvolio.metadata.Attribute DATA_SOURCE = DEFINITION.getAttribute("dataSource");

 	/**     * Attribute description of the DataSourceRule.
 	*/
 	public static final com.jalvolio.metadata.Attribute DESCRIPTION = DEFINITION.getAttribute("description");

 	/**     * Attribute maxScoreThreshold of the DataSourceRule.
 	*/
 	public static final com.jalvolio.metadata.Attribute MAX_SCORE_THRESHOLD = DEFINITION.getAttribute("maxScoreThreshold");

 	/**     * Attribute minScoreThreshold of the DataSourceRule.
 	*/
 	public static final com.jalvolio.metadata.Attribute MIN_SCORE_THRESHOLD = DEFINITION.getAttribute("minScoreThreshold");

 	/**     * Attribute modificationDate of the DataSourceRule.
 	*/
 	public static final com.jalvolio.metadata.Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

 	/**     * Attribute name of the DataSourceRule.
 	*/
 	public static final com.jalvolio.metadata.Attribute NAME = DEFINITION.getAttribute("name");

 	/**     * Attribute ownerAccount of the DataSourceRule.
 	*/
 	public static final com.jalvolio.metadata.Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");

 	/**     * Attribute recordState of the DataSourceRule.
 	*/
 	public static final com.jalvolio.metadata.Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

 	/**     * Attribute status of the DataSourceRule.
 	*/
 	public static final com.jalvolio.metadata.Attribute STATUS = DEFINITION.getAttribute("status");

 	/**     * Attribute type of the DataSourceRule.
 	*/
 	public static final com.jalvolio.metadata.Attribute TYPE = DEFINITION.getAttribute("type");

	/**
	 * The id lives in this plain field, while every other attribute goes through getValue and
	 * setValue, so setId bypasses setValue.
	 */
	private Long _id;

  	    
    /**      * Instances are created by the OR framework; this constructor
     * should generally not be called directly.
     * @see com.jalvolio.or.Persistent Persistent
     */
    protected DataSourceRule()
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

	  public String getCondition() {      return (String)getValue(CONDITION, false); }

	public void setCondition(String condition) { setValue(CONDITION, condition, false); }

	  public ApplicationUser getCreatedBy() {      return (ApplicationUser)getValue(CREATED_BY, false); }

	public void setCreatedBy(ApplicationUser createdBy) { setValue(CREATED_BY, createdBy, false); }

	  public Date getCreationDate() {      return (Date)getValue(CREATION_DATE, false); }

	public void setCreationDate(Date creationDate) { setValue(CREATION_DATE, creationDate, false); }

	  public DataSource getDataSource() {      return (DataSource)getValue(DATA_SOURCE, false); }

	public void setDataSource(DataSource dataSource) { setValue(DATA_SOURCE, dataSource, false); }

	  public String getDescription() {      return (String)getValue(DESCRIPTION, false); }

	public void setDescription(String description) { setValue(DESCRIPTION, description, false); }

 	  /**
 	   * Both thresholds are nullable Integers. Neither setter checks that the minimum stays at or
 	   * below the maximum.
 	   */
 	  public Integer getMaxScoreThreshold() {      return (Integer)getValue(MAX_SCORE_THRESHOLD, false); }

	public void setMaxScoreThreshold(Integer maxScoreThreshold) {
	    setValue(MAX_SCORE_THRESHOLD, maxScoreThreshold, false); }

	  public Integer getMinScoreThreshold() {      return (Integer)getValue(MIN_SCORE_THRESHOLD, false); }

	public void setMinScoreThreshold(Integer minScoreThreshold) { setValue(MIN_SCORE_THRESHOLD, minScoreThreshold, false); }

	  public Date getModificationDate() {      return (Date)getValue(MODIFICATION_DATE, false); }

	public void setModificationDate(Date modificationDate) { setValue(MODIFICATION_DATE, modificationDate, false); }

	  public String getName() {      return (String)getValue(NAME, false); }

	public void setName(String name) { setValue(NAME, name, false); }

	  public ApplicationAccount getOwnerAccount() {      return (ApplicationAccount)getValue(OWNER_ACCOUNT, false); }

	public void setOwnerAccount(ApplicationAccount ownerAccount) { setValue(OWNER_ACCOUNT, ownerAccount, false); }

	  public Integer getRecordState() {      return (Integer)getValue(RECORD_STATE, false); }

	public void setRecordState(Integer recordState) { setValue(RECORD_STATE, recordState, false); }

	  public String getStatus() {      return (String)getValue(STATUS, false); }

	public void setStatus(String status) { setValue(STATUS, status, false); }

	  public String getType() {      return (String)getValue(TYPE, false); }

	public void setType(String type) { setValue(TYPE, type, false); }

	  /**     * Returns an attribute object that allows access to attributes of 
	   * the createdBy.
	*     * @return An attributes object for <code>createdBy</code>
	*/
	public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes createdBy() {
      return ATTRIBUTES.createdBy();
    }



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
     * Finds multiple DataSourceRule objects.  This is a convenience method
     * for creating an
     * <code>ObjectQuery</code> object for this object
     * type.
     * @return a ObjectQuery object for this definition.
     * @see com.jalvolio.or.ObjectQuery
     */
    public static com.jalvolio.or.ObjectQuery<com.jalvolio.model.mdm.DataSourceRule> select()
    {
      // A new query is built on every call, so callers never share one.
      return new com.jalvolio.or.ObjectQuery<com.jalvolio.model.mdm.DataSourceRule>(DEFINITION);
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
     * Returns the DataSourceRule with the given <code>id</code>
     * value, including logically deleted objects.
     * @param id the id of the DataSourceRule object to return.
     * @return the DataSourceRule object with the specified id.
     * @throws NoSuchObjectException if the object cannot be found.
     * @see com.jalvolio.or.ObjectQuery#execute()
     */
    public static com.jalvolio.model.mdm.DataSourceRule findByKey(Long id) throws NoSuchObjectException
    {
      ObjectQuery<com.jalvolio.model.mdm.DataSourceRule> request = new ObjectQuery<com.jalvolio.model.mdm.DataSourceRule>(DEFINITION);
      Expression expr = ID.isEqualTo(id);
      // Logically deleted rows are included, so a logically deleted rule is still found by its key
      // instead of raising NoSuchObjectException.
      request.setShowLogicalDeletes( true );
      List objects = request.where(expr).execute();

      // No match raises the checked NoSuchObjectException. More than one match raises an unchecked
      // RuntimeException, which callers catching only NoSuchObjectException will not handle.
      if ( objects.size() == 0 )
      {
	    throw new NoSuchObjectException(DataSourceRule.class, "["+id+"]");
      }
      else if ( objects.size() > 1 )
      {
        throw new RuntimeException("More than one com.jalvolio.model.mdm.DataSourceRule found with key ["+id+"]!");
      }
      return (DataSourceRule) objects.get(0);
    }


  
    /**
     * Returns a compact string for display, made of the rule name and
     * truncated to 80 characters.
     */
    @Override
    public String toDisplay()
    {
      StringBuffer sb = new StringBuffer();

      // more compact:
      sb.append( "DataSourceRule( " );
      // A null name appends "null", giving "DataSourceRule( null )".
      sb.append( getName() );
      sb.append( " )" );

      // truncate long display values:

      int n = 80;
      String truncDisplayValue = sb.toString();
      // The prefix is 16 characters and the suffix 2, so a name of 62 characters or more reaches
      // the limit. For example, a 100-character name gives 118 characters. That is cut to the
      // first 80 plus "...", 83 in all, and the closing " )" is lost.
      if ( sb.length() >= n )
      {
          truncDisplayValue = truncDisplayValue.substring( 0, n ) + "...";
      }

      return truncDisplayValue;
    }

  	/**     * Attribute businessObjectClassName of the DataSourceRule.
  	*/
  	public static final com.jalvolio.metadata.Attribute BUSINESS_OBJECT_CLASS_NAME = DEFINITION.getAttribute("businessObjectClassName");


	  public String getBusinessObjectClassName() {
      return (String)getValue(BUSINESS_OBJECT_CLASS_NAME, false);
    }

	public void setBusinessObjectClassName(String businessObjectClassName) {
      setValue(BUSINESS_OBJECT_CLASS_NAME, businessObjectClassName, false);
    }


    /** Gets the condition of the rule as an expression object, parsed from
     * its XML against the Supplier definition.
     * @return the expression, or null if there is no condition or it cannot be parsed.
     */
    public Expression getConditionExpression()
    {
        Expression conditionExpression = null;

        String dataSourceCondition = this.getCondition();

        // A null condition returns null without parsing or logging. That is the same result as a
        // parse failure, so callers cannot tell the two apart.
        if ( dataSourceCondition == null )
        {
            return conditionExpression;
        }

        try{

                // The XML is always parsed against the Supplier definition, whatever
                // businessObjectClassName holds, so the condition may only name Supplier
                // attributes. It is parsed anew on every call, and nothing is cached.
                conditionExpression = Expression.fromXML(Supplier.DEFINITION, dataSourceCondition );

        }catch( InvalidExpressionException e )
        {
            // The parse failure is logged and swallowed, so the method returns null instead of
            // throwing.
            s_log.error(e);

        }

        return conditionExpression;

    }

  	/**     * Attribute targetDataSource of the DataSourceRule.
  	*/
  	public static final com.jalvolio.metadata.Attribute TARGET_DATA_SOURCE = DEFINITION.getAttribute("targetDataSource");


	  /**
	   * Held separately from dataSource, so setting one leaves the other unchanged.
	   */
	  public com.jalvolio.model.mdm.DataSource getTargetDataSource() {
      return (com.jalvolio.model.mdm.DataSource)getValue(TARGET_DATA_SOURCE, false);
    }

	public void setTargetDataSource(com.jalvolio.model.mdm.DataSource targetDataSource) {
      setValue(TARGET_DATA_SOURCE, targetDataSource, false);
    }



	  /**     * Returns an attribute object that allows access to attributes of
	   * the targetDataSource.
	*     * @return An attributes object for <code>targetDataSource</code>
	*/
	public static com.jalvolio.model.mdm.attributes.DataSourceAttributes targetDataSource() {
      return ATTRIBUTES.targetDataSource();
    }

  	/**
     *  maxThresholdAction attribute of DataSourceRule.
     *
     * Valid values are from :-
     * MAX_THRESHOLD_DUPLICATE_ACTION
     * MAX_THRESHOLD_LINK_TO_MASTER_ACTION
     * */
  	public static final com.jalvolio.metadata.Attribute MAX_THRESHOLD_ACTION = DEFINITION.getAttribute("maxThresholdAction");


	  /**
	   * May be null. Compare it with MAX_THRESHOLD_DUPLICATE_ACTION or
	   * MAX_THRESHOLD_LINK_TO_MASTER_ACTION through equals. The setter accepts any Integer, so
	   * values outside those two can be stored.
	   */
	  public Integer getMaxThresholdAction() {
      return (Integer)getValue(MAX_THRESHOLD_ACTION, false);
    }

	public void setMaxThresholdAction(Integer maxThresholdAction) {
      setValue(MAX_THRESHOLD_ACTION, maxThresholdAction, false);
    }

  	/**     * Attribute trustedAttributes of the DataSourceRule.
  	*/
  	public static final com.jalvolio.metadata.Attribute TRUSTED_ATTRIBUTES = DEFINITION.getAttribute("trustedAttributes");


	  public String getTrustedAttributes() {
      return (String)getValue(TRUSTED_ATTRIBUTES, false);
    }

	public void setTrustedAttributes(String trustedAttributes) {
      setValue(TRUSTED_ATTRIBUTES, trustedAttributes, false);
    }

  	/**     * Attribute priority of the DataSourceRule.
  	*/
  	public static final com.jalvolio.metadata.Attribute PRIORITY = DEFINITION.getAttribute("priority");


	  /**
	   * Returned boxed. Unboxing a null priority into a float throws NullPointerException.
	   */
	  public Float getPriority() {
      return (Float)getValue(PRIORITY, false);
    }

	public void setPriority(Float priority) {
      setValue(PRIORITY, priority, false);
    }
}
