package com.jalvolio.version;

import com.jalvolio.exception.TaskException;

/**
 * One step of an upgrade, run by a MultiTaskUpgradeHandler or a seed-data class.
 */
public interface UpgradeTask {

    void doTask() throws TaskException;

    String getDescription();
}
