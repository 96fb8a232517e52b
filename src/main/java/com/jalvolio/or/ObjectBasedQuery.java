/*
 * Holds the state that any query over one definition's objects shares: the source definition, a
 * where expression that addAnd extends with AND, sort keys, paging and flags. Subclasses copy this
 * state into a new query through copyTo, which leaves the source definition to the copy's own
 * constructor. getSQL passes the query to the current persistence service to render. The SQL
 * therefore reflects whatever state is set at the moment of the call.
 */
package com.jalvolio.or;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.expression.Expression;

import java.util.ArrayList;
import java.util.List;

/**
 * What every query over the objects of one definition has: the definition (from), a where
 * expression, sort keys, paging and flags.
 */
public abstract class ObjectBasedQuery<E> {

    protected BusinessObjectDefinition<? extends Persistent> _from;
    protected Expression _where;
    protected List<OrderBy> _orderBy = new ArrayList<OrderBy>();
    protected int _firstResult;
    protected int _pageSize;
    protected boolean _distinct;
    protected boolean _showLogicalDeletes;
    protected boolean _rowLevelSecurity;
    /**
     * This is the only flag that starts true; the others start false, the paging fields start at 0
     * and the name starts null.
     */
    protected boolean _applyDatasetExpression = true;
    protected boolean _base;
    protected Message _name;

    protected ObjectBasedQuery(BusinessObjectDefinition<? extends Persistent> from) {
        _from = from;
    }

    /**
     * Copies every field except _from, which the copy gets from its own constructor. The sort list
     * is a new list, so adding or removing sort keys on one query does not affect the other,
     * though both still share the same OrderBy items and the same where expression.
     */
    protected void copyTo(ObjectBasedQuery<?> copy) {
        copy._where = _where;
        copy._orderBy = new ArrayList<OrderBy>(_orderBy);
        copy._firstResult = _firstResult;
        copy._pageSize = _pageSize;
        copy._distinct = _distinct;
        copy._showLogicalDeletes = _showLogicalDeletes;
        copy._rowLevelSecurity = _rowLevelSecurity;
        copy._applyDatasetExpression = _applyDatasetExpression;
        copy._base = _base;
        copy._name = _name;
    }

    public BusinessObjectDefinition<? extends Persistent> getFrom() {
        return _from;
    }

    public Expression getWhere() {
        return _where;
    }

    public void setWhere(Expression where) {
        _where = where;
    }

    /**
     * Adds the condition to the where expression (AND).
     */
    public void addAnd(Expression expression) {
        if (expression != null) {
            // With no where yet, the condition becomes the where; with where A, adding B gives
            // A.and(B). A null condition leaves the where unchanged.
            _where = _where == null ? expression : _where.and(expression);
        }
    }

    public List<OrderBy> getOrderBy() {
        // Returns the live list, so changes made through it alter this query's sort keys.
        return _orderBy;
    }

    public void setOrderBy(List<OrderBy> orderBy) {
        // Null clears the sort, and a non-null list is copied, so later edits to the caller's list
        // do not change this query.
        _orderBy = orderBy == null ? new ArrayList<OrderBy>() : new ArrayList<OrderBy>(orderBy);
    }

    public int getFirstResult() {
        return _firstResult;
    }

    public void setFirstResult(int firstResult) {
        _firstResult = firstResult;
    }

    public int getPageSize() {
        return _pageSize;
    }

    public void setPageSize(int pageSize) {
        _pageSize = pageSize;
    }

    public boolean isDistinct() {
        return _distinct;
    }

    public void setDistinct(boolean distinct) {
        _distinct = distinct;
    }

    public boolean getShowLogicalDeletes() {
        return _showLogicalDeletes;
    }

    public void setShowLogicalDeletes(boolean showLogicalDeletes) {
        _showLogicalDeletes = showLogicalDeletes;
    }

    public boolean isRowLevelSecurity() {
        return _rowLevelSecurity;
    }

    public void setRowLevelSecurity(boolean rowLevelSecurity) {
        _rowLevelSecurity = rowLevelSecurity;
    }

    public boolean isApplyDatasetExpression() {
        return _applyDatasetExpression;
    }

    public void setApplyDatasetExpression(boolean applyDatasetExpression) {
        _applyDatasetExpression = applyDatasetExpression;
    }

    public boolean isBase() {
        return _base;
    }

    public void setBase(boolean base) {
        _base = base;
    }

    public Message getName() {
        return _name;
    }

    public void setName(Message name) {
        _name = name;
    }

    /**
     * The SQL this query runs (with ? for its parameters).
     */
    public String getSQL() {
        return PersistenceService.current().getInternalPersistenceService().getSQL((ObjectBasedQuery) this);
    }

    /**
     * Wraps a persistence exception in an RMRuntimeException that keeps its message and holds the
     * original as its cause.
     */
    static RMRuntimeException unchecked(PersistenceException e) {
        return new RMRuntimeException(e.getMessage(), e);
    }
}
