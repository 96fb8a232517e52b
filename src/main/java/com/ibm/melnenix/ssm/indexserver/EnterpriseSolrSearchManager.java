/*
 * Runs enterprise full-text search against a Solr server for the ISearchManager contract. search
 * validates the raw text, then builds a query string by having the server parse the input once in
 * debug mode and rewriting the parsed form. It then runs either per-type count queries plus one
 * combined paged query, or a single paged query for the requested type. Each query gets a type
 * filter, and users who are neither administrators nor data stewards also get a row-level-security
 * filter. Matching documents become SearchResult objects whose descriptions are rebuilt from
 * stored labels and highlighted contents, using the enabled-index map that search stores in a
 * field before prepareSearchResults reads it.
 */
package com.ibm.melnenix.ssm.indexserver;

import com.ibm.melnenix.ssm.indexserver.semantics.VSMStopWordSemantics;
import com.jalvolio.app.GatewayApplication;
import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Reference;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.ISearchManager;
import com.jalvolio.search.ISearchResults;
import com.jalvolio.search.SearchCount;
import com.jalvolio.search.SearchCriteria;
import com.jalvolio.search.SearchException;
import com.jalvolio.search.SearchResult;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;

public class EnterpriseSolrSearchManager extends EnterpriseSolrSearchResults implements ISearchManager
{
    private static final Logger s_log = Logger.getLogger (EnterpriseSolrSearchManager.class.getName ());
    /**
     * Keyed by the indexed document "type" value; replaced on every search call and read by
     * prepareSearchResults, so it is shared mutable state between the two methods for the current
     * search.
     */
    Map<String,SearchIndexBuilderMetaData> searchableIdxMetaData = null;
    /**
     * Boosts for the three alternatives built in the non-phrase, non-wildcard branch of
     * prepareEnterpriseSearchSolrQuery: exact terms rank far above wildcard matches, which rank
     * far above fuzzy matches.
     */
    private static final float EXACT_QUERY_BOOST_VALUE  = 20f;
    private static final float WILDCARD_QUERY_BOOST_VALUE  = 10f;
    private static final float FUZZY_QUERY_BOOST_VALUE  = 0.01f;
    /**
     * A term must be longer than this (four or more characters) before a "~" fuzzy marker is added
     * to it.
     */
    private static final int STRING_LENGTH_FOR_FUZZY_QUERY = 3;
    
