/*
 * Runs Lucene searches over per-type business-object indexes and returns one page of ranked hits
 * plus a hit count for each searchable type. search() gathers a searcher for each type and picks
 * per-field analyzers. It then builds either an enterprise query through the query parser or a
 * "closest matches" query made of exact or fuzzy term clauses, wildcard clauses and
 * name-replacement handling. The name-query builders share two kinds of instance state: the fuzzy
 * settings that search() reloads on each call, and the vsmNameReplacementSemantics object that
 * prepareClosestMatchesQuery replaces before any builder reads it. For closest-match searches a
 * similarity that flattens idf, coord and length norm is applied, so the fixed boosts set here
 * drive the ranking.
 */
package com.jalvolio.app.mdm.search;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.search.semantics.VSMNameReplacementSemantics;
import com.jalvolio.app.mdm.search.semantics.VSMStopWordSemantics;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.ISearchResults;
import com.jalvolio.search.LocalSearchManager;
import com.jalvolio.search.SearchCount;
import com.jalvolio.search.SearchCriteria;
import com.jalvolio.search.SearchException;
import com.jalvolio.search.SearchField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.FieldInvertState;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.DefaultSimilarity;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopScoreDocCollector;
import org.apache.lucene.search.WildcardQuery;

/**
 * Holds per-call state in instance fields, so two searches running at once on the same instance
 * overwrite each other's fuzzy settings and name-replacement semantics.
 */
public class VSMLocalSearchManager extends LocalSearchManager  {

	private static final Logger s_log = Logger.getLogger(VSMLocalSearchManager.class.getName());

	/**
	 * When true, the main field and TITLE2 use analyzers with the custom stop-word filter; when
	 * false, they use the plain analyzers.
	 */
	private boolean _enableStopFilter = true;

	/**
	 * Minimum similarity for every FuzzyQuery built here; search() overwrites it on each call with
	 * the configured percentage divided by 100.
	 */
	private float _fuzzyMinSimilarity = (float) 0.1;

	/**
	 * Number of leading characters a fuzzy match must share exactly; reloaded from gateway
	 * properties on each search.
	 */
	private int _fuzzyPrefixLength = 0;


