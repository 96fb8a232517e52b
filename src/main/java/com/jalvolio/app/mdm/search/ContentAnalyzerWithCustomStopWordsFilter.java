/*
 * Splits field text with Lucene's standard tokenizer and filter, lowercases the tokens, then drops
 * any token found in a configured stop word set. The set is read once from gateway properties when
 * the analyzer is constructed, and every token stream it creates reuses that same set.
 */
package com.jalvolio.app.mdm.search;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.search.IndexBuilder;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;

/**
 * <p>{@link ContentAnalyzerWithCustomStopWordsFilter} is an extension of {@link Analyzer} which
 * decides how the content should be tokenized. Also it eliminates the configured
 * stop words from the lowercased tokens.</p>
 */
public class ContentAnalyzerWithCustomStopWordsFilter extends Analyzer {

    Set<String> _customStopWordsSet;

    public ContentAnalyzerWithCustomStopWordsFilter(){
        String stopWords = GatewayProperties.getSearchStopWords();
        // The property is a comma-separated list, for example "the, and" splits into "the" and "
        // and", which trimming turns into "the" and "and".
        String[] stopWordsArray = stopWords.split(",");
        List<String> customStopWordsList = new ArrayList<String>();
        for (String stop : stopWordsArray) {
            customStopWordsList.add(stop.trim());
        }
        // Duplicate entries collapse into one set member.
        _customStopWordsSet = new HashSet<String>(customStopWordsList);
    }

    @Override
    public TokenStream tokenStream(String fieldName, Reader reader) {
        TokenStream result = new StandardTokenizer(IndexBuilder.version, reader);
        result = new StandardFilter(IndexBuilder.version, result);
        result = new LowerCaseFilter(IndexBuilder.version, result);
        // Stop words are compared after lowercasing and case-sensitively, so only lowercase
        // configured words can match tokens.
        result = new StopFilter(IndexBuilder.version, result, _customStopWordsSet);
        return result;
    }
}
