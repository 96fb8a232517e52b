/*
 * Builds an alias-to-canonical name map from the supplier common name mappings property and
 * answers lookups against it. replace swaps an exact alias for its canonical name, and the check
 * methods test whether a name ends with an alias or a canonical name. On a hit they store the
 * matched names in fields that getCandidateName and getReplacementName return. Callers must
 * therefore call a check method before the getters, and one instance must not serve concurrent
 * callers.
 */
package com.jalvolio.app.mdm.search.semantics;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VSMNameReplacementSemantics {
    private static final Logger s_log = Logger.getLogger(VSMNameReplacementSemantics.class.getName());
    private Map<String, String> replacementWords;
    private String repName;
    private String candName;

    public VSMNameReplacementSemantics() {
        replacementWords = new HashMap<String, String>();
        repName = new String();
        candName = new String();
        // The whole property is lowercased first, so every later match is against lowercase text.
        // Entries are split on ';', each written canonical=alias,alias: 'co=company,comp' gives
        // company→co and comp→co. An entry such as 'a=b=c' or 'a=' does not split into exactly two
        // parts and is skipped.
        String commonNames = GatewayProperties.getSupplierCommonNameMappings();
        String[] commonNamesArray = commonNames.toLowerCase().split(";");
        for(String name : commonNamesArray) {
            name = name.trim();
            String[] mapping = name.split("=");
            if(mapping.length == 2) {
                String[] mappedTo = mapping[1].trim().split(",");
                for(String mTo : mappedTo) {
                    // Key is the alias and value the canonical name; an alias listed under two
                    // canonical names keeps the later one.
                    replacementWords.put(mTo.trim(), mapping[0].trim());                    
                }
            }
        }
    }
    
    /**
     * Suffix test against every alias; the first hit records both alias and canonical name.
     * HashMap order decides which alias wins when several match the end of name.
     */
    public boolean checkNameContainsReplacementCandidate(String name) {
        boolean containsReplacementCandidate = false;
        Set<Map.Entry<String, String>> words = replacementWords.entrySet();
        int candLength;
        int offset;
        for(Map.Entry<String, String> me : words) {
            candLength = me.getKey().length();
            // If the alias is longer than name the offset is negative, and regionMatches then
            // returns false.
            offset = name.length() - candLength;
            if(name.regionMatches(offset, me.getKey(), 0, candLength)) {
                containsReplacementCandidate = true;
                candName = me.getKey();
                repName = me.getValue();
                break;
            }
        }
        return containsReplacementCandidate;
    }
    
    /**
     * Same suffix scan over canonical values; it updates repName only, so candName still holds
     * whatever an earlier call left there.
     */
    public boolean checkNameContainsReplacementName(String name) {
        boolean containsReplacementName = false;
        Set<Map.Entry<String, String>> words = replacementWords.entrySet();
        int repLength;
        int offset;
        for(Map.Entry<String, String> me : words) {
            repLength = me.getValue().length();
            offset = name.length() - repLength;
            if(name.regionMatches(offset, me.getValue(), 0, repLength)) {
                containsReplacementName = true;
                repName = me.getValue();
                break;
            }
        }
        return containsReplacementName;
    }
    
    public String getReplacementName() {
        return repName;
    }
    
    public String getCandidateName() {
        return candName;
    }
    
    public boolean isNameReplacement(String name) {
        return replacementWords.containsValue(name);
    }
    
    public boolean isNameReplacementCandidate(String term) {
        boolean isCandidate = false;
        String replace = replacementWords.get(term);
        if(replace !=null) isCandidate = true;
        return isCandidate;
    }

    /**
     * Exact, case-sensitive lookup; an unknown term comes back as itself, never null.
     */
    public String replace(String term) {
        String replace = replacementWords.get(term);
        if(replace !=null) {
            s_log.debug("replace: " + term + " with " + replace);
            return replace;
        }
        s_log.debug("do not replace: " + term);
        return term;
    }
}
