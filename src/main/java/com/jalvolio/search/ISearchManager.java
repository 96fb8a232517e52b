package com.jalvolio.search;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

/**
 * Runs searches over the search index.
 */
public interface ISearchManager {

    ISearchResults search(SearchCriteria criteria) throws SearchException;

    /** Forgets the filters kept for the type, so the next search builds them again. */
    void resetFilters(BusinessObjectDefinition<? extends Persistent> type);

    /** Whether there is an index of the type to search. */
    boolean isIndexBuilt(BusinessObjectDefinition<? extends Persistent> type) throws SearchException;

    /** Releases what the manager holds open. */
    void close();
}
