package com.jalvolio.or;

import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionException;
import org.springframework.transaction.TransactionSystemException;
import org.springframework.transaction.support.AbstractPlatformTransactionManager;
import org.springframework.transaction.support.DefaultTransactionStatus;

/**
 * Spring transaction manager over the thread's PersistenceService (and so over its JDBC
 * connection). @Transactional code (AnnotationTransactionAspect) runs in the thread's service:
 * inside the transaction PersistenceService.commit() only writes; the transaction commits at the
 * end of the outermost @Transactional method. REQUIRES_NEW runs in a new service of its own,
 * bound to the thread until it ends.
 */
public class PersistenceServiceTransactionManager extends AbstractPlatformTransactionManager {

    private static final long serialVersionUID = 1L;

    private static final PersistenceServiceTransactionManager s_instance = new PersistenceServiceTransactionManager();

    public static PersistenceServiceTransactionManager getInstance() {
        return s_instance;
    }

    public PersistenceServiceTransactionManager() {
        setNestedTransactionAllowed(false);
    }

    /** The transaction object: the service and whether this manager began its transaction. */
    private static final class TxObject {
        private PersistenceService _service;

        TxObject(PersistenceService service) {
            _service = service;
        }
    }

    protected Object doGetTransaction() throws TransactionException {
        return new TxObject(PersistenceService.current());
    }

    protected boolean isExistingTransaction(Object transaction) throws TransactionException {
        return ((TxObject) transaction)._service.getJdbcService().isExternallyManagedTransaction();
    }

    protected void doBegin(Object transaction, TransactionDefinition definition) throws TransactionException {
        ((TxObject) transaction)._service.getJdbcService().setExternallyManaged(true);
    }

    protected Object doSuspend(Object transaction) throws TransactionException {
        // the suspended service stays as it is; a new one serves the new transaction
        PersistenceService suspended = PersistenceService.getInstance();
        PersistenceService fresh = new PersistenceService();
        PersistenceService.setInstance(fresh);
        ((TxObject) transaction)._service = fresh;
        return suspended;
    }

    protected void doResume(Object transaction, Object suspendedResources) throws TransactionException {
        PersistenceService current = PersistenceService.getInstance();
        if (current != null && current != suspendedResources) {
            current.getJdbcService().close();
        }
        PersistenceService.setInstance((PersistenceService) suspendedResources);
    }

    protected void doCommit(DefaultTransactionStatus status) throws TransactionException {
        JdbcPersistenceService jdbc = ((TxObject) status.getTransaction())._service.getJdbcService();
        jdbc.setExternallyManaged(false);
        try {
            jdbc.commitTransaction();
        } catch (PersistenceException e) {
            throw new TransactionSystemException("Commit failed", e);
        }
    }

    protected void doRollback(DefaultTransactionStatus status) throws TransactionException {
        JdbcPersistenceService jdbc = ((TxObject) status.getTransaction())._service.getJdbcService();
        jdbc.setExternallyManaged(false);
        jdbc.rollback();
    }

    protected void doSetRollbackOnly(DefaultTransactionStatus status) throws TransactionException {
        ((TxObject) status.getTransaction())._service.getJdbcService().setRollbackOnly();
    }

    protected void doCleanupAfterCompletion(Object transaction) {
        ((TxObject) transaction)._service.getJdbcService().setExternallyManaged(false);
    }
}
