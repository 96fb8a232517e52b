package com.jalvolio.search;

import java.util.List;

/**
 * The answer of a search: the hits of the page asked for, the hit counts per type and the total.
 */
public interface ISearchResults {

    int getTotalCount();

    List<SearchCount> getSearchCounts();

    List<SearchResult> getSearchResults();
}
