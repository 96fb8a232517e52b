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
import org.apache.lucene.analysis.standard.StandardFilter;

/**
 * Chains together a {@link VSMSupplierNameAnalyzer} (standard tokenization), a standard filter, a stop filter and a
 * {@link VSMPunctuationRemovalFilter}.  Uses custom stop words.
 */
public class VSMTitle2AnalyzerWithCustomStopWordsFilter extends Analyzer {
	Set<String> _customStopWordsSet;
	
	/**
	 * Stop words are read once here, and later property changes need a new instance. Entries are
	 * trimmed but not lowercased. Tokens arrive lowercased and the stop filter compares
	 * case-sensitively, so a stop word containing capitals never matches.
	 */
	public VSMTitle2AnalyzerWithCustomStopWordsFilter() {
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
    	
    	// Tokenize with a VSMSupplierNameAnalyzer (uses standard tokenization).
        VSMSupplierNameAnalyzer vsmSupplierNameAnalyzer = new VSMSupplierNameAnalyzer(TokenizerType.STANDARD);
        TokenStream result = vsmSupplierNameAnalyzer.tokenStream(fieldName, reader);
        vsmSupplierNameAnalyzer.close();
        // Wrap this with the standard filter.
        result = new StandardFilter(IndexBuilder.version, result);
        // Add a stop filter with the custom stop words set.
        result = new StopFilter(IndexBuilder.version, result, _customStopWordsSet);
        // Wrap that with the punctuation removal filters.
        result = new VSMPunctuationRemovalFilter(result);
        // The stop filter sees tokens after StandardFilter but before punctuation removal, so only
        // that form of a token can match a stop word.
        return result;
    }
}
