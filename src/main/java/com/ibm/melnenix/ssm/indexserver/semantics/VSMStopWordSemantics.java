/*
 * Reads the comma-separated search stop words property, trims each entry into a set, and answers
 * exact, case-sensitive membership checks against it. An empty entry such as the middle of
 * "a,,the" puts "" into the set.
 */
package com.ibm.melnenix.ssm.indexserver.semantics;

import com.jalvolio.app.gateway.GatewayProperties;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VSMStopWordSemantics {
	
	Set<String> _customStopWordsSet;
	
	public VSMStopWordSemantics(){
		String stopWords = GatewayProperties.getSearchStopWords();
		String[] stopWordsArray = stopWords.split(",");
		
		List<String> customStopWordsList  = new ArrayList<String>();
		for (String stop : stopWordsArray) {
			customStopWordsList.add(stop.trim());
		}
		_customStopWordsSet = new HashSet<String>(customStopWordsList);
	}
	
	public boolean isStopWord(String word) {
		boolean isStopWord = false;
		isStopWord=_customStopWordsSet.contains(word);
		return isStopWord;
	}
}
