package com.jalvolio.app.mdm.search;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.search.semantics.VSMPunctuationRemovalFilter;
import com.jalvolio.search.IndexBuilder;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenStream;

/**
 * Chains together a {@link VSMSupplierNameAnalyzer} (whitespace tokenization), a stop filter and a
 * {@link VSMPunctuationRemovalFilter}.  Uses custom stop words.
 */
public class VSMNameAnalyzerWithCustomStopWordsFilter extends Analyzer {
	Set<String> _customStopWordsSet;
	
	/**
	 * Stop words are read once here, and later property changes need a new instance. Entries are
	 * trimmed but not lowercased. Tokens arrive lowercased and the stop filter compares
	 * case-sensitively, so a stop word containing capitals never matches.
	 */
	public VSMNameAnalyzerWithCustomStopWordsFilter() {
	    // Create a set that contains the comma-separated words from the configured search stop words.
	    String stopWords = GatewayProperties.getSearchStopWords();
	    String[] stopWordsArray = stopWords.split(",");
	    List<String> customStopWordsList = new ArrayList<String>();
	    for (String stop : stopWordsArray) {
	    	customStopWordsList.add(stop.trim());
	    }
	    // Set the internal set containing the custom stop words.
	    _customStopWordsSet = new HashSet<String>(customStopWordsList);
	}
    @Override
    public TokenStream tokenStream(String fieldName, Reader reader) {
    	// Tokenize with a VSMSupplierNameAnalyzer (uses whitespace tokenization).
        VSMSupplierNameAnalyzer vsmSupplierNameAnalyzer = new VSMSupplierNameAnalyzer(TokenizerType.WHITESPACE);
        TokenStream result = vsmSupplierNameAnalyzer.tokenStream(fieldName, reader);
        vsmSupplierNameAnalyzer.close();
        // Add a stop filter with the custom stop words set.
        result = new StopFilter(IndexBuilder.version, result, _customStopWordsSet);
        // Wrap all that with the punctuation removal filter.
        result = new VSMPunctuationRemovalFilter(result);
        // Stop words are removed before punctuation removal. A token therefore matches only in the
        // form left by VSMSupplierNameAnalyzer, which keeps '-' and '&'.
        return result;
    }
}