    /**
     * Validation, query building and counting all happen here; any failure after validation is
     * rethrown as SearchException. The total count is set only when the paged response is
     * non-null, and a null query string or an empty index map yields an empty result with total 0.
     */
    @Override
    public ISearchResults search( SearchCriteria criteria ) throws SearchException
    {
        String stringQuery = new String();
        String searchText = criteria.getQueryString();
        /**
         * Handling the special case where all of the characters in the input are special characters
         * by throwing an exception.
         */
        if(hasOnlySpecialCharacters(searchText)){
        	throw new SearchException(MessageVSM.ENTERPRISE_SEARCH_VALIDATION_ERROR);
        }
        /**
         * Handling an additional special case related to stop words.
         */
        
        if(hasOnlyStopWords(searchText)){
        	// The empty string passes the special-character check (it returns false for zero
        	// length) but matches here, because zero counted characters equals zero length, so
        	// empty input is rejected with the stop-word message.
        	throw new SearchException(MessageVSM.ENTERPRISE_SEARCH_STOPWORDS_VALIDATION_ERROR.args(GatewayProperties.getSearchStopWords())); 
        }
        
        try
        {
            // This call itself queries the server to obtain the parsed form, so server errors
            // surface here and are logged before being wrapped.
            stringQuery = prepareEnterpriseSearchSolrQuery( criteria );
        }
        catch( Throwable e )
        {
            s_log.error( "", e );
            throw new SearchException( e );
        }
        
        searchableIdxMetaData = EnterpriseSolrSearchServer.getInstance().geEnabledSearchIndexMetaData ();
        EnterpriseSolrSearchResults result = new EnterpriseSolrSearchResults ();
        List<SearchCount> searchCounts = new ArrayList<SearchCount>();
        result.setSearchCounts (searchCounts);
        
        // null means the parsed query reduced to nothing usable (see
        // prepareEnterpriseSearchSolrQuery), so no search request is sent.
        if( stringQuery == null )
        {
            result.setTotalCount (0);
            return result;
        }
        
        // we should return directly if the indexable BOD is empty
        if (searchableIdxMetaData.isEmpty ()) {
            result.setTotalCount (0);
            return result;
        }
        
        boolean showUserEnabledOnly = false;
        GatewayApplication appInstance = (GatewayApplication) Application.getInstance();
        // Row-level security applies when the user has neither the administrator nor the data
        // steward role, and always when the running application is a PGMApplication, regardless of
        // roles.
        if((!appInstance.isAdministrator() && !appInstance.isUserDataSteward()) || Application.getInstance() instanceof PGMApplication)
        {
        	showUserEnabledOnly = true;
        }

        try {                    
            QueryResponse rsp = null;            
            // No type chosen: count each enabled type separately so the UI can show per-type
            // totals, then fetch one page across all types together.
            if( criteria.getShowType() == null )                        
            {
            	String entities= "";
            	String rls= null;
            	int totalSearchTypes= 0;
            	for(SearchIndexBuilderMetaData searchIndexMetaData:searchableIdxMetaData.values())		    			        
                {
                    BusinessObjectDefinition<? extends Persistent> bod = null;
                    bod = searchIndexMetaData.getBusinessDefinition ();
                    String typeString = getSearchEntityType(bod);
                    // A fresh query object per type, because setTypeFilter rewraps the query text
                    // and appends filter queries to whatever object it receives.
                    SolrQuery queryForCount = createCountSolrQuery(stringQuery);
                    int num = 0;
                    if(showUserEnabledOnly){
                    	// The rls local-params filter names a single entity type for the count
                    	// query; the combined query below rebuilds it with every type.
                    	rls= "{!rls entities=\"" + typeString + "\" userId=\"" + appInstance.getUserId() + "\" ignoreEmptyKeys=\"" + false + "\"}";            			
            		}
                    // Builds a space-separated list such as "issue project user " that
                    // setTypeFilter later splits on single spaces.
                    entities +=typeString + " ";                    
                    setTypeFilter(queryForCount, rls, typeString);
                    QueryResponse rspCount = EnterpriseSolrSearchServer.getInstance().search (queryForCount);
                    // A null count response leaves this type out of searchCounts and adds nothing
                    // to the total.
                    if(rspCount != null){                        
                        num = (int) rspCount.getResults ().getNumFound ();
                        totalSearchTypes += num;
                        searchCounts.add (new SearchCount(bod, num));
                    }
                }
            	// Reset so that, without row-level security, no per-type rls filter from the loop
            	// leaks onto the combined query.
            	rls= null;
                SolrQuery query = createSolrQuery(criteria, stringQuery);
                if(showUserEnabledOnly){
                	rls= "{!rls entities=\"" + entities.trim() + "\" userId=\"" + appInstance.getUserId() + "\" ignoreEmptyKeys=\"" + false + "\"}";            			
        		}
                setTypeFilter(query, rls, entities.trim());
                
                // Start offset and page size come from the criteria, so only one page of documents
                // is converted into results.
                rsp = EnterpriseSolrSearchServer.getInstance().search (query, Integer.valueOf(criteria.getStartWith()), Integer.valueOf(criteria.getNoOfResultsShow()));
                if(rsp != null){
                    // The total is the sum of the per-type counts, not numFound of this paged
                    // query; when no response arrives the result keeps no total and no search
                    // results.
                    result.setTotalCount (totalSearchTypes);
                    prepareSearchResults(rsp, result);                    
                }
                return result;
            }
            int num = 0;
            BusinessObjectDefinition<? extends Persistent> bod = null;
            for(SearchIndexBuilderMetaData searchIndexMetaData:searchableIdxMetaData.values())		    			        
            {
                // Compares definitions by reference, so the criteria must carry the same
                // definition instance held in the metadata.
                if(searchIndexMetaData.getBusinessDefinition() == criteria.getShowType())
                {
                    String typeBOD = searchIndexMetaData.getType(); 
                    bod = searchIndexMetaData.getBusinessDefinition ();
                    SolrQuery query = createSolrQuery(criteria, stringQuery);
                    String rls = null;
                    if(showUserEnabledOnly){
                        rls= "{!rls entities=\"" + typeBOD + "\" userId=\"" + appInstance.getUserId() + "\" ignoreEmptyKeys=\"" + false + "\"}";                            
                    }
                    // Here the filter uses the metadata type string, whereas the all-types branch
                    // derives it from the definition's simple name.
                    setTypeFilter(query, rls, typeBOD);
                    rsp = EnterpriseSolrSearchServer.getInstance().search(query, Integer.valueOf( criteria.getStartWith()), Integer.valueOf( criteria.getNoOfResultsShow()));
                    if(rsp != null){
                        num = (int) rsp.getResults ().getNumFound ();
                        searchCounts.add (new SearchCount(bod, num));
                        result.setTotalCount (num);
                        prepareSearchResults(rsp, result);
                        return result;
                    }
                }
            }
            
            // Reached when no enabled index matches the requested type or its query returned null;
            // the result then has no counts and no total set here.
            return result;
        }
        catch( SolrServerException e )
        {
            throw new SearchException( e );
        }
        catch( Exception e )
        {
            throw new SearchException( e );
        }
    }

