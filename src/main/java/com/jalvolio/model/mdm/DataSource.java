/*
 * Extends the base data source entity with per-business-object settings held in child
 * DataSourceObject rows (subscription option, matching algorithm, trusted and unique attributes)
 * and with enabled, ordered DataSourceRule rows. Most per-object lookups go through getObject,
 * which queries for the row of one business class under this data source with record state 0, so
 * the helpers return -1 or null when no such row exists. Static finders select data sources by
 * name, subscription option, user-enabled id list or discovery settings. The create methods write
 * new rows either through commit() or with direct SQL inserts.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.discovery.DiscoveryServiceProvider;
import com.jalvolio.app.mdm.discovery.DiscoveryServiceProviderFactory;
import com.jalvolio.app.mdm.matching.MatchingAlgorithm;
import com.jalvolio.app.mdm.supplier.DefaultSupplierMatchingAlgorithm;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.attributes.DataSourceAttributes;
import com.jalvolio.model.mdm.attributes.DataSourceObjectAttributes;
import com.jalvolio.model.mdm.attributes.DataSourceRuleAttributes;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSource extends com.jalvolio.model.DataSource {
	public static final String DUPLICATE_OF_ATTRIBUTE_NAME = "duplicateOf";
	public static final String MASTER_RECORD_ATTRIBUTE_NAME = "masterRecord";
	public static final String DS_DNB = "D&B";
	public static final String DS_EQUIFAX = "Equifax";
	protected DataSource() {
	}
    
    /**
     * Falls back from the display name to the name; only the exact name "Master" is passed through
     * Message for translation, and every other value is returned as stored.
     */
    public String toDisplay() {
    	String retValue = getDisplayName();
    	if (retValue == null)
    		retValue = getName();
		if (retValue.equals("Master"))
			return new Message(retValue).getTranslatedText();
    	return retValue;
    }
	/**
	 * Returns the first data source whose name equals dsName, or null when none matches; the cast
	 * assumes the base query yields instances of this subclass.
	 */
	public static DataSource findByName(String dsName) {
		List<com.jalvolio.model.DataSource> dataSources = select().where(
				com.jalvolio.model.DataSource.NAME.isEqualTo(dsName)).execute();
		if (dataSources.isEmpty()) {
			return null;
		}
		return (DataSource) dataSources.get(0);
	}
	
	/**
	 * Values stored in DataSourceObject.subscriptionOption; getSubscriptionOption reports -1 when
	 * no value applies.
	 */
	public static final int PUBLISH_SUBSCRIBE = 1;
	public static final int SUBSCRIBE  = 2;
	public static final int PUBLISH  = 3;
	
	/**
	 * Resolves the object row for bod and reads its option; both a missing row and a null option
	 * map to -1, so callers test for a negative value instead of null.
	 */
	public int getSubscriptionOption(BusinessObjectDefinition<? extends Persistent> bod) {
		DataSourceObject dso = getObject(bod);
		Integer subscriptionOption = -1;
		if (dso != null) 
			subscriptionOption = dso.getSubscriptionOption();
		if (subscriptionOption == null)
			subscriptionOption = -1;
		return subscriptionOption;
	}
	/**
	 * This and isPublishOnly each compare against one exact option, so PUBLISH_SUBSCRIBE (1) and
	 * -1 count as neither subscribe-only nor publish-only.
	 */
	public boolean isSubscribeOnly(BusinessObjectDefinition<? extends Persistent> bod) {
		if (getSubscriptionOption(bod) == SUBSCRIBE) 
			return true;
		return false;
	}
	public boolean isPublishOnly(BusinessObjectDefinition<? extends Persistent> bod) {
		if (getSubscriptionOption(bod) == PUBLISH) 
			return true;
		return false;
	}
 
    
    
  private static final DataSourceAttributes ATTRIBUTES =
      new DataSourceAttributes();
  
	public int getObjectCount() {
		return getObjects().size();
	}
	/**
	 * Sets the back-reference before adding, so the child points to this source even when it is
	 * already in the set; the contains check keeps the set free of duplicates.
	 */
	public void addObject(DataSourceObject  object) {
		object.setDataSource(this);
		if (!getObjects().contains(object))
			getObjects().add(object);
	}
	public void removeObject(DataSourceObject  object) {
		getObjects().remove(object);
	}   
	public void removeAllObjects() {
		getObjects().clear();
	}
	public Set<DataSourceObject> getObjects() {
		return (Set<DataSourceObject>) getValue(OBJECTS, false);
	}
	/**
	 * Keeps only objects whose record state is 0, the same state getObject queries for; returns
	 * null rather than an empty set when the underlying collection is null.
	 */
	public Set<DataSourceObject> getValidObjects() {
		Set<DataSourceObject> objects = getObjects();
		Set<DataSourceObject> returnObjects = null;
		if (objects != null) {
			returnObjects = new HashSet<DataSourceObject>();
			for (DataSourceObject dso : objects) {
			    if (dso != null && dso.getRecordState().intValue() == 0)
			    	returnObjects.add(dso);
			}
			return returnObjects;
		}
		else
			return objects;
	}
	protected void setObjects(Set<DataSourceObject> objects) {
		setValue(OBJECTS, objects, false);
	} 	
	public static final Attribute OBJECTS =
	      DEFINITION.getAttribute("objects");
	public static DataSourceObjectAttributes objects() {
	      return ATTRIBUTES.objects();
	}

	
	public com.jalvolio.model.mdm.DataSourceObject getObject(BusinessObjectDefinition<? extends Persistent> bod) {
		return getObject(bod.getClassName());
	}
	public MatchingAlgorithm getMatchingAlgorithm(BusinessObjectDefinition<? extends Persistent>  bod) {
		DataSourceObject dso = getObject(bod);
		if (dso != null)
			return dso.getMatchingAlgorithm();
		return null;
	}
	public String getTrustedAttributes(BusinessObjectDefinition<? extends Persistent>  bod) {
		DataSourceObject dso = getObject(bod);
		if (dso != null)
			return dso.getTrustedAttributes();
		return null;
	}	
	public String getUniqueAttributes(BusinessObjectDefinition<? extends Persistent>  bod) {
		DataSourceObject dso = getObject(bod);
		if (dso != null)
			return dso.getUniqueAttributes();
		return null;
	}		

	/**
	 * Queries the store instead of scanning getObjects(), so it sees only committed rows of this
	 * data source for the given class with record state 0, and returns the first one or null.
	 */
	public com.jalvolio.model.mdm.DataSourceObject getObject(String businessClassName) {
		ObjectQuery<DataSourceObject> query = DataSourceObject.select()
				.where(DataSourceObject.BUSINESS_OBJECT_CLASS_NAME.isEqualTo(businessClassName))
				.and(DataSourceObject.DATA_SOURCE.isEqualTo(this))
				.and(DataSourceObject.RECORD_STATE.isEqualTo(new Integer(0)));
		ObjectList<DataSourceObject> result = query.execute();
		if (result.size() > 0) {
			return result.get(0);
		}
		else {
			return null;
		}
			
	}
	/**
	 * Returns an existing source with this name unchanged, ignoring bod and the attributes;
	 * otherwise creates a system source named and displayed as name.
	 */
	public static DataSource getOrCreateDataSource(String name, BusinessObjectDefinition<? extends Persistent> bod, Attribute... dataSourceAttrs) {
		ObjectList<com.jalvolio.model.DataSource> dataSources = select().where(
				com.jalvolio.model.DataSource.NAME.isEqualTo(name)).execute();
		if (dataSources.isEmpty()) {
			DataSource ds = (DataSource) com.jalvolio.model.DataSource.DEFINITION.newInstance();
			ds.setName(name);
			ds.setDisplayName(name);
			ds.setIsSystem(true);
			try {
				// The source is committed before its child is built, so the child's dataSource
				// reference points at a stored row.
				ds.commit();
				if (bod != null) {
					DataSourceObject dso = DataSourceObject.DEFINITION.newInstance();
					dso.setDataSource(ds);		
					dso.setBusinessObjectClassName(bod.getClassName());
					// Joins the attributes' full names with commas, e.g. full names a.x and b.y
					// give "a.x,b.y"; a call with no attributes passes an empty array and stores
					// an empty string.
					if (dataSourceAttrs != null) {
						StringBuffer trustedAttributes = new StringBuffer();
						for (Attribute trustedAttribute : dataSourceAttrs) {
							if (trustedAttributes.length() >0)
								trustedAttributes.append(",");
								
							trustedAttributes.append(trustedAttribute.getFullName());

						}
					dso.setTrustedAttributes(trustedAttributes.toString());
				}

				// The child is linked into the in-memory set and committed whether or not
				// attributes were given; any persistence failure is rethrown unchecked.
				ds.addObject(dso);
				dso.commit();
				}
			} catch (PersistenceException e) {
			  throw new RMRuntimeException(e);
			}
			return ds;
		}
		else {
			return (DataSource) dataSources.get(0);
		}
	}

	public static final Attribute DISPLAY_NAME =
	      com.jalvolio.model.DataSource.DEFINITION.getAttribute("displayName");
	public String getDisplayName() {
	    return (String) getValue(DISPLAY_NAME, false);
	  }
	public void setDisplayName(String displayName) {
	    setValue(DISPLAY_NAME, displayName, false);
	} 
	public void setUniqueAttributes(Object uniqueAttributes) {
	} 
	public static final Attribute IS_SYSTEM =
	      com.jalvolio.model.DataSource.DEFINITION.getAttribute("isSystem");
	/**
	 * A missing flag is reported as false, never null.
	 */
	public Boolean isIsSystem() {
		Object value = getValue(IS_SYSTEM, false);
		if (value == null)
			return false;		
	    return (Boolean) value;
	}
	public void setIsSystem(Boolean isSystem) {
	    setValue(IS_SYSTEM, isSystem, false);
	} 	
	public void setTrustedAttributes(Object trustedAttributes) {
	}
	
	/**
	 * Returns the Data Sources that can publish to the defined BO
	 * @param bod
	 * @return List of DataSources.
	 */
	public static List<DataSource> getDataSourcesWithPublishOption(
			BusinessObjectDefinition<? extends Persistent> bod) {
		List<DataSource> dataSources = new ArrayList<DataSource>();

		// Starts from the row-level-security query of the base definition, so only sources visible
		// under it and with record state 0 are considered.
		ObjectQuery<com.jalvolio.model.DataSource> query = com.jalvolio.model.DataSource.DEFINITION
				.getRowLevelSecurity().where(
						com.jalvolio.model.DataSource.RECORD_STATE
								.isEqualTo(new Integer(0)));

		ObjectList<com.jalvolio.model.DataSource> results = query.execute();

		// Master is always kept; any other source is dropped when it has no option for bod (-1) or
		// is subscribe-only, so options 1 and 3 pass.
		for (com.jalvolio.model.DataSource ds : results) {
			if (!"Master".equals(ds.getName())) {
				int subscriptionOption = ((DataSource)ds).getSubscriptionOption(bod);
				if (subscriptionOption < 0 || subscriptionOption == SUBSCRIBE)
					continue;
			}
    		dataSources.add((DataSource)ds);
		}

		return dataSources;
	}


	
	/**
	 * Returns the non-master Data Sources that have a subscription option for the defined BO.
	 * @param bod
	 * @return List of DataSources.
	 */
	public static List<DataSource> getDataSourcesWithSubscriptionOptions(
			BusinessObjectDefinition<? extends Persistent> bod, boolean internalOnly) {
		// Delegates with includeMaster false.
		return getDataSourcesWithSubscriptionOptions(bod, internalOnly, false);
	}
	public static List<DataSource> getDataSourcesWithSubscriptionOptions(
			BusinessObjectDefinition<? extends Persistent> bod, boolean internalOnly, boolean includeMaster) {
		Expression whereExp = com.jalvolio.model.DataSource.RECORD_STATE
		.isEqualTo(new Integer(0));

		// When internalOnly is set, the state-0 filter is narrowed to sources flagged internal.
		if (internalOnly) {
			whereExp = whereExp.and(com.jalvolio.model.DataSource.IS_INTERNAL.isTrue());
		}
		ObjectQuery<com.jalvolio.model.DataSource> query = com.jalvolio.model.DataSource.DEFINITION
				.getRowLevelSecurity().where(whereExp);

		ObjectList<com.jalvolio.model.DataSource> results = query.execute();

		List<DataSource> dataSources = new ArrayList<DataSource>();
		for (com.jalvolio.model.DataSource ds : results) {
			// Unlike the publish variant, Master is skipped here and any non-negative option,
			// publish-only included, is kept; Master is appended at the end only when
			// includeMaster is true, so it always comes last.
			if (!"Master".equals(ds.getName())) {
				int subscriptionOption = ((DataSource)ds).getSubscriptionOption(bod);
				if (subscriptionOption < 0)
					continue;
	    		dataSources.add((DataSource)ds);
			}
		}
		if (includeMaster)
			dataSources.add((DataSource) getMaster());
		return dataSources;
	}
	
	/** Doubles single quotes so the value can be embedded in a SQL string literal. */
	private static String escapeSql(String value) {
		// Example: it's becomes it''s; null stays null.
		return value == null ? null : value.replace("'", "''");
	}
	
	public static long createDataSource(String name, String displayName, String aaId, boolean isInternalApp) {
		// The sequence value becomes the new row's id and is returned so the caller can pass it to
		// createDataSourceObject.
		long nextSequence = SequenceManager.getInstance().getNextSequence("DATA_SOURCE_SEQ");
		// The dialect's current-date expression is spliced in unquoted so the database evaluates
		// it.
		String creationDate = DatabaseDialect.getDialect().getSysdate();
		// The boolean is written as 1 or 0; IS_SYSTEM is fixed at 1 and RECORD_STATE at 0, so the
		// row matches the state-0 queries above.
		int internalApp = 1;
		if (isInternalApp == false)
			internalApp = 0;
		String sql = "INSERT INTO DATA_SOURCE (DATA_SOURCE_ID, CREATION_DATE, DISPLAY_NAME, IS_INTERNAL, IS_SYSTEM, NAME, OWNER_AID, RECORD_STATE) VALUES ("
						+ nextSequence
						+ ", "
						+ creationDate
						+ ", '"
						+ escapeSql(displayName)
						+ "', "
						+ internalApp
						+ ", 1, '"
						+ escapeSql(name)
						+ "', '"
						+ escapeSql(aaId)
						+ "', 0)";
		// Inserts directly through JDBC rather than commit(), so no in-memory DataSource instance
		// is created.
		JDBCUtil.executeInsert(sql);
		return nextSequence;
	}

	public static void createDataSourceObject(long dataSourceId, Class boClass, 
			int subscription, String uniqueAttributes, String trustedAttributes) {
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO DATA_SOURCE_OBJECT (DATA_SOURCE_OBJECT_ID, DATA_SOURCE_ID, BUSINESS_OBJECT, MATCHING_ALGORITHM, SUBSCRIPTION_OPTION, RECORD_STATE");
		// Optional columns are appended to the column list and later to the values in the same
		// order, so each value lines up with its column; a null argument omits the column.
		if (uniqueAttributes != null) {
			sql.append(", UNIQUE_ATTRIBUTES");
		}
		if (trustedAttributes != null) {
			sql.append(", TRUSTED_ATTRIBUTES");
		}
		sql.append(") VALUES (");
		sql.append(SequenceManager.getInstance().getNextSequence("DATA_SOURCE_OBJECT_SEQ") + ", ");
		sql.append(dataSourceId + ", ");
		sql.append("'" + boClass.getName() + "', ");
		// Every object row created here gets DefaultSupplierMatchingAlgorithm as its matching
		// algorithm, which DataSourceObject.getMatchingAlgorithm later instantiates by class name.
		sql.append("'" + DefaultSupplierMatchingAlgorithm.class.getName() + "', ");
		sql.append(subscription);
		sql.append(", 0");
		if (uniqueAttributes != null) {
			sql.append(", '" + escapeSql(uniqueAttributes) + "'");
		}
		if (trustedAttributes != null) {
			sql.append(", '" + escapeSql(trustedAttributes) + "'");
		}
		sql.append(")");	
		JDBCUtil.executeInsert(sql.toString());

	}

	public static final Attribute RULES =
	      com.jalvolio.model.DataSource.DEFINITION.getAttribute("rules");
	public int getRuleCount() {
		return getRules().size();
	}
	public void addRule(DataSourceRule  rule) {
		rule.setDataSource(this);
		if (!getRules().contains(rule))
			getRules().add(rule);
	}
	/**
	 * Returns null for an unsaved source, since the query filters by this instance; otherwise
	 * returns enabled rules with record state 0, highest priority first, with ties ordered by id.
	 */
	public List<DataSourceRule> getActiveRules() {
		if (isSaved()) {
			List<OrderBy> orderByList = new ArrayList<OrderBy>();
			orderByList.add(new OrderBy(DataSourceRule.PRIORITY, SortDirection.DESCENDING));
			orderByList.add(new OrderBy(DataSourceRule.ID));
			ObjectQuery<DataSourceRule> query = DataSourceRule.select()
					.where(DataSourceRule.DATA_SOURCE.isEqualTo(this))
					.and(DataSourceRule.STATUS.isEqualTo("enabled").and(DataSourceRule.RECORD_STATE.isEqualTo(0)))
					.orderBy(orderByList);
			return query.execute();
		}
		else {
			return null;
		}
	}

	/**
	 * Treats an unsaved source (null list) like one with no rules.
	 */
	public boolean hasActiveRules() {
		List<DataSourceRule> activeRules = getActiveRules();
		if (activeRules != null)
			return !activeRules.isEmpty();
		return false;
	}

	/**
	 * True as soon as one active rule's type equals the enum name of either threshold-based
	 * create-master rule type.
	 */
	public boolean hasActiveClosestMatchRules() {
		List<DataSourceRule> activeRules = getActiveRules();
		if (activeRules != null) {
			for (DataSourceRule dsRule : activeRules) {
				if (DataSourceRule.RuleType.CREATE_MASTER_SUPPLIER_WITH_CONDITIONAL_THRESHOLD.name().equals(dsRule.getType()) ||
						DataSourceRule.RuleType.CREATE_MASTER_SUPPLIER_WITH_THRESHOLD.name().equals(dsRule.getType())) {
						return true;
					}
				}
			}
		return false;
	}

	public void removeRule(DataSourceRule  rule) {
		getRules().remove(rule);
	}   
	public void removeAllRules() {
		getRules().clear();
	}       
	public Set<DataSourceRule> getRules() {
		return (Set<DataSourceRule>) getValue(RULES, false);
	}
	protected void setRules(Set<DataSourceRule> rules) {
		setValue(RULES, rules, false);
	} 			
	public static DataSourceRuleAttributes rules() {
	      return ATTRIBUTES.rules();
	}
	/**
	 * External means neither flagged internal nor named Master.
	 */
	public boolean isExternal() {
		if (!isIsInternal() && !"Master".equals(getName()))
			return true;
		return false;
	}
	
	/**
	 * Loads the sources whose ids are in the runtime parameter list, then appends Master at the
	 * end when includeMaster is set.
	 */
	public static List<DataSource> getUserEnabledDataSources(boolean  includeMaster) {
		List<DataSource> dataSources = new ArrayList<DataSource>();
		ObjectQuery<com.jalvolio.model.DataSource> query = select().where(com.jalvolio.model.DataSource.ID.isContainedIn(GatewayRuntimeParameter.USER_ENLABLED_DATASOURCE_IDS));
		ObjectList<com.jalvolio.model.DataSource>  result = query.execute();
		if (result.size() > 0) {
		    for (com.jalvolio.model.DataSource  ds :  result) {
		    	dataSources.add((DataSource)ds);
		    }
		}
		
		if (includeMaster) {
			dataSources.add((DataSource) getMaster());
		}
		
		return dataSources;
	}
	
	/**
	 * Collects the name constant of each registered provider whose matching gateway property
	 * enables discovery, then sorts the names alphabetically; providers with other names are
	 * ignored.
	 */
	public static List<String> getEnabledDiscoveryProviderDataSources() {
		List<String> dspNames = new ArrayList<String>();
		List<DiscoveryServiceProvider> dsps = DiscoveryServiceProviderFactory.getInstance().getProviders();
		for (DiscoveryServiceProvider dsp : dsps) {
			if (DS_DNB.equals(dsp.getName()) && GatewayProperties.isDiscoveryEnabledForDNB()) {
				dspNames.add(DS_DNB);
			}
			else if (DS_EQUIFAX.equals(dsp.getName()) && GatewayProperties.isDiscoveryEnabledForEquifax()) {
				dspNames.add(DS_EQUIFAX);
			}
		}
		Collections.sort(dspNames);
		return dspNames;
	}
}
