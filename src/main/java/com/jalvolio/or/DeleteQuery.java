package com.jalvolio.or;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.expression.Expression;

/**
 * Deletes the rows of every object matching the where expression, in one statement.
 */
public class DeleteQuery<E> extends ObjectBasedQuery<E> {

    public DeleteQuery(BusinessObjectDefinition<? extends Persistent> from) {
        super(from);
    }

    public DeleteQuery<E> where(Expression expression) {
        addAnd(expression);
        return this;
    }

    /**
     * Runs the delete; answers the number of rows deleted.
     */
    public int execute() throws PersistenceException {
        return PersistenceService.current().getInternalPersistenceService().deleteObjects((DeleteQuery) this);
    }
}
