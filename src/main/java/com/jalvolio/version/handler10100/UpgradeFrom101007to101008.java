/*
 * Runs the inherited task-list upgrade first and builds the folder-permission job only afterwards.
 * No tasks are added to the list here, so the job is created once any queued work has finished.
 */
package com.jalvolio.version.handler10100;

import com.jalvolio.exception.UpgradeException;
import com.jalvolio.job.Job;
import com.jalvolio.job.system.UpdateFolderPermissionJob;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.AdminUser;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * This Upgrade task submits an {@link UpdateFolderPermissionJob} as the admin user. If the job cannot be submitted,
 * it is marked as scheduled instead.
 * 
 */
public class UpgradeFrom101007to101008 extends MultiTaskUpgradeHandler
{
    private static final Logger s_log = Logger.getLogger(UpgradeFrom101007to101008.class.getName());
    public UpgradeFrom101007to101008()
    {
        super(new Version(10, 1, 0, 0, 7), new Version(10, 1, 0, 0, 8));
    }

    @Override
    public void doUpgrade() throws UpgradeException
    {
        super.doUpgrade();
        
        Job job = Job.createJob(UpdateFolderPermissionJob.class.getName());
        job.setDescription(UpdateFolderPermissionJob.JOB_DESCRIPTION.getTranslatedText());
        // The job's user object and its username both come from the same AdminUser instance.
        job.setUser(AdminUser.getInstance().getUser());
        job.setUsername(AdminUser.getInstance().getUser().getUsername());
        try
        {
            job.submit();
        }
        catch(PersistenceException e)
        {
            
            // The PersistenceException is logged by message only and not rethrown, so doUpgrade
            // returns normally once the job is set to scheduled.
            s_log.error(e.getMessage());
            job.setScheduled(); 
        }
        
    }
}
