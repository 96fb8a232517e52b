package com.jalvolio.or;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the display text of attribute values (e.g. of code lists), so a table or download
 * works each value out once.
 */
public class DisplayValueCache {

    private final Map<String, Message> _cache = new HashMap<String, Message>();

    public DisplayValueCache() {
    }

    public Message getDisplayValue(Attribute attribute, Object value) {
        String key = attribute.getFullName() + "\u0000" + (value instanceof Persistent
            ? ((Persistent) value).getDefinition().getSimpleName() + ":" + ((Persistent) value).getId() : String.valueOf(value));
        Message m = _cache.get(key);
        if (m == null) {
            m = attribute.getDisplayValue(value);
            _cache.put(key, m);
        }
        return m;
    }

    public void clear() {
        _cache.clear();
    }
}
