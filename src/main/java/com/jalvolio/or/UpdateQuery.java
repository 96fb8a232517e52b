/*
 * Collects attribute assignments with set and a condition with where, then execute passes the
 * whole query to the internal persistence service of the current PersistenceService and returns
 * the number of rows it reports changed.
 */
package com.jalvolio.or;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.expression.Expression;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sets attributes of every object matching the where expression, in one statement.
 */
public class UpdateQuery<E> extends ObjectBasedQuery<E> {

    /**
     * Insertion-ordered, so getValues yields attributes in the order they were first set; setting
     * an attribute again replaces its value but keeps its position.
     */
    private final Map<Attribute, Object> _values = new LinkedHashMap<Attribute, Object>();

    public UpdateQuery(BusinessObjectDefinition<? extends Persistent> from) {
        super(from);
    }

    public UpdateQuery<E> set(Attribute attribute, Object value) {
        _values.put(attribute, value);
        return this;
    }

    public Map<Attribute, Object> getValues() {
        return _values;
    }

    public UpdateQuery<E> where(Expression expression) {
        addAnd(expression);
        return this;
    }

    /**
     * Runs the update; answers the number of rows changed.
     */
    public int execute(Message message) throws PersistenceException {
        return PersistenceService.current().getInternalPersistenceService().updateObjects((UpdateQuery) this, message);
    }
}
