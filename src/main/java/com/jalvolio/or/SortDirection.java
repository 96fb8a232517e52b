package com.jalvolio.or;

/**
 * Sort direction of an OrderBy.
 */
public enum SortDirection {
    ASCENDING,
    DESCENDING
}
