/*
 * Pairs a type with its number of hits. compareTo orders descending, so after Collections.sort the
 * type with the most hits comes first.
 */
package com.jalvolio.search;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

/**
 * How many hits a search has in one type. Ordered by count, highest first.
 */
public class SearchCount implements Comparable<SearchCount> {

    private final BusinessObjectDefinition<? extends Persistent> _definition;
    private final int _count;

    public SearchCount(BusinessObjectDefinition<? extends Persistent> definition, int count) {
        _definition = definition;
        _count = count;
    }

    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
        return _definition;
    }

    public int getCount() {
        return _count;
    }

    public int compareTo(SearchCount other) {
        // The arguments are swapped to sort descending: counts 3 and 7 sort as 7 before 3. Equal
        // counts compare as 0, so a stable sort keeps their original order.
        return Integer.compare(other._count, _count);
    }

    public String toString() {
        return _definition + ": " + _count;
    }
}