    @Override
	public ISearchResults search(SearchCriteria criteria) throws SearchException {

			// Filled by setSearchers with one IndexSearcher per type that has an index; an empty
			// map ends the search with empty results.
			Map<BusinessObjectDefinition<? extends Persistent>, IndexSearcher>  searchersByType =
					new HashMap<BusinessObjectDefinition<? extends Persistent>, IndexSearcher>();
			List<BusinessObjectDefinition<? extends Persistent>>	types = criteria.getTypes();
			// setSearchers may hand back a ready searcher; when it returns null, one is built
			// below from the per-type searchers and filters.
			Searcher multiSearcher = (Searcher) setSearchers(types, criteria.getShowType(), searchersByType);

			if (searchersByType.isEmpty() ) { return new VSMLocalSearchResults();	} // no searchers available

			// Must run before any query is built, because prepareNameTermQuery and
			// createBooleanQueries read these fields; for example a configured 70 gives a minimum
			// similarity of 0.7.
			_fuzzyMinSimilarity = (float) ( GatewayProperties.getSupplierFuzzyMatchMinimumSimilarity() / 100.0 );
			_fuzzyPrefixLength = (int) GatewayProperties.getSupplierFuzzyMatchPrefixLength();

			Filter						filter = null;
			Map<BusinessObjectDefinition<? extends Persistent>, Filter> filters = getFilters(types);
			if (multiSearcher == null)  multiSearcher = (Searcher) createMultiSearcher( searchersByType, filters );
			Query 						query = null;
			
		

		   Analyzer stdAnalyzer = new StandardAnalyzer(version);
		   Map<String,Analyzer> fieldAnalyzers;
		   PerFieldAnalyzerWrapper analyzer;
		   // Enterprise search analyzes only the criteria field with a content analyzer; every
		   // other field falls back to StandardAnalyzer through the wrapper.
		   if ( criteria.isEnterpriseSearch() ) {
			     SearchField f = criteria.getField();
			     fieldAnalyzers = new HashMap<String, Analyzer>();
				 if ( ! _enableStopFilter ) {
					fieldAnalyzers.put(f.getName(), new ContentAnalyzer());
				 }
				 else {
					fieldAnalyzers.put(f.getName(), new ContentAnalyzerWithCustomStopWordsFilter());
				 }
				 analyzer = new PerFieldAnalyzerWrapper(stdAnalyzer, fieldAnalyzers);
		   	     query = prepareEnterpriseSearchQuery(criteria, analyzer);
			}
			else {
			     // Closest-match search gives the main field and TITLE2 name analyzers. TITLE3
			     // always gets VSMTitle3Analyzer whatever the stop-filter setting.
			     SearchField f = criteria.getField();
			     fieldAnalyzers = new HashMap<String, Analyzer>();
				 if ( ! _enableStopFilter ) {
					fieldAnalyzers.put(f.getName(), new VSMNameAnalyzer());
					fieldAnalyzers.put(SearchField.TITLE2.getName(), new VSMTitle2Analyzer());
				 }
				 else {
					fieldAnalyzers.put(f.getName(), new VSMNameAnalyzerWithCustomStopWordsFilter());
					fieldAnalyzers.put(SearchField.TITLE2.getName(), new VSMTitle2AnalyzerWithCustomStopWordsFilter());
				 }
				 
			     fieldAnalyzers.put(SearchField.TITLE3.getName(), new VSMTitle3Analyzer());
				 analyzer = new PerFieldAnalyzerWrapper(stdAnalyzer, fieldAnalyzers);
		   	     query = prepareClosestMatchesQuery(criteria,analyzer);			
			}
	
		   s_log.debug("QUERY: " + query.toString());
			
			
			List<SearchCount> 			searchCounts = new ArrayList<SearchCount>();
			// Types that are not searchable, or that have no searcher, get no SearchCount entry.
			for (BusinessObjectDefinition<? extends Persistent> type : types) {
				if ( ! type.isSearchable() ) continue;

				IndexSearcher 				searcher = searchersByType.get(type);
                // Only enterprise searches apply the per-type filter; closest-match searches keep
                // filter null and switch the searcher to the flattened scoring instead.
                if ( criteria.isEnterpriseSearch() )  filter = filters.get(type);
                else if (searcher != null) {
               	    searcher.setSimilarity(new CustomLuceneScoringSimilarity());
                }
				if (searcher != null) {

					// A collector of size one is enough here because only getTotalHits is used,
					// not the documents.
					TopScoreDocCollector ts = TopScoreDocCollector.create(1, false);

					try {
						searcher.search(query,filter,ts);
						searchCounts.add(new SearchCount(type, ts.getTotalHits()));
					}
					catch(IOException e) {
						throw new SearchException(e);
					}
				}
			}

			// Orders the per-type counts by SearchCount's own ordering.
			Collections.sort(searchCounts);

			int noOfResultsToShow = criteria.getNoOfResultsShow();
			int startWith = criteria.getStartWith();
			// collect results
			TopScoreDocCollector ts = TopScoreDocCollector.create(startWith + noOfResultsToShow, false);
			try {
				if ( ! criteria.isEnterpriseSearch()  )    multiSearcher.setSimilarity(new CustomLuceneScoringSimilarity());
				// Only the filter registered for the shown type is applied; a type without one is
				// searched unfiltered.
				multiSearcher.search(query,filters.get(criteria.getShowType()),ts);
				return new VSMLocalSearchResults(query, analyzer, searchCounts, multiSearcher,ts, startWith, startWith + noOfResultsToShow);
			}
			catch(IOException e) {
				throw new SearchException(e);
			}			
	}   

 
	private Query prepareEnterpriseSearchQuery(SearchCriteria criteria, Analyzer analyzer) throws SearchException {
		String 					queryString = criteria.getQueryString();
		if (queryString == null) queryString = "";
		// A query string equal to "reset" in any case calls close() first, and the query is still
		// built from that same string afterwards.
		if (queryString.equalsIgnoreCase("reset")) close();

		SearchField 			f = criteria.getField();

		QueryParser qp= new QueryParser(version,f.getName(), analyzer);
		Query query = null;
		try {
			s_log.debug("queryString: " + queryString);
			query = prepareQuery(f.getName(), qp, queryString, Occur.SHOULD);

		} catch (ParseException e) {
			throw new SearchException(e);
		}			

		return query;
	}	

