package com.jalvolio.app.mdm.matching;

import com.jalvolio.model.DataSource;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains the input data required to find matching records.
 */
public class MatchingCriteria {

	/** The object for which to find matches */
	private Persistent _source;
	
	/** List of data source names to consider in matching */
	private List<String> _dataSources;
	
	/** The total accepted matching score percentage */
	private Integer _matchingScoreThreshold;

	/** The maximum number of results to return */
	private Integer _maxResults;

	/** Attribute with which to boost document score */
	private String _boostAttribute;

	public Persistent getSource() {
		return _source;
	}

	public void setSource(Persistent source) {
		_source = source;
	}

	/**
	 * Null when never set, so callers must handle a missing threshold; the same applies to
	 * getMaxResults.
	 */
	public Integer getMatchingScoreThreshold() {
		return _matchingScoreThreshold;
	}

	public void setMatchingScoreThreshold(Integer matchingScoreThreshold) {
		_matchingScoreThreshold = matchingScoreThreshold;
	}

	public Integer getMaxResults() {
		return _maxResults;
	}

	public void setMaxResults(Integer maxResults) {
		_maxResults = maxResults;
	}

	public List<String> getDataSources() {
		// Created on first use, so callers never get null and addDataSource always has a list to
		// append to.
		if (_dataSources == null) {
			_dataSources = new ArrayList<String>();	
		}
		addSearchedDataSources();
		// This is the internal list itself, so changes made through it change these criteria.
		return _dataSources;
	}

	public void addDataSource(String dataSourceName) {
		getDataSources().add(dataSourceName);
	}

	public String getBoostAttribute() {
		return _boostAttribute;
	}

	public void setBoostAttribute(String boostAttribute) {
		_boostAttribute = boostAttribute;
	}
	
	private Long _dataSourceId;

	private boolean _searchSourceDataSource;

	public void setDataSourceId(Long dataSourceId) {
		_dataSourceId = dataSourceId;
	}

	public void setSearchSourceDataSource(boolean searchSourceDataSource) {
		_searchSourceDataSource = searchSourceDataSource;
	}

	/**
	 * Adds to the names the data source of setDataSourceId and, when the source's own data source
	 * is searched too, that one; each name once.
	 */
	private void addSearchedDataSources() {
		List<Object> searched = new ArrayList<Object>();
		if (_dataSourceId != null) {
			searched.addAll(DataSource.select().where(DataSource.ID.isEqualTo(_dataSourceId)).execute());
		}
		if (_searchSourceDataSource && _source != null) {
			searched.add(_source.getValue("dataSource"));
		}
		for (Object ds : searched) {
			String name = ds == null ? null : ((DataSource) ds).getName();
			if (name != null && !_dataSources.contains(name)) {
				_dataSources.add(name);
			}
		}
	}
}
