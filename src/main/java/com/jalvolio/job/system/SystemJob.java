/*
 * Base for jobs the system schedules itself: it supplies fixed answers for the IJob questions
 * about forms, parameters, abort and progress, so a subclass mostly implements execute. The static
 * helpers look up and create the Job records that make such a job repeat; scheduleDaily stores a
 * repeating record owned by the admin user, which JobThread later runs and reschedules by its
 * interval.
 */
package com.jalvolio.job.system;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.Node;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A job the system runs by itself, usually on a repeating schedule. It has no parameters and no
 * form; name and description are the message given to the constructor.
 */
public abstract class SystemJob implements IJob {

    private final Message _description;

    protected SystemJob(Message description) {
        _description = description;
    }

    /**
     * Name and description are the same message.
     */
    public Message getName() {
        return _description;
    }

    public Message getDescription() {
        return _description;
    }

    public JobForm getForm() {
        return null;
    }

    public JobParameter[] getParameters() {
        return new JobParameter[0];
    }

    public JobOutputParameter[] getOutputParameters() {
        return new JobOutputParameter[0];
    }

    public void abort() {
    }

    public boolean isAbortable() {
        return false;
    }

    public int getPercentComplete() {
        return -1;
    }

    public boolean notifySubscribers() {
        return true;
    }

    public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException {
        // A restart reuses the parameters stored with the previous run.
        return previouslyExecutedJob.getJobData().getParameters();
    }

    /**
     * Whether a repeating system job of this class is scheduled from the node.
     */
    public static boolean isScheduled(SystemJob job, Node node) {
        // Matches by class name, the repeating and system flags and the node id, so the same class
        // scheduled from another node does not count.
        ObjectQuery<Job> query = Job.select().where(Job.CLASS_NAME.isEqualTo(job.getClass().getName())
                .and(Job.REPEATING.isTrue()).and(Job.SYSTEM_JOB.isTrue())
                .and(Job.ORIGINATING_NODE.isEqualTo(Long.valueOf(node.getId().longValue()))));
        return !query.execute().isEmpty();
    }

    /**
     * Schedules the system job to run every day at hour:minute, from the node, for the account.
     */
    public static Job scheduleDaily(Node node, SystemJob job, int hour, int minute, String applicationAccountId) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // If the time has passed today, or is exactly now, the first run moves to tomorrow: with
        // hour 2, minute 30 and now 14:00, next becomes 02:30 the following day.
        if (!next.getTime().after(new Date()))
            next.add(Calendar.DAY_OF_MONTH, 1);

        Job record = Job.createJob(job.getClass().getName());
        record.setDescription(job.getDescription().getTranslatedText());
        record.setSystemJob(true);
        record.setRepeating(true);
        // 1440 minutes; JobThread multiplies the interval by 60000, giving a step of one day in
        // milliseconds.
        record.setRepeatInterval(Integer.valueOf(24 * 60));
        record.setNextExecution(next.getTime());
        record.setOriginatingNode(Long.valueOf(node.getId().longValue()));
        List<ApplicationAccount> accounts = ApplicationAccount.select().where(ApplicationAccount.DEFINITION.getAttribute("id").isEqualTo(applicationAccountId)).execute();
        // With no matching account the record is saved without one; with several, the first one
        // returned is used.
        if (!accounts.isEmpty())
            record.setApplicationAccount(accounts.get(0));
        record.setUser(AdminUser.getInstance().getUser());
        record.setCreatedBy(AdminUser.getInstance().getUser());
        record.setUsername(AdminUser.getInstance().getUser().getUsername());
        try {
            PersistenceService ps = PersistenceService.getInstance();
            ps.saveOrUpdate(record);
            ps.commit();
        } catch (PersistenceException e) {
            // Persistence failures are rethrown unchecked so callers need no throws clause.
            throw new RMRuntimeException(e);
        }
        return record;
    }
}
