/*
 * Searches the per-type Lucene indexes of the current account. setSearchers opens a searcher for
 * each requested type that has an index. getFilters supplies type filters, cached in _filters
 * until resetFilters drops them. search parses the query text (optionally into fuzzy terms),
 * counts hits per type, then collects the requested page from the show type's searcher or from a
 * MultiSearcher over every opened index. Each search call opens new searchers and keeps them in
 * _open until close releases them, so the manager should be closed once its results have been
 * built.
 */
package com.jalvolio.search;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MultiSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.QueryWrapperFilter;
import org.apache.lucene.search.Searchable;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopScoreDocCollector;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * Searches the local (Lucene) indexes that IndexBuilder writes, one per type, for the current
 * account.
 */
@SuppressWarnings("deprecation")
public class LocalSearchManager implements ISearchManager {

    /**
     * Taken from IndexBuilder, so queries are parsed with the Lucene version the indexes were
     * written with.
     */
    protected static final Version version = IndexBuilder.version;

    /** Separator of the values of a "where" restriction (a regular expression for split). */
    protected static final String commaSep = ",";

    /**
     * Holds every searcher opened by setSearchers, across all calls to search. close is the only
     * place that releases them.
     */
    private final List<IndexSearcher> _open = new ArrayList<IndexSearcher>();

    /** The filter of each type, built on first use. */
    private final Map<BusinessObjectDefinition<? extends Persistent>, Filter> _filters = new HashMap<BusinessObjectDefinition<? extends Persistent>, Filter>();

    /**
     * Counts the hits of the criteria's text in its field per type and answers the page of hits
     * of the show type (all types when none).
     */
    public ISearchResults search(SearchCriteria criteria) throws SearchException {
        // A show type that is not in this list still gets a searcher. It gets no count, however,
        // and no type filter, because getFilters covers only these types.
        List<BusinessObjectDefinition<? extends Persistent>> types = criteria.getTypes();
        Map<BusinessObjectDefinition<? extends Persistent>, IndexSearcher> searchers = new HashMap<BusinessObjectDefinition<? extends Persistent>, IndexSearcher>();
        // Fills searchers with one entry per indexed type. The returned searcher is null when
        // there is no show type, or when the show type has no index.
        Searcher searcher = (Searcher) setSearchers(types, criteria.getShowType(), searchers);
        // No requested type has an index, for example because none was built for this account. The
        // answer is empty results with a total of 0.
        if (searchers.isEmpty())
            return new LocalSearchResults();
        Map<BusinessObjectDefinition<? extends Persistent>, Filter> filters = getFilters(types);
        // Without a show-type searcher, the page is searched over all opened indexes together. If
        // a show type was asked for but has no index, the page search below still narrows this
        // combined search with that type's filter.
        if (searcher == null)
            searcher = (Searcher) createMultiSearcher(searchers, filters);
        Analyzer analyzer = new StandardAnalyzer(version);
        String field = criteria.getField().getName();
        Query query;
        try {
            // A null or blank query string becomes a query with no clauses, which matches no
            // document.
            query = prepareQuery(field, new QueryParser(version, field, analyzer), criteria.getQueryString() == null ? "" : criteria.getQueryString(), Occur.SHOULD);
            // Fuzzy mode replaces the parsed query with the field's terms as fuzzy SHOULD clauses.
            if (criteria.isFuzzy())
                query = prepareBooleanFuzzyQuery(field, query, Occur.SHOULD, true);
        } catch (ParseException e) {
            throw new SearchException(e);
        }
        List<SearchCount> counts = new ArrayList<SearchCount>();
        try {
            for (BusinessObjectDefinition<? extends Persistent> type : types) {
                IndexSearcher s = searchers.get(type);
                if (s == null)
                    continue;
                // The collector keeps a single top hit, but getTotalHits counts every match. For
                // example, 7 matches in one index give a count of 7.
                TopScoreDocCollector c = TopScoreDocCollector.create(1, false);
                s.search(query, filters.get(type), c);
                counts.add(new SearchCount(type, c.getTotalHits()));
            }
            // Sorts the counts highest first, because SearchCount compares in descending order.
            // Counts 3, 7, 0 become 7, 3, 0.
            Collections.sort(counts);
            int start = criteria.getStartWith();
            // Start 20 with 10 to show gives an end of 30. The collector then keeps the top 30
            // hits, so the results can take hits 20 to 29. Math.max keeps at least one slot when
            // the end is 0.
            int end = start + criteria.getNoOfResultsShow();
            TopScoreDocCollector collector = TopScoreDocCollector.create(Math.max(1, end), false);
            // With no show type there is no filter, so the page mixes hits of every opened type.
            searcher.search(query, criteria.getShowType() == null ? null : filters.get(criteria.getShowType()), collector);
            // The results read the page's documents through this same searcher, because hit
            // document numbers only mean something to the searcher that produced them.
            return new LocalSearchResults(query, analyzer, counts, searcher, collector, start, end);
        } catch (IOException e) {
            throw new SearchException(e);
        }
    }

