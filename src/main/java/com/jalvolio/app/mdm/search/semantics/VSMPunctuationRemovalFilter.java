/*
 * Lucene token filter that deletes ASCII punctuation from each term except the ampersand,
 * rewriting the term in place. A token is kept in the stream even when nothing is left of it.
 */
package com.jalvolio.app.mdm.search.semantics;

import java.io.IOException;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;

public class VSMPunctuationRemovalFilter extends TokenFilter {
    
    private CharTermAttribute termAttr = addAttribute(CharTermAttribute.class); 

    public VSMPunctuationRemovalFilter(TokenStream input) {
        super(input);
    }

    @Override
    public boolean incrementToken() throws IOException {
        if(!input.incrementToken()) return false;
        // The class intersection keeps '&', so 'A.T.&T.' becomes 'AT&T'.
        String replaced = termAttr.toString().replaceAll("[\\p{Punct}&&[^&]]", "");
        if(replaced != null) {
            termAttr.copyBuffer(replaced.toCharArray(), 0, replaced.length());
        }
        return true;
    }

}
