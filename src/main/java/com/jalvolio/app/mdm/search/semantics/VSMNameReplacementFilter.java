/*
 * Lucene token filter that passes each term from the wrapped stream through
 * VSMNameReplacementSemantics.replace, writes the result back into the shared term attribute and
 * marks the token with the type name_replacement. Tokens are never dropped or split; only their
 * text and type change.
 */
package com.jalvolio.app.mdm.search.semantics;

import java.io.IOException;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.TypeAttribute;

public class VSMNameReplacementFilter extends TokenFilter {
    public static final String NAME_REPLACEMENT = "name_replacement";
    private VSMNameReplacementSemantics _nameReplacement;
    private CharTermAttribute termAttr = addAttribute(CharTermAttribute.class); 
    private TypeAttribute typeAttr = addAttribute(TypeAttribute.class);

    public VSMNameReplacementFilter(TokenStream input, VSMNameReplacementSemantics nameReplacement) {
        super(input);
        this._nameReplacement = nameReplacement;
    }

    @Override
    public boolean incrementToken() throws IOException {
        if(!input.incrementToken()) return false;
        String replaced = _nameReplacement.replace(termAttr.toString());
        if(replaced != null) {
            termAttr.copyBuffer(replaced.toCharArray(), 0, replaced.length());
        }
        // The type is set even when replace handed the term back unchanged, so every token leaving
        // this filter carries name_replacement, not only the rewritten ones.
        typeAttr.setType(NAME_REPLACEMENT);
        return true;
    }
}
