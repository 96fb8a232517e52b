// Stand-in for the data-sync library's transaction hook: a small working replacement written from its callers.
package com.melnenix.sync.server.cache;

/** Callbacks the sync service wants around the end of the application's transaction. */
public interface DsfTxSynchronization {

    void beforeCommit();

    void beforeCompletion();

    void afterCommit();

    void afterComplete();
}