	private Query prepareClosestMatchesQuery(SearchCriteria criteria, Analyzer analyzer) throws SearchException {
		
		// A fresh semantics object must exist before the name builders run, because
		// includeWildCardQuery, prepareNameTermQuery and createBooleanQueries all read this field.
		vsmNameReplacementSemantics = new VSMNameReplacementSemantics();
		String 					queryString = criteria.getQueryString();
		if (queryString == null) queryString = "";
		if (queryString.equalsIgnoreCase("reset")) close();

		// Always true on this path, so wildcard clauses are added wherever term length allows.
		boolean prefered_match = true;
		
		BooleanQuery	bq = new BooleanQuery();
		SearchField 	f = criteria.getField();
		
		s_log.debug("analyzer: " + analyzer.getClass().getName());

		Query titleQ = null;
		Query addQ = null;
		Query whereQ = null;
		
		QueryParser qp= null;

		float titleQueryBoost = 1;
		float addQueryBoost =  1;
		// The where clause is added as MUST with a zero boost, so it narrows the matches while its
		// own score weight is zero.
		float whereBoost = 0;

		try {
			// Escaping makes parser syntax characters in user input match literally instead of
			// forming operators.
			String esc = QueryParser.escape(queryString);
			qp= new QueryParser(version,f.getName(), analyzer);
			Query esQuery = qp.parse(esc);
			titleQ = prepareNameQuery(f.getName(), esQuery, Occur.SHOULD, criteria.isFuzzy(), prefered_match ) ;
			titleQ.setBoost(titleQueryBoost);
			
			List<String>   addStrs = criteria.getAdditionalQueryStrings();
			// Additional strings are paired by index with getAdditionalFields, so that list must
			// be at least as long. Title-like fields join the main name query in bqq, where any
			// one may match. Address clauses go straight into the outer query as SHOULD and only
			// raise the score.
			if ( addStrs != null && addStrs.size() > 0 ) {
				List<SearchField>	addFields = criteria.getAdditionalFields();
				BooleanQuery		bqq = new BooleanQuery();
				
				bqq.add(titleQ,Occur.SHOULD);
				for (int i = 0; i < addStrs.size(); i++) {
					String es = addFields.get(i).getName();
					String esc2 = QueryParser.escape(addStrs.get(i));
					QueryParser qpadd= new QueryParser(version,es, analyzer);

					if ( es.equals(SearchField.TITLE3.getName()) ) {
						// TITLE3 values are compared without whitespace, for example "AB 12"
						// becomes "AB12" before parsing.
						esc2 = esc2.replaceAll("\\s","");
					}
					Query esQuery2 = qpadd.parse(esc2);

					// lets handle address separately 
					if ( es.equals(SearchField.ADDRESS.getName() ) ) {
						// Every analyzed address term is required inside the address query, though
						// the address query as a whole stays optional.
						addQ = prepareBooleanFuzzyQuery(es, esQuery2, Occur.MUST,  criteria.isFuzzy() );
						addQ.setBoost(addQueryBoost);
						bq.add(addQ, Occur.SHOULD);
						
					}
					else {
						addQ = prepareNameQuery(es, esQuery2, Occur.SHOULD, criteria.isFuzzy(),prefered_match);
						addQ.setBoost(titleQueryBoost);
						bqq.add(addQ,Occur.SHOULD);
					}
				}				
				bq.add(bqq, Occur.MUST); // the combined title queries must match
			}
			else {
				bq.add(titleQ, Occur.MUST);
			}
			String whereValue = criteria.getWhereValue();
			SearchField se = criteria.getWhere();
			if (whereValue!=null) {
				qp= new QueryParser(version,se.getName(), analyzer);
				// The where value is split on the separator into single-term phrase clauses, and
				// the text of that query is reparsed with the where field's analyzer.
				whereQ = qp.parse(prepareBooleanPhraseQuery(se.getName(), whereValue, commaSep, Occur.SHOULD).toString());
				whereQ.setBoost(whereBoost);		
				bq.add(whereQ,Occur.MUST);
			}

			return bq;
			
		} catch (ParseException e) {
			throw new SearchException(e);
		}			
	}	
	
