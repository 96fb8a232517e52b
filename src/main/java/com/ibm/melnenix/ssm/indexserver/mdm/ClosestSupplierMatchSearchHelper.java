/*
 * Finds suppliers that may duplicate a given supplier or search text, by two routes. The Supplier
 * entry points build MatchingCriteria from gateway properties and data-source rules, run the data
 * source's MatchingAlgorithm (or the default one), and strip the supplier and its parent from the
 * hits. The SSMSearchCriteria entry point cleans the query text, turns it into five nested edismax
 * subqueries over the title fields, runs it against the enterprise Solr server and returns per-id
 * scores plus the top score. The query builders share this singleton's mutable fields, which the
 * synchronized prepareClosestMatchesSolrQuery sets before the per-term builders read them.
 */
package com.ibm.melnenix.ssm.indexserver.mdm;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.ibm.melnenix.ssm.indexserver.SSMSearchCriteria;
import com.ibm.melnenix.ssm.indexserver.semantics.VSMNameReplacementSemantics;
import com.ibm.melnenix.ssm.indexserver.semantics.VSMStopWordSemantics;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.matching.MatchingAlgorithm;
import com.jalvolio.app.mdm.matching.MatchingCriteria;
import com.jalvolio.app.mdm.supplier.DefaultSupplierMatchingAlgorithm;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.search.SearchCriteria;
import com.jalvolio.search.SearchException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;

public class ClosestSupplierMatchSearchHelper 
{
	private static final Logger s_log = Logger.getLogger(ClosestSupplierMatchSearchHelper.class.getName());
	
	/**
	 * Created eagerly. Every caller of getInstance shares this one object, and with it the mutable
	 * fields below.
	 */
	private static ClosestSupplierMatchSearchHelper _instance = new ClosestSupplierMatchSearchHelper();
	
	/**
	 * Replaced with a new instance on every checkForReplacementName call. The three prepare*String
	 * methods dereference it, so they may only run after that call.
	 */
	private VSMNameReplacementSemantics vsmNameReplacementSemantics;
	
	private VSMStopWordSemantics vsmStopWordSemantics;

	/**
	 * Overwritten from GatewayProperties at the start of each prepareFuzzyString call. The initial
	 * value only matters before the first fuzzy string is built.
	 */
	private int _fuzzyEditDistance = 2;
	
	/**
	 * Minimum-match percentage written as mm='N%' into every subquery. It is reloaded per query. A
	 * value of exactly 100 also decides whether name-replacement candidates stay in the exact and
	 * fuzzy term lists.
	 */
	private Integer _mm = Integer.valueOf(0);
	
	protected static String spaceSep = " ";
	
	protected static String commaSep = ",";
	
	protected static final String SCORE_FIELD = "score";
	
	protected static final float TITLE_FIELD_BOOST_VALUE = 20.0f;
	
	protected static final float TITLE2_FIELD_BOOST_VALUE = 10.0f;
	
	/**
	 * A zero boost makes createQuery write the field with no ^boost suffix.
	 */
	protected static final float TITLE_FUZZY_FIELD_BOOST_VALUE = 0.0f;
	
	protected static final float TITLE2_FUZZY_FIELD_BOOST_VALUE = 0.0f;
	
	protected static final float TITLE3_FIELD_BOOST_VALUE = 10.0f;
		
	//define no. of chars of search query which will decide what must be the edit distance value  
	private static final int STRING_LENGTH_FOR_FUZZY_QUERY = 3;
	
	/**
	 * Terms of at most STRING_LENGTH_FOR_FUZZY_QUERY characters get a fuzzy suffix only when the
	 * edit distance is below this. With distance 2, "ibm" stays "ibm" but "acme" becomes "acme~2";
	 * with distance 1, "ibm" becomes "ibm~1".
	 */
	private static final int MAX_FUZZY_EDIT_DISTANCE_FOR_MIN_STRING_LENGTH= 2;
	
