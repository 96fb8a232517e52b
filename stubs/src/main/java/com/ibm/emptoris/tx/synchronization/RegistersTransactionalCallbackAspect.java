// Stand-in for the transaction-synchronization library's RegistersTransactionalCallbackAspect (woven advice as a plain class): a small working replacement written from its callers.
package com.ibm.emptoris.tx.synchronization;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Advice the woven code runs around the body of every @Transactional method (inside the
 * transaction). When the object is a {@link SynchronizationTask} it is registered for the end of
 * the transaction:
 * <ul>
 * <li>with a Spring transaction active, with that transaction's {@link SynchronizationTaskCallback}
 * (the first one registered with Spring's TransactionSynchronizationManager, created and
 * registered here when there is none), so an {@link AfterCommitSynchronizationTask} runs after
 * the commit and is dropped on rollback;</li>
 * <li>otherwise on the current thread, to run when the outermost unit of work (opened by
 * {@link BeforeTransactionalCreationAspect}) returns normally.</li>
 * </ul>
 * A body that throws cancels its object's registration. The callback is of the class the Spring
 * context sets ({@link #setCallbackClass}, created with its no-argument constructor); without one
 * it is a plain {@link SynchronizationTaskCallback} that runs the tasks in insertion order.
 */
public class RegistersTransactionalCallbackAspect {

    private static final RegistersTransactionalCallbackAspect INSTANCE = new RegistersTransactionalCallbackAspect();

    /** Units of work open on this thread and the tasks waiting for the outermost one. */
    private static final class Units {
        int depth;
        final List<SynchronizationTask> pending = new ArrayList<SynchronizationTask>();
    }

    private static final ThreadLocal<Units> UNITS = new ThreadLocal<Units>() {
        protected Units initialValue() {
            return new Units();
        }
    };

    private volatile Class<? extends SynchronizationTaskCallback> callbackClass;

    public static RegistersTransactionalCallbackAspect aspectOf() {
        return INSTANCE;
    }

    /** The class of the callback created for a transaction (null: the plain callback). */
    public void setCallbackClass(Class<? extends SynchronizationTaskCallback> callbackClass) {
        this.callbackClass = callbackClass;
    }

    static void openUnit() {
        UNITS.get().depth++;
    }

    public void ajc$before$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$1$613f5f03(Object target) {
        if (!(target instanceof SynchronizationTask)) {
            return;
        }
        SynchronizationTask task = (SynchronizationTask) target;
        if (TransactionSynchronizationManager.isSynchronizationActive()) {
            currentCallback().registerCallback(task);
        } else {
            List<SynchronizationTask> pending = UNITS.get().pending;
            if (!pending.contains(task)) {
                pending.add(task);
            }
        }
    }

    public void ajc$afterReturning$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$2$7a77242b(Object target, Object result) {
        Units units = closeUnit();
        if (units.depth == 0 && !units.pending.isEmpty()) {
            List<SynchronizationTask> run = new ArrayList<SynchronizationTask>(units.pending);
            units.pending.clear();
            for (SynchronizationTask task : run) {
                if (task instanceof AfterCommitSynchronizationTask) {
                    ((AfterCommitSynchronizationTask) task).afterCommit();
                }
            }
        }
    }

    public void ajc$afterThrowing$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$3$7a77242b(Object target, Throwable thrown) {
        if (target instanceof SynchronizationTask) {
            SynchronizationTask task = (SynchronizationTask) target;
            UNITS.get().pending.remove(task);
            if (TransactionSynchronizationManager.isSynchronizationActive()) {
                SynchronizationTaskCallback callback = findCallback();
                if (callback != null) {
                    callback.cancelCallback(task);
                }
            }
        }
        Units units = closeUnit();
        if (units.depth == 0) {
            units.pending.clear();
        }
    }

    private static Units closeUnit() {
        Units units = UNITS.get();
        if (units.depth > 0) {
            units.depth--;
        }
        return units;
    }

    private static SynchronizationTaskCallback findCallback() {
        for (TransactionSynchronization sync : TransactionSynchronizationManager.getSynchronizations()) {
            if (sync instanceof SynchronizationTaskCallback) {
                return (SynchronizationTaskCallback) sync;
            }
        }
        return null;
    }

    private SynchronizationTaskCallback currentCallback() {
        SynchronizationTaskCallback callback = findCallback();
        if (callback == null) {
            try {
                callback = callbackClass == null ? new SynchronizationTaskCallback(null)
                        : callbackClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create the transaction callback " + callbackClass, e);
            }
            TransactionSynchronizationManager.registerSynchronization(callback);
        }
        return callback;
    }
}