	private Query prepareNameQuery(String field, Query titleQ, BooleanClause.Occur op, boolean fuzzy, boolean prefered_match) { 
		BooleanQuery query = new BooleanQuery();
		// An empty parsed query, such as one from a blank query string, yields an empty
		// BooleanQuery.
		if ( titleQ.toString().length() < 1 ) return query;
		s_log.debug("titleQ: " + titleQ.toString());
		
		Set<Term> terms = new HashSet<Term>();
		titleQ.extractTerms(terms);
		Term t;
		Iterator onterms = terms.iterator();
		while( onterms.hasNext() ) {
			t = (Term)onterms.next();
			s_log.debug("t: " + t.field() + " " + t.text() );
		}
		
		// Dispatch compares exact classes, so any query type other than these three, including
		// subclasses, yields the empty BooleanQuery.
		if ( titleQ.getClass().equals(org.apache.lucene.search.BooleanQuery.class) )  {
			s_log.debug("BooleanQuery");
			BooleanQuery bq = prepareNameBooleanQuery(field, (BooleanQuery)titleQ, op, fuzzy, prefered_match);
			query = bq;
		}
		else 
		if ( titleQ.getClass().equals(org.apache.lucene.search.TermQuery.class) )  {
			s_log.debug("TermQuery");
	 		BooleanQuery bq = prepareNameTermQuery(field, titleQ, op, fuzzy, prefered_match);
			query = bq;
			
		}
		else
		if ( titleQ.getClass().equals(org.apache.lucene.search.PhraseQuery.class) )  {
			s_log.debug("PhraseQuery");
			BooleanQuery bq = prepareNamePhraseQuery(field, titleQ, op, fuzzy, prefered_match);
			query = bq;
		}

		s_log.debug("nameQ: " + query.toString());
		return query;
	}

	/**
	 * Pours the terms of every clause into four shared accumulators. The final query has all terms
	 * required (fuzzy or exact) at full weight and any term at 0.5. When preferred, it also has
	 * all-terms and any-term wildcard variants at 0.5.
	 */
	private BooleanQuery  prepareNameBooleanQuery(String field, BooleanQuery titleQ, BooleanClause.Occur op, boolean fuzzy, boolean prefered_match) {
  		BooleanQuery query     = new BooleanQuery();
  		BooleanClause[] clauses = null;
  		
  		clauses = ((BooleanQuery)titleQ).getClauses();
  		s_log.debug("clauses: " + clauses.length);
  		BooleanQuery fuzzyQ = new BooleanQuery();
  		BooleanQuery wildQ = new BooleanQuery();
  		BooleanQuery qFuzzy = new BooleanQuery();
  		BooleanQuery qWild = new BooleanQuery();

  		for (BooleanClause c: clauses) {
  			
   			s_log.debug("clause: occur: " + c.getOccur().name() + " " + c.getQuery().toString());

   			Set<Term> cTerms = new HashSet<Term>();
   			c.getQuery().extractTerms(cTerms);
   			s_log.debug("terms: " + cTerms.size());

   			// clauses.length is passed so that, for a single clause, a name-replacement term stops
   			// the loop in createBooleanQueries.
   			createBooleanQueries(field,cTerms, fuzzy,prefered_match,fuzzyQ,qFuzzy,wildQ,qWild, clauses.length);
  			
  		} 		
  		
  		query.add(fuzzyQ, op);
		qFuzzy.setBoost((float) 0.5);
  		query.add(qFuzzy, op);
  		
  		if ( prefered_match ) {
  			// The all-terms wildcard query is dropped when its only clause is a required
  			// name-replacement term, since it would then match on that name alone.
  			boolean includeWildQ = includeWildCardQuery(wildQ);
  			if ( includeWildQ ) {
  				wildQ.setBoost((float) 0.5);
  				query.add(wildQ, op);
  			}
  			qWild.setBoost((float) 0.5);
  			query.add(qWild, op); 	
  		}
  		
		return query;
		
	}

