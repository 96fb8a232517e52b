package com.jalvolio.or;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.expression.Expression;

/**
 * A query for whole objects: new ObjectQuery(DEFINITION).where(...).orderBy(...).execute().
 * where and orderBy change this query; and / or answer a new query.
 */
public class ObjectQuery<E> extends ObjectBasedQuery<E> {

    public ObjectQuery(BusinessObjectDefinition<? extends Persistent> from) {
        super(from);
    }

    /**
     * A copy of the given query.
     */
    public ObjectQuery(ObjectQuery<E> query) {
        super(query.getFrom());
        query.copyTo(this);
    }

    public ObjectQuery<E> copy() {
        ObjectQuery<E> q = new ObjectQuery<E>(_from);
        copyTo(q);
        return q;
    }

    /**
     * Adds the condition (AND) to this query and answers it.
     */
    public ObjectQuery<E> where(Expression expression) {
        addAnd(expression);
        return this;
    }

    /**
     * A copy of this query whose where is this one's AND the condition.
     */
    public ObjectQuery<E> and(Expression expression) {
        ObjectQuery<E> q = copy();
        q.addAnd(expression);
        return q;
    }

    /**
     * A copy of this query whose where is this one's OR the condition.
     */
    public ObjectQuery<E> or(Expression expression) {
        ObjectQuery<E> q = copy();
        if (expression != null) {
            q._where = q._where == null ? expression : q._where.or(expression);
        }
        return q;
    }

    public ObjectQuery<E> orderBy(java.util.List<OrderBy> orderBy) {
        if (orderBy != null) {
            _orderBy.addAll(orderBy);
        }
        return this;
    }

    public ObjectQuery<E> orderBy(Attribute attribute) {
        return orderBy(attribute, SortDirection.ASCENDING);
    }

    public ObjectQuery<E> orderBy(Attribute attribute, SortDirection direction) {
        _orderBy.add(new OrderBy(attribute, direction));
        return this;
    }

    /**
     * Runs the query. With a page size the list reads further pages as they are asked for.
     */
    public ObjectList<E> execute() {
        try {
            return (ObjectList<E>) PersistenceService.current().getInternalPersistenceService().getObjects((ObjectQuery) this);
        } catch (PersistenceException e) {
            throw unchecked(e);
        }
    }

    /**
     * A query counting the objects this query finds.
     */
    public AttributeQuery createCountQuery() {
        AttributeQuery q = new AttributeQuery(_from, null, AttributeOperator.COUNT);
        q._where = _where;
        q._distinct = _distinct;
        q._showLogicalDeletes = _showLogicalDeletes;
        q._rowLevelSecurity = _rowLevelSecurity;
        q._applyDatasetExpression = _applyDatasetExpression;
        return q;
    }
}
