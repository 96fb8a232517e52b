/*
 * Contract for rating, as an int, how closely actual text matches searched-for text.
 */
package com.jalvolio.app.mdm.matching;

public interface ScoringAlgorithm {

	public int score(String searchedForText, String actualText);
}