    /**
     * Converts each returned document into a SearchResult, skipping documents whose type is not in
     * the enabled map or whose builder yields no title. Filtered attribute lists are fetched once
     * per definition and reused for later documents of that type.
     */
    private void prepareSearchResults (QueryResponse rsp, EnterpriseSolrSearchResults result) throws RMException
    {
        SolrDocumentList solrDocumentList = rsp.getResults();
        s_log.debug("numfound = "+solrDocumentList.getNumFound()+", Max Score = "+solrDocumentList.getMaxScore());                
        Map<String, SearchIndexBuilder> indexerInstances = new HashMap<String, SearchIndexBuilder>();
        Map<BusinessObjectDefinition<? extends Persistent>,List<String>> bodFilteredAttributes = new HashMap<BusinessObjectDefinition<? extends Persistent>,List<String>>();
        
        for( SolrDocument doc : solrDocumentList )
        {
            String type = (String) doc.getFieldValue( "type" );            
            String name = (String) doc.getFieldValue( "title" );
            String id = (String) doc.getFieldValue( "id" );
            String ds = (String) doc.getFieldValue( "dataSource" );
            String contents = (String) doc.getFieldValue( "contents" );
            SearchIndexBuilderMetaData searchIndexBuilderMetaData = searchableIdxMetaData.get(type);
            if(searchIndexBuilderMetaData == null)
            {
                // index is disabled so we don't display the entity
                continue;
            }
            BusinessObjectDefinition<? extends Persistent> bod = searchIndexBuilderMetaData.getBusinessDefinition ();
            
            SearchIndexBuilder indexerInstance = indexerInstances.get(type);
            if(indexerInstance==null)
            {
                // The builder is looked up from the server for each document; nothing is stored
                // into indexerInstances.
                indexerInstance = EnterpriseSolrSearchServer.getInstance().getIndexBuilder(type);
            }
            
            if(!bodFilteredAttributes.containsKey(bod))
            {
                List<String> filteredAttributes = indexerInstance.getFilteredAttributes(bod);
                bodFilteredAttributes.put(bod, filteredAttributes);
            }
            
            // The builder decides the displayed title; a null title drops the document from the
            // result list even though numFound already counted it.
            String title = indexerInstance.getDocumentTitle(doc);
            if(title==null)
            {
                continue;
            }
            String description = prepareContentDescription(indexerInstance, bodFilteredAttributes.get(bod), doc, rsp);
            Float score = (Float) doc.getFieldValue( "score" );
            s_log.debug(" id:"+id +" title:"+ name + "(" + ds + ") score: "+score+"" + " contents:"+contents );
            // The stored id carries a prefix before the first underscore, e.g. "issue_42" gives
            // "42"; with no underscore indexOf returns -1 and the whole id is kept.
            int ind = id.indexOf( "_" );
            String justId = id.substring( ind + 1 );
            result.addSearchResult( new SearchResult( bod, justId, title, ds, description, score) );
        }
    }

    /**
     * Zero rows: only numFound is needed, so the server returns no documents for the count.
     */
    public SolrQuery createCountSolrQuery(String stringQuery){
        SolrQuery queryForCount = new SolrQuery();
        queryForCount.setRows( 0 );
        queryForCount.setQuery( stringQuery );
        return queryForCount;
    }
    
    /**
     * Highlighting wraps matched terms in <B>...</B>; a fragment size of 0 asks Solr to highlight
     * the whole contents field instead of snippets, which prepareContentDescription then splits
     * into per-label values.
     */
    public SolrQuery createSolrQuery(SearchCriteria criteria, String stringQuery)
    {
        SolrQuery query = new SolrQuery();
        query.setIncludeScore( true );
        query
            .setHighlight( true )
            .setHighlightFragsize( 0 )
            .setHighlightSimplePre( "<B>" )
            .setHighlightSimplePost( "</B>" );
        query.setRows( criteria.getNoOfResultsShow() );
        query.addHighlightField( "contents");
        query.setQuery( stringQuery );
        return query;
    }
    
