/*
 * Contract for finding persistent records that match the given criteria.
 */
package com.jalvolio.app.mdm.matching;

import com.jalvolio.or.Persistent;

import java.util.List;

public interface MatchingAlgorithm {
	
	public List<? extends Persistent> findMatches(MatchingCriteria criteria);
}
