package com.jalvolio.or;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The values an AttributeQuery selected, one per row.
 */
public class AttributeList<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;

    public AttributeList() {
        super();
    }

    public AttributeList(Collection<? extends T> values) {
        super(values);
    }

    /**
     * The values as a plain list.
     */
    public List<T> getData() {
        return this;
    }
}
