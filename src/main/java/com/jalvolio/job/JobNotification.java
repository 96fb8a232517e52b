/*
 * A stored subscription that links a user to a job, with a type that filters which run outcomes
 * the user hears of. Job.addSubscriber sets the job back-reference and adds the subscription to
 * the job's set. wants compares the type against the three constants, choosing the constant to
 * test by the run outcome.
 */
package com.jalvolio.job;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.Persistent;

/**
 * A user subscribed to a job's outcome. Type "Always" tells the user of every end, "Success" of
 * successful runs only, "Failure" of failed runs only.
 */
public class JobNotification extends Persistent {

    /**
     * Compared with equals, so matching is case-sensitive; a null type or any other text makes
     * wants answer false for every outcome.
     */
    public static final String ALWAYS = "Always";
    public static final String SUCCESS = "Success";
    public static final String FAILURE = "Failure";

    @SuppressWarnings("unchecked")
    public static final BusinessObjectDefinition<JobNotification> DEFINITION = (BusinessObjectDefinition<JobNotification>) MetadataManager.getInstance().getType("com.jalvolio.job.JobNotification");

    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute JOB = DEFINITION.getAttribute("job");
    public static final Attribute USER = DEFINITION.getAttribute("user");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");

    private Long _id;

    protected JobNotification() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public Job getJob() { return (Job) getValue(JOB, false); }
    public void setJob(Job job) { setValue(JOB, job, false); }

    public ApplicationUser getUser() { return (ApplicationUser) getValue(USER, false); }
    public void setUser(ApplicationUser user) { setValue(USER, user, false); }

    public String getType() { return (String) getValue(TYPE, false); }
    public void setType(String type) { setValue(TYPE, type, false); }

    /**
     * Whether this subscriber hears of a run that ended as given.
     */
    public boolean wants(boolean succeeded) {
        // Example: type "Failure" with succeeded true gives false, and with succeeded false gives
        // true; type "Always" gives true for both.
        String type = getType();
        return ALWAYS.equals(type) || (succeeded ? SUCCESS.equals(type) : FAILURE.equals(type));
    }
}
