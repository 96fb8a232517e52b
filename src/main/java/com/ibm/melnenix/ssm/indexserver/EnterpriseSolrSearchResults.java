package com.ibm.melnenix.ssm.indexserver;

import com.jalvolio.search.ISearchResults;
import com.jalvolio.search.SearchCount;
import com.jalvolio.search.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder filled in by the searcher. The total count is set independently of the results list.
 * Search counts stay null until set, and getSearchResults returns the internal list itself.
 */
public class EnterpriseSolrSearchResults implements ISearchResults
{
	
	

	private List<SearchResult> _results = new ArrayList<SearchResult>();
	
	private int _totalCount = 0;

	private List<SearchCount> _searchCounts;

	/**
	 * Returns total count
	 */
	public int getTotalCount()
	{
		return _totalCount;

	}
	
	/**
	 * {@inheritDoc}
	 */
	public List<SearchCount> getSearchCounts()
	{
		return _searchCounts;
	}
	
	/**
	 * Returns the list of search results.
	 * 
	 * @return
	 */
	public List<SearchResult> getSearchResults()
	{
		return _results;
	}

	/**
	 * @param result
	 */
	public void addSearchResult(SearchResult result)
	{
		_results.add(result);
		
	}

	/**
	 * @param totalCount The totalCount to set.
	 */
	public void setTotalCount(int totalCount)
	{
		_totalCount = totalCount;
	}

	/**
	 * @param searchCounts The searchCounts to set.
	 */
	public void setSearchCounts(List<SearchCount> searchCounts)
	{
		_searchCounts = searchCounts;
		
	}
	

}
