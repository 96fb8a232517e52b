/*
 * Collects the attributes to group by and the where conditions, then has the current service's
 * getGroupByList count the objects per group.
 */
package com.jalvolio.or;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.expression.Expression;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the objects per combination of values of the group attributes.
 */
public class GroupByQuery extends ObjectBasedQuery<Object> {

    private final List<Attribute> _groupBy = new ArrayList<Attribute>();

    public GroupByQuery(BusinessObjectDefinition<? extends Persistent> from, Attribute... groupBy) {
        super(from);
        // The attributes keep the order given; with none passed the list stays empty.
        for (Attribute a : groupBy) {
            _groupBy.add(a);
        }
    }

    public List<Attribute> getGroupBy() {
        // The live list is returned, so changes a caller makes alter this query.
        return _groupBy;
    }

    public GroupByQuery where(Expression expression) {
        addAnd(expression);
        return this;
    }

    public GroupByList execute() throws PersistenceException {
        return PersistenceService.current().getInternalPersistenceService().getGroupByList(this);
    }
}
