package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * Answer of the search operation.
 * Read from the service's response; the stub fills the fields from the XML elements of the same names.
 */
public class Search_Result {

    private SearchResult[] _SearchResult;

    public Search_Result() {
    }

    public SearchResult[] getSearchResult() {
        return _SearchResult;
    }
}
