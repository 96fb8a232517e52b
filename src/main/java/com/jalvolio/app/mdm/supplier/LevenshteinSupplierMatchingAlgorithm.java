package com.jalvolio.app.mdm.supplier;

import com.jalvolio.app.mdm.matching.ScoringAlgorithm;
import com.wcohen.ss.ScaledLevenstein;

/**
 * Supplier matching: search-index hits re-scored by the Levenshtein edit distance, scaled to a
 * similarity by the longer string's length.
 */
public class LevenshteinSupplierMatchingAlgorithm extends AbstractSupplierMatchingAlgorithm
{
	private final ScoringAlgorithm _scoringAlgorithm = new ScoringAlgorithm() {
		public int score(String searchedForText, String actualText) {
			double score = new ScaledLevenstein().score(searchedForText, actualText);
			// The 0 to 1 similarity as a rounded percent.
			return (int) Math.round(score * 100);
		}
	};

	@Override
	public ScoringAlgorithm getScoringAlgorithm()
	{
		return _scoringAlgorithm;
	}
}
