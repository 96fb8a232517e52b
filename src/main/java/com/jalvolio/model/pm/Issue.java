/*
 * Declares the persistent issue record, whose fields other than the id are read and written
 * through getValue and setValue using attribute handles looked up from the issue's business object
 * definition. Static select methods and findByKey build queries over that definition, and static
 * relation helpers return what a shared IssueAttributes instance supplies for each related type.
 * Beyond plain accessors, the class can mark itself closed with the current time, and it picks
 * whether a change removes it from the search index or adds or updates it there.
 */
package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.pm.attributes.IssueAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Issue extends Persistent {

    /**
     * Static fields initialize in textual order, so DEFINITION must stay above every
     * DEFINITION.getAttribute call below; moved lower, those calls would run while it is still
     * null and class loading would fail.
     */
    public static final BusinessObjectDefinition<Issue> DEFINITION = (BusinessObjectDefinition<Issue>) MetadataManager.getInstance().getType("com.jalvolio.model.pm.Issue");
    /**
     * One instance shared by every static relation helper such as createdBy() and milestone(),
     * which just delegate to it.
     */
    private static final IssueAttributes ATTRIBUTES = new IssueAttributes();
    /**
     * Used by findByKey to match a single record by its key.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The key lives in a plain Java field, unlike every other attribute, which goes through
     * getValue and setValue.
     */
    private Long _id;

    /**
     * Each handle names one attribute of the definition; the getter and setter for that attribute
     * pass it to getValue or setValue, always with false as the last argument.
     */
    public static final Attribute CLOSED_DATE = DEFINITION.getAttribute("closedDate");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    public static final Attribute IMPACT = DEFINITION.getAttribute("impact");
    public static final Attribute MILESTONE = DEFINITION.getAttribute("milestone");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute PARTIES = DEFINITION.getAttribute("parties");
    public static final Attribute PLANNED_MITIGATION = DEFINITION.getAttribute("plannedMitigation");
    public static final Attribute PROGRAM = DEFINITION.getAttribute("program");
    public static final Attribute PROJECT = DEFINITION.getAttribute("project");
    public static final Attribute PROJECT_ISSUES = DEFINITION.getAttribute("projectIssues");
    public static final Attribute RAISED_BY = DEFINITION.getAttribute("raisedBy");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute RESOLUTION_ACTION = DEFINITION.getAttribute("resolutionAction");
    public static final Attribute SEVERITY = DEFINITION.getAttribute("severity");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute TASK = DEFINITION.getAttribute("task");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");

    protected Issue() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public Date getClosedDate() {
        // The cast throws ClassCastException at run time if the value stored under this attribute
        // is not a Date; the other getters cast the same way.
        return (Date) getValue(CLOSED_DATE, false);
    }

    public void setClosedDate(Date value) {
        setValue(CLOSED_DATE, value, false);
    }

    public com.jalvolio.model.mdm.ApplicationUser getCreatedBy() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(com.jalvolio.model.ApplicationUser value) {
        setValue(CREATED_BY, value, false);
    }

    /**
     * Static, so it needs no instance; it returns whatever the shared ATTRIBUTES object gives for
     * the createdBy relation.
     */
    public static com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date value) {
        setValue(CREATION_DATE, value, false);
    }

    public String getDescription() {
        return (String) getValue(DESCRIPTION, false);
    }

    public void setDescription(String value) {
        setValue(DESCRIPTION, value, false);
    }

    public String getImpact() {
        return (String) getValue(IMPACT, false);
    }

    public void setImpact(String value) {
        setValue(IMPACT, value, false);
    }

    public com.jalvolio.model.pm.Milestone getMilestone() {
        return (com.jalvolio.model.pm.Milestone) getValue(MILESTONE, false);
    }

    public void setMilestone(com.jalvolio.model.pm.Milestone value) {
        setValue(MILESTONE, value, false);
    }

    public static com.jalvolio.model.pm.attributes.MilestoneAttributes milestone() {
        return ATTRIBUTES.milestone();
    }

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date value) {
        setValue(MODIFICATION_DATE, value, false);
    }

    public String getName() {
        return (String) getValue(NAME, false);
    }

    public void setName(String value) {
        setValue(NAME, value, false);
    }

    public com.jalvolio.model.ApplicationAccount getOwnerAccount() {
        return (com.jalvolio.model.ApplicationAccount) getValue(OWNER_ACCOUNT, false);
    }

    public void setOwnerAccount(com.jalvolio.model.ApplicationAccount value) {
        setValue(OWNER_ACCOUNT, value, false);
    }

    public static com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

    public Set<com.jalvolio.model.pm.Party> getParties() {
        // The cast is unchecked, so the element types of the returned set are not verified here.
        return (Set<com.jalvolio.model.pm.Party>) getValue(PARTIES, false);
    }

    public void setParties(Set<com.jalvolio.model.pm.Party> value) {
        setValue(PARTIES, value, false);
    }

    public static com.jalvolio.model.pm.attributes.PartyAttributes parties() {
        return ATTRIBUTES.parties();
    }

    public String getPlannedMitigation() {
        return (String) getValue(PLANNED_MITIGATION, false);
    }

    public void setPlannedMitigation(String value) {
        setValue(PLANNED_MITIGATION, value, false);
    }

    public com.jalvolio.model.pm.Program getProgram() {
        return (com.jalvolio.model.pm.Program) getValue(PROGRAM, false);
    }

    public void setProgram(com.jalvolio.model.pm.Program value) {
        setValue(PROGRAM, value, false);
    }

    public static com.jalvolio.model.pm.attributes.ProgramAttributes program() {
        return ATTRIBUTES.program();
    }

    public com.jalvolio.model.pm.Project getProject() {
        return (com.jalvolio.model.pm.Project) getValue(PROJECT, false);
    }

    public void setProject(com.jalvolio.model.pm.Project value) {
        setValue(PROJECT, value, false);
    }

    public static com.jalvolio.model.pm.attributes.ProjectAttributes project() {
        return ATTRIBUTES.project();
    }

    /**
     * Like getParties, this returns the stored collection with an unchecked cast to a set of
     * ProjectIssue.
     */
    public Set<com.jalvolio.model.pm.ProjectIssue> getProjectIssues() {
        return (Set<com.jalvolio.model.pm.ProjectIssue>) getValue(PROJECT_ISSUES, false);
    }

    public void setProjectIssues(Set<com.jalvolio.model.pm.ProjectIssue> value) {
        setValue(PROJECT_ISSUES, value, false);
    }

    public static com.jalvolio.model.pm.attributes.ProjectIssueAttributes projectIssues() {
        return ATTRIBUTES.projectIssues();
    }

    public com.jalvolio.model.mdm.ApplicationUser getRaisedBy() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(RAISED_BY, false);
    }

    public void setRaisedBy(com.jalvolio.model.ApplicationUser value) {
        setValue(RAISED_BY, value, false);
    }

    public static com.jalvolio.model.attributes.ApplicationUserAttributes raisedBy() {
        return ATTRIBUTES.raisedBy();
    }

    /**
     * Held as an Integer and may be null if never set; its meaning is not interpreted in this
     * class.
     */
    public Integer getRecordState() {
        return (Integer) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Integer value) {
        setValue(RECORD_STATE, value, false);
    }

    public String getResolutionAction() {
        return (String) getValue(RESOLUTION_ACTION, false);
    }

    public void setResolutionAction(String value) {
        setValue(RESOLUTION_ACTION, value, false);
    }

    public String getSeverity() {
        return (String) getValue(SEVERITY, false);
    }

    public void setSeverity(String value) {
        setValue(SEVERITY, value, false);
    }

    public String getStatus() {
        return (String) getValue(STATUS, false);
    }

    public void setStatus(String value) {
        setValue(STATUS, value, false);
    }

    public com.jalvolio.model.pm.Task getTask() {
        return (com.jalvolio.model.pm.Task) getValue(TASK, false);
    }

    public void setTask(com.jalvolio.model.pm.Task value) {
        setValue(TASK, value, false);
    }

    public static com.jalvolio.model.pm.attributes.TaskAttributes task() {
        return ATTRIBUTES.task();
    }

    public String getType() {
        return (String) getValue(TYPE, false);
    }

    public void setType(String value) {
        setValue(TYPE, value, false);
    }

    /**
     * A new query is built on each call; callers chain where and execute on it, as findByKey does.
     */
    public static ObjectQuery<Issue> select() {
        return new ObjectQuery<Issue>(DEFINITION);
    }

    /**
     * Builds a query bound to one attribute of the issue definition instead of whole objects.
     */
    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Runs a query for records whose ID equals id; with no match it throws NoSuchObjectException
     * carrying the id in brackets, e.g. id 42 gives "[42]", and with several matches it returns
     * the first in the order execute yields.
     */
    public static Issue findByKey(Long id) throws NoSuchObjectException {
        List<Issue> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(Issue.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /**
     * Status values compared as plain strings; close() writes STATUS_CLOSED, while STATUS_OPEN is
     * not used in this class.
     */
    public static final String STATUS_OPEN = "Open";
    public static final String STATUS_CLOSED = "Closed";

    /** Closes the issue today. */
    public void close() {
        // Both values go only through setValue on this object; nothing is saved here, and the
        // closed date takes the clock time at the moment of the call.
        setStatus(STATUS_CLOSED);
        setClosedDate(new Date());
    }

    /**
     * Returns the name unchanged, so it is null when no name has been set.
     */
    public String toDisplay() {
        return getName();
    }

    /** Removes a deleted issue from the search index and adds or updates any other. */
    protected void createIndexBuilderJob(boolean delete) {
        // A record that is logically deleted is removed from the index even when delete is false,
        // so a soft-deleted issue never stays searchable after this runs.
        if (delete || isLogicallyDeleted()) {
            com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer.getInstance().deleteDocument(this);
        } else {
            com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
        }
    }
}
