/*
 * Runs one stored job on its own thread. run opens an application session as the admin user, calls
 * runJob, and in its finally block closes the persistence service and disposes the session. runJob
 * marks the Job record running and commits, then creates and executes the IJob with a JobContext,
 * committing on success or rolling back on failure. It then writes end time, output and the
 * context's output values, reschedules a repeating job or stores a final status, and commits.
 * Last, it notifies subscribers and deletes a non-repeating job, with its subscriptions, when the
 * IJob does not ask to keep it.
 */
package com.jalvolio.job;

import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.app.Application;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs one job in the background: marks it running, calls its IJob with a JobContext, then
 * records the status, end time, output and output values, reschedules a repeating job and tells
 * the subscribers, and removes the record of a job that is not to be kept
 * (IJob.shouldSaveAfterCompletion). Code can check Thread.currentThread() instanceof JobThread to know it runs in
 * a job.
 */
public class JobThread extends Thread {

    private static final Logger s_log = Logger.getLogger(JobThread.class.getName());

    /**
     * Only the id is kept; runJob loads the Job record by this id.
     */
    private final Long _jobId;
    /**
     * Null until runJob creates the instance, and stays null if createInstance throws, which is
     * why the notification and deletion steps check it.
     */
    private IJob _job;

    public JobThread(Job job) {
        // The thread name is "Job-" plus the id, e.g. "Job-42"; as a daemon the thread does not
        // keep the JVM alive.
        super("Job-" + job.getId());
        _jobId = job.getId();
        setDaemon(true);
    }

    public Long getJobId() {
        return _jobId;
    }

    /**
     * The running IJob, once started.
     */
    public IJob getJob() {
        return _job;
    }

    public void run() {
        Application app = null;
        try {
            // If this throws, app stays null, so the finally block still closes persistence but
            // skips dispose.
            app = Application.createAuthenticatedInstance(AdminUser.getInstance());
            runJob();
        } catch (Throwable t) {
            s_log.error("Job " + _jobId + " could not be run", t);
        } finally {
            try {
                PersistenceService.closeInstance();
            } catch (Throwable t) {
                s_log.error("Closing the persistence of job " + _jobId, t);
            }
            if (app != null)
                app.dispose();
        }
    }

    private void runJob() throws Exception {
        PersistenceService ps = PersistenceService.getInstance();
        Job job = Job.findByKey(_jobId);
        job.setStatus(JobStatus.RUNNING.getCode());
        job.setStartTime(new Date());
        job.setEndTime(null);
        job.setModificationDate(new Date());
        // Committed before execution so the RUNNING status and start time are stored while the job
        // runs.
        ps.saveOrUpdate(job);
        ps.commit();

        boolean succeeded;
        String output;
        JobContext context = new JobContext(job);
        try {
            _job = job.createInstance();
            Serializable result = _job.execute(context);
            ps.commit();
            succeeded = true;
            output = result == null ? null : result.toString();
        } catch (Throwable t) {
            s_log.error("Job " + job + " failed", t);
            try {
                // A failing rollback is only logged so the failure can still be recorded below.
                ps.rollback();
            } catch (Throwable t2) {
                s_log.error("Rollback after job " + _jobId, t2);
            }
            succeeded = false;
            output = t.getMessage() == null ? t.toString() : t.getMessage();
            // Reloaded after the rollback so the end-of-run updates start from the stored record
            // rather than an object the job may have changed.
            job = Job.findByKey(_jobId);
        }

        Date now = new Date();
        job.setEndTime(now);
        job.setModificationDate(now);
        job.setOutput(output);
        // Output values the job put into the context are copied even after a failure.
        job.getJobData().getOutput().putAll(context.getJobData().getOutput());
        job.storeJobData();
        if (job.isRepeating() && job.getRepeatInterval() != null && job.getRepeatInterval().intValue() > 0) {
            // The interval is in minutes; 60 gives a step of 3,600,000 ms. With next execution at
            // 10:00 and now 12:30, the loop passes 11:00 and 12:00 and stops at 13:00, so the next
            // run always lies after now.
            long step = job.getRepeatInterval().longValue() * 60000L;
            long next = job.getNextExecution() == null ? now.getTime() : job.getNextExecution().getTime();
            while (next <= now.getTime())
                next += step;
            job.setNextExecution(new Date(next));
            job.setScheduled();
        } else {
            // Reached by non-repeating jobs and by repeating ones without a positive interval.
            job.setStatus(succeeded ? JobStatus.COMPLETED_SUCCESSFULLY.getCode() : JobStatus.FAILED.getCode());
        }
        ps.saveOrUpdate(job);
        ps.commit();

        if (_job != null && _job.notifySubscribers())
            notifySubscribers(job, succeeded, output);

        if (_job != null && !job.isRepeating() && !_job.shouldSaveAfterCompletion()) {
            Set<JobNotification> subscribers = job.getSubscribers();
            if (subscribers != null) {
                // Iterates a copy in case deleting a subscriber changes the job's live set.
                for (JobNotification subscriber : new ArrayList<JobNotification>(subscribers))
                    subscriber.delete(true);
            }
            job.delete(true);
            ps.commit();
        }
    }

    private void notifySubscribers(Job job, boolean succeeded, String output) {
        Set<JobNotification> subscribers = job.getSubscribers();
        if (subscribers == null)
            return;
        Set<ApplicationUser> told = new HashSet<ApplicationUser>();
        String subject = "Job " + job.getDescription() + (succeeded ? " completed" : " failed");
        String body = output == null ? subject : output;
        for (JobNotification subscriber : subscribers) {
            ApplicationUser user = subscriber.getUser();
            // Skips subscribers without a user or not wanting this outcome; told.add returns false
            // for a user already notified, so each user gets at most one message.
            if (user == null || !subscriber.wants(succeeded) || !told.add(user))
                continue;
            try {
                NotificationManager.getInstance().notifyUser(user, subject, body, succeeded ? "info" : "error");
            } catch (Exception e) {
                s_log.error("Cannot notify " + user.getUsername() + " of job " + _jobId, e);
            }
        }
    }
}
