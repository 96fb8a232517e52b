/*
 * Maps one stored job row onto typed getters and setters over attribute values, and keeps its
 * parameters and output as a single serialized JobData value in the jobData attribute. createJob
 * fills in defaults from the current node and the current application. submit marks the job
 * scheduled and commits it, so that JobScheduler's query for due scheduled jobs can pick it up.
 * JobData is decoded lazily and cached in _jobData. Every change to that object must be followed
 * by storeJobData, as addParameter and setJobData do, or the attribute keeps the old bytes.
 */
package com.jalvolio.job;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.system.Node;
import com.jalvolio.ui.app.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A scheduled or executed job: which IJob class to run, when, for whom, with which parameters,
 * and how the last run ended. The JobScheduler starts due jobs in a JobThread.
 */
public class Job extends Persistent {

    /**
     * Declared before the attribute constants because static initializers run in textual order and
     * each constant below reads DEFINITION.
     */
    @SuppressWarnings("unchecked")
    public static final BusinessObjectDefinition<Job> DEFINITION = (BusinessObjectDefinition<Job>) MetadataManager.getInstance().getType("com.jalvolio.job.Job");

    /**
     * Attribute handles that the getters, setters and query conditions below pass to getValue,
     * setValue and the query builders.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute CLASS_NAME = DEFINITION.getAttribute("className");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute REPEATING = DEFINITION.getAttribute("repeating");
    public static final Attribute REPEAT_INTERVAL = DEFINITION.getAttribute("repeatInterval");
    public static final Attribute SYSTEM_JOB = DEFINITION.getAttribute("systemJob");
    public static final Attribute NEXT_EXECUTION = DEFINITION.getAttribute("nextExecution");
    public static final Attribute START_TIME = DEFINITION.getAttribute("startTime");
    public static final Attribute END_TIME = DEFINITION.getAttribute("endTime");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute USERNAME = DEFINITION.getAttribute("username");
    public static final Attribute ORIGINATING_NODE = DEFINITION.getAttribute("originatingNode");
    public static final Attribute APPLICATION_ACCOUNT = DEFINITION.getAttribute("applicationAccount");
    public static final Attribute USER = DEFINITION.getAttribute("user");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute JOB_DATA = DEFINITION.getAttribute("jobData");
    public static final Attribute OUTPUT = DEFINITION.getAttribute("output");
    public static final Attribute SUBSCRIBERS = DEFINITION.getAttribute("subscribers");

    private Long _id;
    /**
     * Decoded JobData kept after the first getJobData call; null means the attribute has not been
     * read yet.
     */
    private JobData _jobData;

    /**
     * Instances come from DEFINITION.newInstance, as createJob does, not from this constructor
     * directly.
     */
    protected Job() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public static ObjectQuery<Job> select() {
        return new ObjectQuery<Job>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Answers the first match for the key; when nothing matches the exception carries the key in
     * brackets, e.g. id 42 gives "[42]".
     */
    public static Job findByKey(Long id) throws NoSuchObjectException {
        List<Job> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.size() == 0)
            throw new NoSuchObjectException(Job.class, "[" + id + "]");
        return objects.get(0);
    }

    /**
     * A new, not yet saved job of the IJob class, due now, for the current user and account when
     * there is a current application.
     */
    public static Job createJob(String className) {
        // The steps below fill every column the scheduler and the display need before the job is
        // first saved.
        Job job = DEFINITION.newInstance();
        job.setClassName(className);
        // The lookup instantiates the class reflectively and answers null for a missing class or a
        // non-IJob, in which case the class name itself becomes the description.
        JobDefinition definition = job.getJobDefinition();
        job.setDescription(definition != null ? definition.getDescription() : className);
        // Scheduled status plus a next execution of now makes the saved job match the scheduler's
        // query (status SCHEDULED, next execution at or before now) on its next pass.
        job.setScheduled();
        job.setRepeating(false);
        job.setSystemJob(false);
        Date now = new Date();
        job.setCreationDate(now);
        job.setNextExecution(now);
        // Converted through longValue so that a Long is always stored, which is what
        // getOriginatingNode casts to.
        job.setOriginatingNode(Long.valueOf(Node.getInstance().getId().longValue()));
        // Without a current application, the account, user, creator and username all stay unset.
        Application app = Application.getInstance();
        if (app != null) {
            job.setApplicationAccount(app.getApplicationAccount());
            ApplicationUser user = app.getApplicationUser();
            if (user != null) {
                job.setUser(user);
                job.setCreatedBy(user);
                job.setUsername(user.getUsername());
            }
        }
        return job;
    }

