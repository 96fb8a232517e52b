/*
 * Runs transaction synchronization tasks after commit and after completion, in an order set by a
 * comparator: persistent tasks come first, and otherwise tasks follow insertion order. The
 * constructor hands the comparator to the superclass and then links it back to this callback,
 * since ordering needs the callback's insertion numbers. afterCommit and afterCompletion reach the
 * superclass processing through the do and Body methods only when tasks are registered. Tasks are
 * accepted through isEligibleForCallback, and equivalent tasks that replace each other are logged
 * as warnings.
 */
package com.jalvolio.or.tx;

import com.ibm.emptoris.tx.synchronization.SynchronizationTask;
import com.ibm.emptoris.tx.synchronization.SynchronizationTaskCallback;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.log.Logger;
import com.jalvolio.or.Persistent;

import java.util.Comparator;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 *         This is a LoTS specific subclass of the SynchronizationTaskCallback.
 *         Persistent tasks are ordered before all other tasks, and tasks of the
 *         same kind are ordered by insertion order.  The after-commit and
 *         after-completion work runs in a new transaction.
 * @see SynchronizationTaskCallback
 */

public class PlatformSynchronizationTaskCallback extends SynchronizationTaskCallback {

    private static final Logger s_log = Logger.getLogger(PlatformSynchronizationTaskCallback.class);

    public PlatformSynchronizationTaskCallback() {
        // The comparator exists before this object does, so its cb field is set only after super
        // returns; compareInsertionOrder would fail if cb were still null.
        super(new PlatformCallbackOrderingComparator());
        ((PlatformCallbackOrderingComparator) taskOrdering).cb = this;
    }

    /**
     * @see SynchronizationTaskCallback#afterCommit()
     */
    public void afterCommit() {
        // When no after-commit tasks are registered, both the log line and the superclass
        // processing are skipped.
        if (hasAfterCommitTasks()) {
            if (SystemProperties.ENABLE_CC_LOGS) s_log.info("zz PlatformSynchronizationTaskCallback.afterCommit.");
            doAfterCommit();
        }
    }

    /**
     * @see SynchronizationTaskCallback#afterCompletion(int)
     */
    public void afterCompletion(int status) {
        // Unlike afterCommit, the status is logged before the task check, so it appears even when
        // no work runs.
        if (SystemProperties.ENABLE_CC_LOGS) s_log.info("zz PlatformSynchronizationTaskCallback.afterCompletion-" + status);
        if (hasAfterCompletionTasks()) {
            if (SystemProperties.ENABLE_CC_LOGS) s_log.info("zz PlatformSynchronizationTaskCallback.afterCompletion hasAfterCompletionTasks");
            doAfterCompletion(status);
        }

    }

    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Throwable.class)
    private void doAfterCommit() {
        doAfterCommitBody();
    }

    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Throwable.class)
    private void doAfterCompletion(int status) {
        doAfterCompletionBody(status);
    }

    protected void onTaskCollision(SynchronizationTask oldTask, SynchronizationTask newTask) {
        String msg =
                "Registered an equivalent but not identical callback object for transaction synchronization.  The new callback will replace the previous callback.  Type: [" +
                        oldTask.getClass().getCanonicalName() + "]";
        // The exception is attached only under debug logging, so only then does the warning carry
        // a stack trace pointing at the registering caller.
        s_log.warn(msg, (s_log.isDebugEnabled() ? new IllegalStateException(msg) : null));
    }

    /**
     * We override this to be a bit more strict for Persistent objects.
     * Ineligible objects are logged when debug logging is enabled and their
     * callbacks are cancelled.
     *
     * @param task the task to check
     * @return true if the {@link SynchronizationTask} may be added to
     * this callback; false, otherwise
     */
    protected boolean isEligibleForCallback(SynchronizationTask task) {

        // A non-persistent task is eligible whenever it is non-null, and null is never eligible.
        boolean eligible = task != null;

        if (task instanceof Persistent) {
            Persistent p = (Persistent) task;
            // A persistent task is accepted only while it is being saved or deleted, or after it
            // has been; any other state is rejected.
            eligible = (p.isSaving() || p.isSaved() || p.isDeleting() || p.isDeleted());
        }

        if (!eligible && s_log.isDebugEnabled()) {
            String msg = "Found ineligible object for transaction callback.  Type: [" + (task == null ? null : task.getClass().getCanonicalName()) + "]";
            s_log.warn(msg, new Throwable(msg));
        }
        // Cancellation runs for every rejected task, null included, whatever the log level.
        if (!eligible) cancelCallback(task);

        return eligible;
    }

    final void doAfterCommitBody() {
        if (SystemProperties.ENABLE_CC_LOGS)
            s_log.info("zz PlatformSynchronizationTaskCallback.doAfterCommit.");
        super.afterCommit();

    }

    final void doAfterCompletionBody(int status) {
        if (SystemProperties.ENABLE_CC_LOGS)
            s_log.info("zz PlatformSynchronizationTaskCallback.doAfterCompletion-" + status);
        super.afterCompletion(status);

    }

    /**
     * Sort order: null tasks first, then persistent tasks, then all others. Within each kind,
     * tasks follow ascending insertion order. Example: a persistent task inserted fifth compared
     * with a non-persistent task inserted first gives -1, so the persistent one still runs first.
     */
    private static class PlatformCallbackOrderingComparator implements Comparator<SynchronizationTask> {

        private PlatformSynchronizationTaskCallback cb;

        public int compare(SynchronizationTask object1, SynchronizationTask object2) {
            if (object1 == null) {
                if (object2 == null) return 0;
                else return -1;
            } else if (object2 == null) return 1;
            // Both objects are non-null here, so isAssignableFrom on the runtime class answers the
            // same as instanceof.
            boolean object1IsPersistent = Persistent.class.isAssignableFrom(object1.getClass());
            boolean object2IsPersistent = Persistent.class.isAssignableFrom(object2.getClass());
            if (object1IsPersistent && object2IsPersistent) return compareInsertionOrder(object1, object2);
            else if (object1IsPersistent) return -1;
            else if (object2IsPersistent) return 1;
            else return compareInsertionOrder(object1, object2);
        }

        private int compareInsertionOrder(SynchronizationTask object1, SynchronizationTask object2) {
            Integer order1 = cb.getInsertionOrder(object1);
            Integer order2 = cb.getInsertionOrder(object2);
            // A task with no insertion number sorts before numbered ones, and two unnumbered tasks
            // compare equal; each missing number is logged. With numbers 3 and 7 the result is
            // negative, so the earlier task comes first.
            if (order1 == null) {
                logNullInsertionOrder(object1);
                if (order2 == null) {
                    logNullInsertionOrder(object2);
                    return 0;
                } else return -1;
            } else if (order2 == null) {
                logNullInsertionOrder(object2);
                return 1;
            } else return order1.compareTo(order2);
        }

        private void logNullInsertionOrder(SynchronizationTask task) {
            String msg = "Null insertion id detected for object of type [" + task.getClass().getCanonicalName() + "]";
            s_log.warn(msg, (s_log.isDebugEnabled() ? new IllegalStateException(msg) : null));
        }
    }
}