	/**
	 * A query with exactly this many space-separated tokens is a candidate for splitting a
	 * glued-on replacement name in checkForReplacementName.
	 */
	private static final int MIN_SPLIT_QUERY_LENGTH = 1;
	
	
	
	/**
	 * When true, the query builder sends an extra rows=0 request with debugQuery on and prints the
	 * raw and parsed query strings.
	 */
	private boolean _debug=false;
	
	protected ClosestSupplierMatchSearchHelper() {
		
	}
	
	public static ClosestSupplierMatchSearchHelper getInstance() {
		return _instance;
	}
	
	/**
	 * prepareMatchingCriteria already adds the supplier's own data source name (lowercased) when
	 * there is one, so the search covers that source as well as "Master".
	 */
	public List<Supplier> searchMaster(Supplier supplier) {
		//Searches for fuzzy matches within the "Master" data source.
		final MatchingCriteria matchingCriteria = prepareMatchingCriteria(supplier);
		matchingCriteria.addDataSource("Master");
		return search(matchingCriteria);
	}
	
	/**
	 * Max results come from the fuzzy-match sample-size property. The threshold comes from the
	 * first active rule of type CREATE_MASTER_SUPPLIER_WITH_THRESHOLD and otherwise from the
	 * global supplier score threshold.
	 */
	private MatchingCriteria prepareMatchingCriteria(Supplier supplier) {
		Integer matchingScoreThreshold = null;
		final int fuzzyMatchResultSampleSize = GatewayProperties.getSupplierFuzzyMatchResultSampleSize();
		final DataSource supplierDataSource = supplier.getDataSource();
		
		final MatchingCriteria matchingCriteria = new MatchingCriteria();
		matchingCriteria.setSource(supplier);
		matchingCriteria.setMaxResults(fuzzyMatchResultSampleSize);
		matchingCriteria.setBoostAttribute(GatewayProperties.getSupplierMatchingBoostAttribute());
		
		if(supplierDataSource != null) {
			// Lowercased here, while search(Supplier) adds the name again unchanged. The criteria
			// can therefore list both spellings of one source.
			matchingCriteria.addDataSource(supplierDataSource.getName().toLowerCase()); // this is for same data source 
			final List<DataSourceRule> activeRules = supplierDataSource.getActiveRules();
			if(!activeRules.isEmpty()) {
				for(DataSourceRule dsRule : activeRules) {
					if(DataSourceRule.RuleType.CREATE_MASTER_SUPPLIER_WITH_THRESHOLD.name().equals(dsRule.getType())) {
						matchingScoreThreshold = dsRule.getMinScoreThreshold();
						break;
					}
				}
			}
		}
		
		// Null here covers three cases: no data source, no matching rule, or a matching rule whose
		// minimum threshold is null. All of them fall back to the global property.
		if(matchingScoreThreshold == null) {
			matchingScoreThreshold = GatewayProperties.getSupplierScoreThreshold();
			matchingCriteria.setMatchingScoreThreshold(matchingScoreThreshold);
		} else {
			matchingCriteria.setMatchingScoreThreshold(matchingScoreThreshold);
		}
		
		return matchingCriteria;
	}
	
	/**
	 * A supplier without a data source is searched against the "Manually Entered" source instead.
	 */
	public List<Supplier> search(Supplier supplier) {
		MatchingCriteria matchingCriteria = prepareMatchingCriteria(supplier);
		
		if(supplier.getDataSource() != null) {
			matchingCriteria.addDataSource(supplier.getDataSource().getName());
		} else {
			matchingCriteria.addDataSource("Manually Entered");
		}
		return search(matchingCriteria);
	}
	
