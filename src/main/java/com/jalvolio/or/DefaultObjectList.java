/*
 * Keeps a list of query results in memory as an ArrayList.
 */
package com.jalvolio.or;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An object list held in memory.
 */
public class DefaultObjectList<E> extends ArrayList<E> implements ObjectList<E> {

    private static final long serialVersionUID = 1L;

    public DefaultObjectList() {
        super();
    }

    public DefaultObjectList(Collection<? extends E> objects) {
        // A null collection gives an empty list where the ArrayList copy constructor would throw.
        super(objects == null ? new ArrayList<E>() : objects);
    }
}