    /**
     * Lower-cased simple name of the definition, matching the stored "type" field, with
     * "applicationuser" mapped to "user".
     */
    private String getSearchEntityType (BusinessObjectDefinition<? extends Persistent> bod)
    {
        String typeString = bod.getSimpleName ().toLowerCase();
        if(typeString.equals("applicationuser")) // FIXME: patch to use the "user" metadata instead of "applicationuser"
        {
            typeString = "user";
        }
        return typeString;
    }

    /**
     * Adds a "+type:(...)" filter for the given space-separated types and an optional rls filter.
     * Category documents are further limited to data sources that have the category publish
     * option. Example: "issue category" with data sources A and B gives "+type:(issue (category
     * AND ( dataSource:A OR  dataSource:B)))".
     */
    private void setTypeFilter (SolrQuery query, String rls, String entities)
    {
        String typeFilter = null;
        if(entities!=null && entities.trim().length()>0)
        {
            // Splitting on a single space assumes the caller trimmed the list; an interior double
            // space would yield an empty type entry.
            String[] types = entities.split(" ");
            typeFilter = "+type:(";
            for(String type:types)
            {
                if(type.equals("category")){
                    typeFilter += "("+type;
                    List<String> dsNames = getPublishCategoryDataSources();
                    
                    if(dsNames.size()>0)
                    {
                        typeFilter +=" AND (";
                    }
                    
                    for(int dsIndex=0;dsIndex<dsNames.size();dsIndex++)
                    {
                        typeFilter += " dataSource:" + ClientUtils.escapeQueryChars(dsNames.get(dsIndex));
                        // Adds " OR " between data sources but not after the last one; with one
                        // source the clause is just " dataSource:A".
                        if(dsNames.size()>1 && dsIndex<dsNames.size()-1)
                        {
                            typeFilter += " OR ";
                        }
                    }
                    // With no publishing data sources the clause closes as "(category)", so every
                    // category document passes the filter.
                    typeFilter += dsNames.size()>0 ? "))" : ")";
                }
                else
                {
                    typeFilter+=type + " ";
                }
            }
            typeFilter +=")";
        }
        if( typeFilter != null )
        {
            // adding parentheses to the query to be able to use filter on top of the query
            String queryWithFilter = "(" + query.getQuery() + ")";
            query.setQuery(queryWithFilter);
            query.addFilterQuery( new String[] { typeFilter } );
        }
        
        // The rls filter is added independently of the type filter, so it applies even when the
        // type list is empty.
        if(rls!=null) // rls
        {
            query.addFilterQuery( new String[] { rls } );
        }
    }

    /**
     * Names of data sources that have the publish option for categories; an empty list means
     * category results are not restricted by data source.
     */
    private List<String> getPublishCategoryDataSources ()
    {
        List<String> dataSourceNames = new ArrayList<String>();
        List<DataSource> publishOnlyDataSources = DataSource.getDataSourcesWithPublishOption( Category.DEFINITION );
        for( DataSource ds : publishOnlyDataSources )
        {
            dataSourceNames.add( ds.getName() );
        }
        return dataSourceNames;
    }                
    
