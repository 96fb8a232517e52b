/*
 * Upgrade step that loads one seed data set by passing it to SeedDataRegistry.synchronize, which
 * skips it if it already ran during this run.
 */
package com.jalvolio.version.install;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.TaskException;
import com.jalvolio.version.UpgradeTask;
import com.jalvolio.version.install.seeddata.SeedData;
import com.jalvolio.version.install.seeddata.SeedDataRegistry;

/**
 * Upgrade task that synchronizes one seed data (once per run, see SeedDataRegistry).
 */
public class SynchronizeSeedDataTask implements UpgradeTask {

    private final SeedData _seedData;

    public SynchronizeSeedDataTask(SeedData seedData) {
        _seedData = seedData;
    }

    public String getDescription() {
        return "Synchronize seed data " + _seedData;
    }

    public void doTask() throws TaskException {
        try {
            SeedDataRegistry.synchronize(_seedData);
        } catch (TaskException e) {
            // The TaskException clause comes first so those exceptions pass through unwrapped, and
            // only other RMExceptions are wrapped in a new TaskException.
            throw e;
        } catch (RMException e) {
            throw new TaskException(e);
        }
    }
}
