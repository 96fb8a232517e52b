package com.jalvolio.job;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

import java.io.Serializable;

/**
 * The work of a job. A Job record names the implementing class; the JobThread creates an instance
 * and calls execute with the job's context.
 */
public interface IJob {

    Message getName();

    Message getDescription();

    JobForm getForm();

    JobParameter[] getParameters();

    JobOutputParameter[] getOutputParameters();

    /**
     * Runs the job; the answer is kept as the job's output.
     */
    Serializable execute(JobContext context) throws JobException;

    void abort();

    boolean isAbortable();

    /**
     * -1 when the job cannot tell.
     */
    int getPercentComplete();

    /**
     * Whether the subscribers are told when the job ends.
     */
    boolean notifySubscribers();

    /**
     * Whether the job's record is kept once it has ended (a job that does not repeat); when false
     * the record is removed after the subscribers were told.
     */
    default boolean shouldSaveAfterCompletion() {
        return true;
    }

    /**
     * The parameters for running the job again, or null when the earlier ones are not reused.
     */
    JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException;
}
