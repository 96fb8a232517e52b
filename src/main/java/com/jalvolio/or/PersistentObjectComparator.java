/*
 * Orders persistent objects in memory by a list of sort keys, comparing each key's value on both
 * objects in turn until one key tells them apart. A missing object or missing value sorts after
 * any present value, whatever the key's direction. Present values are compared by type: numbers,
 * dates and booleans natively, and anything else by case-insensitive text, using the display text
 * for persistent objects.
 */
package com.jalvolio.or;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Orders objects in memory by the values of the given sort keys (empty values last).
 */
public class PersistentObjectComparator implements Comparator<Persistent> {

    private final List<OrderBy> _orderBy;

    public PersistentObjectComparator(List<OrderBy> orderBy) {
        // Copies the list, so later changes to the caller's list do not change the order; a null
        // list gives an empty one, and then every pair compares as equal.
        _orderBy = orderBy == null ? new ArrayList<OrderBy>() : new ArrayList<OrderBy>(orderBy);
    }

    public int compare(Persistent a, Persistent b) {
        for (OrderBy o : _orderBy) {
            Object va = a == null ? null : a.getValue(o.getAttribute(), false);
            Object vb = b == null ? null : b.getValue(o.getAttribute(), false);
            int c;
            if (va == null || vb == null) {
                // The direction is not applied to this result, so a null value sorts last in both
                // ascending and descending order.
                c = va == null ? (vb == null ? 0 : 1) : -1;
            } else {
                c = compareValues(va, vb);
                if (!o.isAscending()) {
                    c = -c;
                }
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int compareValues(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        // Mixed types, such as a number against a string, also end up here and are compared as
        // text.
        String sa = a instanceof Persistent ? ((Persistent) a).toDisplay() : a.toString();
        String sb = b instanceof Persistent ? ((Persistent) b).toDisplay() : b.toString();
        return sa.compareToIgnoreCase(sb);
    }
}
