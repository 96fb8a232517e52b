package com.jalvolio.service;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Finds the objects of a type whose attributes have the given values (attribute name or path,
 * e.g. "code" or "supplier.companyName", to the value as text). Text values match regardless of
 * case.
 */
public class ObjectLocator<E extends Persistent> {

    private final BusinessObjectDefinition<E> _definition;
    private final Map<String, String> _values;

    public ObjectLocator(BusinessObjectDefinition<E> definition, Map<String, String> values) {
        _definition = definition;
        _values = values;
    }

    /**
     * The matching objects; none when no values are given.
     */
    @SuppressWarnings("unchecked")
    public List<E> findObjects() {
        if (_values == null || _values.isEmpty())
            return new ArrayList<E>();
        Expression where = null;
        for (Map.Entry<String, String> e : _values.entrySet()) {
            Attribute attribute = _definition.getAttribute(e.getKey());
            if (attribute == null)
                throw new IllegalArgumentException("Unknown attribute " + e.getKey() + " of " + _definition.getName());
            Expression term = toExpression(attribute, e.getValue());
            where = where == null ? term : where.and(term);
        }
        ObjectQuery<E> query = _definition.select();
        return query.where(where).execute();
    }

    static Expression toExpression(Attribute attribute, String text) {
        if (text == null || text.length() == 0)
            return attribute.isNull();
        if (attribute.getMappingType() == MappingType.MANY_TO_ONE)
            return attribute.isEqualTo(Long.valueOf(text.trim()));
        Object value = attribute.getType().toValue(text);
        if (value instanceof String)
            return attribute.isEqualToIgnoreCase(value);
        return attribute.isEqualTo(value);
    }
}
