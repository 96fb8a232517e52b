package com.jalvolio.app.mdm.supplier;

import com.ibm.melnenix.ssm.indexserver.SSMSearchCriteria;
import com.ibm.melnenix.ssm.indexserver.mdm.ClosestMatchSearchResult;
import com.ibm.melnenix.ssm.indexserver.mdm.ClosestSupplierMatchSearchHelper;
import com.ibm.melnenix.ssm.indexserver.mdm.SupplierIndexBuilder;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.matching.MatchingAlgorithm;
import com.jalvolio.app.mdm.matching.MatchingCriteria;
import com.jalvolio.app.mdm.matching.ScoringAlgorithm;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.PersistentObjectComparator;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.search.SearchException;
import com.jalvolio.search.SearchField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.SolrServerException;

/**
 * Finds suppliers close to a source by company name through the search index, then re-scores the
 * top hits with the subclass scoring algorithm.
 */
public abstract class AbstractSupplierMatchingAlgorithm
implements MatchingAlgorithm
{
	// log for this class
    private final static Logger s_log = Logger.getLogger( AbstractSupplierMatchingAlgorithm.class.getName() );

    /** Map used to cache the data source to name */
    private Map<Long, String> _dataSourceNamesById = new HashMap<Long, String>();

    private SearchField where = SearchField.DATA_SOURCE;
    /**
     * Comma-separated data source names, filled once by the constructor and used as the filter
     * value for the data source field.
     */
    private String whereValue = "";
    
    /**
     * SEARCH_SCORE_WEIGHT plus STRING_METRIC_MAX_WEIGHT is 1.0, so inputs of 0 to 100 give a final
     * score of 0 to 100.
     */
    private static final double SEARCH_SCORE_WEIGHT = 0.20;
    private static final double NO_BOOST_METRIC_SCORE_WEIGHT = 0.80;
    private static final double STRING_METRIC_MAX_WEIGHT = 0.80;
    
    
    /**
     * Constructor
     */
    public AbstractSupplierMatchingAlgorithm()
    {
        // Data sources are read only here, so the filter stays fixed for the life of the instance.
        for (DataSource ds : DataSource.DEFINITION.select().execute())
        {
        	String dsName = ds.getName();
            _dataSourceNamesById.put(ds.getId(), dsName);
            whereValue = whereValue + dsName + ",";

        }
        // "Manually Entered" is always last, e.g. "A,B,Manually Entered"; with no data sources the
        // value is just "Manually Entered".
        whereValue = whereValue + "Manually Entered";
        
        s_log.debug("!! Default findMatches whereValue: " + whereValue);

    }
    
    /**
     * Default scoring algorithm
     * @return
     */
    public abstract ScoringAlgorithm getScoringAlgorithm();

	@Override
	public List<? extends Persistent> findMatches( MatchingCriteria matchingCriteria )
	{
		 // create list of classes to search against
        List<BusinessObjectDefinition<? extends Persistent>> types = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
        types.add(Supplier.DEFINITION);
        
        Supplier source = (Supplier) matchingCriteria.getSource();
        String queryString = source.getCompanyName();
        
        String matchingBoostField = matchingCriteria.getBoostAttribute();
        // Boosting only applies to attributes listed in SUPPLIER_BOOST_ATTRIBUTES; otherwise
        // boostString stays null and no extra query is sent.
        boolean validBoostField = matchingBoostField != null && SupplierIndexBuilder.SUPPLIER_BOOST_ATTRIBUTES.containsKey(matchingBoostField);
        String boostString = null;
        String fieldName = matchingBoostField;
        if (validBoostField)
        {
        	boostString = getBoostString(source, matchingBoostField);
        	// The type suffix of the index field follows the source's own value for the attribute.
        	fieldName = getFieldName(source, matchingBoostField);
        }
        
        s_log.debug("!! Default findMatches queryString: " + queryString + " boostString: " + boostString);
        
        ClosestMatchSearchResult results = null;
		try
		{
			SSMSearchCriteria criteria = new SSMSearchCriteria();
			
			// set query string
            criteria.setQueryString(queryString);
            criteria.setField(SearchField.TITLE);
            // set types
            criteria.setTypes(types);
            // set object type to show
            criteria.setShowType(Supplier.DEFINITION);
            
            criteria.setWhere(where);
            criteria.setWhereValue(whereValue);
            criteria.setFuzzy(true);
            criteria.setStartWith(0);
            criteria.setNoOfResultsShow(matchingCriteria.getMaxResults());
            criteria.setEnterpriseSearch(false);
            
            List<String>additionalQuerys = new ArrayList<String>();
            List<String>boostFields = new ArrayList<String>();
            
            // Query and field are added together so the two lists stay aligned by index.
            if (boostString != null)
            {
            	additionalQuerys.add(boostString);
            	boostFields.add(fieldName);
            }
            criteria.setBoostFields(boostFields);
            criteria.setAdditionalQueryStrings(additionalQuerys);


            
            // we pass the source objects ID so we can exclude that record from the results
            // this way when matching a record while editing this record will not show up
            // if it is "close" to itself
            String sourceId = "";
            // An unsaved source has no id, so an empty string is passed and nothing is excluded.
            if (source.getId() != null)
            {
            	sourceId = source.getId().toString();            	
            }
            results = ClosestSupplierMatchSearchHelper.getInstance().search(criteria, matchingCriteria.getDataSources(), sourceId);
             
		}
		catch (SolrServerException e)
		{
			s_log.error("SearchException: error while searching", e);
		}
		catch (SearchException e)
		{
			s_log.error("SearchException: error while searching", e);
		}
		
		// Search failures are only logged, so callers get an empty list rather than an exception.
		if (results == null)
		{
			return new ArrayList<Persistent>();
		}
		
		
		// the search returns the top results based on its own scoring;
		// next apply the scoring algorithm over the top results to get a more accurate 
		// and normalised score by which to rank those results
        
        List<Long> keys = new ArrayList<Long>();
        // list of ids to be processed by the normalized scoring algorithm. 
        // This map will contain ids that needs further scoring.
        Map<Long, Integer> scoresById = new HashMap<Long, Integer>();
        float maxScore = 0.0F;

        maxScore = results.getMaxScore();
        s_log.debug("maxScore: " + maxScore);
        
        // first will use the scores stored in the solr records instead of recalculating
        Map<String, Float> resultScores = results.getScores();
        
        // now normalise the scores
        for (String key : results.getIds())
        {
            long id = Long.parseLong(key);
            keys.add(id);
            
            // Every returned id must have an entry in the score map, or unboxing fails.
            float score = resultScores.get(key);
            // Scaled against the top hit, which gets 100; e.g. 3.2 against a maximum of 4.0 gives
            // 0.8, rounded to 80.
            float norm = score / maxScore;
            int normal = new Long(Math.round(norm * 100)).intValue();
            
            scoresById.put(id, normal);
        }

        if (keys.isEmpty())
        {
            return new ArrayList<Persistent>();
        }
        
        // retrieve all the top sorted suppliers to recalculate scoring.
        Expression idExpr = Supplier.ID.isContainedIn(keys);
        // Ordered by company name so that, after the stable score sort, equal scores stay
        // alphabetical.
        ObjectQuery<Supplier> query = Supplier
            .select()
            .where(idExpr)
            .orderBy(Supplier.COMPANY_NAME);

        // Either the supplier row-level security clause is added to the query, or row-level
        // security is switched off for it.
        if (GatewayProperties.shouldApplyRLSToClosestMatchSuppliers())
        {
	        // Get the RLS for the supplier type
	        Expression where = Supplier.DEFINITION.getRowLevelSecurity().getWhere();
	        // if there is a RLS where clause, then apply it
	        if (where != null)
	        {
	        	query = query.and(where);
	        }
        }
        else
        {
        	query.setRowLevelSecurity(false);
        }
	        
        List<Supplier> suppliers = new ArrayList<Supplier>();

        // now that we have the suppliers we can use the scoring algorithm to determine the final score
        // cleanup input query string
        String supplierLookupName = queryString.replaceAll("[\\p{Punct}&&[^&\\-_@]]", "");
        supplierLookupName = supplierLookupName.toLowerCase();
        String supplierLookupBoost = null;
        if (boostString != null)
        {
       		supplierLookupBoost =  boostString.toLowerCase().trim();        	
        }
        
        // Get the weight for the boost attribute match (configuration variable) 
        // and the weight for the supplier name match (the 100% - the supplierMatchingBoostAttributePercentageScore variable).
	    double boostPercentageScore = GatewayProperties.getSupplierMatchingBoostAttributePercentageScore();
        // Splits the 0.80 string share by the configured percentage; e.g. 25 gives a boost weight
        // of 0.20 and a name weight of 0.60.
        double boostWeight = (boostPercentageScore / 100.00) * STRING_METRIC_MAX_WEIGHT;
    	double nameWeight = ((100.00 - boostPercentageScore) / 100.00)  * STRING_METRIC_MAX_WEIGHT;
    	
        for (Supplier supplier : query.execute())
        {
        	// get the score of the supplier from the solr query
        	int searchScore = scoresById.get(supplier.getId());
        	
            // Suppliers without a company name are dropped from the result altogether.
            if (supplier.getCompanyName() == null)
            {
                continue;
            }

            String suppName = supplier.getCompanyName().replaceAll("[\\p{Punct}&&[^&\\-_@]]", "");
            suppName = suppName.toLowerCase();
            
            int suppNameMetricScore = getScoringAlgorithm().score(supplierLookupName, suppName);
            // Without boosting: e.g. search 80 and name 90 give 16 + 72 = 88.
            int newScore = (int)Math.floor((SEARCH_SCORE_WEIGHT * searchScore) + (STRING_METRIC_MAX_WEIGHT * suppNameMetricScore));
            s_log.debug("supplier: " + supplier.getId() + " " + supplier.getCompanyName() + " " + queryString + " " + searchScore + " " + suppNameMetricScore + " " + newScore);
            
            
        	// if there is a boost string then use it to match with the optional boost field on the supplier (if selected)
            String boostString1 = null;
            // Once the boost attribute is valid, the name only gets nameWeight, even when either
            // side has no boost value; at 25 percent that caps such a candidate at 20 + 60 = 80.
            if (validBoostField)
            {
            	boostString1 = getBoostString(supplier, matchingBoostField);
            	// if there is a boost attribute then use it for scoring
            	if (supplierLookupBoost != null && boostString1 != null)
            	{
            		// recalculate the new score based on the boost metric
            		int boostMetricScore = getScoringAlgorithm().score(supplierLookupBoost, boostString1);
                	// E.g. search 80, name 90 and boost 100 at 25 percent give 16 + 54 + 20 = 90.
                	newScore = (int)Math.floor((SEARCH_SCORE_WEIGHT * searchScore) + (nameWeight * suppNameMetricScore) + (boostWeight * boostMetricScore));
            	
            	}
            	else
            	{
                	newScore = (int)Math.floor((SEARCH_SCORE_WEIGHT * searchScore) + (nameWeight * suppNameMetricScore));
            	}
            }

            // the threshold for inclusion in the displayed list
            Integer matchingScoreThreshold = matchingCriteria.getMatchingScoreThreshold();
            // The threshold must not be null; a score equal to it is kept.
            if (newScore >= matchingScoreThreshold.intValue())
            {
	            supplier.setScore(newScore);
	            suppliers.add(supplier);	
            }
        }

        List<OrderBy> orderBy = new ArrayList<OrderBy>();
        orderBy.add(new OrderBy(Supplier.SCORE, SortDirection.DESCENDING));
        PersistentObjectComparator comparator = new PersistentObjectComparator(orderBy);
        // Highest score first; Collections.sort is stable, so ties keep the name order.
        Collections.sort(suppliers, comparator);

        return suppliers;
		
		
	}

	/**
	 * Get the search criteria for the boost field, if defined
	 * @param supplier
	 * @return
	 */
	private String getBoostString(Supplier supplier, String boostField)
	{
    	String boostString = null; 
    	// Returns null when the attribute is unset; attributes other than legalAddress must hold
    	// Strings.
    	if (supplier.getValue(boostField) != null)
    	{
    		if (boostField.equals("legalAddress"))
    		{
            	boostString = formatAddress(supplier.getLegalAddress()).toLowerCase().trim(); 
    		}
    		else
    		{
    			boostString =  ((String)supplier.getValue(boostField)).toLowerCase().trim();
    		}
    	}
    	return boostString;
	}
	
	/**
	 * Build a condensed string representation of an address
	 * @param address
	 * @return
	 */
	private String formatAddress(Address address)
	{
    	// Order is street1, street2, city, state short name, country as "Name (CODE)", then postal
    	// code; the state appears only with a short name and the country only with a code.
    	StringBuffer addressString = new StringBuffer();
    	
        if (address.getStreet1() != null)
        {
        	addressString.append(address.getStreet1() + " ");
        }
        if (address.getStreet2() != null)
        {
        	addressString.append(address.getStreet2() + " ");
        }
        
        if (address.getCity() != null)
        {
        	addressString.append(address.getCity() + " ");        	
        }
        
        if (address.getState() != null)
        {
        	String shortName = address.getState().getShortName();
        	if (shortName != null)
        	{
        		addressString.append(shortName + " ");        		
        	}
        }
        
        if (address.getCountry() != null)
        {
        	String countryCode = address.getCountry().getCountryCode();
        	if (countryCode != null)
        	{
        		addressString.append(address.getCountry().getName() + " (" + countryCode + ")");        		
        	}
        }
        
        if (address.getPostalCode() != null)
        {
        	addressString.append(address.getPostalCode() + " ");
        }

        return addressString.toString();
	}
	
	
	/**
	 * Gets the boost field name
	 * 
	 * @param supplier
	 * @param boostField
	 * @return
	 */
	protected String getFieldName(Supplier supplier, String boostField)
	{
		// Index field name is the attribute plus a suffix for its value type, e.g. a String
		// "taxId" gives "taxId_t" and legalName gives "legalName_commonName"; legalAddress, unset
		// values and unlisted types get no suffix.
		StringBuffer fieldName = new StringBuffer(boostField);
		
		// first try to get the supplier value
		Object value = null;
		if (supplier.getValue(boostField) != null)
		{
			if (boostField.equals("legalAddress"))
			{
				value = null;
			}
			else
			{
				value = supplier.getValue(boostField);
			}
		}
		
		if (value == null)
		{
			return fieldName.toString();
		}
		
		// now we append the appropriate type of the boost attribute if it is defined
		Class valueClass = value.getClass();
		if (valueClass.equals(String.class))
		{
			if (boostField.equals("legalName"))
			{
				fieldName.append("_commonName");
			}
			else
			{
				fieldName.append("_t");				
			}
		}
		else if (valueClass.equals(Long.class) || valueClass.equals(long.class))
		{
			fieldName.append("_l");
		}
		else if (valueClass.equals(Float.class) || valueClass.equals(float.class))
		{
			fieldName.append("_f");
		}
		else if (valueClass.equals(Integer.class) || valueClass.equals(int.class))
		{
			fieldName.append("_i");
		}
		else if (valueClass.equals(Double.class) || valueClass.equals(double.class))
		{
			fieldName.append("_d");
		}
		else if (valueClass.equals(Date.class))
		{
			fieldName.append("_dt");
		}
		else if (valueClass.equals(Boolean.class) || valueClass.equals(boolean.class))
		{
			fieldName.append("_b");
		}

		return fieldName.toString();
	}


	
}
