/*
 * Loads a comma-separated stop-word list from gateway properties once, at construction, and
 * answers membership checks against it.
 */
package com.jalvolio.app.mdm.search.semantics;

import com.jalvolio.app.gateway.GatewayProperties;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class is used to provide stop-word filtering support for Virtual Supplier Master.
 */
public class VSMStopWordSemantics {
    Set<String> _customStopWordsSet;			
	
	public VSMStopWordSemantics() {
		String stopWords = GatewayProperties.getSearchStopWords();
        // Entries are trimmed but not lowercased, so isStopWord is an exact, case-sensitive match:
        // 'the, And' yields the set {the, And}.
        String[] stopWordsArray = stopWords.split(",");
        List<String> customStopWordsList = new ArrayList<String>();
        for(String stop : stopWordsArray) customStopWordsList.add(stop.trim());
        _customStopWordsSet = new HashSet<String>(customStopWordsList);
	}

    public boolean isStopWord(String word) {
        return _customStopWordsSet.contains(word);
    }
}
