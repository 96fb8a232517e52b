package com.jalvolio.or;

import org.springframework.transaction.support.TransactionSynchronization;

import java.io.Serializable;
import java.sql.Connection;

/**
 * The unit of work of a thread: objects to save or delete, the JDBC connection and its
 * transaction, and the objects already read (one instance per row). A service is bound to the
 * current thread with setInstance (the UI binds its application's service per request; jobs bind
 * one of their own); getInstance answers the bound service, or null.
 */
public class PersistenceService {

    private static final ThreadLocal<PersistenceService> s_instance = new ThreadLocal<PersistenceService>();
    private static final ThreadLocal<Boolean> s_batchMode = new ThreadLocal<Boolean>();

    private IPersistenceService _ps = null;
    private JdbcPersistenceService _jdbc;

    public PersistenceService() {
    }

    // ---- thread binding ----

    /**
     * The service bound to the current thread, or null.
     */
    public static PersistenceService getInstance() {
        return s_instance.get();
    }

    public static void setInstance(PersistenceService service) {
        s_instance.set(service);
    }

    /**
     * Unbinds the thread's service (without closing it).
     */
    public static void clearInstance() {
        s_instance.remove();
    }

    /**
     * Closes the thread's service (uncommitted work is rolled back, the connection returned) and
     * unbinds it; a service in a Spring-managed transaction stays bound, the transaction goes on.
     */
    public static void closeInstance() {
        PersistenceService ps = s_instance.get();
        if (ps != null) {
            ps.getInternalPersistenceService().close();
        }
        if (ps == null || !ps.getJdbcService().isExternallyManagedTransaction()) {
            s_instance.remove();
        }
    }

    /**
     * Rolls back the thread's service's uncommitted work.
     */
    public static void rollbackInstance() {
        PersistenceService ps = s_instance.get();
        if (ps != null) {
            ps.getInternalPersistenceService().rollback();
        }
    }

    public static boolean isInstanceConnected() {
        PersistenceService ps = s_instance.get();
        return ps != null && ps.getInternalPersistenceService().isConnected();
    }

    /**
     * The thread's service; one is created and bound when there is none.
     */
    static PersistenceService current() {
        PersistenceService ps = s_instance.get();
        if (ps == null) {
            ps = new PersistenceService();
            s_instance.set(ps);
        }
        return ps;
    }

    /**
     * Makes sure the connection pool is ready (opens it).
     */
    public static void init() {
        com.jalvolio.jdbc.ConnectionPoolFactory.getInstance().getConnectionPool();
    }

    // ---- thread options ----

    public static void enableThreadLocalCache() {
        current().getInternalPersistenceService().enableThreadLocalCache();
    }

    public static void clearThreadLocalCache() {
        PersistenceService ps = s_instance.get();
        if (ps != null) {
            ps.getInternalPersistenceService().clearThreadLocalCache();
        }
    }

    public static void enableBatchMode() {
        s_batchMode.set(Boolean.TRUE);
    }

    public static void disableBatchMode() {
        s_batchMode.remove();
    }

    public static boolean isBatchMode() {
        return Boolean.TRUE.equals(s_batchMode.get());
    }

    /**
     * Commits the thread's work and forgets the objects read so far (long batches stay small);
     * inside a Spring-managed transaction the batch is committed too, and the transaction goes on.
     */
    public static void batchCommit() throws PersistenceException {
        PersistenceService service = current();
        service.getJdbcService().commitTransaction();
        service.getInternalPersistenceService().evictAll();
    }

    public static void registerTransactionSynchronization(TransactionSynchronization sync) {
        current().getInternalPersistenceService().registerTransactionSynchronization(sync);
    }

    // ---- the service ----

    public synchronized IPersistenceService getInternalPersistenceService() {
        if (_ps == null) {
            _ps = getJdbcService();
        }
        return _ps;
    }

    /**
     * The JDBC implementation behind this service (also when another implementation answers
     * getInternalPersistenceService).
     */
    public synchronized JdbcPersistenceService getJdbcService() {
        if (_jdbc == null) {
            _jdbc = new JdbcPersistenceService();
        }
        return _jdbc;
    }

    public void saveOrUpdate(Persistent o) throws PersistenceException {
        getInternalPersistenceService().saveOrUpdate(o);
    }

    public void delete(Persistent o) throws PersistenceException {
        getInternalPersistenceService().delete(o);
    }

    /**
     * Writes the pending objects and commits (inside a Spring-managed transaction only writes:
     * the transaction commits at its end).
     */
    public void commit() throws PersistenceException {
        getInternalPersistenceService().commit();
    }

    public void rollback() {
        getInternalPersistenceService().rollback();
    }

    public void flush() throws PersistenceException {
        getInternalPersistenceService().flush();
    }

    public void refresh(Persistent o) throws PersistenceException {
        getInternalPersistenceService().refresh(o);
    }

    /**
     * A fresh copy of the object read from the database (the old instance is forgotten).
     */
    public Persistent refetch(Persistent o) {
        return getInternalPersistenceService().refetch(o);
    }

    public Object load(Class c, Serializable id) throws PersistenceException {
        return getInternalPersistenceService().load(c, id);
    }

    public Connection getConnection() {
        return getInternalPersistenceService().getConnection();
    }

    public void setRollbackOnly() {
        getInternalPersistenceService().setRollbackOnly();
    }
}