    /**
     * Opens a searcher per type that has an index; answers the searcher of the show type, or
     * null when there is none (or no show type).
     */
    protected Object setSearchers(List<BusinessObjectDefinition<? extends Persistent>> types, BusinessObjectDefinition<? extends Persistent> showType,
                                  Map<BusinessObjectDefinition<? extends Persistent>, IndexSearcher> searchersByType) throws SearchException {
        Application app = Application.getInstance();
        // Converts the account id to text the same way IndexBuilder.setApplicationAccountId does,
        // so both resolve the same directory. With no application or no account id, the shared
        // "all" directory is used.
        String aaId = app == null || app.getApplicationAccountId() == null ? null : String.valueOf(app.getApplicationAccountId());
        // A set, so a show type that is also in the list is opened only once.
        Set<BusinessObjectDefinition<? extends Persistent>> wanted = new HashSet<BusinessObjectDefinition<? extends Persistent>>(types);
        if (showType != null)
            wanted.add(showType);
        for (BusinessObjectDefinition<? extends Persistent> type : wanted) {
            File dir = IndexBuilder.getIndexDirectory(aaId, type);
            // Types whose directory or index is missing are skipped rather than failing, so a
            // search covers only indexes that have been built.
            if (!dir.isDirectory())
                continue;
            try {
                FSDirectory directory = FSDirectory.open(dir);
                if (!IndexReader.indexExists(directory))
                    continue;
                IndexSearcher searcher = new IndexSearcher(IndexReader.open(directory));
                // The reader opened here is closed together with its searcher in close.
                _open.add(searcher);
                searchersByType.put(type, searcher);
            } catch (IOException e) {
                // A failure to open aborts the whole search. Searchers opened before the failure
                // stay in _open until close.
                throw new SearchException(e);
            }
        }
        return showType == null ? null : searchersByType.get(showType);
    }

    /**
     * A filter per type keeping its documents.
     */
    protected Map<BusinessObjectDefinition<? extends Persistent>, Filter> getFilters(List<BusinessObjectDefinition<? extends Persistent>> types) {
        Map<BusinessObjectDefinition<? extends Persistent>, Filter> filters = new HashMap<BusinessObjectDefinition<? extends Persistent>, Filter>();
        for (BusinessObjectDefinition<? extends Persistent> type : types) {
            // Filters are cached for the manager's lifetime. A type's filter is rebuilt only after
            // resetFilters removes it.
            Filter filter = _filters.get(type);
            if (filter == null) {
                // Matches the untokenised type field IndexBuilder writes, so the search type
                // strings must agree exactly.
                filter = new QueryWrapperFilter(new TermQuery(new Term(SearchField.TYPE.getName(), type.getSearchType())));
                _filters.put(type, filter);
            }
            filters.put(type, filter);
        }
        return filters;
    }

    public void resetFilters(BusinessObjectDefinition<? extends Persistent> type) {
        _filters.remove(type);
    }

    /**
     * Whether the current account has an index of the type.
     */
    public boolean isIndexBuilt(BusinessObjectDefinition<? extends Persistent> type) throws SearchException {
        Application app = Application.getInstance();
        String aaId = app == null || app.getApplicationAccountId() == null ? null : String.valueOf(app.getApplicationAccountId());
        // Resolves the account and directory as setSearchers does, but only tests for an index
        // without opening a reader.
        File dir = IndexBuilder.getIndexDirectory(aaId, type);
        if (!dir.isDirectory())
            return false;
        try {
            return IndexReader.indexExists(FSDirectory.open(dir));
        } catch (IOException e) {
            throw new SearchException(e);
        }
    }

    /**
     * One searcher over the searchers of all types.
     */
    protected Object createMultiSearcher(Map<BusinessObjectDefinition<? extends Persistent>, IndexSearcher> searchersByType,
                                         Map<BusinessObjectDefinition<? extends Persistent>, Filter> filters) throws SearchException {
        try {
            // Combines the indexes so that one search ranks all their hits together.
            return new MultiSearcher(searchersByType.values().toArray(new Searchable[searchersByType.size()]));
        } catch (IOException e) {
            throw new SearchException(e);
        }
    }

    /**
     * The parsed text, as a clause with the given occurrence.
     */
    protected Query prepareQuery(String field, QueryParser queryParser, String queryString, Occur occur) throws ParseException {
        BooleanQuery query = new BooleanQuery();
        // Blank text yields a boolean query with no clauses, which matches nothing, instead of a
        // parse error.
        if (queryString.trim().length() == 0)
            return query;
        // The parsed query is wrapped as a single clause. Since it is the only clause, a document
        // still has to match it.
        query.add(queryParser.parse(queryString), occur);
        return query;
    }

    /**
     * The terms of the query in the field, each as a clause with the occurrence; fuzzy terms when
     * fuzzy.
     */
    protected Query prepareBooleanFuzzyQuery(String field, Query query, Occur occur, boolean fuzzy) {
        // A set, so a term repeated in the text, as in "ann ann", yields only one clause.
        Set<Term> terms = new HashSet<Term>();
        try {
            query.extractTerms(terms);
        } catch (UnsupportedOperationException e) {
            // queries without terms (e.g. wildcards) are kept as they are
            return query;
        }
        BooleanQuery result = new BooleanQuery();
        for (Term term : terms) {
            // Terms aimed at other fields, such as title:x in a contents search, are dropped.
            // Phrase and required-clause structure is lost too, because every kept term is added
            // with the same occurrence.
            if (!field.equals(term.field()))
                continue;
            result.add(fuzzy ? new FuzzyQuery(term) : new TermQuery(term), occur);
        }
        return result;
    }

    /**
     * Closes the searchers opened by this manager.
     */
    public void close() {
        for (IndexSearcher searcher : _open) {
            try {
                // The reader is closed explicitly, because an IndexSearcher built around a reader
                // it was handed does not close that reader.
                searcher.getIndexReader().close();
                searcher.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
        // Clearing the list lets the manager open and track new searchers on later searches.
        _open.clear();
    }
}