	/**
	 * The criteria's source must be a Supplier. A discontinued supplier gets an empty list without
	 * running any algorithm.
	 */
	public List<Supplier> search(MatchingCriteria matchingCriteria) {
		final Supplier supplier = (Supplier)matchingCriteria.getSource();
		List<Supplier> fuzzyMatchSuppliers = new ArrayList<>();
		
		if(!supplier.isDiscontinued()) {
			MatchingAlgorithm matchingAlgorithm = getMatchingAlgorithm(supplier);
			fuzzyMatchSuppliers = (List<Supplier>) matchingAlgorithm.findMatches(matchingCriteria);
			
			int numSuppliers = fuzzyMatchSuppliers.size();
			s_log.debug("No. of supplier matches found: " + numSuppliers);
			
			if(numSuppliers > 0) {
				// Drops the query supplier and then its parent from the hits, going by the list's
				// equality, so they are never reported as their own duplicates.
				fuzzyMatchSuppliers.remove(supplier);
				
				if(supplier.getParent() != null) {
					fuzzyMatchSuppliers.remove(supplier.getParent());
				}
			}			
		}
		return fuzzyMatchSuppliers;
	}
	
	
	
	/**
	 * An empty built query string means no usable terms were left, so an empty result is returned
	 * without contacting Solr.
	 */
	public ClosestMatchSearchResult search(SSMSearchCriteria criteria,List<String> dataSources,String sourceId) throws SolrServerException,SearchException{
		String closestMatchqueryStr = prepareClosestMatchesSolrQuery(criteria);
		if(closestMatchqueryStr.isEmpty()){
			return new ClosestMatchSearchResult();
		}
        s_log.debug("closestMatchQueryStr: " + closestMatchqueryStr);
        
        SolrQuery query = new SolrQuery();
        query.setQuery(closestMatchqueryStr);
        query.addFilterQuery(new String[] {"type:supplier" });
        query.setIncludeScore(true);
        // A non-empty sourceId asks for one extra row, because the document with that id is
        // skipped below. Showing 10 results requests 11 rows. A null sourceId also takes this
        // branch.
        if(!"".equals(sourceId)){
        	query.setRows(criteria.getNoOfResultsShow()+ 1); 
        	
        }else{
        	query.setRows(criteria.getNoOfResultsShow());
        }
        query.addField("score");
        query.addField("id");
        query.addField("dataSource");
        
        QueryResponse rsp = EnterpriseSolrSearchServer.getInstance().query(query);
        SolrDocumentList solrDocumentList = rsp.getResults();
        s_log.debug("numfound = " +solrDocumentList.getNumFound()+", Max Score = "+solrDocumentList.getMaxScore());
        ClosestMatchSearchResult result =  new ClosestMatchSearchResult();
        float maxScore = 0.0f;
        for (SolrDocument doc : solrDocumentList) {
        	Float score = (Float) doc.getFieldValue("score");
        	String idString = (String) doc.getFieldValue("id");
        	String ds = (String) doc.getFieldValue("dataSource");
        	// The id text after the first underscore is the key: "supplier_123" gives "123". With
        	// no underscore, indexOf is -1 and the whole id is kept.
        	int ind = idString.indexOf("_");
        	String superId = idString.substring(ind+1);
        	if(!"".equals(sourceId)){
        		if(superId.equals(sourceId)){
        			continue;
        		}
        	}
        	// The maximum is taken over every returned document except the source one, before any
        	// data-source filtering.
        	if(score>maxScore){
        		maxScore = score;
        	}
        	// A null list records no ids, only the max score. An empty list records every
        	// document. Otherwise only documents whose dataSource equals a listed name, ignoring
        	// case, are recorded.
        	if(dataSources!=null)
        	{
	        	if(dataSources.size()> 0){
	        		for(String dsName:dataSources){
	        			if(dsName.equalsIgnoreCase(ds))
	        			result.setValue(superId, score);
	        		}
	        		
	        	}else{
	        		result.setValue(superId, score);
	        	}
        	}
        }
        result.setMaxScore(maxScore);
		return result;
	}
	
	
	
	
	/**
	 * Synchronized because it writes the shared fields _mm, _fuzzyEditDistance and the two
	 * semantics objects. checkForReplacementName and the _mm load must come before the three
	 * string builders that read them.
	 */
	private synchronized String prepareClosestMatchesSolrQuery(SSMSearchCriteria criteria)throws SolrServerException{
		String checkedForReplacementName = checkForReplacementName(criteria);
		_mm = GatewayProperties.getSupplierMinimumMatchingTerms();	
		
		String queryString = prepareQueryString(checkedForReplacementName);
		
		String fuzzyString = prepareFuzzyString(checkedForReplacementName);
		
		String title3String = prepareTitle3String(checkedForReplacementName);
		
		// prepareQueryString appends a space after each kept term. An empty string therefore means
		// every term was filtered out.
		if(queryString.isEmpty()){
			return queryString;
		}
		// This SolrQuery is only sent in the debug branch; the method's result is the string built
		// in stringQuery.
		SolrQuery query = new SolrQuery();
	    query.setIncludeScore(true);
	    query.setRows(0);
	    
	    StringBuffer stringQuery = new StringBuffer();
	    String boostString =null;
	    String boostField = null;
	    List<String> additionalQueryStrings = criteria.getAdditionalQueryStrings();
	    if((null!=additionalQueryStrings) && (additionalQueryStrings.size()>0) ){
	    	List<String> boostFields = criteria.getBoostFields();
	    	for(int ii =0;ii<additionalQueryStrings.size();ii++){
	    		boostField = boostFields.get(ii);
	    		 // Punctuation is removed and Solr query syntax escaped, so "A.B." becomes "AB".
	    		 // Text that ends up empty becomes "." so the bq clause still has a term.
	    		 boostString = additionalQueryStrings.get(ii).replaceAll("[\\p{Punct}]", "");
	    		 boostString = ClientUtils.escapeQueryChars(boostString);
	    		if(boostString.isEmpty()){
	    			boostString=".";
	    		}
	    	}
	    }	
	     // createQuery adds the bq clause only when this percentage is above zero.
	     float boostFieldBoostValue = GatewayProperties.getSupplierMatchingBoostAttributePercentageScore();
	    
	    // Exact terms go against title (boost 20) and title2 (boost 10). Fuzzy terms go against
	    // the two fuzzy fields with no boost, and the joined title3 string against title3 (boost
	    // 10). The five subqueries are simply concatenated.
	    createQuery(queryString, "title", TITLE_FIELD_BOOST_VALUE, boostString, boostField,boostFieldBoostValue , stringQuery);
	    createQuery(queryString, "title2", TITLE2_FIELD_BOOST_VALUE, boostString, boostField, boostFieldBoostValue,stringQuery);
	    
	    createQuery(fuzzyString, "title_fuzzy", TITLE_FUZZY_FIELD_BOOST_VALUE, boostString, boostField, boostFieldBoostValue,stringQuery);
	    createQuery(fuzzyString, "title2_fuzzy", TITLE2_FUZZY_FIELD_BOOST_VALUE, boostString, boostField, boostFieldBoostValue,stringQuery);
	    
	    createQuery(title3String, "title3", TITLE3_FIELD_BOOST_VALUE, boostString, boostField,boostFieldBoostValue , stringQuery);
	    if(_debug){
		    query.set("debugQuery", "on");
		    query.setQuery(stringQuery.toString());
		    System.out.println("query: "+query.getQuery());
		    QueryResponse rsp = EnterpriseSolrSearchServer.getInstance().query(query);
		    Map map = rsp.getDebugMap();
		    String parsedQuery = (String) map.get("parsedquery_toString");
		    System.out.println("parsed: "+parsedQuery);
	    }
	    return stringQuery.toString();
	}
	
	

