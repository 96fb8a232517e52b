/*
 * Builds a select of one attribute's values over a definition's objects and runs it through the
 * current persistence service. where and orderBy change this query and return it, while and and or
 * work on a copy, so the query they are called on stays as it was. execute hands the query to the
 * internal service's getAttributes and turns its checked PersistenceException into an unchecked
 * one.
 */
package com.jalvolio.or;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.expression.Expression;

/**
 * A query for the values of one attribute (or path) of the objects of a definition, optionally
 * aggregated (AttributeOperator.COUNT; a null attribute with COUNT counts the objects).
 * E is the type of the objects, V the type of the values.
 */
public class AttributeQuery<E extends Persistent, V> extends ObjectBasedQuery<Object> {

    private final Attribute _selection;
    private final AttributeOperator _operator;

    public AttributeQuery(BusinessObjectDefinition<? extends Persistent> from, Attribute selection) {
        this(from, selection, null);
    }

    public AttributeQuery(BusinessObjectDefinition<? extends Persistent> from, Attribute selection, AttributeOperator operator) {
        super(from);
        _selection = selection;
        _operator = operator;
    }

    public Attribute getSelection() {
        return _selection;
    }

    public AttributeOperator getOperator() {
        return _operator;
    }

    public AttributeQuery<E, V> copy() {
        // The constructor takes over only the definition, selection and operator; copyTo is left
        // to carry the rest of the query's state into the copy.
        AttributeQuery<E, V> q = new AttributeQuery<E, V>(_from, _selection, _operator);
        copyTo(q);
        return q;
    }

    public AttributeQuery<E, V> where(Expression expression) {
        addAnd(expression);
        return this;
    }

    public AttributeQuery<E, V> and(Expression expression) {
        AttributeQuery<E, V> q = copy();
        q.addAnd(expression);
        return q;
    }

    public AttributeQuery<E, V> or(Expression expression) {
        AttributeQuery<E, V> q = copy();
        if (expression != null) {
            // With no where yet the expression becomes the whole condition; otherwise it is or-ed
            // with the existing one, and a null expression leaves the copy unchanged.
            q._where = q._where == null ? expression : q._where.or(expression);
        }
        return q;
    }

    public AttributeQuery<E, V> orderBy(Attribute attribute) {
        return orderBy(attribute, SortDirection.ASCENDING);
    }

    public AttributeQuery<E, V> orderBy(Attribute attribute, SortDirection direction) {
        // Appends, so repeated calls add sort keys rather than replace earlier ones.
        _orderBy.add(new OrderBy(attribute, direction));
        return this;
    }

    public AttributeList execute() {
        try {
            return PersistenceService.current().getInternalPersistenceService().getAttributes(this);
        } catch (PersistenceException e) {
            throw unchecked(e);
        }
    }
}