    /**
     * Wraps the escaped user text in a nested edismax query on "contents", sends it with
     * debug=query, and rewrites the server's parsedquery_toString into the final query string.
     * Quoted input takes the phrase path, input with * or ? takes the wildcard path, and anything
     * else gets exact, wildcard and fuzzy alternatives with different boosts. A null return tells
     * search to produce an empty result.
     */
    private String prepareEnterpriseSearchSolrQuery (SearchCriteria criteria) throws SolrServerException
    {                                   
        SolrQuery query = new SolrQuery();        
        query.set("debug", "query");
        StringBuffer stringQuery = new StringBuffer();
        boolean phrase = false;
        boolean wildcard = false;
        String queryString = criteria.getQueryString ();
        // Phrase mode takes precedence: text containing both a quote and a wildcard is handled as
        // a phrase.
        phrase = queryString.indexOf("\"") != -1;
        wildcard = queryString.indexOf("*") != -1 || queryString.indexOf("?") != -1;
        
        if(phrase)
        {
            stringQuery.append ("_query_:\"{!edismax qf='contents' pf='contents'}");
            // Quotes are removed before escaping; the phrase behaviour comes from pf='contents',
            // which boosts documents where the terms appear together.
            String qString = criteria.getQueryString().replaceAll("\"", ""); // remove double quotes
            String escapeQString = ClientUtils.escapeQueryChars( qString );
            stringQuery.append (escapeQString); 
            stringQuery.append ("\"");
        } 
        else
        {        	
            stringQuery.append(  "_query_:\"{!edismax qf='contents'}" );
            String escapeQString = ClientUtils.escapeQueryChars( criteria.getQueryString () );            
            stringQuery.append (escapeQString); 
            stringQuery.append ("\"");
        }        
                        
        query.setQuery( stringQuery.toString() );                
        // The response is used only for its debug map; it relies on the server returning
        // parsedquery_toString for the debug=query request.
        QueryResponse response = EnterpriseSolrSearchServer.getInstance().query( query );
        
        Map<String,Object> debug = response.getDebugMap();
        String parsedQuery = (String) debug.get("parsedquery_toString");
        
        // Handles a purely negative query that the parser turned into "match all minus terms". For
        // example, a parsed form that reduces to "-contents:foo *:*" after stripping ( ) + | is
        // rebuilt as "(*:* -contents:foo)".
        if( parsedQuery.contains( "*:*" ) && parsedQuery.startsWith( "+(-" ) )
        {
            parsedQuery = parsedQuery.replaceAll( "[()+|]", "" );
            if( parsedQuery.lastIndexOf( "*" ) == parsedQuery.length()-1 )
            {
                int firstStar = parsedQuery.indexOf( "*" );
                // Takes the text before the first star minus one character, dropping the space
                // that precedes "*:*".
                String sub = parsedQuery.substring( 0, firstStar - 1 );
                StringBuffer contentParse = new StringBuffer();
                contentParse.append( "(*:* " );
                String[] split = sub.split( ":" );
                if(split.length == 2)
                {                    
                    contentParse.append( split[0] + ":" + split[1] + ")" );
                }
                else
                {
                    contentParse.append( ")" );
                }
                return contentParse.toString();
            }
        }
        
        // An empty parse, e.g. when every word was removed by analysis, means there is nothing to
        // search for.
        if( "".equals( parsedQuery ) || "+()".equals( parsedQuery ))
        {
            return null;
        }
        StringBuffer phraseParse = new StringBuffer();
        if(phrase)
        { // Phrase search requirements
            // Empty groups are removed and the rest is returned unchanged, skipping the
            // "contents:" extraction below.
            if(parsedQuery.contains("()"))
            {
                return parsedQuery.replace("()","");
            }
            else if(parsedQuery.contains("?"))
            {
                // A phrase containing "?" after parsing is treated as unsearchable and yields no
                // results.
                return null;
            }
            parsedQuery = parsedQuery.replaceAll("[()+|]", "");
            // Keeps only the first "contents:" clause that still contains a quote, i.e. the phrase
            // clause; if none has one, an empty string is returned.
            String [] parseArray = parsedQuery.trim().split("contents:");
            
            for (int i=0; i<parseArray.length; i++)
            {                                
                if(parseArray[i].contains("\""))
                {                    
                    phraseParse.append("contents: "+parseArray[i]);
                    break;
                }
            }
            return phraseParse.toString();                     
        }
        else if (wildcard)
        { // Wildcard Requirements
            // Wildcard input is already expressed in the parsed form, so it is used without
            // boosting or fuzzy variants.
            return parsedQuery;
        } 
        else
        { // Fuzzy Search requirements
            StringBuffer contentParse = new StringBuffer();
            StringBuffer wildcardParse = new StringBuffer();
            StringBuffer fuzzyParse = new StringBuffer();
            
            // split simple query
            String [] parseArray = parsedQuery.trim().split(" ");
            
            for (int i=0; i<parseArray.length; i++)
            {                                
                String[] splitMore = parseArray[i].split(":");
                // Only tokens with exactly one colon (field:term) are rewritten; other tokens
                // appear only in the exact part.
                if(splitMore.length == 2)
                {
                    // append wildcase
                    wildcardParse.append( splitMore[0] + ":" );
                    wildcardParse.append("*");
                    // A closing parenthesis after the term must stay outside the wildcard, e.g.
                    // "foo)" becomes "foo*)" rather than "foo)*".
                    int indFirstCloseParen = splitMore[1].indexOf(")");
                    StringBuffer rep = new StringBuffer();
                    rep.append(splitMore[1]);
                    if(indFirstCloseParen!=-1)
                    {
                        rep.insert(indFirstCloseParen, "*");
                    }
                    else
                    {
                        rep.append("*");
                    }
                    wildcardParse.append(rep+ " ");
                    
                    // append fuzzy
                    // calculate the length excluding closing parenthesis then apply a fuzzy if the length satisfies the condition
                    String sub = new String();
                    if(indFirstCloseParen!=-1)
                    {
                        sub = splitMore[1].substring(0,indFirstCloseParen);
                    }
                    else
                    {
                        sub = splitMore[1];
                    }
                    StringBuffer repFuzzy = new StringBuffer();
                    // Example: "+contents:report" has term "report" of length 6, so its fuzzy form
                    // is "+contents:report~"; "+contents:cat" stays exact in the fuzzy group
                    // because 3 is not above the limit.
                    if(sub.length() > STRING_LENGTH_FOR_FUZZY_QUERY)
                    {
                        fuzzyParse.append( splitMore[0] + ":" );
                        repFuzzy.append(splitMore[1]);
                        if(indFirstCloseParen!=-1)
                        {
                            repFuzzy.insert(indFirstCloseParen, "~");
                        }
                        else
                        {
                            repFuzzy.append("~");
                        }
                        fuzzyParse.append(repFuzzy+ " ");
                    }
                    else
                    {
                        // repFuzzy is still empty here, so this appends only the separating space
                        // after the unmodified term.
                        fuzzyParse.append( splitMore[0] + ":" );
                        fuzzyParse.append(splitMore[1]);
                        fuzzyParse.append(repFuzzy+ " ");
                    }
                }
            }
            
            // The float constants print as "20.0", "10.0" and "0.01", giving e.g.
            // "(+contents:report)^20.0 (+contents:*report* )^10.0 (+contents:report~ )^0.01".
            contentParse.append( "(" + parsedQuery + ")" + "^" + EXACT_QUERY_BOOST_VALUE+" ");
                        
            contentParse.append( "(" + wildcardParse + ")" + "^" + WILDCARD_QUERY_BOOST_VALUE+" ");
            
            contentParse.append( "(" + fuzzyParse + ")" + "^" + FUZZY_QUERY_BOOST_VALUE);
            return contentParse.toString();
        }
    }