	/**
	 * Appends one nested subquery. With terms "acme corp ", field "title", boost 20 and _mm 50, it
	 * yields _query_:"{!edismax qf='title^20.0' mm='50%'  }acme corp " followed by a space. Double
	 * quotes in the terms are escaped earlier so they cannot close the outer quoted value.
	 */
	private void createQuery(String queryString,String fieldName,float boostValue,String boostString,String boostField,float boostFieldBoostValue,StringBuffer stringQuery){
		if(boostValue==0f){
			stringQuery.append("_query_:\"{!edismax qf='"+fieldName+"'");
		}else{
			stringQuery.append("_query_:\"{!edismax qf='"+fieldName+"^"+boostValue+"'");
		}
		stringQuery.append(" mm='"+_mm+"%' ");
		 if(null!=boostString){
			 if((boostString.length()>0) && (boostFieldBoostValue> 0.0f)){
				 stringQuery.append(" bq='"+boostField+":("+boostString.trim()+")^"+boostFieldBoostValue+"' ");
			 }
		 }
		stringQuery.append(" }");
	    stringQuery.append(queryString);
	    stringQuery.append("\" ");
	}
	
	/**
	 * Splits on single spaces and drops stop words, plus "and" whenever there is more than one
	 * token. Name-replacement candidates are dropped unless _mm is 100, in which case they are
	 * kept lowercased. Other terms keep their case, and each kept term is followed by a space.
	 */
	private  String prepareQueryString(String checkedForReplacementName) {
		String queryString=checkedForReplacementName;
		final String[] splitQuery = queryString.split(" ");
		final StringBuffer queryBuff = new StringBuffer();
		for(String s: splitQuery) {
			boolean isNameReplacementCandidate = vsmNameReplacementSemantics.isNameReplacementCandidate(s.toLowerCase().trim());
			s_log.debug("s: "+s+" isNameRep: "+isNameReplacementCandidate);
			boolean isStopWord = (vsmStopWordSemantics.isStopWord(s.toLowerCase().trim()))||(s.toLowerCase().trim().equals("and")&& splitQuery.length>1);
			
				if(isNameReplacementCandidate) {
					if(!_mm.equals(Integer.valueOf(100))){
						continue;
					}
	                queryBuff.append(s.toLowerCase().trim());
	            } else if(isStopWord) {
	            	continue;
	            } else {
	            	queryBuff.append(s.trim());
	            }
	            queryBuff.append(" ");
        }
		
		queryString = queryBuff.toString();
		queryString = queryString.replace("\"", "\\\"");
	        
		return queryString;
	}
	
