/*
 * Same percentage scoring as the Jaro version, but with the Jaro-Winkler metric, which favours a
 * shared prefix; 0.915 gives 92.
 */
package com.jalvolio.app.mdm.matching;

import com.wcohen.ss.JaroWinkler;

public class JaroWinklerScoringAlgorithm implements ScoringAlgorithm {

	public int score(String searchedForText, String actualText) {
		JaroWinkler metric = new JaroWinkler();
		double score = metric.score(searchedForText, actualText);
		Long value = new Long(Math.round(score*100));
		return value.intValue();
	}

}