    /**
     * Saves the job as scheduled (due now unless a time is set) and commits; the scheduler starts
     * it when it is due.
     */
    public void submit() throws PersistenceException {
        // The status is reset even for a job that has already run, so submitting a finished job
        // schedules it again.
        setScheduled();
        // A next execution that was set earlier, e.g. a future time, is kept; only a missing one
        // becomes now.
        if (getNextExecution() == null)
            setNextExecution(new Date());
        PersistenceService ps = PersistenceService.getInstance();
        // Saved and committed here, so the scheduler's separate query can see the row.
        ps.saveOrUpdate(this);
        ps.commit();
    }

    /**
     * Each call creates a new instance of the IJob class through JobDefinition.forClassName, so it
     * may answer null.
     */
    public JobDefinition getJobDefinition() {
        return JobDefinition.forClassName(getClassName());
    }

    /**
     * A new instance of the job's IJob class.
     */
    public IJob createInstance() {
        // A private no-argument constructor is allowed through setAccessible. Any failure,
        // including a class that is not an IJob (the cast fails), becomes an RMRuntimeException
        // naming the class, unlike JobDefinition.forClassName, which answers null.
        try {
            java.lang.reflect.Constructor<?> c = Class.forName(getClassName()).getDeclaredConstructor();
            c.setAccessible(true);
            return (IJob) c.newInstance();
        } catch (Exception e) {
            throw new RMRuntimeException("Cannot create job " + getClassName(), e);
        }
    }

    public JobData getJobData() {
        // Decoded once; absent bytes give an empty JobData, and the cached object is answered from
        // then on.
        if (_jobData == null) {
            byte[] bytes = (byte[]) getValue(JOB_DATA, false);
            _jobData = bytes == null ? new JobData() : deserialize(bytes);
        }
        return _jobData;
    }

    public void setJobData(JobData jobData) {
        _jobData = jobData;
        storeJobData();
    }

    /**
     * Writes the in-memory job data (parameters, output) into the jobData attribute.
     */
    public void storeJobData() {
        // Writes the whole JobData again each time; getJobData first makes sure a cached or
        // decoded object exists.
        setValue(JOB_DATA, serialize(getJobData()), false);
    }

    /**
     * A name that is already present gets its value replaced.
     */
    public void addParameter(String name, String value) {
        getJobData().getParameters().set(name, value);
        storeJobData();
    }

    public String getClassName() { return (String) getValue(CLASS_NAME, false); }
    public void setClassName(String className) { setValue(CLASS_NAME, className, false); }

    public String getDescription() { return (String) getValue(DESCRIPTION, false); }
    public void setDescription(String description) { setValue(DESCRIPTION, description, false); }

    /**
     * A missing status reads as SCHEDULED's code, 0; a stored 3 comes back as 3, FAILED's code.
     */
    public int getStatus() {
        Number status = (Number) getValue(STATUS, false);
        return status == null ? JobStatus.SCHEDULED.getCode() : status.intValue();
    }
    public void setStatus(int status) { setValue(STATUS, Integer.valueOf(status), false); }
    public void setScheduled() { setStatus(JobStatus.SCHEDULED.getCode()); }

    /**
     * A missing or false stored value both read as false.
     */
    public boolean isRepeating() { return Boolean.TRUE.equals(getValue(REPEATING, false)); }
    public void setRepeating(boolean repeating) { setValue(REPEATING, Boolean.valueOf(repeating), false); }

    /**
     * Minutes between two runs of a repeating job.
     */
    public Integer getRepeatInterval() {
        // Any stored Number is narrowed to int; null stays null, and getSchedule then describes
        // the job as a one-off run.
        Number n = (Number) getValue(REPEAT_INTERVAL, false);
        return n == null ? null : Integer.valueOf(n.intValue());
    }
    public void setRepeatInterval(Integer minutes) { setValue(REPEAT_INTERVAL, minutes, false); }

