package com.jalvolio.app.mdm.search;

import com.jalvolio.search.IndexBuilder;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;

/**
 * <p>{@link ContentAnalyzer} is an extension of {@link Analyzer} which
 * decides how the content should be tokenized.</p>
 *
 */
public class ContentAnalyzer extends Analyzer {

    /**
     * The field name is ignored, so every field mapped to this analyzer gets the same chain. Every
     * stage is built with IndexBuilder.version.
     */
    @Override
    public TokenStream tokenStream(String fieldName, Reader reader) {
        TokenStream result = new StandardTokenizer(IndexBuilder.version, reader);
        result = new StandardFilter(IndexBuilder.version, result);
        result = new LowerCaseFilter(IndexBuilder.version, result);
        return result;
    }
}
