// Stand-in for the data-sync library's recovery service: a small working replacement written from its callers.
package com.melnenix.sync.service;

/** Management interface of {@link SynchronizationRecoveryService}. */
public interface SynchronizationRecoveryServiceMBean {

    void recover(String targetClient, String entityId, String entityType);

    void recoverAll();
}
