// Stand-in for the data-sync library's recovery service: a small working replacement written from its callers.
package com.melnenix.sync.service;

import com.melnenix.sync.server.SyncServerManager;

/**
 * Puts failed sync records back in the queue so the transmitter delivers them again: one
 * entity for one client, or all failed records.
 */
public class SynchronizationRecoveryService implements SynchronizationRecoveryServiceMBean {

    private final SyncServerManager manager;

    public SynchronizationRecoveryService(SyncServerManager manager) {
        this.manager = manager;
    }

    public void recover(String targetClient, String entityId, String entityType) {
        manager.recover(targetClient, entityId, entityType);
    }

    public void recoverAll() {
        manager.recover(null, null, null);
    }
}
