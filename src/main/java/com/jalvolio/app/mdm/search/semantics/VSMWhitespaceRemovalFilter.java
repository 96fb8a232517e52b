/*
 * Lucene token filter that strips whitespace from inside each term in place, so a token like 'acme
 * corp' becomes 'acmecorp'. Tokens are never dropped, even when empty.
 */
package com.jalvolio.app.mdm.search.semantics;

import java.io.IOException;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;

public class VSMWhitespaceRemovalFilter extends TokenFilter {
    
    private CharTermAttribute termAttr = addAttribute(CharTermAttribute.class); 

    public VSMWhitespaceRemovalFilter(TokenStream input) {
        super(input);
    }

    @Override
    public boolean incrementToken() throws IOException {
        if(!input.incrementToken()) return false;
        // Without the UNICODE_CHARACTER_CLASS flag, \s covers only ASCII whitespace, so a
        // non-breaking space survives.
        String replaced = termAttr.toString().replaceAll("\\s", "");
        if(replaced != null) {
            termAttr.copyBuffer(replaced.toCharArray(), 0, replaced.length());
        }
        return true;
    }

}