    /**
     * Rebuilds a "Label: value, Label: value" description by pairing the stored labels with the
     * values found in the highlighted (or raw) contents. Any count mismatch between labels and
     * values returns an empty string instead of misaligned pairs.
     */
    private String prepareContentDescription (SearchIndexBuilder indexer, List<String> filteredAttributes, SolrDocument doc, QueryResponse rsp)
    {
        String description = new String();
        String id = (String) doc.getFieldValue( "id" );        
        String labels = (String) doc.getFieldValue( "labels" );
        String contents = new String();
        
        // Without a highlighting entry for this id the description stays empty, so the label/value
        // count check below fails for any non-empty label list.
        if(rsp.getHighlighting().get(id) != null)
        {
            List<String> highlightSnippets = rsp.getHighlighting().get(id).get("contents");
            if( highlightSnippets != null )
            {
                // List.toString gives "[snippet]", and the raw fallback is wrapped the same way,
                // so the loop below can strip one leading and one trailing character in both
                // cases.
                contents =  highlightSnippets.toString();
            }                   
            else
            {
                contents = "[" + (String) doc.getFieldValue( "contents" ) + "]";
            }
            
            int length = contents.length();
            StringBuffer highlightedContents = new StringBuffer();
            for(int i=0 ;i<length; i++)
            {
               char c = contents.charAt(i);
               if(i!=0)
               {
                   if(i!=length-1)
                   {
                       // skip first and the last element in order to remove "[" and "]" from content
                       highlightedContents.append(c);
                   }
               }
            }
            description = highlightedContents.toString();
        }
                    
        // Documents without stored labels get no description at all.
        if( StringUtil.isEmptyString( labels ) )
        {
            return "";
        }
        String[] labelSplit = labels.split( VSMIndexContentSeparator.LABEL.getSeparator() );
        String[] descSplit = description.split( VSMIndexContentSeparator.VALUE.getSeparator() );
        String contentDescription = new String();
        
        if(labelSplit.length!=descSplit.length)
        {
            return "";
        }
        ArrayList<String> labelList = new ArrayList<String>();
        ArrayList<String> descList = new ArrayList<String>();
        
        for(int i=0; i<labelSplit.length; i++)
        {           
            // The normalized label (lower case, spaces removed) is used for the filtered-attribute
            // and special-label checks, while the original label text is what gets displayed.
            String lab =  labelSplit[i].trim().toLowerCase().replaceAll(" ", ""); // consider case sensitivity
            String desc = descSplit[i].trim();
            // clean empty values
            if(desc.equals("()") || desc.isEmpty() || filteredAttributes.contains(lab))
            {
                continue;
            }
            
            // Highlight tags may surround status values; getTranslatedUserStatus keeps them around
            // the translated text.
            if(lab.equalsIgnoreCase("userstatus"))
            {
            	labelList.add(labelSplit[i]);
                descList.add(getTranslatedUserStatus(desc));
            }
            else if(lab.equalsIgnoreCase("status"))
        	{
        	    labelList.add(labelSplit[i]);
                String displayValue = getTranslatedStatus(indexer, desc);
                descList.add(displayValue);
        	}
            else if (lab.equalsIgnoreCase("type") || lab.equalsIgnoreCase("severity")) 
            {
                labelList.add(labelSplit[i]);                
                // Type and severity values are stored as message keys and translated directly.
                String displayValue = new Message(desc).getTranslatedText();
                descList.add(displayValue);
            }
            else
            {                
                labelList.add(labelSplit[i]);
                descList.add(descSplit[i]);
            }
        }
        
        String [] labelArr = labelList.toArray(new String[labelList.size()]);
        StringBuffer labelBuffer = new StringBuffer();
        // Kept labels are joined with commas before the builder translates them; re-splitting
        // below uses the label separator, so the counts must still line up afterwards.
        for(int i=0;i<labelArr.length;i++)
        {
            labelBuffer.append(labelArr[i]);
            if(i!=labelArr.length-1)
            {
                labelBuffer.append(",");
            }
        }
        labels = labelBuffer.toString();
        descSplit = descList.toArray(new String[descList.size()]);
        // let the index builder translate the labels
        labels = indexer.getTranslatedLabels(labels);
        String [] resplitLabels = labels.split( VSMIndexContentSeparator.LABEL.getSeparator() );
        // If translation changed the number of labels, an empty string is returned rather than
        // pairing mismatched entries.
        if(resplitLabels.length==descSplit.length) // perform final validation to ensure labels and descriptions have matching length
        {
            StringBuffer descBuffer = new StringBuffer();
            for(int i=0;i<descSplit.length;i++)
            {
                descBuffer.append( resplitLabels[ i ] + ": " + descSplit[ i ].trim());
                if(i!=descSplit.length-1)
                {
                    descBuffer.append(", ");
                }
            }
            contentDescription = descBuffer.toString();
            return contentDescription;        
        }
        return contentDescription;

    }
    
