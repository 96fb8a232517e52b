// Stand-in for the transaction-synchronization library's task: a small working replacement written from its callers.
package com.ibm.emptoris.tx.synchronization;

/**
 * Marks an object that takes part in transaction synchronization: it is registered with the
 * running transaction's {@link SynchronizationTaskCallback} and called when that transaction
 * ends (see {@link AfterCommitSynchronizationTask}).
 */
public interface SynchronizationTask {
}
