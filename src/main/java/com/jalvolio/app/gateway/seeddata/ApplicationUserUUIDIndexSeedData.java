/*
 * Creates an index named APPLICATION_USER_IDX_UUID on APPLICATION_USER.UUID by building an SQLTask
 * and running it at once. The public static factory returns the same task without running it.
 */
package com.jalvolio.app.gateway.seeddata;

import com.jalvolio.exception.RMException;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.UpgradeTask;
import com.jalvolio.version.install.seeddata.SeedData;

public class ApplicationUserUUIDIndexSeedData extends SeedData
{
    @Override
    public void synchronize() throws RMException
    {
        UpgradeTask task = createUUIDIndexTask();
        task.doTask();
    }
    
    public static UpgradeTask createUUIDIndexTask()
    {
        String sql = "CREATE INDEX APPLICATION_USER_IDX_UUID ON APPLICATION_USER (UUID)";
        return new SQLTask(sql, sql, true);
    }
}