	/**
	 * Returns false only for a wildQ with exactly one MUST TermQuery clause whose term is a name
	 * replacement; any other shape, including an empty wildQ, returns true.
	 */
	private boolean includeWildCardQuery(BooleanQuery wildQ) {
		boolean includeWildQ = true;
		BooleanClause[] wildQClauses = wildQ.getClauses();
		if ( wildQClauses.length == 1 ) {
			BooleanClause c = wildQClauses[0];
  			if ( c.getOccur() == Occur.MUST && c.getQuery().getClass().equals(org.apache.lucene.search.TermQuery.class) )  {
	   			Set<Term> cTerms = new HashSet<Term>();
	   			c.getQuery().extractTerms(cTerms);
				for ( Term t : cTerms ) {
					boolean isNameReplacement = vsmNameReplacementSemantics.isNameReplacement(t.text());
					if ( isNameReplacement )  includeWildQ = false;
				}
				
  			} 			
		}
		return includeWildQ;
	}

	/**
	 * Replaced on every closest-match query; the enterprise path never sets it.
	 */
	private VSMNameReplacementSemantics vsmNameReplacementSemantics;
	private BooleanQuery  prepareNameTermQuery(String field, Query titleQ, BooleanClause.Occur op, boolean fuzzy, boolean prefered_match) {
  		BooleanQuery query     = new BooleanQuery();
  		Set<Term> terms = new HashSet<Term>();
		titleQ.extractTerms(terms);
		// Handles only queries that yield exactly one term; zero or several give an empty query.
		if ( terms.size() < 1 || terms.size() > 1 ) return query;
		Term t = (Term) terms.iterator().next();
		s_log.debug("term: " + t.field() + " " + t.text() );
		boolean isNameReplacement = vsmNameReplacementSemantics.isNameReplacement(t.text());
		// A term that is itself a replacement name, or is empty, contributes nothing.
		if ( isNameReplacement || t.text().length() < 1 ) return query;
	       boolean containsReplacementName;
		Query termQuery;
		if ( fuzzy ) {
			termQuery = new FuzzyQuery(new Term(field, t.text() ), _fuzzyMinSimilarity, _fuzzyPrefixLength );
		}
		else {
			termQuery = new TermQuery(new Term(field,t.text()));			
		}
		// TITLE3 matches get a fivefold boost and never a wildcard clause.
		if ( SearchField.TITLE3.getName().equals(field) ) {
			termQuery.setBoost(5.0F);
		}
		query.add(termQuery, op);
		if   ( ! SearchField.TITLE3.getName().equals(field) ) {
		// Single-character terms get no wildcard, so "ab" gets "*ab*" but "a" gets only its term
		// clause.
		if (  prefered_match && t.text().length() > 1 ) {
					Query q = new WildcardQuery(new Term(field,"*" + t.text() + "*"));
					q.setBoost((float) 0.5);
					query.add(q, op);
		}
		}
		// getReplacementName is read only after this check, which decides whether the query is
		// rebuilt.
		containsReplacementName = vsmNameReplacementSemantics.checkNameContainsReplacementName(t.text());
		s_log.debug("checkForRep: " + containsReplacementName + " repName: " + vsmNameReplacementSemantics.getReplacementName()) ;
		if ( containsReplacementName && ! isNameReplacement  ) {
	       	String repName = vsmNameReplacementSemantics.getReplacementName();
	        query          = createNewQueryUsingReplacementName(query, field, fuzzy, prefered_match, op, t.text(), repName);
		}
  		return query;
		
	}
	/**
	 * Rebuilds the name query from the term split into its prefix and the trailing replacement name.
	 * @param query 
	 * @param field
	 * @param fuzzy
	 * @param prefered_match
	 * @param op
	 * @param text
	 * @param repName
	 * 
	 */	
	private BooleanQuery createNewQueryUsingReplacementName(BooleanQuery query, String field, boolean fuzzy, boolean prefered_match, BooleanClause.Occur op, String text, String repName) {
		BooleanQuery newQuery = new BooleanQuery();
		int repNameLength = repName.length();
		int termLength = text.length();
		// Length of the part before the trailing replacement name; for example text "abcxy" with
		// "xy" gives 3 and prefix "abc". A replacement longer than the text gives a negative value
		// and an empty query.
		int ind = termLength - repNameLength; 
		if (ind >= 0) {
			String pref = text.substring(0, ind);
			VSMStopWordSemantics vsmStopWordSemantics = new VSMStopWordSemantics();
			// A prefix that is a stop word discards the whole name query and returns an empty one.
			if (vsmStopWordSemantics.isStopWord(pref)) {
				newQuery = new BooleanQuery();	
				return newQuery;
			}
			// TITLE3 keeps the original single-term query unchanged.
			if ( SearchField.TITLE3.getName().equals(field) ) {
				return query;
			}
			
			Set<Term> cTerms = new HashSet<Term>();
			Term prefTerm = new Term(field, pref);
			Term repTerm = new Term(field, repName);
			cTerms.add(prefTerm);
			cTerms.add(repTerm);
			BooleanQuery fuzzyQ = new BooleanQuery();
			BooleanQuery qFuzzy = new BooleanQuery();			
			BooleanQuery wildQ = new BooleanQuery();
			BooleanQuery qWild = new BooleanQuery();	   			
			// Passing 0 keeps the single-clause break from firing. The replacement name becomes an
			// exact required term, so both prefix and name must match in the all-terms query.
			createBooleanQueries(field, cTerms, fuzzy,prefered_match,fuzzyQ,qFuzzy,wildQ,qWild, 0);				
			newQuery.add(fuzzyQ, op);
			qFuzzy.setBoost((float) 0.5);
			newQuery.add(qFuzzy, op);
  		
			if ( prefered_match ) {
				boolean includeWildQ = includeWildCardQuery(wildQ);
				if ( includeWildQ ) {
					wildQ.setBoost((float) 0.5);
					newQuery.add(wildQ, op);
				}
				qWild.setBoost((float) 0.5);
				newQuery.add(qWild, op);
			}
		  }		
		return newQuery;
	}
	