    /**
     * Picks the reference table from the builder's type; for any type not listed the status
     * translates to an empty string.
     */
    private String getTranslatedStatus (SearchIndexBuilder indexer, String desc)
    {
        String translatedStatus = new String();
        if( indexer.getType().equals( "issue" ) )
        {
            translatedStatus = Reference.decode( "issue_status", desc ).getTranslatedText();
        }
        else if( indexer.getType().equals( "program" ) )
        {
            translatedStatus = Reference.decode( "program_status", desc ).getTranslatedText();
        }
        else if( indexer.getType().equals( "project" ) )
        {
            translatedStatus = Reference.decode( "project_status", desc ).getTranslatedText();
        }
        else if( indexer.getType().equals( "request" ) )
        {
            translatedStatus = Reference.decode( "request_status", desc ).getTranslatedText();
        }
        else if( indexer.getType().equals( "saving" ) )
        {
            translatedStatus = Reference.decode( "saving_status", desc ).getTranslatedText();
        }
        else if( indexer.getType().equals( "task" ) )
        {
            translatedStatus = Reference.decode( "task_status", desc ).getTranslatedText();
        }
        return translatedStatus;
    }

    /**
     * Maps a stored user status to a translated Active or Suspended label, matching on lower-cased
     * text so highlighted values still match; unmatched values give an empty string.
     */
    private String getTranslatedUserStatus(String status)
    {
        StringBuilder builder = new StringBuilder();
        boolean highlightedStatus = false;
        if(status.contains( "<B>" ) && status.contains( "</B>" ))
        {
            highlightedStatus = true;
        }
        // "inactive" contains "active", so it has to be checked first
        if(status.toLowerCase().contains( "suspended" ) || status.toLowerCase().contains( "inactive" ))
        {
            builder.append(MessageCommon.SUSPENDED_PROPERCASE.getTranslatedText());
        }
        else if(status.toLowerCase().contains( "active" ) || status.toLowerCase().contains( "none" ))
        {
            builder.append(Message.ACTIVE.getTranslatedText());
        }
        // Re-wraps the translated text in the highlight tags the original value carried.
        if(highlightedStatus)
        {
            builder.insert( 0, "<B>" );
            builder.insert( builder.length(), "</B>" );
        }
        return builder.toString();
    }
    
