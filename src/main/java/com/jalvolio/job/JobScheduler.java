/*
 * A singleton that owns a daemon Timer. On each tick the timer calls startDueJobs and then closes
 * the PersistenceService instance used on that pass. _running maps job ids to their threads, so a
 * job whose thread is still alive is not started a second time. All entry points are synchronized
 * on the instance, which keeps the map consistent between timer passes and isRunning calls.
 */
package com.jalvolio.job;

import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Starts due jobs: every poll interval (system property ssm.job.poll.seconds, default 30) it
 * looks for scheduled jobs whose next execution has come and runs each in its own JobThread.
 */
public class JobScheduler {

    private static final Logger s_log = Logger.getLogger(JobScheduler.class.getName());

    private static final JobScheduler s_instance = new JobScheduler();

    /**
     * Finished threads stay here until the next startDueJobs pass removes them.
     */
    private final Map<Long, JobThread> _running = new HashMap<Long, JobThread>();
    private Timer _timer;

    public static JobScheduler getInstance() {
        return s_instance;
    }

    public synchronized void start() {
        // Calling start a second time does nothing while a timer exists.
        if (_timer != null)
            return;
        // Example: the default 30 gives 30000 ms between passes, and the first pass comes one
        // period after start, not at once; a non-numeric property value falls back to 30.
        long period = Long.getLong("ssm.job.poll.seconds", 30L).longValue() * 1000L;
        // A daemon thread, so the timer does not keep the JVM running by itself.
        _timer = new Timer("JobScheduler", true);
        _timer.schedule(new TimerTask() {
            public void run() {
                // Catching Throwable matters because an exception escaping TimerTask.run ends the
                // Timer's thread and no later passes would run.
                try {
                    startDueJobs();
                } catch (Throwable t) {
                    s_log.error("Job scheduler pass failed", t);
                } finally {
                    try {
                        // Closed after every pass, whether it succeeded or failed.
                        PersistenceService.closeInstance();
                    } catch (Throwable t) {
                        s_log.error("Job scheduler: closing persistence", t);
                    }
                }
            }
        }, period, period);
        s_log.info("Job scheduler started");
    }

    public synchronized void stop() {
        if (_timer != null) {
            // Only the timer is cancelled; JobThreads that have already started keep running.
            _timer.cancel();
            _timer = null;
        }
    }

    /**
     * Starts every scheduled job that is due and not already running; answers how many started.
     */
    public synchronized int startDueJobs() {
        // Dead threads are dropped first, so a job that finished and was scheduled again can start
        // on this pass.
        _running.values().removeIf(t -> !t.isAlive());
        int started = 0;
        for (Job job : Job.select().where(Job.STATUS.isEqualTo(Integer.valueOf(JobStatus.SCHEDULED.getCode()))
                .and(Job.NEXT_EXECUTION.isLessThanOrEqualTo(new Date()))).execute()) {
            // Skips a job that still reads as scheduled while its thread from an earlier pass is
            // alive.
            if (_running.containsKey(job.getId()))
                continue;
            JobThread thread = new JobThread(job);
            // Recorded before start, so isRunning finds the job even before the thread has done
            // any work.
            _running.put(job.getId(), thread);
            thread.start();
            started++;
        }
        return started;
    }

    public synchronized boolean isRunning(Long jobId) {
        JobThread t = _running.get(jobId);
        return t != null && t.isAlive();
    }
}
