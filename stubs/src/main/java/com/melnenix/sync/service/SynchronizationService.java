// Stand-in for the data-sync library's sync service: a small working replacement written from its callers.
package com.melnenix.sync.service;

import com.melnenix.sync.common.SyncAction;
import com.melnenix.sync.common.SynchronizationServiceRuntimeException;
import com.melnenix.sync.server.SyncServerManager;
import com.melnenix.sync.server.cache.DsfTransactionSynchronizationRegistry;
import com.melnenix.sync.server.cache.DsfTxSynchronization;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Entry point the application calls when an entity changed: sync(id) queues a sync record of the
 * builder's DTO class for every client that takes it (only those of the target channel when one
 * is given). Inside a transaction (as the registry tells) the records are queued after the commit
 * and dropped on rollback; otherwise at once. T is the DTO builder type.
 */
public class SynchronizationService<T> {

    private T dtoBuilder;
    private SyncServerManager syncServerManager;
    private DsfTransactionSynchronizationRegistry transactionSynchronizationRegistry;

    public void setDtoBuilder(T dtoBuilder) {
        this.dtoBuilder = dtoBuilder;
    }

    public T getDtoBuilder() {
        return dtoBuilder;
    }

    public void setSyncServerManager(SyncServerManager syncServerManager) {
        this.syncServerManager = syncServerManager;
    }

    public void setTransactionSynchronizationRegistry(DsfTransactionSynchronizationRegistry registry) {
        this.transactionSynchronizationRegistry = registry;
    }

    public void sync(String externalID) throws SynchronizationException {
        sync(externalID, null, SyncAction.UPDATE);
    }

    public void sync(String externalID, SyncAction action) throws SynchronizationException {
        sync(externalID, null, action);
    }

    public void sync(String externalID, String targetChannel) throws SynchronizationException {
        sync(externalID, targetChannel, SyncAction.UPDATE);
    }

    public void sync(String externalID, String targetChannel, SyncAction action) throws SynchronizationException {
        if (syncServerManager == null) {
            throw new SynchronizationServiceRuntimeException("Synchronization service has no sync server manager");
        }
        if (!(dtoBuilder instanceof ConfigurableDtoBuilder)) {
            throw new SynchronizationException("No DTO builder configured for this synchronization service",
                    new IllegalStateException(String.valueOf(dtoBuilder)));
        }
        if (externalID == null) {
            throw new SynchronizationException("No entity id given", new IllegalArgumentException("externalID"));
        }
        ConfigurableDtoBuilder<?> builder = (ConfigurableDtoBuilder<?>) dtoBuilder;
        String entityType = builder.getEntityType().getName();
        syncServerManager.registerDtoBuilder(entityType, builder);
        SyncAction a = action == null ? SyncAction.UPDATE : action;

        DsfTransactionSynchronizationRegistry registry = transactionSynchronizationRegistry;
        if (registry != null && registry.isTransactional()) {
            String key = PendingSyncs.class.getName() + "@" + System.identityHashCode(syncServerManager);
            PendingSyncs pending = (PendingSyncs) registry.getSynchronization(key);
            if (pending == null) {
                pending = new PendingSyncs(syncServerManager);
                registry.registerSynchronization(pending, key);
            }
            pending.add(entityType, externalID, targetChannel, a);
        } else {
            syncServerManager.queue(entityType, externalID, targetChannel, a);
        }
    }

    /** Syncs collected during one transaction (each once), queued when it commits. */
    private static final class PendingSyncs implements DsfTxSynchronization {
        private final SyncServerManager manager;
        private final List<Object[]> syncs = new ArrayList<Object[]>();

        PendingSyncs(SyncServerManager manager) {
            this.manager = manager;
        }

        void add(String entityType, String id, String channel, SyncAction action) {
            Object[] sync = {entityType, id, channel, action};
            for (Object[] s : syncs) {
                if (Arrays.equals(s, sync)) {
                    // synced again in the same transaction: queued once (a second queue could follow the first already sent)
                    return;
                }
            }
            syncs.add(sync);
        }

        public void beforeCommit() {
        }

        public void beforeCompletion() {
        }

        public void afterCommit() {
            for (Object[] s : syncs) {
                manager.queue((String) s[0], (String) s[1], (String) s[2], (SyncAction) s[3]);
            }
            syncs.clear();
        }

        public void afterComplete() {
            syncs.clear();
        }
    }
}
