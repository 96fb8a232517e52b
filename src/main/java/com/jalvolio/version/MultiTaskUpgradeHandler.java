package com.jalvolio.version;

import com.jalvolio.exception.TaskException;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Upgrades the database from one version to the next by running its tasks in the order they were
 * added. Subclasses add tasks in their constructor or override doUpgrade.
 */
public abstract class MultiTaskUpgradeHandler {

    private static final Logger s_log = Logger.getLogger(MultiTaskUpgradeHandler.class.getName());

    private final Version _fromVersion;
    private final Version _toVersion;
    private final List<UpgradeTask> _tasks = new ArrayList<UpgradeTask>();

    protected MultiTaskUpgradeHandler(Version fromVersion, Version toVersion) {
        _fromVersion = fromVersion;
        _toVersion = toVersion;
    }

    public Version getFromVersion() {
        return _fromVersion;
    }

    public Version getToVersion() {
        return _toVersion;
    }

    public String getDescription() {
        return "Upgrade from " + _fromVersion + " to " + _toVersion;
    }

    public void addTask(UpgradeTask task) {
        _tasks.add(task);
    }

    public List<UpgradeTask> getTasks() {
        return _tasks;
    }

    /**
     * Runs the queued tasks in order and empties the queue; the first failure stops the upgrade.
     */
    public void doUpgrade() throws UpgradeException {
        List<UpgradeTask> tasks = new ArrayList<UpgradeTask>(_tasks);
        _tasks.clear();
        for (UpgradeTask task : tasks) {
            s_log.info(getClass().getSimpleName() + ": " + task.getDescription());
            try {
                task.doTask();
            } catch (TaskException e) {
                throw new UpgradeException(e);
            }
        }
    }

    /**
     * Handlers answering true change tables the business-object mapping depends on; they (and
     * the pending handlers before them) run in UpgradeManager.upgradePrePersistence(), before the
     * persistence layer is used.
     */
    public boolean shouldExecutePrePersistenceInitialization() {
        return false;
    }

    public String toString() {
        return getClass().getName() + " [" + _fromVersion + " -> " + _toVersion + "]";
    }
}