	/**
	 * Adds only the all-terms query and, when preferred, the all-terms wildcard query at 0.5; the
	 * single-replacement-name check is not applied here.
	 */
	private BooleanQuery  prepareNamePhraseQuery(String field, Query titleQ, BooleanClause.Occur op, boolean fuzzy, boolean prefered_match) {
  		BooleanQuery query     = new BooleanQuery();
  		
  		Set<Term> terms = new HashSet<Term>();

   		titleQ.extractTerms(terms);
		Term t;
		Iterator onterms = terms.iterator();
		while( onterms.hasNext() ) {
			t = (Term)onterms.next();
			s_log.debug("t: " + t.field() + " " + t.text() );
		}
  	
  		BooleanQuery fuzzyQ = new BooleanQuery();
  		BooleanQuery wildQ = new BooleanQuery();
  		BooleanQuery qFuzzy = new BooleanQuery();
  		BooleanQuery qWild = new BooleanQuery();

 		createBooleanQueries(field, terms, fuzzy, prefered_match,fuzzyQ,qFuzzy,wildQ,qWild, 0);
  		
  		query.add(fuzzyQ, op);
  		if ( prefered_match ) {
  			wildQ.setBoost((float) 0.5);
  			query.add(wildQ, op);
  		}
  		
		return query;
		
	}