    /**
     * Filters are applied per query in setTypeFilter, so there is no stored filter state to reset.
     */
    @Override
    public void resetFilters(
        BusinessObjectDefinition<? extends Persistent> type )
    {
    }

    /**
     * Always reports false regardless of the definition.
     */
    @Override
    public boolean isIndexBuilt(
        BusinessObjectDefinition<? extends Persistent> bod )
        throws SearchException
    {
        return false;
    }

    @Override
    public void close()
    {
    }
    
    /**
     * True when every character is a special character, whitespace or '*', but not when the text
     * consists only of stars. Examples: "*?" gives true, "***" gives false, "a*" gives false, and
     * the empty string gives false because its length equals the zero star count.
     */
    public static boolean hasOnlySpecialCharacters(String searchText){
    	int count = 0;
    	int starCount = 0;
    	for(int i=0;i<searchText.length();i++){
    		char c = searchText.charAt(i);
    		if(isSpecialCharacter(c) || Character.isWhitespace(c)){
    			count = count+1;
    		}else if(c=='*'){
    			starCount = starCount + 1;
    		}
    	}
		if(searchText.length() == starCount){
			return false;
		}
    	// Every character fell into one of the two counted groups, so no letter or digit remains.
    	if(count+starCount == searchText.length()){
    		return true;
    	}else {
    		return false;
    	}
    }
    
    /**
     * True when the text, after ignoring special characters and whitespace, consists only of stop
     * words. Example: "the, a" counts one special character, one space and stop words of lengths 3
     * and 1, so 1 + 1 + 4 equals the length 6 and the result is true.
     */
    public static boolean hasOnlyStopWords(String searchText){
    	int specialChar = 0;
		int count = 0;
		int spaces = 0;
    	StringBuilder filteredText = new StringBuilder();
    	for(int i=0;i<searchText.length();i++){
    		char c = searchText.charAt(i);
    		// Special characters are counted but left out of filteredText, so punctuation attached
    		// to a word does not stop it from matching a stop word.
    		if(isSpecialCharacter(c)){
    			specialChar++;
    		}else if (Character.isWhitespace(c)) {
				spaces++;
				filteredText.append(c);
			}else{
    			filteredText.append(c);
    		}
    	}
    	if(filteredText.length()>0) {
    		VSMStopWordSemantics stopWords = new VSMStopWordSemantics();
    		// Splitting on single spaces keeps other whitespace such as tabs inside a word, so
    		// such a word usually fails the stop-word lookup.
    		String[] words = filteredText.toString().split(" ");
    		for(String w:words) {
    			if(stopWords.isStopWord(w.trim().toLowerCase())) {
    				// Adds the untrimmed word length, which equals the number of non-space
    				// characters it contributed to filteredText.
    				count= count + w.length();
    			}
    		}
    	}
    	
    	
    	// Each character must be accounted for as a stop-word letter, a special character or
    	// whitespace; any other word leaves the sum short.
    	if(searchText.length() == count+specialChar+spaces){
			return true;
		}
    	return false;
    }
    
/**
 * '*' is deliberately not in this set so hasOnlySpecialCharacters can count stars separately and
 * allow star-only wildcard input.
 */
private static boolean isSpecialCharacter(char c) {
		
		if( c == '\\' || 
			c == '+' || 
			c == '-' || 
			c == '!' || 
			c == '(' || 
			c == ')' || 
			c == '^'|| 
			c == '@'|| 
			c == '#' || 
			c == '$'|| 
			c == '%'|| 
			c == ':'|| 
			c == '`'|| 
			c == '['|| 
			c == ']'|| 
			c == '"'|| 
			c == '{'|| 
			c == '}'||
			c == '~'||
			c == '/'||
			c == '?'||
			c == '|' ||
			c == '&' ||
			c == ';' ||
			c == '/' ||
			c == '<' ||
			c == '>' ||
			c == '.' ||
			c == ',' ||
			c == '_' ||
			c=='='||
			c=='\''
			) {
			return true;
		} else {
			return false;
		}
	}

}
