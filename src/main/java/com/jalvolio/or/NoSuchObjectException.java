/*
 * Reports that a lookup by class and key found nothing, and keeps both values for callers that
 * catch it.
 */
package com.jalvolio.or;

/**
 * No object of the given class has the given key.
 */
public class NoSuchObjectException extends PersistenceException {

    private static final long serialVersionUID = 1L;

    private final Class _objectClass;
    private final String _key;

    public NoSuchObjectException(Class objectClass, String key) {
        // A null class still gives a readable message, with the word object in place of a class
        // name.
        super("No " + (objectClass == null ? "object" : objectClass.getName()) + " found with key " + key);
        _objectClass = objectClass;
        _key = key;
    }

    public Class getObjectClass() {
        return _objectClass;
    }

    public String getKey() {
        return _key;
    }
}
