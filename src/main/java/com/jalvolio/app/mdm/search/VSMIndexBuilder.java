package com.jalvolio.app.mdm.search;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.IndexBuilder;
import com.jalvolio.search.SearchField;

import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriterConfig;

/**
 * The base index builder for all business objects in VSM. 
 * 
 * It also contains content separator & format helper methods.
 */
public abstract class VSMIndexBuilder extends IndexBuilder {

    /**
     * Flag to enable analysis "stop" words.
     */
    protected boolean _enableStopFilter=true;
    
    /**
     * WRITE_LOCK_TIMEOUT is a static Lucene field, so the last builder constructed sets it for
     * every index writer in the JVM. A zero or negative property leaves the current value in
     * place.
     */
    public VSMIndexBuilder(BusinessObjectDefinition<? extends Persistent> bod) {
        super(bod);
                
        long timeout = GatewayProperties.getLueceIndexBuilderWriteLockTimeout();
        if (timeout > 0) {
            IndexWriterConfig.WRITE_LOCK_TIMEOUT = timeout;
        }
    }
    
    /**
     * Overwrite this method to add contents field specific analyzer
     * per field to the existing analyzer map.
     */
    protected void determineAnalyzerPerField(Map<String, Analyzer> analyzerPerField){
        // The flag defaults to true and is read only when this method runs. Call
        // setEnableStopFilter beforehand for it to take effect.
        if (!_enableStopFilter) {
            analyzerPerField.put(SearchField.CONTENTS.getName(), new ContentAnalyzer());
        }else{
            analyzerPerField.put(SearchField.CONTENTS.getName(), new ContentAnalyzerWithCustomStopWordsFilter());
        }
    }
    
    /**
     * You may also plug in some additional analyzers for some specific fields of 
     * certain business objects. This is similar to the method 
     * determineAnalyzerPerField(Map<String, Analyzer> analyzerPerField) but it
     * provides more flexibility since you may specifically add some analyzers for
     * certain business objects.
     * 
     * You MUST be very careful with this method since adding additional analyzers
     * allows you to take full control the index building and query parsing of
     * the fields. Once you add some additional analyzers, you must make sure that 
     * you behave consistently with index building and query parsing including
     * all synonym, locale and parser implementations etc.
     * 
     * @param bod                  The business object definition.
     * @param analyzer             The PerFieldAnalyzerWrapper wrapper to add this analyzer to.
     */
    @Deprecated
    protected void addAdditionalAnalyzers(BusinessObjectDefinition<? extends Persistent> bod,
        PerFieldAnalyzerWrapper analyzer) {
        // Simply do nothing if we are not interested with any additional analyzers.
    }

    /**
     * Adds document contents field and labels field to the document instance.
     * 
     * @param contents          The map that contains all labels and their associated values (content). 
     * @param doc               The document.
     */
    protected void addDocumentContent(Map<String, Object> contents, Document doc) {
        // Labels are stored unanalyzed as one exact string, while contents are analyzed for
        // searching.
        doc.add(new Field(VSMSearchField.LABELS.getName(), getLabelsString(contents), Field.Store.YES,
                Field.Index.NOT_ANALYZED));
        doc.add(new Field(SearchField.CONTENTS.getName(), getContentsString(contents), Field.Store.YES,
                Field.Index.ANALYZED));        
    }

    /**
     * Labels are joined as "a, b, c" by the LABEL separator plus a space, in the map's key
     * iteration order.
     */
    private String getLabelsString(Map<String, Object> contents) {
        StringBuffer sb = new StringBuffer();
        for (String label : contents.keySet()) {
            if (sb.length() > 0) {
                sb.append(VSMIndexContentSeparator.LABEL.getSeparator() + " ");
            }
            sb.append(label);
        }
        return sb.toString();
    }

    /**
     * Values follow the same key order as labels, joined by ":!: ". For example, {name: "X", tags:
     * [p, q]} gives "X:!: p, q".
     */
    private String getContentsString(Map<String, Object> contents) {
        StringBuffer sb = new StringBuffer();
        for (String label : contents.keySet()) {
            if (sb.length() > 0) {
                sb.append(VSMIndexContentSeparator.VALUE.getSeparator() + " ");
            }
            Object value = contents.get(label);
            // List elements are joined with ", ". Keys and values must therefore stay in matching
            // order for the label and content strings to line up.
            if (value instanceof List) {
                @SuppressWarnings("unchecked")
                List<Object> list = (List<Object>) value;
                int size = list.size();
                for (int j = 0; j < size; j++) {
                    if (j > 0) {
                        sb.append(", ");
                    }
                    sb.append(list.get(j));
                }
            } else {               
                // StringBuffer.append writes a null value as the text "null".
                sb.append(value);
            }
        }
        return sb.toString();
    }       

    public void setEnableStopFilter(boolean enable) {
        _enableStopFilter = enable;
    }
    
}
