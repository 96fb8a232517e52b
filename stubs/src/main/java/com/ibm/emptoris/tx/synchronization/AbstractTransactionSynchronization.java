// Stand-in for the transaction-synchronization library's synchronization base: a small working replacement written from its callers.
package com.ibm.emptoris.tx.synchronization;

import org.springframework.transaction.support.TransactionSynchronization;

/**
 * Base for transaction synchronizations: every callback of Spring's
 * {@link TransactionSynchronization} does nothing until a subclass overrides it.
 */
public abstract class AbstractTransactionSynchronization implements TransactionSynchronization {

    public void suspend() {
    }

    public void resume() {
    }

    public void flush() {
    }

    public void beforeCommit(boolean readOnly) {
    }

    public void beforeCompletion() {
    }

    public void afterCommit() {
    }

    public void afterCompletion(int status) {
    }
}
