package com.jalvolio.metadata;

/**
 * The type of an attribute: a simple type or a business object definition.
 */
public interface Type {

    /**
     * Short name of the type (e.g. "String", "Region").
     */
    String getSimpleName();

    /**
     * Java class of the values of this type.
     */
    Class getJavaClass();

    /**
     * Converts the text form of a value into a value of this type.
     */
    Object toValue(Object value);
}
