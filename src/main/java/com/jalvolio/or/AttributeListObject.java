package com.jalvolio.or;

import com.jalvolio.metadata.Attribute;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of selected attribute values (e.g. a row a table downloads), by attribute.
 */
public class AttributeListObject {

    private final Map<Attribute, Object> _values = new LinkedHashMap<Attribute, Object>();
    private final Persistent _object;

    public AttributeListObject(Persistent object) {
        _object = object;
    }

    /**
     * The object the row belongs to (may be null).
     */
    public Persistent getObject() {
        return _object;
    }

    public void setValue(Attribute attribute, Object value) {
        _values.put(attribute, value);
    }

    /**
     * The value held for the attribute, else read from the row's object.
     */
    public Object getValue(Attribute attribute) {
        if (_values.containsKey(attribute)) {
            return _values.get(attribute);
        }
        return _object == null ? null : _object.getValue(attribute, false);
    }
}
