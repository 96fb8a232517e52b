// Stand-in for the data-sync library's transaction hook registry: a small working replacement written from its callers.
package com.melnenix.sync.server.cache;

/**
 * The application's bridge to its transactions: tells whether one is running and registers
 * {@link DsfTxSynchronization}s with it, optionally under a name to find them again within the
 * same transaction.
 */
public interface DsfTransactionSynchronizationRegistry {

    void registerSynchronization(DsfTxSynchronization sync);

    void registerSynchronization(DsfTxSynchronization sync, String name);

    boolean isTransactional();

    DsfTxSynchronization getSynchronization(String name);
}
