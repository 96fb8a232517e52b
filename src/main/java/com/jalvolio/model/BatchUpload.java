/*
 * Maps a persisted upload record that holds a file name, a status text, an error message and the
 * BatchUploadDefinition it belongs to. As in ApplicationUserAccount, each property goes through
 * the inherited getValue and setValue keyed by a static Attribute, the id sits in a plain field,
 * and select and findByKey query on DEFINITION. A List overload of setErrorMessage flattens
 * messages into the stored text. submitBatchUpload saves the upload, then creates and saves its
 * job, adds a notification when the job has a user, and finally submits the job.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.BatchUploadAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.i18n.Message;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobNotification;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class BatchUpload extends Persistent {

    /**
     * This must precede ID and the other Attribute constants, because their static initializers
     * call getAttribute on it in text order.
     */
    public static final BusinessObjectDefinition<BatchUpload> DEFINITION = (BusinessObjectDefinition<BatchUpload>) MetadataManager.getInstance().getType("com.jalvolio.model.BatchUpload");
    private static final BatchUploadAttributes ATTRIBUTES = new BatchUploadAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    private Long _id;

    public static final Attribute ERROR_MESSAGE = DEFINITION.getAttribute("errorMessage");
    public static final Attribute FILE_NAME = DEFINITION.getAttribute("fileName");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute UPLOAD_DEFINITION = DEFINITION.getAttribute("uploadDefinition");

    protected BatchUpload() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getErrorMessage() {
        return (String) getValue(ERROR_MESSAGE, false);
    }

    public void setErrorMessage(String value) {
        setValue(ERROR_MESSAGE, value, false);
    }

    public String getFileName() {
        return (String) getValue(FILE_NAME, false);
    }

    public void setFileName(String value) {
        setValue(FILE_NAME, value, false);
    }

    public String getStatus() {
        return (String) getValue(STATUS, false);
    }

    public void setStatus(String value) {
        setValue(STATUS, value, false);
    }

    public com.jalvolio.model.BatchUploadDefinition getUploadDefinition() {
        return (com.jalvolio.model.BatchUploadDefinition) getValue(UPLOAD_DEFINITION, false);
    }

    public void setUploadDefinition(com.jalvolio.model.BatchUploadDefinition value) {
        setValue(UPLOAD_DEFINITION, value, false);
    }

    public static com.jalvolio.model.attributes.BatchUploadDefinitionAttributes uploadDefinition() {
        return ATTRIBUTES.uploadDefinition();
    }

    public static ObjectQuery<BatchUpload> select() {
        return new ObjectQuery<BatchUpload>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static BatchUpload findByKey(Long id) throws NoSuchObjectException {
        // This is the same lookup as in ApplicationUserAccount: an empty result throws
        // NoSuchObjectException with the key in brackets, such as "[7]", and otherwise the first
        // row is returned.
        List<BatchUpload> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(BatchUpload.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /** Status of a submitted upload not yet started (the running processor sets in_progress, completed, failed). */
    public static final String STATUS_SCHEDULED = "scheduled";

    /** Joins the messages' texts into the error message of the upload. */
    public void setErrorMessage(List<Message> messages) {
        StringBuilder sb = new StringBuilder();
        // A null list fails here with a NullPointerException from the for-each loop.
        for (Message message : messages) {
            // A newline goes only between texts, so messages "A" and "B" give "A\nB", a single
            // message gives its text alone, and an empty list stores the empty string.
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(message.getTranslatedText());
        }
        setErrorMessage(sb.toString());
    }

    /**
     * Queues the upload for processing: status scheduled, saved, and a job (BatchUploadJob) that
     * runs the definition's processor on it; the submitting user is told when the job ends.
     */
    public void submitBatchUpload() throws PersistenceException {
        setStatus(STATUS_SCHEDULED);
        PersistenceService ps = PersistenceService.getInstance();
        // The upload is saved before the job is built, and the job's parameter is the id read
        // after that save; String.valueOf turns a null id into the text "null".
        ps.saveOrUpdate(this);
        Job job = Job.createJob(BatchUploadJob.class.getName());
        job.addParameter(BatchUploadJob.BATCH_UPLOAD_ID, String.valueOf(getId()));
        ps.saveOrUpdate(job);
        // The notification is created only when the job carries a user; it is typed ALWAYS and
        // saved after it is attached as a subscriber.
        if (job.getUser() != null) {
            JobNotification notification = JobNotification.DEFINITION.newInstance();
            notification.setUser(job.getUser());
            notification.setType(JobNotification.ALWAYS);
            job.addSubscriber(notification);
            ps.saveOrUpdate(notification);
        }
        // Submission comes last, after the upload, the job with its parameter, and any
        // notification have all been saved.
        job.submit();
    }
}
