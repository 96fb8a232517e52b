/*
 * Models a project record whose attributes live in the generic value store of Persistent, each
 * addressed through an Attribute constant resolved by name from the project's business object
 * definition. Beyond the typed accessors and static query builders, the class derives project data
 * from its child records: end dates as the latest end of its undeleted tasks and milestones,
 * savings sums from its savings, and a status from its start date and task statuses.
 * updateAll(List, List) runs every derivation in a fixed order and then saves the project, while
 * the transient flags _inUpdateAll, _updateRelatedData and _systemUpdate decide whether onUpdate
 * recomputes the end dates on its own. The ProjectTxSynchronization passed to updateAll sets and
 * resets those flags through setInstanceVariables and resetInstanceVariablesToDefault.
 */
package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.pm.attributes.ProjectAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.app.pm.Status;
import com.jalvolio.app.pm.transaction.ProjectTxSynchronization;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.Currency;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.app.gateway.GatewayProperties;
import java.util.ArrayList;
import org.springframework.transaction.annotation.Transactional;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Apart from the id, every stored value is read and written through getValue and setValue with an
 * Attribute key, so each getter casts an untyped value to its declared type.
 */
public class Project extends Persistent {

    /**
     * Static initialisers run in textual order, so this lookup must stay above every getAttribute
     * call below, or those calls would run on a null definition and class initialisation would
     * fail with a NullPointerException.
     */
    public static final BusinessObjectDefinition<Project> DEFINITION = (BusinessObjectDefinition<Project>) MetadataManager.getInstance().getType("com.jalvolio.model.pm.Project");
    /**
     * Shared helper behind the static relation methods such as category() and tasks(); each of
     * those methods only delegates to it.
     */
    private static final ProjectAttributes ATTRIBUTES = new ProjectAttributes();
    /**
     * Key attribute used by findByKey to build its equality condition.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The identifier is held in this plain field, unlike the other attributes, which go through
     * the value store.
     */
    private Long _id;

    /**
     * Each attribute below is looked up once, at class initialisation, by the name given as a
     * string, and its getter and setter pair works through that constant.
     */
    public static final Attribute APPROVED_SAVINGS = DEFINITION.getAttribute("approvedSavings");
    public static final Attribute APPROVED_SPEND = DEFINITION.getAttribute("approvedSpend");
    public static final Attribute APPROX_EXT_EXPENDITURE = DEFINITION.getAttribute("approxExtExpenditure");
    public static final Attribute AS_TEMPLATE = DEFINITION.getAttribute("asTemplate");
    public static final Attribute BUSINESS_UNIT_NAMES = DEFINITION.getAttribute("businessUnitNames");
    public static final Attribute CATEGORY = DEFINITION.getAttribute("category");
    public static final Attribute CONTRACT = DEFINITION.getAttribute("contract");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute CURRENCY = DEFINITION.getAttribute("currency");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    public static final Attribute ISSUES = DEFINITION.getAttribute("issues");
    public static final Attribute MILESTONES = DEFINITION.getAttribute("milestones");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute NEXT_MILESTONE = DEFINITION.getAttribute("nextMilestone");
    public static final Attribute NEXT_TASK = DEFINITION.getAttribute("nextTask");
    public static final Attribute OBJECTIVES = DEFINITION.getAttribute("objectives");
    public static final Attribute ORGANIZATION = DEFINITION.getAttribute("organization");
    public static final Attribute OWNER = DEFINITION.getAttribute("owner");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute OWNER_NAMES = DEFINITION.getAttribute("ownerNames");
    public static final Attribute PARTIES = DEFINITION.getAttribute("parties");
    public static final Attribute PRIORITY = DEFINITION.getAttribute("priority");
    public static final Attribute PROGRAM = DEFINITION.getAttribute("program");
    public static final Attribute PROJECT_ISSUES = DEFINITION.getAttribute("projectIssues");
    public static final Attribute PROJECT_REGIONS = DEFINITION.getAttribute("projectRegions");
    public static final Attribute PROJECT_VALUE = DEFINITION.getAttribute("projectValue");
    public static final Attribute PROJECTED_END_DATE = DEFINITION.getAttribute("projectedEndDate");
    public static final Attribute PROJECTED_SAVINGS = DEFINITION.getAttribute("projectedSavings");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute RECORDED_SAVINGS = DEFINITION.getAttribute("recordedSavings");
    public static final Attribute RECORDED_SPEND = DEFINITION.getAttribute("recordedSpend");
    public static final Attribute REGION = DEFINITION.getAttribute("region");
    public static final Attribute REQUESTS = DEFINITION.getAttribute("requests");
    public static final Attribute SAVINGS = DEFINITION.getAttribute("savings");
    public static final Attribute SCHEDULED_END_DATE = DEFINITION.getAttribute("scheduledEndDate");
    public static final Attribute SOURCING_DRIVER = DEFINITION.getAttribute("sourcingDriver");
    public static final Attribute START_DATE = DEFINITION.getAttribute("startDate");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute STRATEGIC_OBJECTIVE = DEFINITION.getAttribute("strategicObjective");
    public static final Attribute SYSTEM_TRIGGERED_WORKFLOW = DEFINITION.getAttribute("systemTriggeredWorkflow");
    public static final Attribute TASKS = DEFINITION.getAttribute("tasks");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");