	/**
	 * Filters tokens exactly like prepareQueryString, then adds ~distance to kept terms per the
	 * length rule. An edit distance of 0 still produces a "~0" suffix on every kept term.
	 */
	private String prepareFuzzyString(String checkedForReplacementName){
		String queryString=checkedForReplacementName;
		final String[] splitQuery = queryString.split(" ");
		final StringBuffer queryBuff = new StringBuffer();
		_fuzzyEditDistance = GatewayProperties.getSupplierFuzzyMatchEditDistance();
		for(String s: splitQuery) {
			boolean isNameReplacementCandidate = vsmNameReplacementSemantics.isNameReplacementCandidate(s.toLowerCase().trim());
			s_log.debug("s: "+s+" isNameRep: "+isNameReplacementCandidate);
			boolean isStopWord = (vsmStopWordSemantics.isStopWord(s.toLowerCase().trim()))||(s.toLowerCase().trim().equals("and")&& splitQuery.length>1);
				if(isNameReplacementCandidate) {
					if(!_mm.equals(Integer.valueOf(100))){
						continue;
					}
	                queryBuff.append(s.toLowerCase().trim());
	            } else if(isStopWord) {
	            	continue;
	            
	            } else {
	            	// short terms only get a fuzzy suffix when the edit distance is small
	            	if(s.length()> STRING_LENGTH_FOR_FUZZY_QUERY || (s.length()<= STRING_LENGTH_FOR_FUZZY_QUERY && _fuzzyEditDistance < MAX_FUZZY_EDIT_DISTANCE_FOR_MIN_STRING_LENGTH)) {
	            		queryBuff.append(s.trim()+"~"+_fuzzyEditDistance);
	            	}else {	            	
	            		queryBuff.append(s.trim());
	            	}
	            }
	            queryBuff.append(" ");
        }
		
		queryString = queryBuff.toString();
		queryString = queryString.replace("\"", "\\\"");
		
		return queryString;
	}
	
	
	
