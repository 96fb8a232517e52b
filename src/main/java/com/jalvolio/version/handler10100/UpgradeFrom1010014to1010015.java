/*
 * Runs the base upgrade, then submits a CleanUpDeletedPGMObjectsJob owned by the admin user. The
 * job is created by class name and given a translated description. The admin user is set both as
 * the job's user and as its username before submit. A PersistenceException from submit is logged
 * with a translated failure message and not rethrown, so the upgrade continues.
 */
package com.jalvolio.version.handler10100;

import com.jalvolio.exception.UpgradeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.job.Job;
import com.jalvolio.job.system.CleanUpDeletedPGMObjectsJob;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.AdminUser;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom1010014to1010015 extends MultiTaskUpgradeHandler {

    private static final Logger s_log = Logger.getLogger(UpgradeFrom1010014to1010015.class.getName());
    
    public UpgradeFrom1010014to1010015() {
        super(new Version(10, 1, 0, 0, 14), new Version(10, 1, 0, 0, 15));
    }
    
    @Override
    public void doUpgrade() throws UpgradeException {
        // The constructor queues no tasks, so this call only keeps the standard base behavior
        // ahead of the job submission.
        super.doUpgrade();
        final ApplicationUser adminUser = AdminUser.getInstance().getUser();
        final Job job = Job.createJob(CleanUpDeletedPGMObjectsJob.class.getName());
        job.setDescription(CleanUpDeletedPGMObjectsJob.JOB_DESCRIPTION.getTranslatedText());
        job.setUser(adminUser);
        job.setUsername(adminUser.getUsername());
        
        try {
            job.submit();
        }
        catch (PersistenceException e) {
            // Two entries are logged: the exception itself, then a readable message joining the
            // job name and the failed text.
            s_log.error(e);
            s_log.error(MessagePGM.CLEANUP_UNDELETED_PGM_OBJECTS_JOB.getTranslatedText() + " " + Message.FAILED.getTranslatedText());
        }
    }
    
}
