package com.jalvolio.batch.generic;

/**
 * Tells code whether the current thread is processing a batch upload.
 */
public class BatchUploadContext {

    private static final ThreadLocal<Boolean> s_batchJob = new ThreadLocal<Boolean>();

    private BatchUploadContext() {
    }

    public static boolean isBatchJob() {
        return Boolean.TRUE.equals(s_batchJob.get());
    }

    static void setBatchJob(boolean batchJob) {
        if (batchJob)
            s_batchJob.set(Boolean.TRUE);
        else
            s_batchJob.remove();
    }
}
