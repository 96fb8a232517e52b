package com.jalvolio.metadata;

/**
 * How an attribute maps onto the database.
 */
public enum MappingType {
    /** A column of the object's own table. */
    DIRECT,
    /** A column holding the id of another object. */
    MANY_TO_ONE,
    /** A collection of other objects pointing back at this one. */
    ONE_TO_MANY,
    /** No column: the value lives only on the object. */
    NONE
}
