/*
 * Sorts business object definitions alphabetically by their translated plural label, ignoring
 * case.
 */
package com.jalvolio.metadata;

import com.jalvolio.or.Persistent;

import java.util.Comparator;

/**
 * Orders business object definitions by their translated plural label.
 */
public class BusinessObjectDefinitionComparator implements Comparator<BusinessObjectDefinition<? extends Persistent>> {

    public int compare(BusinessObjectDefinition<? extends Persistent> a, BusinessObjectDefinition<? extends Persistent> b) {
        // Case is ignored, so a plural of "apples" sorts before "Bananas".
        return a.getPlural().getTranslatedText().compareToIgnoreCase(b.getPlural().getTranslatedText());
    }
}
