package com.jalvolio.app.mdm.search;

import com.jalvolio.app.mdm.search.semantics.VSMPunctuationRemovalFilter;
import com.jalvolio.app.mdm.search.semantics.VSMWhitespaceRemovalFilter;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;

/**
 * Chains together a {@link VSMSupplierNameAnalyzer} (keyword tokenization), a
 * {@link VSMPunctuationRemovalFilter} and a {@link VSMWhitespaceRemovalFilter}.
 */
public class VSMTitle3Analyzer extends Analyzer {

    @Override
    public TokenStream tokenStream(String fieldName, Reader reader) {
    	
    	// Tokenize with a VSMSupplierNameAnalyzer (uses keyword tokenization).
        VSMSupplierNameAnalyzer vsmSupplierNameAnalyzer = new VSMSupplierNameAnalyzer(TokenizerType.KEYWORD);
        TokenStream result = vsmSupplierNameAnalyzer.tokenStream(fieldName, reader);
        // The inner analyzer has already buffered the reader, so closing it here leaves the
        // returned stream usable.
        vsmSupplierNameAnalyzer.close();
        // Wrap that with the punctuation filters and the whitespace removal filter.
        result = new VSMPunctuationRemovalFilter(result);
        result = new VSMWhitespaceRemovalFilter(result);
        // Keyword tokenization gives the whole processed field as one token, so both filters act
        // on the full name rather than on single words.
        return result;
    }
    
}
