/*
 * Holds one sort key of a query, an attribute and a direction, both final, so a key never changes
 * once built.
 */
package com.jalvolio.or;

import com.jalvolio.metadata.Attribute;

/**
 * One sort key of a query.
 */
public class OrderBy {

    private final Attribute _attribute;
    private final SortDirection _direction;

    public OrderBy(Attribute attribute) {
        this(attribute, SortDirection.ASCENDING);
    }

    public OrderBy(Attribute attribute, SortDirection direction) {
        _attribute = attribute;
        // A null direction is stored as ascending, so getDirection never answers null.
        _direction = direction == null ? SortDirection.ASCENDING : direction;
    }

    public Attribute getAttribute() {
        return _attribute;
    }

    public SortDirection getDirection() {
        return _direction;
    }

    public boolean isAscending() {
        return _direction == SortDirection.ASCENDING;
    }

    /**
     * The full name of the sorted attribute.
     */
    public String getField() {
        return _attribute.getFullName();
    }

    public String toString() {
        // A descending key on an attribute whose full name is a.b prints as a.b desc.
        return getField() + (isAscending() ? " asc" : " desc");
    }
}
