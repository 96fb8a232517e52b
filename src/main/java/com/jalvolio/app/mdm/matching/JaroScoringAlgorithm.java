/*
 * Scores text similarity as a whole percentage: the Jaro score times 100, rounded, so 0.874 gives
 * 87.
 */
package com.jalvolio.app.mdm.matching;

import com.wcohen.ss.Jaro;

public class JaroScoringAlgorithm implements ScoringAlgorithm {

	public int score(String searchedForText, String actualText) {
		Jaro metric = new Jaro();
		double score = metric.score(searchedForText, actualText);
		Long value = new Long(Math.round(score*100));
		return value.intValue();
	}

}