    /**
     * Protected, so code outside this package and its subclasses cannot create a project with new.
     */
    protected Project() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    /**
     * Numeric amounts are boxed Double values, so callers must allow for null before unboxing.
     */
    public Double getApprovedSavings() {
        return (Double) getValue(APPROVED_SAVINGS, false);
    }

    public void setApprovedSavings(Double value) {
        setValue(APPROVED_SAVINGS, value, false);
    }

    public Double getApprovedSpend() {
        return (Double) getValue(APPROVED_SPEND, false);
    }

    public void setApprovedSpend(Double value) {
        setValue(APPROVED_SPEND, value, false);
    }

    public Double getApproxExtExpenditure() {
        return (Double) getValue(APPROX_EXT_EXPENDITURE, false);
    }

    public void setApproxExtExpenditure(Double value) {
        setValue(APPROX_EXT_EXPENDITURE, value, false);
    }

    /**
     * Returns a boxed Boolean that can be null; isTemplate turns null into false.
     */
    public Boolean isAsTemplate() {
        return (Boolean) getValue(AS_TEMPLATE, false);
    }

    public void setAsTemplate(Boolean value) {
        setValue(AS_TEMPLATE, value, false);
    }

    public String getBusinessUnitNames() {
        return (String) getValue(BUSINESS_UNIT_NAMES, false);
    }

    public void setBusinessUnitNames(String value) {
        setValue(BUSINESS_UNIT_NAMES, value, false);
    }

    public com.jalvolio.model.mdm.Category getCategory() {
        return (com.jalvolio.model.mdm.Category) getValue(CATEGORY, false);
    }

    public void setCategory(com.jalvolio.model.mdm.Category value) {
        setValue(CATEGORY, value, false);
    }

    /**
     * Each static relation method hands out the attribute helper of the related type, taken from
     * the shared ATTRIBUTES instance.
     */
    public static com.jalvolio.model.mdm.attributes.CategoryAttributes category() {
        return ATTRIBUTES.category();
    }

    public com.jalvolio.model.pm.Contract getContract() {
        return (com.jalvolio.model.pm.Contract) getValue(CONTRACT, false);
    }

    public void setContract(com.jalvolio.model.pm.Contract value) {
        setValue(CONTRACT, value, false);
    }