	/**
	 * Fills four accumulators from the terms: fuzzyQ requires every term, qFuzzy accepts any,
	 * wildQ requires every wildcard, and qWild accepts any wildcard. Replacement names are always
	 * exact terms; they are required in the all-terms queries and never added to the any-term
	 * ones.
	 */
	private void createBooleanQueries(String field, Set<Term>  terms, boolean fuzzy, boolean prefered_match,
			BooleanQuery fuzzyQ, BooleanQuery qFuzzy, BooleanQuery wildQ, BooleanQuery qWild, int numClauses) {
		Query termQuery;
		for ( Term t : terms ) {
			if ( t.text().length() < 1 ) continue;
			boolean isNameReplacement = vsmNameReplacementSemantics.isNameReplacement(t.text());
			// With exactly one source clause, reaching a replacement name ends processing of all
			// remaining terms from the set.
			if (numClauses == 1 && isNameReplacement) {
				break;
			}
			if ( fuzzy && ! isNameReplacement) {
				termQuery = new FuzzyQuery(new Term(field, t.text() ), _fuzzyMinSimilarity, _fuzzyPrefixLength );
			}
			else {
				termQuery = new TermQuery(new Term(field , t.text() ));			
			}
			fuzzyQ.add(termQuery, BooleanClause.Occur.MUST);
			if ( ! isNameReplacement ) {
				qFuzzy.add(termQuery, Occur.SHOULD);
			}
			
			if ( prefered_match ) {
				Query wildQuery;
				if ( ! isNameReplacement ) {
						wildQuery = new WildcardQuery(new Term(field , "*" + t.text() + "*"  ) );
				}
				else {
					wildQuery = new TermQuery(new Term(field,t.text()));
				}
				
				// Terms of one character get no wildcard clause in either wildcard accumulator.
				if (t.text().length() > 1) {
					wildQ.add(wildQuery, BooleanClause.Occur.MUST);
					if ( ! isNameReplacement ) {
						qWild.add(wildQuery, BooleanClause.Occur.SHOULD);  	
					}
				}
				
			}
		}
	}

	// one single-term phrase clause per token of the separated value
	private BooleanQuery prepareBooleanPhraseQuery(String field, String query, String terms, BooleanClause.Occur op) {
		BooleanQuery bq = new BooleanQuery();
		PhraseQuery  pq;
		// The separator is applied as a regular expression by String.split, and trailing empty
		// tokens are dropped; with "," as separator, "x,y," gives two clauses.
		for (String token: query.split(terms)) {
			pq = new PhraseQuery();
			pq.add(new Term(field, token));
			bq.add(pq, op);
		}
		return bq;
	}
	
	
	/**
	 * With idf, coord and length norm fixed at 1, a score depends on term frequency, the query
	 * norm and the boosts set above, such as 5.0 for TITLE3 and 0.5 for partial matches.
	 */
	private class CustomLuceneScoringSimilarity extends DefaultSimilarity {

		public CustomLuceneScoringSimilarity() {
			super();
		}
		/**
		 * Override default scoring to neutralize IDF
		 */
		public float idf(int docFreq, int numDocs) {
			return 1;
		}
		/**
		 * Override default scoring to not use coordination factor
		 */
		public float coord(int overlap, int maxOverlap) {
			return 1;
		}
		
		// override the length norm to neutralize the boost for shorter field values
		public float computeNorm(String field, FieldInvertState state) {
			return 1;
		}
		
	}
	
	/**
	 * Read when search() picks analyzers, so a change applies from the next search on.
	 */
	public void setEnableStopFilter(boolean enable) {
		_enableStopFilter = enable;
	}
	

}
