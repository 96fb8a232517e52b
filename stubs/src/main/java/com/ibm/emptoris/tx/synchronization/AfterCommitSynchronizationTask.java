// Stand-in for the transaction-synchronization library's after-commit task: a small working replacement written from its callers.
package com.ibm.emptoris.tx.synchronization;

/**
 * A task whose {@link #afterCommit()} runs once the transaction it was registered in has
 * committed. It is dropped when that transaction rolls back.
 */
public interface AfterCommitSynchronizationTask extends SynchronizationTask {

    void afterCommit();
}