    public static com.jalvolio.model.pm.attributes.ContractAttributes contract() {
        return ATTRIBUTES.contract();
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

    public com.jalvolio.model.mdm.Currency getCurrency() {
        return (com.jalvolio.model.mdm.Currency) getValue(CURRENCY, false);
    }

    public void setCurrency(com.jalvolio.model.Currency value) {
        setValue(CURRENCY, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.CurrencyAttributes currency() {
        return ATTRIBUTES.currency();
    }

    public String getDescription() {
        return (String) getValue(DESCRIPTION, false);
    }

    public void setDescription(String value) {
        setValue(DESCRIPTION, value, false);
    }

    /**
     * getUndeletedTasks, updateSavingsSums, moveIssues and the milestone loops iterate these sets
     * directly, so each set must be non-null before those methods run.
     */
    public Set<com.jalvolio.model.pm.Issue> getIssues() {
        return (Set<com.jalvolio.model.pm.Issue>) getValue(ISSUES, false);
    }

    public void setIssues(Set<com.jalvolio.model.pm.Issue> value) {
        setValue(ISSUES, value, false);
    }

    public static com.jalvolio.model.pm.attributes.IssueAttributes issues() {
        return ATTRIBUTES.issues();
    }

    public Set<com.jalvolio.model.pm.Milestone> getMilestones() {
        return (Set<com.jalvolio.model.pm.Milestone>) getValue(MILESTONES, false);
    }

    public void setMilestones(Set<com.jalvolio.model.pm.Milestone> value) {
        setValue(MILESTONES, value, false);
    }

    public static com.jalvolio.model.pm.attributes.MilestoneAttributes milestones() {
        return ATTRIBUTES.milestones();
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

    public com.jalvolio.model.pm.Milestone getNextMilestone() {
        return (com.jalvolio.model.pm.Milestone) getValue(NEXT_MILESTONE, false);
    }

    public void setNextMilestone(com.jalvolio.model.pm.Milestone value) {
        setValue(NEXT_MILESTONE, value, false);
    }

    public static com.jalvolio.model.pm.attributes.MilestoneAttributes nextMilestone() {
        return ATTRIBUTES.nextMilestone();
    }

    public com.jalvolio.model.pm.Task getNextTask() {
        return (com.jalvolio.model.pm.Task) getValue(NEXT_TASK, false);
    }

    public void setNextTask(com.jalvolio.model.pm.Task value) {
        setValue(NEXT_TASK, value, false);
    }

    public static com.jalvolio.model.pm.attributes.TaskAttributes nextTask() {
        return ATTRIBUTES.nextTask();
    }

    public Set<com.jalvolio.model.pm.Objective> getObjectives() {
        return (Set<com.jalvolio.model.pm.Objective>) getValue(OBJECTIVES, false);
    }

    public void setObjectives(Set<com.jalvolio.model.pm.Objective> value) {
        setValue(OBJECTIVES, value, false);
    }

    public static com.jalvolio.model.pm.attributes.ObjectiveAttributes objectives() {
        return ATTRIBUTES.objectives();
    }

    public com.jalvolio.model.org.Organization getOrganization() {
        return (com.jalvolio.model.org.Organization) getValue(ORGANIZATION, false);
    }

    public void setOrganization(com.jalvolio.model.org.Organization value) {
        setValue(ORGANIZATION, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationAttributes organization() {
        return ATTRIBUTES.organization();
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

    public String getOwnerNames() {
        return (String) getValue(OWNER_NAMES, false);
    }

    public void setOwnerNames(String value) {
        setValue(OWNER_NAMES, value, false);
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

    public Integer getPriority() {
        return (Integer) getValue(PRIORITY, false);
    }

    public void setPriority(Integer value) {
        setValue(PRIORITY, value, false);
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

    public Set<com.jalvolio.model.pm.ProjectIssue> getProjectIssues() {
        return (Set<com.jalvolio.model.pm.ProjectIssue>) getValue(PROJECT_ISSUES, false);
    }

    public void setProjectIssues(Set<com.jalvolio.model.pm.ProjectIssue> value) {
        setValue(PROJECT_ISSUES, value, false);
    }

    /**
     * Returns IssueAttributes, the same helper type that issues() returns.
     */
    public static com.jalvolio.model.pm.attributes.IssueAttributes projectIssues() {
        return ATTRIBUTES.projectIssues();
    }

    public Set<com.jalvolio.model.pm.ProjectRegion> getProjectRegions() {
        return (Set<com.jalvolio.model.pm.ProjectRegion>) getValue(PROJECT_REGIONS, false);
    }

    public void setProjectRegions(Set<com.jalvolio.model.pm.ProjectRegion> value) {
        setValue(PROJECT_REGIONS, value, false);
    }

    public static com.jalvolio.model.pm.attributes.ProjectRegionAttributes projectRegions() {
        return ATTRIBUTES.projectRegions();
    }

    public Double getProjectValue() {
        return (Double) getValue(PROJECT_VALUE, false);
    }

    public void setProjectValue(Double value) {
        setValue(PROJECT_VALUE, value, false);
    }

    public Date getProjectedEndDate() {
        return (Date) getValue(PROJECTED_END_DATE, false);
    }

    public void setProjectedEndDate(Date value) {
        setValue(PROJECTED_END_DATE, value, false);
    }

    public Double getProjectedSavings() {
        return (Double) getValue(PROJECTED_SAVINGS, false);
    }

    public void setProjectedSavings(Double value) {
        setValue(PROJECTED_SAVINGS, value, false);
    }

    public Integer getRecordState() {
        return (Integer) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Integer value) {
        setValue(RECORD_STATE, value, false);
    }

    public Double getRecordedSavings() {
        return (Double) getValue(RECORDED_SAVINGS, false);
    }

    public void setRecordedSavings(Double value) {
        setValue(RECORDED_SAVINGS, value, false);
    }

    public Double getRecordedSpend() {
        return (Double) getValue(RECORDED_SPEND, false);
    }

    public void setRecordedSpend(Double value) {
        setValue(RECORDED_SPEND, value, false);
    }

    public com.jalvolio.model.mdm.Region getRegion() {
        return (com.jalvolio.model.mdm.Region) getValue(REGION, false);
    }

    public void setRegion(com.jalvolio.model.Region value) {
        setValue(REGION, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.RegionAttributes region() {
        return ATTRIBUTES.region();
    }

    public Set<com.jalvolio.model.mdm.Request> getRequests() {
        return (Set<com.jalvolio.model.mdm.Request>) getValue(REQUESTS, false);
    }

    public void setRequests(Set<com.jalvolio.model.mdm.Request> value) {
        setValue(REQUESTS, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.RequestAttributes requests() {
        return ATTRIBUTES.requests();
    }

    public Set<com.jalvolio.model.pm.Saving> getSavings() {
        return (Set<com.jalvolio.model.pm.Saving>) getValue(SAVINGS, false);
    }

    public void setSavings(Set<com.jalvolio.model.pm.Saving> value) {
        setValue(SAVINGS, value, false);
    }

    public static com.jalvolio.model.pm.attributes.SavingAttributes savings() {
        return ATTRIBUTES.savings();
    }

    public Date getScheduledEndDate() {
        return (Date) getValue(SCHEDULED_END_DATE, false);
    }

    public void setScheduledEndDate(Date value) {
        setValue(SCHEDULED_END_DATE, value, false);
    }

    public String getSourcingDriver() {
        return (String) getValue(SOURCING_DRIVER, false);
    }

    public void setSourcingDriver(String value) {
        setValue(SOURCING_DRIVER, value, false);
    }

    public Date getStartDate() {
        return (Date) getValue(START_DATE, false);
    }

    public void setStartDate(Date value) {
        setValue(START_DATE, value, false);
    }

    /**
     * Status is a plain string; the isScheduled family compares it with the Status constants.
     */
    public String getStatus() {
        return (String) getValue(STATUS, false);
    }

    public void setStatus(String value) {
        setValue(STATUS, value, false);
    }

    public com.jalvolio.model.pm.Objective getStrategicObjective() {
        return (com.jalvolio.model.pm.Objective) getValue(STRATEGIC_OBJECTIVE, false);
    }

    public void setStrategicObjective(com.jalvolio.model.pm.Objective value) {
        setValue(STRATEGIC_OBJECTIVE, value, false);
    }

    public static com.jalvolio.model.pm.attributes.ObjectiveAttributes strategicObjective() {
        return ATTRIBUTES.strategicObjective();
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

    /**
     * Builds an unfiltered query over all projects; callers add conditions with where and run it
     * with execute, as findByKey does.
     */
    public static ObjectQuery<Project> select() {
        return new ObjectQuery<Project>(DEFINITION);
    }

    /**
     * Builds a query for the values of a single attribute rather than for whole projects.
     */
    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Takes the first match when the query returns several; with no match it throws
     * NoSuchObjectException, whose key text for id 42 reads "[42]".
     */
    public static Project findByKey(Long id) throws NoSuchObjectException {
        List<Project> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(Project.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    private static final Logger s_log = Logger.getLogger(Project.class);

    /** Start date the project had when it was cloned (the offset for the copied schedule). */
    private transient Date _cloneFromStartDate;
    /** When false, saving the project does not update its tasks and milestones. */
    private transient boolean _updateRelatedData = true;
    /**
     * True only while updateAll(List, List) is running; nested updateAll calls return at once, and
     * onUpdate skips its own end-date recomputation while it is set.
     */
    private transient boolean _inUpdateAll;
    /**
     * Set only through setInstanceVariables and cleared by resetInstanceVariablesToDefault; when
     * true, onUpdate leaves the end dates alone.
     */
    private transient boolean _systemUpdate;

    public Date getCloneFromStartDate() {
        return _cloneFromStartDate;
    }

    public void setCloneFromStartDate(Date date) {
        _cloneFromStartDate = date;
    }

    /**
     * Passing false makes onUpdate skip the end-date recomputation until
     * resetInstanceVariablesToDefault or setInstanceVariables sets the flag back to true.
     */
    public void setUpdateRelatedData(boolean update) {
        _updateRelatedData = update;
    }

    /**
     * Both a null value and FALSE give false.
     */
    public boolean isTemplate() {
        return Boolean.TRUE.equals(isAsTemplate());
    }

    /**
     * True when the status string is one of the statuses that Status.getActiveStatuses returns.
     */
    public boolean isActive() {
        return Status.getActiveStatuses().contains(getStatus());
    }

    /**
     * Each check calls equals on the constant, so a null status gives false instead of throwing.
     */
    public boolean isScheduled() {
        return Status.SCHEDULED.equals(getStatus());
    }

    public boolean isUnscheduled() {
        return Status.UNSCHEDULED.equals(getStatus());
    }

    public boolean isComplete() {
        return Status.COMPLETE.equals(getStatus());
    }

    public boolean isClosed() {
        return Status.CLOSED.equals(getStatus());
    }

    /** Tasks of the project that are not deleted. */
    public List<Task> getUndeletedTasks() {
        // Builds a new list on every call in the iteration order of the task set, so adding to or
        // removing from the result leaves the project's tasks unchanged.
        List<Task> tasks = new ArrayList<Task>();
        for (Task task : getTasks()) {
            if (!task.isLogicallyDeleted()) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * Builds the whole filtered list just to count it; when the size is needed together with the
     * tasks, reuse one getUndeletedTasks result.
     */
    public int getUndeletedTaskCount() {
        return getUndeletedTasks().size();
    }

    /**
     * Same filtering as getUndeletedTasks, applied to the milestone set.
     */
    public List<Milestone> getUndeletedMilestones() {
        List<Milestone> milestones = new ArrayList<Milestone>();
        for (Milestone milestone : getMilestones()) {
            if (!milestone.isLogicallyDeleted()) {
                milestones.add(milestone);
            }
        }
        return milestones;
    }

    public int getUndeletedMilestoneCount() {
        return getUndeletedMilestones().size();
    }

    /**
     * Clears both sides of the link so that neither the set nor the issue still points at the
     * other; the issue must not be null because its setter is called.
     */
    public void removeIssue(Issue issue) {
        getIssues().remove(issue);
        issue.setProject(null);
    }

    /** Takes the default currency of the user's currency preference when none is set. */
    public void setDefaultCurrency() {
        com.jalvolio.model.ApplicationUser user = com.jalvolio.model.ApplicationUser.getInstance();
        // An instanceof test is false for null, so with no current user, or a user of another
        // type, the currency stays unset; a currency that is already set is never replaced.
        if (getCurrency() == null && user instanceof com.jalvolio.model.mdm.ApplicationUser) {
            setCurrency(((com.jalvolio.model.mdm.ApplicationUser) user).getCurrencyPreference());
        }
    }

    /**
     * Recomputes the recorded (all savings) and approved (approved savings) sums; true when a sum changed.
     */
    public boolean updateSavingsSums() {
        // Both sums start at zero, so a project with no usable savings ends up with 0.0 in each
        // field rather than null.
        double recorded = 0d;
        double approved = 0d;
        for (Saving saving : getSavings()) {
            // Deleted savings and savings without a projected amount add nothing to either sum.
            if (saving.isLogicallyDeleted() || saving.getProjectedSaving() == null) {
                continue;
            }
            recorded += saving.getProjectedSaving().doubleValue();
            // Approved savings are also counted in recorded, so when no amount is negative,
            // approved never exceeds recorded. For example, an approved 100, a 50 with another
            // status and a deleted 30 give recorded 150 and approved 100.
            if (Saving.STATUS_APPROVED.equals(saving.getStatus())) {
                approved += saving.getProjectedSaving().doubleValue();
            }
        }
        // The comparison reads the stored sums before the setters below overwrite them, which is
        // why it comes first; the setters then run whether or not anything changed.
        boolean changed = !ObjectUtil.equals(getRecordedSavings(), Double.valueOf(recorded))
                || !ObjectUtil.equals(getApprovedSavings(), Double.valueOf(approved));
        setRecordedSavings(Double.valueOf(recorded));
        setApprovedSavings(Double.valueOf(approved));
        return changed;
    }

    /** The scheduled end is the latest scheduled end of the undeleted tasks and milestones. */
    public void updateScheduledEndDate() {
        // Starts at null and lets later keep the latest non-null date. When no undeleted task or
        // milestone has a scheduled end, the project's scheduled end is set to null.
        Date end = null;
        for (Task task : getUndeletedTasks()) {
            // For example, tasks ending on day 3 and day 10 and a milestone with no end leave end
            // at day 10.
            end = later(end, task.getScheduledEndDate());
        }
        for (Milestone milestone : getUndeletedMilestones()) {
            end = later(end, milestone.getScheduledEndDate());
        }
        setScheduledEndDate(end);
    }

    /** The projected end is the latest projected end of the undeleted tasks and milestones. */
    public void updateProjectedEndDate() {
        // Same reduction as updateScheduledEndDate, applied to projected ends. It reads the
        // children's projected ends as they are now, so callers refresh those first.
        Date end = null;
        for (Task task : getUndeletedTasks()) {
            end = later(end, task.getProjectedEndDate());
        }
        for (Milestone milestone : getUndeletedMilestones()) {
            end = later(end, milestone.getProjectedEndDate());
        }
        setProjectedEndDate(end);
    }

    /**
     * Returns b when a is null and a when b is null, so the result is null only when both are
     * null. On equal dates it keeps a, because after is strict.
     */
    private static Date later(Date a, Date b) {
        if (a == null) {
            return b;
        }
        return b != null && b.after(a) ? b : a;
    }

    /**
     * Closed projects and templates keep their status. Otherwise: Unscheduled without start date,
     * Scheduled before it, Complete when every task is complete, else the worst task status
     * (Off Track, In Jeopardy, On Track).
     */
    public void updateStatus() {
        // Both early returns leave the current status exactly as it is, whatever the tasks say.
        if (isClosed() || isTemplate()) {
            return;
        }
        if (getStartDate() == null) {
            setStatus(Status.UNSCHEDULED);
            return;
        }
        // after is strict, so a start exactly equal to the current instant is treated as already
        // started and falls through to the task-based rules.
        if (getStartDate().after(new Date())) {
            setStatus(Status.SCHEDULED);
            return;
        }
        List<Task> tasks = getUndeletedTasks();
        // allComplete starts true only when there is at least one task. A started project with no
        // undeleted tasks therefore gets On Track and never Complete.
        boolean allComplete = !tasks.isEmpty();
        String status = Status.ON_TRACK;
        for (Task task : tasks) {
            // Closed tasks count as finished here, so a mix of complete and closed tasks still
            // makes the project Complete.
            if (!task.isComplete() && !task.isClosed()) {
                allComplete = false;
            }
            // Off Track is never downgraded once seen, and In Jeopardy only replaces On Track.
            // Tasks in jeopardy, off track and on track, in any order, give Off Track.
            if (task.isOffTrack()) {
                status = Status.OFF_TRACK;
            } else if (task.isInJeopardy() && !Status.OFF_TRACK.equals(status)) {
                status = Status.IN_JEOPARDY;
            }
        }
        // Completion takes priority over the worst status, so Complete wins even if some finished
        // task also reports off track.
        setStatus(allComplete ? Status.COMPLETE : status);
    }

    /** Status of each given task (the project's undeleted tasks when null). */
    @Transactional
    public void updateTaskStatuses(List tasks) throws RMException {
        // Null selects all undeleted tasks. The parameter is a raw List whose elements are cast to
        // Task, so any other element type throws ClassCastException.
        for (Object o : tasks == null ? getUndeletedTasks() : tasks) {
            Task task = (Task) o;
            // The scheduled end is refreshed before the check below, so the null test and the
            // status computation both see the new value.
            task.updateScheduledEndDate();
            // its status is reckoned from its duration and end dates: a task without them keeps it
            if (task.getDuration() != null && task.getScheduledEndDate() != null && task.getProjectedEndDate() != null) {
                task.updateStatus(new Date());
            }
            // Each task is saved whether or not its status was recomputed.
            PersistenceService.getInstance().saveOrUpdate(task);
        }
    }

    /** Status and dates of each given milestone (the project's undeleted milestones when null). */
    @Transactional
    public void updateMilestoneStatuses(List milestones) throws RMException {
        // Null selects all undeleted milestones; elements are cast to Milestone, just as
        // updateTaskStatuses casts to Task.
        for (Object o : milestones == null ? getUndeletedMilestones() : milestones) {
            Milestone milestone = (Milestone) o;
            milestone.updateScheduledEndDate();
            milestone.updateProjectedEndDate();
            // Runs after both end dates have been refreshed on the same milestone, so any
            // dependence on those dates sees current values.
            milestone.updateStatus();
            PersistenceService.getInstance().saveOrUpdate(milestone);
        }
    }

    @Transactional
    public void updateScheduledEndDates() throws RMException {
        // Milestone ends are refreshed before the project end is taken from them; task scheduled
        // ends are not refreshed here.
        for (Milestone milestone : getUndeletedMilestones()) {
            milestone.updateScheduledEndDate();
        }
        updateScheduledEndDate();
    }

    /** Completed tasks and milestones project exactly their actual end. */
    @Transactional
    public void updateCompletedProjections() throws RMException {
        // Only tasks that are complete and have an actual end change. These tasks are not saved
        // here; inside updateAll, the later updateTaskStatuses call saves each task in its list.
        for (Task task : getUndeletedTasks()) {
            if (task.isComplete() && task.getActualEndDate() != null) {
                task.setProjectedEndDate(task.getActualEndDate());
            }
        }
    }

    @Transactional
    public void updateProjectedDates() throws RMException {
        // Each milestone's projected start is updated before its projected end, and the project's
        // projected end is computed only after all milestones are done.
        for (Milestone milestone : getUndeletedMilestones()) {
            milestone.updateProjectedStartDate();
            milestone.updateProjectedEndDate();
        }
        updateProjectedEndDate();
    }

    /** Tasks with auto-start rules move their start date to what the rules say. */
    @Transactional
    public void updateAutoStartTasksAndMilestoneSchedules() throws RMException {
        // Task starts are moved first and milestones rescheduled only afterwards, so a milestone
        // never sees a task start from before this pass.
        for (Task task : getUndeletedTasks()) {
            if (task.hasAutoStartRules()) {
                task.updateStartDateBasedOnRules(true, true);
            }
        }
        // Every undeleted milestone is rescheduled, not only those next to a moved task.
        for (Milestone milestone : getUndeletedMilestones()) {
            milestone.updateScheduledStartDate();
            milestone.updateScheduledEndDate();
        }
    }

    /**
     * Starts every task whose auto-start rules are now met (without rules: whose scheduled start
     * has passed) and tells its assignee and team.
     */
    @Transactional
    public void startTasksThatShouldNowStart() throws RMException {
        // A task is started before its users are notified, so the notification goes out after the
        // start has been applied.
        for (Task task : getUndeletedTasks()) {
            if (task.shouldNowStart()) {
                task.start();
                task.notifyUsers(false);
            }
        }
    }

    /**
     * Reminds the assignee of each scheduled task whose reminder date has come that it starts soon,
     * once per assignee (a new assignee resets the count).
     */
    @Transactional
    public void sendTaskReminders() throws RMException {
        // One timestamp is taken for the whole run, so every task is measured against the same
        // instant.
        Date now = new Date();
        for (Task task : getUndeletedTasks()) {
            // Tasks that are not scheduled get null and are skipped by the check below.
            Date remindOn = task.isScheduled() ? task.getDateToSendReminder() : null;
            // A reminder due now or earlier is sent only while the count is zero; after it is set
            // to 1, later runs skip the task. The count must be non-null, because intValue is
            // called on it.
            if (remindOn != null && !remindOn.after(now) && task.getReminderSentCount().intValue() == 0) {
                // Subject and body come from the configured reminder templates, with the task's
                // values filled in by StringUtil.replaceParameters.
                task.notifyAssignee(new Message(StringUtil.replaceParameters(GatewayProperties.getTaskReminderSubject(), task, false, true)),
                        new Message(StringUtil.replaceParameters(GatewayProperties.getTaskReminderBody(), task, false, true)));
                task.setReminderSentCount(Integer.valueOf(1));
                // The task is saved right after sending, so the raised count is persisted along
                // with the reminder.
                PersistenceService.getInstance().saveOrUpdate(task);
            }
        }
    }

    /**
     * Recomputes everything derived from tasks and milestones, then saves the project.
     */
    @Transactional
    public void updateAll() throws RMException {
        // Passes fresh lists of undeleted tasks and milestones, so every child is processed.
        updateAll(getUndeletedTasks(), getUndeletedMilestones());
    }

    /**
     * As updateAll(), and registers the project with the transaction synchronization, which sets
     * and resets the project's update flags around the commit.
     */
    @Transactional
    public void updateAll(ProjectTxSynchronization txSync) throws RMException {
        // The contains check registers the project only once per synchronization, however often
        // this overload is called in the same transaction.
        if (txSync != null && !txSync.getProjects().contains(this)) {
            txSync.addProject(this);
        }
        updateAll();
    }

    @Transactional
    public void updateAll(List tasks, List milestones) throws RMException {
        // Re-entry guard: a save triggered inside the steps below cannot start a second full
        // update of the same project.
        if (_inUpdateAll) {
            return;
        }
        _inUpdateAll = true;
        // Order matters: task and milestone dates and statuses are settled first, then the project
        // end dates, then the savings sums and the status, and only then is the project saved
        // once.
        try {
            updateCompletedProjections();
            updateAutoStartTasksAndMilestoneSchedules();
            startTasksThatShouldNowStart();
            updateTaskStatuses(tasks);
            updateMilestoneStatuses(milestones);
            updateScheduledEndDate();
            updateProjectedEndDate();
            updateSavingsSums();
            updateStatus();
            PersistenceService.getInstance().saveOrUpdate(this);
        } finally {
            // Cleared in finally, so an exception in any step does not leave the project locked
            // out of later updates or end-date recomputation.
            _inUpdateAll = false;
        }
    }

    /** Called before commit by ProjectTxSynchronization. */
    public void setInstanceVariables(boolean updateRelatedData, boolean systemUpdate) {
        // The values stay in force until resetInstanceVariablesToDefault runs or this method is
        // called again.
        _updateRelatedData = updateRelatedData;
        _systemUpdate = systemUpdate;
    }

    /** Called after commit by ProjectTxSynchronization. */
    public void resetInstanceVariablesToDefault() {
        // Restores the field initial values (true, false, false), clearing _inUpdateAll even if an
        // update was left unfinished.
        _updateRelatedData = true;
        _systemUpdate = false;
        _inUpdateAll = false;
    }

    /**
     * Schedules the project (start date in the future) or starts it: derived data is brought up to
     * date and the status set; the comment is recorded in the field tracking.
     */
    @Transactional
    public void scheduleOrStart(Message comment) throws RMException {
        // A missing start becomes now, which is not after the next new Date(), so such a project
        // is started rather than scheduled.
        if (getStartDate() == null) {
            setStartDate(new Date());
        }
        // updateAll recomputes the status through updateStatus for a non-template project, so this
        // value is kept only for a template, where updateStatus returns early.
        setStatus(getStartDate().after(new Date()) ? Status.SCHEDULED : Status.ON_TRACK);
        updateAll();
        // The comment is tracked only after the project has been updated and saved by updateAll.
        if (comment != null) {
            PersistenceService.getInstance().saveOrUpdate(FieldTracking.createTrackingForComment(this, comment));
        }
    }

    /** Closes the project and its open tasks. */
    @Transactional
    public void close() throws RMException {
        // Tasks already complete or closed are left unchanged; every other undeleted task is
        // closed and saved before the project itself is closed and saved.
        for (Task task : getUndeletedTasks()) {
            if (!task.isComplete() && !task.isClosed()) {
                task.setStatus(Status.CLOSED);
                PersistenceService.getInstance().saveOrUpdate(task);
            }
        }
        setStatus(Status.CLOSED);
        PersistenceService.getInstance().saveOrUpdate(this);
    }

    /** Moves the project's issues from the old program to the new one. */
    @Transactional
    public void moveIssues(Program oldProgram, Program newProgram) throws RMException {
        // An issue is removed from the old program only when it currently belongs to it, but every
        // issue gets newProgram, so a null newProgram clears the program of all issues.
        for (Issue issue : getIssues()) {
            if (oldProgram != null && oldProgram.equals(issue.getProgram())) {
                oldProgram.removeIssue(issue);
            }
            issue.setProgram(newProgram);
            PersistenceService.getInstance().saveOrUpdate(issue);
        }
    }

    /** Puts the project into the given program, moving its issues along. */
    @Transactional
    public void updateProgram(Program program) throws RMException {
        // The old program is read before setProgram replaces it, because moveIssues needs it to
        // detach the issues.
        Program old = getProgram();
        // Returns without touching the issues when the program is unchanged.
        if (ObjectUtil.equals(old, program)) {
            return;
        }
        setProgram(program);
        moveIssues(old, program);
    }

    /** Deletes the project with its tasks, milestones, issues and savings. */
    @Transactional
    public void delete() throws PersistenceException {
        // Children are deleted before the project itself; only undeleted tasks and milestones are
        // visited.
        for (Task task : getUndeletedTasks()) {
            task.delete();
        }
        for (Milestone milestone : getUndeletedMilestones()) {
            milestone.delete();
        }
        super.delete();
    }

    protected void onUpdate() throws RMException {
        // The superclass hook runs first. The end dates are recomputed only when related updates
        // are enabled, no updateAll is running (it computes them itself) and this is not a system
        // update.
        super.onUpdate();
        if (_updateRelatedData && !_inUpdateAll && !_systemUpdate) {
            updateScheduledEndDate();
            updateProjectedEndDate();
        }
    }

    public void commit() throws PersistenceException {
        // Saves this project and then commits the whole persistence session through the service,
        // not only this object.
        PersistenceService.getInstance().saveOrUpdate(this);
        PersistenceService.getInstance().commit();
    }

    /** Counts projects, grouped by the given attribute when not null (use with where(...)). */
    public static AttributeQuery selectCount(Attribute groupBy) {
        // Passing null gives a single total; otherwise the count is split by the values of
        // groupBy.
        return new AttributeQuery(DEFINITION, groupBy, com.jalvolio.or.AttributeOperator.COUNT);
    }

    /** Removes a deleted project from the search index and adds or updates any other. */
    protected void createIndexBuilderJob(boolean delete) {
        // Either an explicit delete or a project already marked deleted removes the document from
        // the search index; every other project is added or refreshed.
        if (delete || isLogicallyDeleted()) {
            com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer.getInstance().deleteDocument(this);
        } else {
            com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
        }
    }
}
