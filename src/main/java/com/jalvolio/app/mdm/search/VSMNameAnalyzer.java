package com.jalvolio.app.mdm.search;

import com.jalvolio.app.mdm.search.semantics.VSMPunctuationRemovalFilter;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;

/**
 * Chains together a {@link VSMSupplierNameAnalyzer} (whitespace tokenization) and a
 * {@link VSMPunctuationRemovalFilter}.
 */
public class VSMNameAnalyzer extends Analyzer {

    @Override
    public TokenStream tokenStream(String fieldName, Reader reader) {
    	// Tokenize with a VSMSupplierNameAnalyzer (uses whitespace tokenization).
        VSMSupplierNameAnalyzer vsmSupplierNameAnalyzer = new VSMSupplierNameAnalyzer(TokenizerType.WHITESPACE);
        TokenStream result = vsmSupplierNameAnalyzer.tokenStream(fieldName, reader);
        // The inner analyzer has already read the whole reader into its own tokenizer, so closing
        // it here leaves the returned stream usable.
        vsmSupplierNameAnalyzer.close();
        
        // Wrap that with the punctuation removal filter.
        result = new VSMPunctuationRemovalFilter(result);
        // A new inner analyzer is built per call, so no tokenizer is reused between calls.
        return result;
    }

    
    
}
