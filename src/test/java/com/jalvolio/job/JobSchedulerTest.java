/*
 * Runs jobs through the job scheduler against an in-memory H2 database whose schema is built once
 * for the class. Each test binds a fresh persistence service, creates a job with Job.createJob,
 * adds any parameters or repeat settings and submits it. runDueJobs then starts the due jobs,
 * waits for the scheduler's thread for this job to stop, and reads the job back through a new
 * persistence service. The assertions check the stored status code, start and end times, output
 * and next execution.
 */
package com.jalvolio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.mdm.batch.BatchJobUtil;
import com.jalvolio.app.mdm.datarule.DataSourceRuleProcessorJob;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.job.system.CleanUpDeletedPGMObjectsJob;
import com.jalvolio.model.BatchUploadJob;
import com.jalvolio.or.PersistenceService;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Schedules first-commit jobs and lets the scheduler run them in the background: the job record
 * ends with its status, times and output.
 */
public class JobSchedulerTest {

    @BeforeClass
    public static void createSchema() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database, and the schema synchronized below, alive
        // between connections for the whole JVM run; the pool is reset after the URL is set.
        System.setProperty("ssm.db.url", "jdbc:h2:mem:job-test;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1");
        ConnectionPoolFactory.getInstance().reset();
        SchemaManager.getInstance().synchronizeSchema(true, true);
    }

    @Before
    public void bind() {
        // Each test gets its own persistence service, closed again after the test.
        PersistenceService.setInstance(new PersistenceService());
    }

    @After
    public void close() {
        PersistenceService.closeInstance();
    }

    /** Waits for the scheduler's thread of the job to end; answers the job as stored. */
    static Job runDueJobs(Long jobId) throws Exception {
        // At least the job just submitted must have been started; a count of zero fails here,
        // before any waiting.
        assertTrue(JobScheduler.getInstance().startDueJobs() >= 1);
        // Polls every 20 ms for at most 20000 ms, about 1000 rounds; if the deadline passes, the
        // job is read anyway and the status assertions report the failure.
        long end = System.currentTimeMillis() + 20000;
        while (JobScheduler.getInstance().isRunning(jobId) && System.currentTimeMillis() < end)
            Thread.sleep(20);
        // A new persistence service makes findByKey read the row as the scheduler's thread left
        // it, not the job object this thread already holds.
        PersistenceService.closeInstance();
        PersistenceService.setInstance(new PersistenceService());
        return Job.findByKey(jobId);
    }

    @Test
    public void scheduledSystemJobRunsInTheBackgroundAndRecordsItsOutput() throws Exception {
        Job job = Job.createJob(CleanUpDeletedPGMObjectsJob.class.getName());
        job.submit();
        assertNotNull(job.getId());
        assertEquals(JobStatus.SCHEDULED.getCode(), job.getStatus());

        Job done = runDueJobs(job.getId());
        assertEquals(JobStatus.COMPLETED_SUCCESSFULLY.getCode(), done.getStatus());
        assertNotNull(done.getStartTime());
        assertNotNull(done.getEndTime());
        assertEquals(MessagePGM.CLEANUP_UNDELETED_PGM_OBJECTS_JOB_CONTEXT.toString(), done.getOutput());
    }

    @Test
    public void failingJobIsRecordedAsFailedWithItsReason() throws Exception {
        Job job = Job.createJob(BatchUploadJob.class.getName());
        // The output must contain this id, so the recorded failure reason names the upload the job
        // was given.
        job.addParameter(BatchUploadJob.BATCH_UPLOAD_ID, "987654");
        job.submit();

        Job done = runDueJobs(job.getId());
        assertEquals(JobStatus.FAILED.getCode(), done.getStatus());
        assertNotNull(done.getEndTime());
        assertNotNull(done.getOutput());
        assertTrue(done.getOutput(), done.getOutput().contains("987654"));
    }

    @Test
    public void repeatingJobIsScheduledAgainAndNotStartedBeforeItIsDue() throws Exception {
        Job job = Job.createJob(CleanUpDeletedPGMObjectsJob.class.getName());
        job.setRepeating(true);
        // The check below allows the next execution at most 60 × 60000 ms, one hour, after now, so
        // this interval of 60 is read as minutes.
        job.setRepeatInterval(Integer.valueOf(60));
        job.submit();

        Date before = new Date();
        Job done = runDueJobs(job.getId());
        // After a successful run a repeating job goes back to SCHEDULED with a later next
        // execution; since that time is in the future, a second startDueJobs finds nothing due and
        // answers 0.
        assertEquals(JobStatus.SCHEDULED.getCode(), done.getStatus());
        assertNotNull(done.getOutput());
        assertTrue(done.getNextExecution().after(before));
        assertTrue(done.getNextExecution().getTime() <= System.currentTimeMillis() + 60 * 60000L);
        assertEquals(0, JobScheduler.getInstance().startDueJobs());
    }

    /**
     * The first-commit check that holds back supplier uploads while the data-source rules run
     * reads job rows by status code and originating node: a scheduled job counts.
     */
    @Test
    public void scheduledJobIsSeenByTheFirstCommitRunningCheck() throws Exception {
        // Precondition: no such job exists yet in this database.
        assertFalse(BatchJobUtil.isDataSourceRulesJobRunning());
        Job job = Job.createJob(DataSourceRuleProcessorJob.class.getName());
        // The next execution is 3600000 ms, one hour, ahead, so the job is not due; the check must
        // still count it.
        job.setNextExecution(new Date(System.currentTimeMillis() + 3600000L));
        job.submit();
        assertTrue(BatchJobUtil.isDataSourceRulesJobRunning());
    }
}
