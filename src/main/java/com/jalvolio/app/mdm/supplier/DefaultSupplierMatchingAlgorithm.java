package com.jalvolio.app.mdm.supplier;

import com.jalvolio.app.mdm.matching.JaroWinklerScoringAlgorithm;
import com.jalvolio.app.mdm.matching.ScoringAlgorithm;

/**
 * Default supplier matching: search-index hits re-scored by the Jaro-Winkler name metric.
 */
public class DefaultSupplierMatchingAlgorithm extends AbstractSupplierMatchingAlgorithm
{
	private final ScoringAlgorithm _scoringAlgorithm = new JaroWinklerScoringAlgorithm();

	@Override
	public ScoringAlgorithm getScoringAlgorithm()
	{
		return _scoringAlgorithm;
	}
}
