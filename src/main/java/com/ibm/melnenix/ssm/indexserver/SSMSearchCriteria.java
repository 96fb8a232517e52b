/*
 * Search criteria extended with a list of boost field names, stored and returned exactly as given.
 */
package com.ibm.melnenix.ssm.indexserver;

import com.jalvolio.search.SearchCriteria;

import java.util.List;

public class SSMSearchCriteria extends SearchCriteria {

	private List<String> _boostFields;
	
	public List<String> getBoostFields() {
		return _boostFields;
	}

	public void setBoostFields(List<String> boostFields) {
		this._boostFields = boostFields;
	}

	
}
