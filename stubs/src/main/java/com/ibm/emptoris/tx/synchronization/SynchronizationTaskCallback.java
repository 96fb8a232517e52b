// Stand-in for the transaction-synchronization library's task callback: a small working replacement written from its callers.
package com.ibm.emptoris.tx.synchronization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.support.TransactionSynchronization;

/**
 * Collects the {@link SynchronizationTask}s registered during one transaction and calls them when
 * it ends: after a commit every {@link AfterCommitSynchronizationTask} runs, in the order given
 * by {@link #taskOrdering} (insertion order when there is none); at completion whatever is still
 * registered is dropped, so a rollback runs nothing. Registered with Spring's
 * TransactionSynchronizationManager as an ordinary {@link TransactionSynchronization}.
 */
public class SynchronizationTaskCallback implements TransactionSynchronization {

    /** Order in which the after-commit tasks run; null means insertion order. */
    protected final Comparator<SynchronizationTask> taskOrdering;

    /** Registered tasks with their insertion number, in insertion order. */
    private final Map<SynchronizationTask, Integer> tasks = new LinkedHashMap<SynchronizationTask, Integer>();

    private int nextInsertion = 0;

    public SynchronizationTaskCallback(Comparator<SynchronizationTask> taskOrdering) {
        this.taskOrdering = taskOrdering;
    }

    /**
     * Registers a task for this transaction. An ineligible task is refused; a task equal to, but
     * not the same object as, one already registered replaces it (after {@link #onTaskCollision})
     * and keeps its place.
     */
    public void registerCallback(SynchronizationTask task) {
        if (!isEligibleForCallback(task)) {
            return;
        }
        Integer order = tasks.get(task);
        if (order == null) {
            tasks.put(task, Integer.valueOf(nextInsertion++));
            return;
        }
        SynchronizationTask old = findRegistered(task);
        if (old != task) {
            onTaskCollision(old, task);
            // rebuild to put the new object in the old one's place
            Map<SynchronizationTask, Integer> copy = new LinkedHashMap<SynchronizationTask, Integer>(tasks);
            tasks.clear();
            for (Map.Entry<SynchronizationTask, Integer> e : copy.entrySet()) {
                tasks.put(e.getKey() == old ? task : e.getKey(), e.getValue());
            }
        }
    }

    /** Removes a task so that it is not called when the transaction ends. */
    public void cancelCallback(SynchronizationTask task) {
        if (task != null) {
            tasks.remove(task);
        }
    }

    /** The insertion number of a registered task (0 for the first), or null when not registered. */
    public Integer getInsertionOrder(SynchronizationTask task) {
        return task == null ? null : tasks.get(task);
    }

    public boolean hasAfterCommitTasks() {
        for (SynchronizationTask task : tasks.keySet()) {
            if (task instanceof AfterCommitSynchronizationTask) {
                return true;
            }
        }
        return false;
    }

    /** True while tasks are still registered, i.e. there is something to drop at completion. */
    public boolean hasAfterCompletionTasks() {
        return !tasks.isEmpty();
    }

    /** Called when an equal but different task object replaces a registered one. */
    protected void onTaskCollision(SynchronizationTask oldTask, SynchronizationTask newTask) {
    }

    /** Whether a task may be registered; any non-null task may. */
    protected boolean isEligibleForCallback(SynchronizationTask task) {
        return task != null;
    }

    /** Runs the after-commit tasks once each, in order; each is removed before it runs. */
    public void afterCommit() {
        List<SynchronizationTask> ordered = new ArrayList<SynchronizationTask>(tasks.keySet());
        if (taskOrdering != null) {
            Collections.sort(ordered, taskOrdering);
        }
        for (SynchronizationTask task : ordered) {
            if (task instanceof AfterCommitSynchronizationTask && tasks.containsKey(task)) {
                tasks.remove(task);
                ((AfterCommitSynchronizationTask) task).afterCommit();
            }
        }
    }

    /** Drops every task still registered (all of them after a rollback). */
    public void afterCompletion(int status) {
        tasks.clear();
    }

    private SynchronizationTask findRegistered(SynchronizationTask task) {
        for (Iterator<SynchronizationTask> it = tasks.keySet().iterator(); it.hasNext();) {
            SynchronizationTask registered = it.next();
            if (registered.equals(task)) {
                return registered;
            }
        }
        return null;
    }
}
