/*
 * Persists, per search entity type, whether its index is enabled, disabled or being built, with
 * progress, row count and the jobs that build and refresh it. Attribute handles are resolved once
 * from the metadata type, and every accessor except the id reads and writes through the inherited
 * value store with them. Static helpers start queries on the type, hand out shared job paths, pick
 * the jobs whose "Entity" parameter matches an index, and map the entity type back to its business
 * object.
 */
package com.jalvolio.search;

import com.jalvolio.job.Job;
import com.jalvolio.job.JobAttributes;
import com.jalvolio.job.JobContext;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The state of the search index of one entity type: status ("enabled", "disabled",
 * "indexing"), progress, row count, the job building it and the recurring job keeping it up to
 * date.
 */
public class SearchIndex extends Persistent {

    /**
     * isEnabled and isDisabled compare against these texts, so an index that is "indexing", or has
     * no status, answers false to both.
     */
    public static final String STATUS_ENABLED = "enabled";
    public static final String STATUS_DISABLED = "disabled";
    public static final String STATUS_INDEXING = "indexing";

    /**
     * Looked up by class name from the metadata manager and cast unchecked; every attribute handle
     * below is read from it.
     */
    @SuppressWarnings("unchecked")
    public static final BusinessObjectDefinition<SearchIndex> DEFINITION = (BusinessObjectDefinition<SearchIndex>) MetadataManager.getInstance().getType("com.jalvolio.search.SearchIndex");

    /**
     * These must stay below DEFINITION: static fields initialize in textual order, and a forward
     * reference to it would not compile.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute ENTITY_TYPE = DEFINITION.getAttribute("entityType");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute PERCENT_COMPLETE = DEFINITION.getAttribute("percentComplete");
    public static final Attribute ROW_COUNT = DEFINITION.getAttribute("rowCount");
    public static final Attribute INCREMENTAL_UPDATE = DEFINITION.getAttribute("incrementalUpdate");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute JOB = DEFINITION.getAttribute("job");
    public static final Attribute RECURRING_JOB = DEFINITION.getAttribute("recurringJob");
    public static final Attribute APPLICATION_ACCOUNT = DEFINITION.getAttribute("applicationAccount");

    /**
     * One shared path per job attribute, starting at an empty path (the index itself), handed out
     * by job() and recurringJob() instead of a new object per call.
     */
    private static final JobAttributes JOB_PATH = new JobAttributes(new AttributePath(), JOB);
    private static final JobAttributes RECURRING_JOB_PATH = new JobAttributes(new AttributePath(), RECURRING_JOB);

    /**
     * The id alone is a plain field; every other attribute goes through the inherited value store.
     */
    private Long _id;

    protected SearchIndex() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    /**
     * A fresh query over the search-index type on each call, so conditions one caller adds never
     * reach another caller's query.
     */
    public static ObjectQuery<SearchIndex> select() {
        return new ObjectQuery<SearchIndex>(DEFINITION);
    }

    /**
     * A query for the values of a single attribute of the type, rather than whole objects.
     */
    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static JobAttributes job() {
        return JOB_PATH;
    }

    public static JobAttributes recurringJob() {
        return RECURRING_JOB_PATH;
    }

    /**
     * The jobs among the given ones that build the index's entity type (job parameter "Entity").
     */
    public static List<Job> findRecurringJobs(List<Job> jobs, SearchIndex searchIndex) {
        List<Job> found = new ArrayList<Job>();
        for (Job job : jobs) {
            // An index without an entity type matches no job, so the list comes back empty;
            // otherwise each job's "Entity" parameter, read through a JobContext, must equal the
            // entity type exactly. Matching jobs keep their input order.
            if (searchIndex.getEntityType() != null && searchIndex.getEntityType().equals(new JobContext(job).getString("Entity")))
                found.add(job);
        }
        return found;
    }

    /**
     * The business-object type whose search type is the entity type, or null.
     */
    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
        String type = getEntityType();
        // Scans every definition in the metadata manager and returns the first whose search type
        // equals the entity type; a null entity type or no match gives null, since equals(null) is
        // false.
        for (BusinessObjectDefinition<? extends Persistent> bod : MetadataManager.getInstance().getDefinitions()) {
            if (bod.getSearchType() != null && bod.getSearchType().equals(type))
                return bod;
        }
        return null;
    }

    public boolean isEnabled() {
        // Compared constant-first, so a null status gives false rather than an exception.
        return STATUS_ENABLED.equals(getStatus());
    }

    public boolean isDisabled() {
        return STATUS_DISABLED.equals(getStatus());
    }

    public String getEntityType() { return (String) getValue(ENTITY_TYPE, false); }
    public void setEntityType(String type) { setValue(ENTITY_TYPE, type, false); }

    public String getStatus() { return (String) getValue(STATUS, false); }
    public void setStatus(String status) { setValue(STATUS, status, false); }

    public Integer getPercentComplete() { return (Integer) getValue(PERCENT_COMPLETE, false); }
    public void setPercentComplete(Integer percent) { setValue(PERCENT_COMPLETE, percent, false); }

    public Integer getRowCount() { return (Integer) getValue(ROW_COUNT, false); }
    public void setRowCount(Integer count) { setValue(ROW_COUNT, count, false); }

    public Boolean isIncrementalUpdate() { return (Boolean) getValue(INCREMENTAL_UPDATE, false); }
    public void setIncrementalUpdate(Boolean incremental) { setValue(INCREMENTAL_UPDATE, incremental, false); }

    public Date getCreationDate() { return (Date) getValue(CREATION_DATE, false); }
    public void setCreationDate(Date date) { setValue(CREATION_DATE, date, false); }

    public Date getModificationDate() { return (Date) getValue(MODIFICATION_DATE, false); }
    public void setModificationDate(Date date) { setValue(MODIFICATION_DATE, date, false); }

    public Job getJob() { return (Job) getValue(JOB, false); }
    public void setJob(Job job) { setValue(JOB, job, false); }

    public Job getRecurringJob() { return (Job) getValue(RECURRING_JOB, false); }
    public void setRecurringJob(Job job) { setValue(RECURRING_JOB, job, false); }

    public ApplicationAccount getApplicationAccount() { return (ApplicationAccount) getValue(APPLICATION_ACCOUNT, false); }
    public void setApplicationAccount(ApplicationAccount account) { setValue(APPLICATION_ACCOUNT, account, false); }
}