    public boolean isSystemJob() { return Boolean.TRUE.equals(getValue(SYSTEM_JOB, false)); }
    public void setSystemJob(boolean systemJob) { setValue(SYSTEM_JOB, Boolean.valueOf(systemJob), false); }

    public Date getNextExecution() { return (Date) getValue(NEXT_EXECUTION, false); }
    public void setNextExecution(Date date) { setValue(NEXT_EXECUTION, date, false); }

    public Date getStartTime() { return (Date) getValue(START_TIME, false); }
    public void setStartTime(Date date) { setValue(START_TIME, date, false); }

    public Date getEndTime() { return (Date) getValue(END_TIME, false); }
    public void setEndTime(Date date) { setValue(END_TIME, date, false); }

    public Date getCreationDate() { return (Date) getValue(CREATION_DATE, false); }
    public void setCreationDate(Date date) { setValue(CREATION_DATE, date, false); }

    public Date getModificationDate() { return (Date) getValue(MODIFICATION_DATE, false); }
    public void setModificationDate(Date date) { setValue(MODIFICATION_DATE, date, false); }

    public String getUsername() { return (String) getValue(USERNAME, false); }
    public void setUsername(String username) { setValue(USERNAME, username, false); }

    public Long getOriginatingNode() { return (Long) getValue(ORIGINATING_NODE, false); }
    public void setOriginatingNode(Long node) { setValue(ORIGINATING_NODE, node, false); }

    public ApplicationAccount getApplicationAccount() { return (ApplicationAccount) getValue(APPLICATION_ACCOUNT, false); }
    public void setApplicationAccount(ApplicationAccount account) { setValue(APPLICATION_ACCOUNT, account, false); }

    public ApplicationUser getUser() { return (ApplicationUser) getValue(USER, false); }
    public void setUser(ApplicationUser user) { setValue(USER, user, false); }

    public ApplicationUser getCreatedBy() { return (ApplicationUser) getValue(CREATED_BY, false); }
    public void setCreatedBy(ApplicationUser user) { setValue(CREATED_BY, user, false); }

    public String getOutput() { return (String) getValue(OUTPUT, false); }
    public void setOutput(String output) { setValue(OUTPUT, output, false); }

    /**
     * The answer is null until addSubscriber creates the set.
     */
    @SuppressWarnings("unchecked")
    public Set<JobNotification> getSubscribers() { return (Set<JobNotification>) getValue(SUBSCRIBERS, false); }

    /**
     * Sets the back-reference first. The set is created lazily and stored with setValue, so later
     * getSubscribers calls answer this same set.
     */
    public void addSubscriber(JobNotification subscriber) {
        subscriber.setJob(this);
        Set<JobNotification> subscribers = getSubscribers();
        if (subscribers == null) {
            subscribers = new HashSet<JobNotification>();
            setValue(SUBSCRIBERS, subscribers, false);
        }
        subscribers.add(subscriber);
    }

    /**
     * Java serialization of the whole JobData graph. A non-serializable object inside an output
     * value fails with NotSerializableException, an IOException, which is wrapped here as an
     * unchecked error.
     */
    private static byte[] serialize(JobData data) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(data);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new RMRuntimeException(e);
        }
    }

    /**
     * Any failure, such as an unknown class, corrupt bytes or a value that is not a JobData, is
     * wrapped unchecked; the stream is closed in the finally block.
     */
    private static JobData deserialize(byte[] bytes) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            try {
                return (JobData) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new RMRuntimeException(e);
        }
    }

    /**
     * When the job runs: once at its next execution, or every n minutes from it.
     */
    public String getSchedule() {
        // Example: a repeating job with interval 15 and next-execution display text T gives "Every
        // 15 minutes, next at T". A repeating job with no interval falls through to "Once at T".
        Integer interval = getRepeatInterval();
        String next = NEXT_EXECUTION.getDisplayValue(getNextExecution()).getTranslatedText();
        if (isRepeating() && interval != null)
            return "Every " + interval + " minutes, next at " + next;
        return "Once at " + next;
    }

    /**
     * Shows the description and the class name, e.g. "Cleanup (com.x.Cleanup)"; either part may
     * print as null.
     */
    public String toString() {
        return getDescription() + " (" + getClassName() + ")";
    }
}
