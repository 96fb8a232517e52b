/*
 * Persistent row that ties one business object class to a data source and stores, for that pair, a
 * subscription option, a record state, a matching algorithm class name and trusted and unique
 * attribute lists. Each attribute is read and written through getValue/setValue with an Attribute
 * resolved once from the definition that MetadataManager registers under this class's name, while
 * the id is kept in a plain field. The static select methods and findByKey build queries against
 * the same definition, and getMatchingAlgorithm turns the stored class name into an instance on
 * demand.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.app.mdm.matching.MatchingAlgorithm;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.attributes.DataSourceAttributes;
import com.jalvolio.model.mdm.attributes.DataSourceObjectAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.ClassUtil;

import java.util.List;

public class DataSourceObject extends Persistent {
	/**
	 * Resolved when the class is initialised; every static Attribute below is looked up from it,
	 * so they depend on the metadata for this type name being available at that point.
	 */
	public static final BusinessObjectDefinition<DataSourceObject> DEFINITION = (BusinessObjectDefinition<DataSourceObject>) MetadataManager
			.getInstance().getType(
					"com.jalvolio.model.mdm.DataSourceObject");

	protected DataSourceObject() {
	}	
	
	  private static final DataSourceObjectAttributes ATTRIBUTES =
	      new DataSourceObjectAttributes();
	
	public static final Attribute ID =
	        DEFINITION.getAttribute("id");
    /**
     * Held directly in a field rather than through getValue, unlike the other attributes.
     */
    private Long _id;
    
    
    public Long getId() {
    	return _id;
    }
    public void setId(Long id) {
    		_id = id;
    }
    
    
    
    public static final Attribute BUSINESS_OBJECT_CLASS_NAME =
        DEFINITION.getAttribute("businessObjectClassName");
	public String getBusinessObjectClassName() {
	    return (String) getValue(BUSINESS_OBJECT_CLASS_NAME, false);
	  }
	public void setBusinessObjectClassName(String businessObjectClassName) {
	    setValue(BUSINESS_OBJECT_CLASS_NAME, businessObjectClassName, false);
	}    
	
	
	
	public static final Attribute DATA_SOURCE =
	      DEFINITION.getAttribute("dataSource");
	public DataSource getDataSource() {
	    return (DataSource) getValue(DATA_SOURCE, false);
	  }
	public void setDataSource(DataSource dataSource) {
	    setValue(DATA_SOURCE, dataSource, false);
	} 	
	public static DataSourceAttributes  dataSource() {
	      return ATTRIBUTES.dataSource();
	}
	  public static ObjectQuery<DataSourceObject> select() {
		    return new ObjectQuery<DataSourceObject>(DEFINITION);
		  }

		  public static AttributeQuery select(Attribute attribute) {
		    return new AttributeQuery(DEFINITION, attribute);
		  }

		  /**
		   * Shows logically deleted rows too, so a row excluded by the record-state filters
		   * elsewhere can still be loaded by id; zero matches raise NoSuchObjectException and more
		   * than one a RuntimeException.
		   */
		  public static DataSourceObject findByKey(Long id)
		    throws NoSuchObjectException {
		    ObjectQuery<DataSourceObject> request = new ObjectQuery<DataSourceObject>(DEFINITION);
		    Expression expression =
		      ID
		        .isEqualTo(id);
		    request.setShowLogicalDeletes(true);
		    List<DataSourceObject> objects = request.where(expression).execute();
		    if (objects.size() == 0)
		      throw new NoSuchObjectException(DataSourceObject.class, "[" + id + "]");
		    else if (objects.size() > 1) {
		      throw new RuntimeException(
		        "More than one com.jalvolio.model.mdm.DataSourceObject found with key ["
		          + id + "]" + "!");
		    }
		    return objects.get(0);
		  }	
		  /**
		   * Builds a one-line debug text such as
		   * DataSourceObject(id=5,businessObjectClassName=...,...); the data source is not
		   * included and null values print as null.
		   */
		  @Override
		  public String toDisplay() {

		      StringBuffer sb = new StringBuffer();

		      sb.append("DataSourceObject(");

		      sb.append("id=" + getId());

		  	sb.append(",businessObjectClassName=" + getBusinessObjectClassName());

		    

		  		sb.append(",matchingAlgorithmClassName=" + getMatchingAlgorithmClassName());
		  		
		  		sb.append(",recordState=" + getRecordState());


		  		sb.append(",subscriptionOption=" + getSubscriptionOption());
		  		sb.append(",trustedAttributes=" + getTrustedAttributes());
		  		sb.append(",uniqueAttributes=" + getUniqueAttributes());
		  		sb.append(")");

		      return sb.toString();
		  }

		  public static final Attribute MATCHING_ALGORITHM_CLASS_NAME =
		        DEFINITION.getAttribute("matchingAlgorithmClassName");
			public String getMatchingAlgorithmClassName() {
			    return (String) getValue(MATCHING_ALGORITHM_CLASS_NAME, false);
			  }
			public void setMatchingAlgorithmClassName(String matchingAlgorithmClassName) {
			    setValue(MATCHING_ALGORITHM_CLASS_NAME, matchingAlgorithmClassName, false);
			} 
			/**
			 * Instantiates the stored class name through ClassUtil on each call; a null name
			 * yields null and an RMException is rethrown as RMRuntimeException.
			 */
			public MatchingAlgorithm getMatchingAlgorithm() {
				String matchingAlgorithmClassName = getMatchingAlgorithmClassName();
				MatchingAlgorithm matchingAlgorithm = null;
				if (matchingAlgorithmClassName != null) {
					try {
						matchingAlgorithm = (MatchingAlgorithm) ClassUtil.newInstance(matchingAlgorithmClassName);
					} catch (RMException e) {
						throw new RMRuntimeException(e);
						}
				}
				return matchingAlgorithm;
			}
			
			public static final Attribute SUBSCRIPTION_OPTION =
			        DEFINITION.getAttribute("subscriptionOption");
			/**
			 * May be null; DataSource.getSubscriptionOption maps null to -1 and compares the value
			 * against its PUBLISH_SUBSCRIBE, SUBSCRIBE and PUBLISH constants.
			 */
			public Integer getSubscriptionOption() {
				return (Integer) getValue(SUBSCRIPTION_OPTION, false);
			}
			public void setSubscriptionOption(Integer subscriptionOption) {
			    setValue(SUBSCRIPTION_OPTION, subscriptionOption, false);
			}
			public static final Attribute RECORD_STATE =
			        DEFINITION.getAttribute("recordState");
			/**
			 * The DataSource queries and getValidObjects treat 0 as the live state;
			 * getValidObjects unboxes this value directly.
			 */
			public Integer getRecordState() {
			    return (Integer) getValue(RECORD_STATE, false);
			  }
			public void setRecordState(Integer recordState) {
			    setValue(RECORD_STATE, recordState, false);
			}
			public static final Attribute UNIQUE_ATTRIBUTES =
			        DEFINITION.getAttribute("uniqueAttributes");
			/**
			 * Written by DataSource.createDataSourceObject only when a value is given; a null
			 * there omits the column.
			 */
			public String getUniqueAttributes() {
			    return (String) getValue(UNIQUE_ATTRIBUTES, false);
			  }
			public void setUniqueAttributes(String uniqueAttributes) {
			    setValue(UNIQUE_ATTRIBUTES, uniqueAttributes, false);
			} 
			public static final Attribute TRUSTED_ATTRIBUTES =
			        DEFINITION.getAttribute("trustedAttributes");
			/**
			 * Holds a comma-separated list of attribute full names when created by
			 * DataSource.getOrCreateDataSource.
			 */
			public String getTrustedAttributes() {
			    return (String) getValue(TRUSTED_ATTRIBUTES, false);
			  }
			public void setTrustedAttributes(String trustedAttributes) {
			    setValue(TRUSTED_ATTRIBUTES, trustedAttributes, false);
			} 			
	
}