	/**
	 * Name-replacement candidates are always kept here, lowercased, whatever _mm is. If "inc" is a
	 * candidate and no other token is a stop word, "Acme Widget Inc" gives "AcmeWidgetinc".
	 */
	private String prepareTitle3String(String checkedForReplacementName) {
		String queryString=checkedForReplacementName;
		final String[] splitQuery = queryString.split(" ");
		final StringBuffer queryBuff = new StringBuffer();
		// terms are joined without separators
		for(String s: splitQuery) {
			boolean isNameReplacementCandidate = vsmNameReplacementSemantics.isNameReplacementCandidate(s.toLowerCase().trim());
			s_log.debug("s: "+s+" isNameRep: "+isNameReplacementCandidate);
			boolean isStopWord = (vsmStopWordSemantics.isStopWord(s.toLowerCase().trim()))||(s.toLowerCase().trim().equals("and")&& splitQuery.length>1);
				if(isNameReplacementCandidate) {
	                queryBuff.append(s.toLowerCase().trim());
	            } else if(isStopWord) {
	            	continue;
	            } else {
	            	queryBuff.append(s.trim());
	            }
        }
		
		queryString = queryBuff.toString();
		queryString = queryString.replace("\"", "\\\"");
	        
		return queryString;
	}
	
	
	/**
	 * Removes all punctuation except -, & and @, which become spaces instead. As a result, "A-B"
	 * turns into two tokens and skips the split path below.
	 */
	private  String checkForReplacementName(SearchCriteria criteria) {
		String queryString = criteria.getQueryString();
		queryString = queryString.replaceAll("[\\p{Punct}&&[^-&@]]", "");
		queryString = queryString.replace("-", " ");
		queryString = queryString.replace("&", " ");
		queryString = queryString.replace("@", " ");
		vsmNameReplacementSemantics = new VSMNameReplacementSemantics();
		vsmStopWordSemantics = new VSMStopWordSemantics();
		String queryName = "";
		final String[] splitQuery = queryString.split(" ");
		// For a single token containing a replacement candidate, the token is lowercased and split
		// before the candidate. getCandidateName is read from the same object right after the
		// check. Text after the candidate is dropped: "acmeincx" with candidate "inc" gives "acme
		// inc".
		if(splitQuery.length == MIN_SPLIT_QUERY_LENGTH) {
			boolean containsNameReplacementCandidate = vsmNameReplacementSemantics.checkNameContainsReplacementCandidate(splitQuery[0].toLowerCase());
			if(containsNameReplacementCandidate) {
				int ind = splitQuery[0].toLowerCase().indexOf(vsmNameReplacementSemantics.getCandidateName());
				String firstTerm = splitQuery[0].toLowerCase().substring(0, ind);
				String secondTerm = splitQuery[0].toLowerCase().substring(ind, ind+vsmNameReplacementSemantics.getCandidateName().length());
				queryName = queryName + firstTerm + " ";
				queryName = queryName + secondTerm;
			} else {
				queryName = queryName + queryString;
			}
		} else {
			queryName = queryName + queryString;
		}
		return queryName;
	}
	
	
	
	/**
	 * Uses the data source's algorithm registered for Supplier.DEFINITION when present, otherwise
	 * a new DefaultSupplierMatchingAlgorithm on each call.
	 */
	private MatchingAlgorithm getMatchingAlgorithm(final Supplier supplier) {
		MatchingAlgorithm matchingAlgorithm = null;
		
		if (supplier.getDataSource() != null) {
			matchingAlgorithm = supplier.getDataSource().getMatchingAlgorithm(Supplier.DEFINITION);				
		}
		
		if (matchingAlgorithm == null) {
			matchingAlgorithm = new DefaultSupplierMatchingAlgorithm();
		}
		
		return matchingAlgorithm;
	}	
}
