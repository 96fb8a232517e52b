/*
 * Declares the persistent milestone record, with attribute handles, accessors, select queries and
 * findByKey built the same way as for the other model types. On top of these it derives values
 * from its tasks, skipping any that are logically deleted. It takes the earliest start and latest
 * end across those tasks for the scheduled and projected dates, then sets the complete flag and
 * status from task completion and from how the projected end compares with the scheduled end.
 * updateStatus reads the stored end dates, so the date updates should run before it for the status
 * to match the current tasks. It also finds tasks that auto-start from rules tied to this
 * milestone and detaches issues.
 */
package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.pm.attributes.MilestoneAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.app.pm.Status;
import com.jalvolio.or.ObjectList;
import java.util.ArrayList;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Milestone extends Persistent {

    /**
     * Must stay above the attribute lookups below, since static fields initialize in textual order
     * and those lookups read DEFINITION.
     */
    public static final BusinessObjectDefinition<Milestone> DEFINITION = (BusinessObjectDefinition<Milestone>) MetadataManager.getInstance().getType("com.jalvolio.model.pm.Milestone");
    private static final MilestoneAttributes ATTRIBUTES = new MilestoneAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    private Long _id;

    public static final Attribute ACTUAL_END_DATE = DEFINITION.getAttribute("actualEndDate");
    public static final Attribute ACTUAL_START_DATE = DEFINITION.getAttribute("actualStartDate");
    /**
     * There is no public getter returning the raw Boolean; isComplete reads it through
     * isCompleteFlag and treats null as false.
     */
    public static final Attribute COMPLETE = DEFINITION.getAttribute("complete");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    public static final Attribute DUE_DATE = DEFINITION.getAttribute("dueDate");
    public static final Attribute ISSUES = DEFINITION.getAttribute("issues");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute OWNER = DEFINITION.getAttribute("owner");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute PARTIES = DEFINITION.getAttribute("parties");
    public static final Attribute PROJECT = DEFINITION.getAttribute("project");
    public static final Attribute PROJECTED_END_DATE = DEFINITION.getAttribute("projectedEndDate");
    public static final Attribute PROJECTED_START_DATE = DEFINITION.getAttribute("projectedStartDate");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute SCHEDULED_END_DATE = DEFINITION.getAttribute("scheduledEndDate");
    public static final Attribute SCHEDULED_START_DATE = DEFINITION.getAttribute("scheduledStartDate");
    public static final Attribute START_DATE = DEFINITION.getAttribute("startDate");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute SYSTEM_TRIGGERED_WORKFLOW = DEFINITION.getAttribute("systemTriggeredWorkflow");
    public static final Attribute TASKS = DEFINITION.getAttribute("tasks");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");

    protected Milestone() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public Date getActualEndDate() {
        return (Date) getValue(ACTUAL_END_DATE, false);
    }

    public void setActualEndDate(Date value) {
        setValue(ACTUAL_END_DATE, value, false);
    }

    public Date getActualStartDate() {
        return (Date) getValue(ACTUAL_START_DATE, false);
    }

    public void setActualStartDate(Date value) {
        setValue(ACTUAL_START_DATE, value, false);
    }

    /**
     * Also written by updateStatus whenever the milestone has at least one undeleted task.
     */
    public void setComplete(Boolean value) {
        setValue(COMPLETE, value, false);
    }

    public com.jalvolio.model.mdm.ApplicationUser getCreatedBy() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(com.jalvolio.model.ApplicationUser value) {
        setValue(CREATED_BY, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes createdBy() {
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

    public Date getDueDate() {
        return (Date) getValue(DUE_DATE, false);
    }

    public void setDueDate(Date value) {
        setValue(DUE_DATE, value, false);
    }

    public Set<com.jalvolio.model.pm.Issue> getIssues() {
        return (Set<com.jalvolio.model.pm.Issue>) getValue(ISSUES, false);
    }

    public void setIssues(Set<com.jalvolio.model.pm.Issue> value) {
        setValue(ISSUES, value, false);
    }

    /**
     * Static; returns what the shared ATTRIBUTES object gives for the issues relation.
     */
    public static com.jalvolio.model.pm.attributes.IssueAttributes issues() {
        return ATTRIBUTES.issues();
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

    public com.jalvolio.model.mdm.ApplicationUser getOwner() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(OWNER, false);
    }

    public void setOwner(com.jalvolio.model.ApplicationUser value) {
        setValue(OWNER, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes owner() {
        return ATTRIBUTES.owner();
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
        return (Set<com.jalvolio.model.pm.Party>) getValue(PARTIES, false);
    }

    public void setParties(Set<com.jalvolio.model.pm.Party> value) {
        setValue(PARTIES, value, false);
    }

    public static com.jalvolio.model.pm.attributes.PartyAttributes parties() {
        return ATTRIBUTES.parties();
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

    public Date getProjectedEndDate() {
        return (Date) getValue(PROJECTED_END_DATE, false);
    }

    public void setProjectedEndDate(Date value) {
        setValue(PROJECTED_END_DATE, value, false);
    }

    public Date getProjectedStartDate() {
        return (Date) getValue(PROJECTED_START_DATE, false);
    }

    public void setProjectedStartDate(Date value) {
        setValue(PROJECTED_START_DATE, value, false);
    }

    public Integer getRecordState() {
        return (Integer) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Integer value) {
        setValue(RECORD_STATE, value, false);
    }

    public Date getScheduledEndDate() {
        return (Date) getValue(SCHEDULED_END_DATE, false);
    }

    public void setScheduledEndDate(Date value) {
        setValue(SCHEDULED_END_DATE, value, false);
    }

    public Date getScheduledStartDate() {
        return (Date) getValue(SCHEDULED_START_DATE, false);
    }

    public void setScheduledStartDate(Date value) {
        setValue(SCHEDULED_START_DATE, value, false);
    }

    public Date getStartDate() {
        return (Date) getValue(START_DATE, false);
    }

    public void setStartDate(Date value) {
        setValue(START_DATE, value, false);
    }

    public String getStatus() {
        return (String) getValue(STATUS, false);
    }

    public void setStatus(String value) {
        setValue(STATUS, value, false);
    }

    public Boolean isSystemTriggeredWorkflow() {
        return (Boolean) getValue(SYSTEM_TRIGGERED_WORKFLOW, false);
    }

    public void setSystemTriggeredWorkflow(Boolean value) {
        setValue(SYSTEM_TRIGGERED_WORKFLOW, value, false);
    }

    public Set<com.jalvolio.model.pm.Task> getTasks() {
        return (Set<com.jalvolio.model.pm.Task>) getValue(TASKS, false);
    }

    public void setTasks(Set<com.jalvolio.model.pm.Task> value) {
        setValue(TASKS, value, false);
    }

    public static com.jalvolio.model.pm.attributes.TaskAttributes tasks() {
        return ATTRIBUTES.tasks();
    }

    public String getType() {
        return (String) getValue(TYPE, false);
    }

    public void setType(String value) {
        setValue(TYPE, value, false);
    }

    public static ObjectQuery<Milestone> select() {
        return new ObjectQuery<Milestone>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Throws NoSuchObjectException with the id in brackets when no record matches; with several
     * matches it returns the first that execute yields.
     */
    public static Milestone findByKey(Long id) throws NoSuchObjectException {
        List<Milestone> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(Milestone.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /**
     * Boolean.TRUE.equals maps both null and false to false, so a milestone whose flag was never
     * set reads as not complete.
     */
    public boolean isComplete() {
        return Boolean.TRUE.equals(isCompleteFlag());
    }

    private Boolean isCompleteFlag() {
        return (Boolean) getValue(COMPLETE, false);
    }

    /** Task rules whose condition refers to this milestone. */
    public ObjectList<TaskRule> getTaskRulesThatDependOnThisMilestone() {
        // Runs a fresh query on each call and returns all matching rules, including logically
        // deleted ones; callers filter them.
        return TaskRule.select().where(TaskRule.relatedMilestone().isEqualTo(this)).execute();
    }

    /** Tasks with an active auto-start rule on this milestone. */
    public List<Task> getTasksThatShouldAutomaticallyStartBasedOnThisMilestone() {
        // The list keeps the order in which the rules are returned, and each task appears at most
        // once.
        List<Task> tasks = new ArrayList<Task>();
        for (TaskRule rule : getTaskRulesThatDependOnThisMilestone()) {
            Task task = rule.getTask();
            // A rule counts only if it has a task, is not logically deleted and reports auto-start
            // as exactly TRUE; a null auto-start value is treated as not auto-start. The contains
            // check keeps a task with two qualifying rules from being added twice.
            if (task != null && !rule.isLogicallyDeleted() && Boolean.TRUE.equals(rule.isAutoStartRule())
                    && !tasks.contains(task)) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    public List<Task> getUndeletedTasks() {
        // A new list is built on each call in the iteration order of the task set; the date and
        // status methods below all rely on it.
        List<Task> tasks = new ArrayList<Task>();
        for (Task task : getTasks()) {
            if (!task.isLogicallyDeleted()) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    public int getUndeletedTaskCount() {
        // Builds the full filtered list just to count it, so the cost grows with the number of
        // tasks.
        return getUndeletedTasks().size();
    }

    public void removeIssue(Issue issue) {
        // Both sides of the link are updated: the issue leaves this set and its milestone is
        // cleared. If the issue was not in the set, the remove does nothing but the issue's
        // milestone is still set to null.
        getIssues().remove(issue);
        issue.setMilestone(null);
    }

    /** Earliest scheduled start of the milestone's tasks. */
    public void updateScheduledStartDate() {
        // Example: undeleted tasks starting on day 5, day 2 and with no start give day 2, because
        // null starts are skipped.
        Date start = null;
        for (Task task : getUndeletedTasks()) {
            Date d = task.getScheduledStartDate();
            if (d != null && (start == null || d.before(start))) {
                start = d;
            }
        }
        // When no task has a scheduled start, the milestone keeps its current value rather than
        // being cleared.
        if (start != null) {
            setScheduledStartDate(start);
        }
    }

    /** Latest scheduled end of the milestone's tasks. */
    public void updateScheduledEndDate() {
        Date end = null;
        for (Task task : getUndeletedTasks()) {
            Date d = task.getScheduledEndDate();
            // after is strict, so among equal latest ends the first one found is kept; the result
            // is the same date either way.
            if (d != null && (end == null || d.after(end))) {
                end = d;
            }
        }
        // As with the start date, the current scheduled end is left unchanged when no task
        // supplies one.
        if (end != null) {
            setScheduledEndDate(end);
        }
    }

    public void updateProjectedStartDate() {
        Date start = null;
        for (Task task : getUndeletedTasks()) {
            Date d = task.getProjectedStartDate();
            if (d != null && (start == null || d.before(start))) {
                start = d;
            }
        }
        // Unlike the scheduled update, this always writes a value: it falls back to the stored
        // scheduled start, which may itself be null, so call updateScheduledStartDate first to
        // make that fallback current.
        setProjectedStartDate(start != null ? start : getScheduledStartDate());
    }

    public void updateProjectedEndDate() {
        Date end = null;
        for (Task task : getUndeletedTasks()) {
            Date d = task.getProjectedEndDate();
            if (d != null && (end == null || d.after(end))) {
                end = d;
            }
        }
        // Falls back to the stored scheduled end, possibly null, so updateScheduledEndDate should
        // run first.
        setProjectedEndDate(end != null ? end : getScheduledEndDate());
    }

    /**
     * Complete when every task is complete or closed; else Off Track when the projected end lies
     * after the scheduled end, On Track otherwise; Unscheduled without tasks.
     */
    public void updateStatus() {
        List<Task> tasks = getUndeletedTasks();
        // With no undeleted tasks the status becomes Unscheduled and the complete flag is left as
        // it was.
        if (tasks.isEmpty()) {
            setStatus(Status.UNSCHEDULED);
            return;
        }
        boolean allDone = true;
        for (Task task : tasks) {
            // A task counts as done when it is complete or closed; the loop does not stop early,
            // but the result is the same.
            if (!task.isComplete() && !task.isClosed()) {
                allDone = false;
            }
        }
        // The flag is stored before the status branch, so isComplete and a Complete status agree
        // after this call.
        setComplete(Boolean.valueOf(allDone));
        if (allDone) {
            setStatus(Status.COMPLETE);
        } else if (getProjectedEndDate() != null && getScheduledEndDate() != null
                && getProjectedEndDate().after(getScheduledEndDate())) {
            setStatus(Status.OFF_TRACK);
        } else {
            setStatus(Status.ON_TRACK);
        }
    }

    public String toDisplay() {
        // Returns the name unchanged, null when no name is set.
        return getName();
    }
}
