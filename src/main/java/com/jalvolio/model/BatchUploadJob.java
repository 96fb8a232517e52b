/*
 * Runs one submitted batch upload as a system job. It loads the upload named by the job parameter,
 * asks the upload's definition for its processor and lets the processor read the file. The
 * upload's error message becomes the job result. If an RMException arises while the upload is
 * still scheduled, the upload is marked failed with the reasons and committed before the job
 * fails.
 */
package com.jalvolio.model;

import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.batch.generic.GenericBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.system.SystemJob;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;

import java.io.Serializable;

/**
 * Runs a submitted batch upload (BatchUpload.submitBatchUpload): the upload definition's processor
 * reads the upload's file. Parameter "batchUploadId" names the upload.
 */
public class BatchUploadJob extends SystemJob {

    public static final String BATCH_UPLOAD_ID = "batchUploadId";

    public BatchUploadJob() {
        super(MessageAdministration.BATCH_UPLOAD);
    }

    public Serializable execute(JobContext context) throws JobException {
        // The id arrives as text, and Long.valueOf throws NumberFormatException for a missing or
        // non-numeric value; the RMException catch below does not handle that exception.
        String id = context.getString(BATCH_UPLOAD_ID);
        BatchUpload upload = null;
        try {
            upload = BatchUpload.findByKey(Long.valueOf(id));
            BatchProcessor processor = upload.getUploadDefinition().getProcessor();
            if (processor == null) {
                throw new RMException("The upload definition of batch upload " + id + " names no processor");
            }
            processor.upload(upload);
            // Returned after the processor finishes, so a run that recorded errors still ends
            // normally, with those messages as its result.
            return upload.getErrorMessage();
        } catch (RMException e) {
            // upload is null when findByKey itself failed, so there is nothing to mark; an upload
            // already past the scheduled status is left as the processor set it.
            if (upload != null && BatchUpload.STATUS_SCHEDULED.equals(upload.getStatus())) {
                // refused before the processor started it (e.g. another HR upload runs): failed, with why
                upload.setStatus(GenericBatchProcessor.STATUS_FAILED);
                upload.setErrorMessage(e.getReasons());
                try {
                    PersistenceService.getInstance().saveOrUpdate(upload);
                    // Commits so the failed status persists even though the job then fails; if
                    // saving fails, the JobException wraps that persistence error instead of the
                    // original one.
                    PersistenceService.getInstance().commit();
                } catch (PersistenceException pe) {
                    throw new JobException(pe);
                }
            }
            throw new JobException(e);
        }
    }
}
