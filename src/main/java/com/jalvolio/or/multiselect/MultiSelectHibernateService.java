package com.jalvolio.or.multiselect;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.or.Persistent;

import java.util.Collection;

/**
 * Multi-select values: an attribute edited with a MULTI_SELECT control but stored in one text
 * column holds its chosen values joined by commas.
 */
public class MultiSelectHibernateService {

    private static final MultiSelectHibernateService s_instance = new MultiSelectHibernateService();

    private MultiSelectHibernateService() {
    }

    public static MultiSelectHibernateService getInstance() {
        return s_instance;
    }

    /**
     * Before a new object is inserted: list values of multi-select text attributes become their
     * comma-joined text.
     */
    public void onPreInsert(Persistent object) {
        for (Attribute a : object.getDefinition().getAttributes()) {
            if (a.isCollection() || a.getDefaultControlType() != ControlType.MULTI_SELECT
                    || (a.getType() != SimpleType.STRING && a.getType() != SimpleType.CLOB)) {
                continue;
            }
            Object v = object.getCustomValue(a.getName());
            if (v instanceof Collection) {
                StringBuilder sb = new StringBuilder();
                for (Object item : (Collection) v) {
                    if (item != null) {
                        sb.append(sb.length() == 0 ? "" : ",").append(item);
                    }
                }
                object.setValue(a, sb.toString(), false);
            }
        }
    }
}
