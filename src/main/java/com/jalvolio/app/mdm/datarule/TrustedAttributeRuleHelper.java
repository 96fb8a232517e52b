/*
 * Converts between data source lists and the comma-separated id strings stored in trusted
 * attribute rules, and answers questions about which rules trust which data sources. One shared
 * instance is used. Lookups from ids to DataSource objects load every data source into a map on
 * each call. The queries by business object type scan all rules for that type and parse each
 * rule's expression with getDataSourceIds.
 */
package com.jalvolio.app.mdm.datarule;

import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.TrustedAttributeRule;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class TrustedAttributeRuleHelper
{
	/**
	 * Created eagerly when the class loads, and returned by getInstance on every call.
	 */
	private static TrustedAttributeRuleHelper s_instance = new TrustedAttributeRuleHelper(); 
	
	protected TrustedAttributeRuleHelper()
	{
	}
	
	   public static TrustedAttributeRuleHelper getInstance()
	   {
	      return s_instance;
	   }
	   
	   /**
	    * Runs a fresh query on each call and casts each model DataSource to the mdm DataSource
	    * type. A row of another type would throw ClassCastException.
	    */
	   public Map<Long, DataSource> getDataSources()
	   {
		   Map<Long, DataSource> dataSourcesMap = new HashMap<Long, DataSource>();
		   ObjectQuery<com.jalvolio.model.DataSource> query = com.jalvolio.model.DataSource.DEFINITION.select();
	       List<com.jalvolio.model.DataSource> dataSources = query.execute();
	       for(com.jalvolio.model.DataSource ds : dataSources)
	       {
	    	   dataSourcesMap.put(ds.getId(),(DataSource)ds);
	       }
		   return dataSourcesMap;
	   }
	   
	   /**
	    * Parses an id string into DataSource objects in order. "3,7" gives the data sources with
	    * ids 3 and 7, and an id with no matching row adds null. StringTokenizer skips empty
	    * tokens, so "3,,7" also yields two entries. A non-numeric token throws
	    * NumberFormatException. A null expression gives an empty list.
	    */
	   public List<DataSource> getDataSources(String dataSourceExpr)
	   {
		   List<DataSource> retDatasources = new ArrayList<DataSource>();
		   if (dataSourceExpr != null)
		   {
			   Map<Long, DataSource> dataSourcesMap = getDataSources();			   
			   
			   StringTokenizer tokenizer = new StringTokenizer(dataSourceExpr, ",");
			   
			   while(tokenizer.hasMoreTokens())
			   {
				   String nextToken = tokenizer.nextToken();
				   if (nextToken != null)
				   {
					   retDatasources.add(dataSourcesMap.get(Long.valueOf(Long.parseLong(nextToken))));
				   }
			   }
			   
			   return retDatasources;
		   }
		   else
		   {
			   return retDatasources;
		   }
	   }
	   
	   /**
	    * The inverse of getDataSources(String): the ids 3 and 7 become "3,7". A null or empty list
	    * gives "". A null element in the list would throw.
	    */
	   public String getDataSourceExpr(List<DataSource> dataSources)
	   {
		   StringBuffer dataSourceExpr = new StringBuffer();
		   if (dataSources != null)
		   {			   
			   for(DataSource ds : dataSources)
			   {
				   if (dataSourceExpr.length()>0)
					   dataSourceExpr.append(",");
				   dataSourceExpr.append(ds.getId());
			   }				   		   
		   }
		   return dataSourceExpr.toString();
	   }
	   
	   /**
	    * Same joining as getDataSourceExpr, but for raw ids. A null element is written as "null".
	    */
	   public String getDataSourceExprWithIds(List<Long> dataSourceIds)
	   {
		   StringBuffer dataSourceExpr = new StringBuffer();
		   if (dataSourceIds != null)
		   {			   
			   for(Long ds : dataSourceIds)
			   {
				   if (dataSourceExpr.length()>0)
					   dataSourceExpr.append(",");
				   dataSourceExpr.append(ds);
			   }				   		   
		   }
		   return dataSourceExpr.toString();
	   }
	   
	   /**
	    * Parses "3,7" into [3, 7] without any database lookup. A null expression gives an empty
	    * list, and non-numeric tokens throw NumberFormatException.
	    */
	   public List<Long> getDataSourceIds(String dataSourceExpression)
	   {
		   List<Long> dataSourceIds = new ArrayList<Long>(); 
		   if (dataSourceExpression != null)
		   {
			   StringTokenizer tokenizer = new StringTokenizer(dataSourceExpression, ",");
			   
			   while(tokenizer.hasMoreTokens())
			   {
				   String nextToken = tokenizer.nextToken();
				   if (nextToken != null)
				   {
					   dataSourceIds.add(Long.valueOf(Long.parseLong(nextToken)));
				   }
			   }
			   
			   return dataSourceIds;			   		   
		   }
		   else
		   {
			   return dataSourceIds;
		   }		   
	   }
	   
	   /**
	    * Maps each trusted attribute name to its data source ids. When two rules for the type
	    * trust the same attribute, the one returned later by the query replaces the earlier one.
	    */
	   public Map<String, List<Long>> getTrustedAttributeSources(String bod)
	   {
		   Map<String, List<Long>> retValue = new HashMap<String, List<Long>>();
		   ObjectQuery<TrustedAttributeRule> query = TrustedAttributeRule.DEFINITION.select().where(TrustedAttributeRule.BUSINESS_OBJECT_TYPE.isEqualTo(bod));
		   ObjectList<TrustedAttributeRule> result = query.execute();
		   for(TrustedAttributeRule rule : result)
		   {
			   retValue.put(rule.getTrustedAttribute(),getDataSourceIds(rule.getDataSourceExpression()));
		   }
		   return retValue;		   
	   }
	   
	   /**
	    * Lists the attributes of every rule for the type whose expression includes this data
	    * source's id. Order follows the query result.
	    */
	   public List<String> getTrustedAttribute(String bod, DataSource dataSource)
	   {
		   List<String> retValue = new ArrayList<String>();
		   ObjectQuery<TrustedAttributeRule> query = TrustedAttributeRule.DEFINITION.select().where(TrustedAttributeRule.BUSINESS_OBJECT_TYPE.isEqualTo(bod));
		   ObjectList<TrustedAttributeRule> result = query.execute();
		   for(TrustedAttributeRule rule : result)
		   {
			   List<Long> dataSources = getDataSourceIds(rule.getDataSourceExpression());
			   if(dataSources.contains(dataSource.getId()))
				   retValue.add(rule.getTrustedAttribute());
		   }
		   return retValue;		   
	   }
	   
	   /**
	    * Returns true as soon as one rule for the type both lists this data source and trusts the
	    * supplier status attribute, with the name compared ignoring case.
	    */
	   public boolean isStatusAttributeTrusted(String bod, DataSource dataSource)
	   {
		   boolean retValue = false;
		   ObjectQuery<TrustedAttributeRule> query = TrustedAttributeRule.DEFINITION.select().where(TrustedAttributeRule.BUSINESS_OBJECT_TYPE.isEqualTo(bod));
		   ObjectList<TrustedAttributeRule> result = query.execute();
		   for(TrustedAttributeRule rule : result)
		   {
			   List<Long> dataSources = getDataSourceIds(rule.getDataSourceExpression());
			   if(dataSources.contains(dataSource.getId()) && Supplier.STATUS.getName().equalsIgnoreCase(rule.getTrustedAttribute()))
			   {
				   retValue = true;
				   break;
			   }
		   }
		   return retValue;		   
	   }

}
