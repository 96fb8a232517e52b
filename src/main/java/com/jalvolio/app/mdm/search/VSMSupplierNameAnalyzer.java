package com.jalvolio.app.mdm.search;

import com.jalvolio.app.mdm.search.semantics.VSMNameReplacementSemantics;
import com.jalvolio.search.IndexBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.KeywordTokenizer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.WhitespaceTokenizer;
import org.apache.lucene.analysis.standard.StandardTokenizer;

/**
 * This class is designed to take a specific piece of field data and build tokens from it based
 * on an input tokenization strategy.  In addition, this analyzer checks the field for a name
 * replacement candidate at its end and, if one is found, replaces it with the coded replacement
 * name before tokenizing.
 */
public class VSMSupplierNameAnalyzer extends Analyzer {

	/**
	 * checkNameContainsReplacementCandidate must run before getCandidateName and
	 * getReplacementName on this same instance, which is the order used below.
	 */
	VSMNameReplacementSemantics vsmNameReplacementSemantics = new VSMNameReplacementSemantics();

	/** The type of tokenization the analyzer is to undertake. **/
	TokenizerType _type;
	
	/**
	 *  Constructor that takes in the tokenization type.
	 * @param type The tokenization type.
	 */
	public VSMSupplierNameAnalyzer( TokenizerType type ) {
		_type = type;
	}
	
	/**
	 * Over and above the standard tokenization of the incoming reader, this version of tokenStream will replace certain
	 * text instances with newly coded values, and then return a token stream of that coded value.
	 */
	@Override
	public TokenStream tokenStream(String fieldName, Reader reader) {
	    // Get the incoming string in one continuous chunk.
	    StringBuilder buf = new StringBuilder();
	    // The whole reader is buffered so the replacement can be applied to the end of the full
	    // text.
	    int c = 0;
	    try {
	    	// Read in the incoming string.
		    while ( (c = reader.read()) != -1) {
		        buf.append((char)c);
		    }
	    } catch ( IOException e ) {
	    	// IOException is rethrown unchecked because tokenStream cannot declare it.
	    	throw new RuntimeException( e );
	    }
	    
	    // Convert the text to lower case and strip punctuation other than '-' and '&'.
	    String input = buf.toString().toLowerCase();
	    
	    // Lowercasing and stripping come before the candidate check, so candidates must be
	    // lowercase and free of punctuation. Example: "Acme, Inc." becomes "acme inc" and
	    // "A&B-Co." becomes "a&b-co".
	    input = input.replaceAll("[\\p{Punct}&&[^-&]]", "");

	    // Replace the incoming input with a value that is tokenized/normalized.
	    boolean containsNameReplacement = vsmNameReplacementSemantics.checkNameContainsReplacementCandidate(input);
	    String replaced = new String();
	    if (containsNameReplacement) {
	    	String candName = vsmNameReplacementSemantics.getCandidateName();
	    	String repName = vsmNameReplacementSemantics.getReplacementName();
	    	
	    	int inputLength = input.length();
	    	int candLength = candName.length();
	    	// The last candLength characters are dropped and the replacement is appended. Example:
	    	// a 16-character input with an 11-character candidate keeps its first 5 characters. If
	    	// the candidate is longer than the input, replaced stays empty.
	    	int ind = inputLength - candLength;
	    	if (ind >= 0) {
	    		String pref = input.substring(0, ind);
	    		replaced = pref + repName;
	    	}
	    } else {
	    	replaced = input;
	    }
	    
	    // Build the tokenizer for the requested tokenization type.
	    TokenStream tokenizer = null;
	    
	    if ( TokenizerType.KEYWORD.getType().equals( _type.getType() ) ) {
	    	tokenizer = new KeywordTokenizer( new StringReader( replaced ) );
	    } else if ( TokenizerType.STANDARD.getType().equals( _type.getType() ) ) {
	    	tokenizer = new StandardTokenizer( IndexBuilder.version, new StringReader( replaced ) );
	    } else if ( TokenizerType.WHITESPACE.getType().equals( _type.getType() ) ) {
	    	tokenizer = new WhitespaceTokenizer( IndexBuilder.version, new StringReader( replaced ) );	    	
	    }
	    
	    // Null when _type matches none of the three tokenizer types.
	    return tokenizer;
	}	
}
