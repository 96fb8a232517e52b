/*
 * Declares the operations a persistence service is backed by: running object, attribute and
 * group-by queries and bulk updates and deletes, queuing saves and deletes of single objects,
 * handling the connection and the transaction, and tracking the known (attached) instance per id.
 * Callers queue changes with saveOrUpdate or delete; flush or commit writes them, and rollback
 * ends the work instead. Synchronizations and callback tasks registered during the work are run
 * around its commit or rollback.
 */
package com.jalvolio.or;

import com.ibm.emptoris.tx.synchronization.SynchronizationTask;
import com.jalvolio.i18n.Message;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionSynchronization;

import java.io.Serializable;
import java.sql.Connection;

import javax.transaction.Synchronization;

/**
 * What a PersistenceService delegates to: the JDBC implementation (JdbcPersistenceService) or a
 * replacement (e.g. a read-only view over another source).
 */
public interface IPersistenceService {

    <E extends Persistent> ObjectList<E> getObjects(ObjectQuery<E> query) throws PersistenceException;

    <E extends Persistent> int updateObjects(UpdateQuery<E> query, Message message) throws PersistenceException;

    <E extends Persistent> int deleteObjects(DeleteQuery<E> query) throws PersistenceException;

    AttributeList<?> getAttributes(AttributeQuery query) throws PersistenceException;

    GroupByList getGroupByList(GroupByQuery query) throws PersistenceException;

    void saveOrUpdate(Persistent o) throws PersistenceException;

    void delete(Persistent o) throws PersistenceException;

    /** Writes pending changes (inside the transaction). */
    void flush() throws PersistenceException;

    /**
     * Drops the object from the known instances, so a later read of its id builds a new one.
     */
    void evict(Persistent o);

    void evictAll();

    <E extends Persistent> String getSQL(ObjectBasedQuery<E> query);

    Connection getConnection();

    void refresh(Persistent obj) throws PersistenceException;

    void commit() throws PersistenceException;

    void rollback();

    void disconnect();

    void reconnect();

    void close();

    void setAutoFlush(boolean autoFlush);

    boolean isConnected();

    boolean isAttached(Persistent object);

    boolean isTransactional();

    /**
     * Registers the object as the known instance for its id and answers that same object.
     */
    Persistent attach(Persistent object);

    Persistent refetch(Persistent object);

    void clearThreadLocalCache();

    void enableThreadLocalCache();

    boolean registerSynchronization(Synchronization sync);

    Object load(Class c, Serializable id) throws PersistenceException;

    PlatformTransactionManager getTxManager();

    void registerTransactionSynchronization(TransactionSynchronization txSync);

    void registerCallbackSynchronizationTask(SynchronizationTask task);

    void cancelCallbackSynchronizationTask(SynchronizationTask task);

    boolean isExternallyManagedTransaction();

    /**
     * Makes the next commit roll back and fail instead of committing.
     */
    void setRollbackOnly();
}
