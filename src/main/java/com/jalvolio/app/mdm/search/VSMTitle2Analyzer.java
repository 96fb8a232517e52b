package com.jalvolio.app.mdm.search;

import com.jalvolio.app.mdm.search.semantics.VSMPunctuationRemovalFilter;
import com.jalvolio.search.IndexBuilder;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardFilter;

/**
 * Chains together a {@link VSMSupplierNameAnalyzer} (standard tokenization), a standard filter and a
 * {@link VSMPunctuationRemovalFilter}.
 */
public class VSMTitle2Analyzer extends Analyzer {

    @Override
    public TokenStream tokenStream(String fieldName, Reader reader) {
    	
    	// Tokenize with a VSMSupplierNameAnalyzer (uses standard tokenization).
        VSMSupplierNameAnalyzer vsmSupplierNameAnalyzer = new VSMSupplierNameAnalyzer(TokenizerType.STANDARD);
        TokenStream result = vsmSupplierNameAnalyzer.tokenStream(fieldName, reader);
        // The inner analyzer has already buffered the reader, so closing it here leaves the
        // returned stream usable.
        vsmSupplierNameAnalyzer.close();
        // Wrap this with the standard filter and the punctuation removal filters.
        result = new StandardFilter(IndexBuilder.version, result);
        result = new VSMPunctuationRemovalFilter(result);
        // Order: standard tokenizer, then StandardFilter, then punctuation removal. A new inner
        // analyzer is built per call.
        return result;
    }
    
}
