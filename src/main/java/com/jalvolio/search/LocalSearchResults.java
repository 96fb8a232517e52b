/*
 * Turns a finished collector into the page of results asked for. The constructor does all the
 * work: it loads each page document through the searcher, finds its type, and builds a title and a
 * highlighted description. The subclass hooks prepareTitle and prepareContentDescription shape
 * those two texts, and the getters return the lists as built. The constructor without arguments
 * stands for a search that had no index to search.
 */
package com.jalvolio.search;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.Persistent;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.document.Document;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.TopScoreDocCollector;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.InvalidTokenOffsetsException;
import org.apache.lucene.search.highlight.QueryScorer;

/**
 * The hits of a local search: the page of documents between the start and end index, each turned
 * into a SearchResult (title and highlighted contents), with the counts per type.
 */
@SuppressWarnings("deprecation")
public class LocalSearchResults implements ISearchResults {

    private final List<SearchResult> _results = new ArrayList<SearchResult>();
    private final List<SearchCount> _searchCounts;
    private final int _totalCount;

    /**
     * The answer when no index could be searched: no counts, no hits and a total of 0.
     */
    public LocalSearchResults() {
        _searchCounts = new ArrayList<SearchCount>();
        _totalCount = 0;
    }

    public LocalSearchResults(Query query, Analyzer analyzer, List<SearchCount> searchCounts, Searcher searcher, TopScoreDocCollector collector,
                              int startIndex, int endIndex) throws IOException {
        _searchCounts = searchCounts;
        // The total covers the whole searched scope (the show type, or all types), not just this
        // page.
        _totalCount = collector.getTotalHits();
        // One highlighter, built from the query, serves every document on the page.
        Highlighter highlighter = new Highlighter(new QueryScorer(query));
        ScoreDoc[] hits = collector.topDocs().scoreDocs;
        // Stops at the end of the page or the end of the hits, whichever comes first. Start 20 and
        // end 30 with 25 hits yield hits 20 to 24. A start past the last hit yields an empty page.
        for (int i = startIndex; i < endIndex && i < hits.length; i++) {
            Document doc = searcher.doc(hits[i].doc);
            // The type is null when no definition has the stored search type.
            BusinessObjectDefinition<? extends Persistent> bod = findType(doc.get(SearchField.TYPE.getName()));
            String title = prepareTitle(doc, bod, doc.get(SearchField.TITLE.getName()));
            String description = prepareContentDescription(analyzer, highlighter, doc, bod);
            _results.add(new SearchResult(bod, doc.get(IndexBuilder.ID_FIELD), title, doc.get(SearchField.DATA_SOURCE.getName()), description,
                                          Float.valueOf(hits[i].score)));
        }
    }

    private static BusinessObjectDefinition<? extends Persistent> findType(String searchType) {
        // A linear scan of all definitions, returning the first one whose search type equals the
        // stored value.
        for (BusinessObjectDefinition<? extends Persistent> bod : MetadataManager.getInstance().getDefinitions()) {
            if (bod.getSearchType() != null && bod.getSearchType().equals(searchType))
                return bod;
        }
        return null;
    }

    /**
     * The title shown for the document.
     */
    protected String prepareTitle(Document doc, BusinessObjectDefinition<? extends Persistent> bod, String title) {
        // Returns the stored title unchanged, which may be null. Subclasses can build another
        // title.
        return title;
    }

    /**
     * The best fragments of the contents with the query's terms highlighted.
     */
    protected String prepareContentDescription(Analyzer analyzer, Highlighter highlighter, Document doc, BusinessObjectDefinition<? extends Persistent> bod)
            throws IOException {
        String contents = doc.get(SearchField.CONTENTS.getName());
        if (contents == null)
            return null;
        // Analyses the stored contents again with the search's analyzer, to find where the query
        // terms occur.
        TokenStream tokens = analyzer.tokenStream(SearchField.CONTENTS.getName(), new StringReader(contents));
        try {
            // Up to three best fragments, joined by "...". When no fragment contains a term, or
            // the token offsets do not fit the text, the whole contents are shown instead.
            String fragments = highlighter.getBestFragments(tokens, contents, 3, "...");
            return fragments == null || fragments.length() == 0 ? contents : fragments;
        } catch (InvalidTokenOffsetsException e) {
            return contents;
        }
    }

    public int getTotalCount() {
        return _totalCount;
    }

    public List<SearchCount> getSearchCounts() {
        return _searchCounts;
    }

    public List<SearchResult> getSearchResults() {
        return _results;
    }
}
