package com.jalvolio.app.mdm.supplier;

import com.jalvolio.app.mdm.matching.JaroScoringAlgorithm;
import com.jalvolio.app.mdm.matching.ScoringAlgorithm;

/**
 * Supplier matching: search-index hits re-scored by the Jaro name metric.
 */
public class JaroSupplierMatchingAlgorithm extends AbstractSupplierMatchingAlgorithm
{
	private final ScoringAlgorithm _scoringAlgorithm = new JaroScoringAlgorithm();

	@Override
	public ScoringAlgorithm getScoringAlgorithm()
	{
		return _scoringAlgorithm;
	}
}
