/*
 * Models a project-management task as a persistent business object whose attributes are read and
 * written through an attribute store, and keeps its schedule consistent as fields change. Setters
 * for start date, duration, units and percent complete update the scheduled and projected end
 * dates, which are laid out on a business calendar. updateStatus moves an active task among On
 * Track, Off Track and In Jeopardy using configured leeway, grace and jeopardy settings. Task
 * rules link a task to other tasks or milestones: they gate starting and completing through
 * expression checks, and they drive auto-start dates and dependency chains. The persistence hooks
 * onInsert, onUpdate, delete and afterCommit keep linked contracts, sourcing events, the search
 * index and the parent project in step, using transient fields that remember the links saved last
 * time.
 */
package com.jalvolio.model.pm;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.pm.EndDateEvaluator;
import com.jalvolio.app.pm.Status;
import com.jalvolio.app.pm.transaction.ProjectTxSynchronization;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.RequestAttributes;
import com.jalvolio.model.pm.attributes.ContractAttributes;
import com.jalvolio.model.pm.attributes.IssueAttributes;
import com.jalvolio.model.pm.attributes.MilestoneAttributes;
import com.jalvolio.model.pm.attributes.PartyAttributes;
import com.jalvolio.model.pm.attributes.ProjectAttributes;
import com.jalvolio.model.pm.attributes.SavingAttributes;
import com.jalvolio.model.pm.attributes.SourcingEventAttributes;
import com.jalvolio.model.pm.attributes.TaskAttributes;
import com.jalvolio.model.pm.attributes.TaskRuleAttributes;
import com.jalvolio.model.pm.attributes.TaskSupplierAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.CloneSetting;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.form.FormUtil;
import com.jalvolio.ui.table.TableUtil;
import com.jalvolio.util.BusinessCalendar;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class Task extends Persistent
{
    /**
     * Shared logger; the scheduling setters write debug lines through it, and the notification and
     * attachment code logs swallowed failures to it.
     */
    private static final Logger s_log = Logger.getLogger(Task.class.getName());

    // The units of duration.
    public static final String DURATION_UNITS_DAYS = "days";
    public static final String DURATION_UNITS_HOURS = "hours";

    public static final String TYPE_DEFAULT = "Default";
    public static final String TYPE_CONTRACT = "Contract";
    public static final String TYPE_SOURCING_EVENT = "SourcingEvent";

    /**
     * Saving statuses that count as finished; getIncompleteSavingsCount counts the savings whose
     * status is neither of these.
     */
    public static final String [] COMPLETE_SAVING_STATUSES = {"approved", "rejected"};

    /**
     * Metadata definition for this type, looked up once when the class loads. Every Attribute
     * constant below is resolved from it by name, and queries built by select() run against it.
     */
    public static final BusinessObjectDefinition<Task> DEFINITION = (BusinessObjectDefinition)MetadataManager.getInstance().getType("com.jalvolio.model.pm.Task");
    /**
     * Shared helper behind the static navigation methods such as assignedUser() and project(),
     * which build attribute paths for queries across associations.
     */
    private static final TaskAttributes ATTRIBUTES = new TaskAttributes();

    /**
     * Attribute handles passed to getValue and setValue. getCloneSetting compares them by
     * identity, so callers must use these constants rather than fresh lookups.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute ACTUAL_END_DATE = DEFINITION.getAttribute("actualEndDate");
    public static final Attribute ACTUAL_START_DATE = DEFINITION.getAttribute("actualStartDate");
    public static final Attribute ASSIGNED_USER = DEFINITION.getAttribute("assignedUser");
    public static final Attribute CONTRACT = DEFINITION.getAttribute("contract");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    public static final Attribute MILESTONE = DEFINITION.getAttribute("milestone");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute OWNER = DEFINITION.getAttribute("owner");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute PARTIES = DEFINITION.getAttribute("parties");
    public static final Attribute PERCENT_COMPLETE = DEFINITION.getAttribute("percentComplete");
    public static final Attribute PROJECT = DEFINITION.getAttribute("project");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute REMINDER_DAYS = DEFINITION.getAttribute("reminderDays");
    public static final Attribute SAVING = DEFINITION.getAttribute("saving");
    public static final Attribute SCHEDULED_END_DATE = DEFINITION.getAttribute("scheduledEndDate");
    public static final Attribute SCHEDULED_START_DATE = DEFINITION.getAttribute("scheduledStartDate");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");
    public static final Attribute TASK_APPROVAL_STATUS = DEFINITION.getAttribute("taskApprovalStatus");
    public static final Attribute REQUEST = DEFINITION.getAttribute("request");
    public static final Attribute REQUESTS = DEFINITION.getAttribute("requests");
    public static final Attribute SAVINGS = DEFINITION.getAttribute("savings");
    public static final Attribute RULES = DEFINITION.getAttribute("rules");
    public static final Attribute DURATION = DEFINITION.getAttribute("duration");
    public static final Attribute DURATION_UNITS = DEFINITION.getAttribute("durationUnits");
    public static final Attribute ISSUES = DEFINITION.getAttribute("issues");
    public static final Attribute ASSIGNED_PARTY = DEFINITION.getAttribute("assignedParty");
    public static final Attribute LAST_VISITED_DATE = DEFINITION.getAttribute("lastVisitedDate");
    public static final Attribute REMINDER_SENT_COUNT = DEFINITION.getAttribute("reminderSentCount");
    public static final Attribute PROJECTED_END_DATE = DEFINITION.getAttribute("projectedEndDate");
    public static final Attribute PROJECTED_START_DATE = DEFINITION.getAttribute("projectedStartDate");
    public static final Attribute ACTUAL_DURATION = DEFINITION.getAttribute("actualDuration");
    public static final Attribute ACTUAL_DURATION_DESCRIPTION = DEFINITION.getAttribute("actualDurationDescription");
    public static final Attribute TASK_SUPPLIERS = DEFINITION.getAttribute("taskSuppliers");
    public static final Attribute ALLOW_DELETE = DEFINITION.getAttribute("allowDelete");
    public static final Attribute SOURCING_EVENT_CODE = DEFINITION.getAttribute("sourcingEventCode");
    public static final Attribute CONTRACT_LINK = DEFINITION.getAttribute("contractLink");
    public static final Attribute SOURCING_LINK = DEFINITION.getAttribute("sourcingLink");
    public static final Attribute INCOMPLETE_SAVINGS_COUNT = DEFINITION.getAttribute("incompleteSavingsCount");
    public static final Attribute SYSTEM_TRIGGERED_WORKFLOW = DEFINITION.getAttribute("systemTriggeredWorkflow");
    public static final Attribute OFF_TRACK_DATE = DEFINITION.getAttribute("offTrackDate");
    public static final Attribute SOURCING_EVENT = DEFINITION.getAttribute("sourcingEvent");
    /**
     * Primary key, kept in a plain field rather than the attribute store. findByKey matches it
     * through the ID attribute, and getIncompleteSavingsCount and getIncompleteInboxItems use it
     * in their queries.
     */
    private Long _id;

    /**
     * Task this instance was cloned from. clone() sets it, and cloneAttachments() reads it and
     * then clears it.
     */
    private transient Task _cloneTaskTemplate;

    /**
     * Contract link as of the last insert or update, recorded by setPreviousContract. onUpdate
     * compares the current contract's external id with _previousEcmContractId to decide which
     * contracts need a sync, and uses _previousContractId to sync the old one by id.
     */
    private transient String _previousContractId = null;
    private transient String _previousEcmContractId = null;
    private transient Contract _previousContract = null;

    /**
     * Sourcing event link as of the last insert or update, kept as string ids. onUpdate compares
     * these with the current event to decide whether the old event, the new one, or neither is
     * synced.
     */
    private transient String _previousSourcingEventId = null;
    private transient String _previousSourcingEventSourcingId = null;

    /**
     * Contract queued by setOriginalContractToBeDeleted. deleteOriginalContract, which runs at the
     * end of onUpdate, removes it if it still has no external id.
     */
    private transient Contract _originalContract = null;
    /**
     * Backs isSystemTriggeredWorkflow. It lives in a transient field instead of the attribute
     * store and starts as false on every new instance.
     */
    private transient boolean _isSystemTriggeredWorkflow = false;

    /**
     * Constructs a Task.
     */
    protected Task()
    {
    }

    public Long getId() { return _id; }
    public void setId(Long id) { _id = id; }

    public Date getActualEndDate() { return (Date)getValue(ACTUAL_END_DATE, false); }
    public void setActualEndDate(Date actualEndDate) { setValue(ACTUAL_END_DATE, actualEndDate, false); }

    public Date getActualStartDate() { return (Date)getValue(ACTUAL_START_DATE, false); }
    public void setActualStartDate(Date actualStartDate) { setValue(ACTUAL_START_DATE, actualStartDate, false); }

    /**
     * The stored user wins. If none is stored, the assigned party's user is used, so a task
     * assigned only through a party still reports a user to isUnassigned, notifyAssignee and
     * notifyParties.
     */
    public ApplicationUser getAssignedUser()
    {
        ApplicationUser assignedUser = (ApplicationUser)getValue(ASSIGNED_USER, false);

        // If not set in the assigned user field, then try the assigned party.
        if(assignedUser == null && getAssignedParty() != null)
            assignedUser = getAssignedParty().getUser();

        return assignedUser;
    }

    /**
     * Compares against the raw stored user, not the party fallback that getAssignedUser applies.
     * There are three outcomes: the same user does nothing; the user of the current party keeps
     * that party; any other user, including null, replaces the user and clears the party.
     */
    public void setAssignedUser(com.jalvolio.model.ApplicationUser assignedUser)
    {
        // If the new user assigned is already assigned, then do nothing.
        if(ObjectUtil.equals(assignedUser, getValue(ASSIGNED_USER, false)))
            return;

        // If this user belongs to the currently assigned party, just set the user and keep the party.
        Party assignedParty = getAssignedParty();

        // This branch returns before the reminder counter is reset at the end. Switching to the
        // party's own user therefore does not cause a fresh start reminder.
        if(assignedParty != null && ObjectUtil.equals(assignedUser, assignedParty.getUser()))
        {
            setValue(ASSIGNED_USER, assignedUser, false);
            return;
        }

        // Otherwise, just set the user and clear out the assigned party.
        else
        {
            setValue(ASSIGNED_USER, assignedUser, false);
            setValue(ASSIGNED_PARTY, null, false);

            // Giving an unscheduled task an assignee schedules it, but only when its project is
            // scheduled or active. A task in a project that has not been scheduled stays
            // Unscheduled even after assignment.
            if(assignedUser != null && isUnscheduled())
            {
                Project project = getProject();

                if(project != null && (project.isScheduled() || project.isActive()))
                    setStatus("Scheduled");
            }
        }

        // If the assigned user is changed, then reset the send count (so a reminder gets sent again).
        setReminderSentCount(Integer.valueOf(0));
    }

    public Contract getContract() { return (Contract)getValue(CONTRACT, false); }
    public void setContract(Contract contract) { setValue(CONTRACT, contract, false); }

    public ApplicationUser getCreatedBy() { return (ApplicationUser)getValue(CREATED_BY, false); }
    /**
     * The owner defaults to the creator only when no owner is set yet. An existing owner is never
     * overwritten, and a null creator leaves the owner as it is.
     */
    public void setCreatedBy(ApplicationUser createdBy)
    {
        setValue(CREATED_BY, createdBy, false);

        if(createdBy != null && getOwner() == null)
            setOwner(createdBy);
    }

    public Date getCreationDate() { return (Date)getValue(CREATION_DATE, false); }
    public void setCreationDate(Date creationDate) { setValue(CREATION_DATE, creationDate, false); }

    public String getDescription() { return (String)getValue(DESCRIPTION, false); }
    public void setDescription(String description) { setValue(DESCRIPTION, description, false); }

    public Milestone getMilestone() { return (Milestone)getValue(MILESTONE, false); }
    
    /**
     * Unchanged milestones return early. A non-null milestone also moves the task into that
     * milestone's project, which in turn copies the project's owner account; clearing the
     * milestone keeps the current project.
     */
    public void setMilestone(Milestone milestone) 
    { 
        if(ObjectUtil.equals(milestone, getMilestone()))
            return;

        setValue(MILESTONE, milestone, false); 
        
        if(milestone != null)
            setProject(milestone.getProject());
    }

    public Date getModificationDate() { return (Date)getValue(MODIFICATION_DATE, false); }
    public void setModificationDate(Date modificationDate) { setValue(MODIFICATION_DATE, modificationDate, false); }

    public String getName() { return (String)getValue(NAME, false); }
    public void setName(String name) { setValue(NAME, name, false); }

    public ApplicationUser getOwner() { return (ApplicationUser)getValue(OWNER, false); }
    public void setOwner(ApplicationUser owner) { setValue(OWNER, owner, false); }

    public ApplicationAccount getOwnerAccount() { return (ApplicationAccount)getValue(OWNER_ACCOUNT, false); }
    public void setOwnerAccount(ApplicationAccount ownerAccount) { setValue(OWNER_ACCOUNT, ownerAccount, false); }

    public int getPartyCount() { return getParties().size(); }
    /**
     * Sets the back-reference before the add, and adds only if the set does not already contain
     * the party, so adding twice is harmless. Requests, savings, rules, issues and suppliers use
     * the same pattern.
     */
    public void addParty(Party party)
    {
        party.setTask(this);

        if(!getParties().contains(party))
            getParties().add(party);
    }

    public void removeParty(Party party) { getParties().remove(party); }
    public void removeAllParties() { getParties().clear(); }
    public Set<Party> getParties() { return (Set<Party>)getValue(PARTIES, false); }
    protected void setParties(Set<Party> parties) { setValue(PARTIES, parties, false); }

    public Integer getPercentComplete() { return (Integer)getValue(PERCENT_COMPLETE, false); }
    /**
     * Unchanged values return early. For an active task, a new value stamps the last visited date,
     * which updateStatus uses as the start of the leeway window. It also re-projects the end date
     * from the current time.
     */
    public void setPercentComplete(Integer percentComplete)
    {
        if(ObjectUtil.equals(getPercentComplete(), percentComplete))
            return;

        setValue(PERCENT_COMPLETE, percentComplete, false); 

        if(isActive())
        {
            Date now = new Date();
            setLastVisitedDate(now);
            updateProjectedEndDate(now);
        }
    }

    /**
     * Projects the end date from projectFromDate by the unfinished share of the duration. Example:
     * a duration of 4 days at 25% complete leaves 4 * 75 / 100 = 3 days, which are laid out on the
     * business calendar from projectFromDate. A complete task keeps its projected end date
     * unchanged.
     */
    void updateProjectedEndDate(Date projectFromDate)
    {
        if(isComplete())
            return;

        // A null percentage counts as 0, and values outside 0..100 are clamped. leftOver therefore
        // stays between zero and the full duration.
        double pct = getPercentComplete() == null ? 0 : getPercentComplete().intValue();

        if(pct < 0)
            pct = 0;

        else if(pct > 100)
            pct = 100;

        Double duration = getDuration();

        if(duration == null)
            duration = 0.0;

        double leftOver = duration * (100 - pct) / 100; 

        // calculateScheduledEndDate returns null when the date or the units are null, and in that
        // case the stored projected end date is cleared.
        Date projectedEndDate = calculateScheduledEndDate(projectFromDate, leftOver, getDurationUnits()); 

        setProjectedEndDate(projectedEndDate);
    }

    // Returns the latest projected end date of this task and the tasks in its chain.  If a milestone
    // is passed in, only chain tasks attached to that milestone are considered; pass in null to
    // consider all of them.
    public Date getProjectedTaskChainEndDate(Milestone milestone)
    {
        // Starts from this task's own projected end date, so the result is never earlier than it;
        // tasks in the chain can only move it later.
        Date latestProjectedEndDate = getProjectedEndDate();

        // The chain is the transitive set built by getTaskChain. It contains this task only if a
        // cycle of rules leads back to it.
        for(Iterator iter = getTaskChain().iterator(); iter.hasNext();)
        {
            Task task = (Task)iter.next();

            if(milestone != null)
            {
                Milestone taskMilestone = task.getMilestone();

                if(!milestone.equals(taskMilestone))
                    continue;
            }

            if(task.getProjectedEndDate().after(latestProjectedEndDate))
                latestProjectedEndDate = task.getProjectedEndDate();
        }
        return latestProjectedEndDate;
    }

    public Project getProject() { return (Project)getValue(PROJECT, false); }
    /**
     * Unchanged projects return early. A non-null project copies its owner account onto the task,
     * while setting null leaves the previous owner account in place.
     */
    public void setProject(Project project) 
    { 
        if(ObjectUtil.equals(project, getProject()))
            return;

        setValue(PROJECT, project, false); 

        if(project != null)
            setOwnerAccount(project.getOwnerAccount());
    }

    public Integer getRecordState() { return (Integer)getValue(RECORD_STATE, false); }
    public void setRecordState(Integer recordState) { setValue(RECORD_STATE, recordState, false); }

    /**
     * The number of business days before the start date that a reminder should be generated 
     * that the task is starting soon.  Null or zero means no reminder date.
     */
    public Integer getReminderDays() { return (Integer)getValue(REMINDER_DAYS, false); }
    public void setReminderDays(Integer reminderDays) { setValue(REMINDER_DAYS, reminderDays, false); }

    public Saving getSaving() { return (Saving)getValue(SAVING, false); }
    public void setSaving(Saving saving) { setValue(SAVING, saving, false); }

    public Date getScheduledEndDate() { return (Date)getValue(SCHEDULED_END_DATE, false); }
    /**
     * Logs and stores only when the date actually changes. Nothing else is recomputed here;
     * updateScheduledEndDate is the usual caller and derives the value.
     */
    public void setScheduledEndDate(Date scheduledEndDate) 
    { 
        Date currentScheduledEndDate = getScheduledEndDate();

        if(ObjectUtil.equals(scheduledEndDate, currentScheduledEndDate))
            return;
            
        s_log.debug("Setting scheduled end date of " + this + ": " + currentScheduledEndDate +
                    " -> " + scheduledEndDate);
            
        setValue(SCHEDULED_END_DATE, scheduledEndDate, false); 
    }

    public Date getScheduledStartDate() { return (Date)getValue(SCHEDULED_START_DATE, false); }
    /**
     * Ignored once the task is active or complete, so the plan of a running or finished task stays
     * fixed. A new non-null date is stored with seconds and milliseconds cleared. It then drives
     * the scheduled end date and, when there are no auto-start rules, the projected start date.
     */
    public void setScheduledStartDate(Date scheduledStartDate) 
    {
        if(isActive() || isComplete())
            return;

        Date currentScheduledStartDate = getScheduledStartDate();

        if(ObjectUtil.equals(scheduledStartDate, currentScheduledStartDate))
            return;
            
        s_log.debug("Setting scheduled start date of " + this + ": " + currentScheduledStartDate +
                    " -> " + scheduledStartDate);

        // Make sure we clear out the seconds and milliseconds fields of the passed in date.
        Calendar cal = Calendar.getInstance();

        if(scheduledStartDate != null)
        {
            cal.setTime(scheduledStartDate);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
        }

        // For a null date the unset calendar is never read: null is stored, and neither the end
        // date nor the projected start is touched.
        setValue(SCHEDULED_START_DATE, scheduledStartDate == null ? null : cal.getTime(), false); 

        if(scheduledStartDate != null)
        {
            updateScheduledEndDate();

            // With auto-start rules, updateStartDateBasedOnRules derives the projected start from
            // the related end dates, so it is not overwritten with the plan here.
            // setProjectedStartDate also re-projects the end date.
            if(!hasAutoStartRules())
                setProjectedStartDate(cal.getTime());
        }

    }

    public String getStatus() { return (String)getValue(STATUS, false); }
    /**
     * The is* checks below compare status strings literally: Unscheduled, Scheduled, On Track, Off
     * Track, In Jeopardy, Complete and Closed. Any new value must match them exactly. Equal values
     * return before logging.
     */
    public void setStatus(String status) 
    { 
        if(ObjectUtil.equals(status, getStatus()))
            return;

        s_log.debug("Setting status of " + this + " to " + status);
        setValue(STATUS, status, false); 
    }

    public String getType() { return (String)getValue(TYPE, false); }
    public void setType(String type) { setValue(TYPE, type, false); }

    /**
     * Attribute-path helpers for queries across associations. Other types use the same pattern,
     * for example Saving.task().id() in getIncompleteSavingsCount.
     */
    public static ApplicationUserAttributes assignedUser() { return ATTRIBUTES.assignedUser(); }
    public static ContractAttributes contract() { return ATTRIBUTES.contract(); }
    public static ApplicationUserAttributes createdBy() { return ATTRIBUTES.createdBy(); }
    public static MilestoneAttributes milestone() { return ATTRIBUTES.milestone(); }
    public static ApplicationUserAttributes owner() { return ATTRIBUTES.owner(); }
    public static ApplicationAccountAttributes ownerAccount() { return ATTRIBUTES.ownerAccount(); }
    public static PartyAttributes parties() { return ATTRIBUTES.parties(); }
    public static ProjectAttributes project() { return ATTRIBUTES.project(); }
    public static SavingAttributes saving() { return ATTRIBUTES.saving(); }
    
    /**
     * Entry points for queries over tasks; select(attribute) fetches a single attribute instead of
     * whole objects.
     */
    public static ObjectQuery<Task> select() { return new ObjectQuery<Task>(DEFINITION); }
    public static AttributeQuery select(Attribute attribute) { return new AttributeQuery(DEFINITION, attribute); }

    /**
     * Includes logically deleted rows, so a deleted task is still found. Zero matches throw
     * NoSuchObjectException, and more than one match raises a RuntimeException naming the key.
     */
    public static Task findByKey(Long id) throws NoSuchObjectException
    {
        ObjectQuery request = new ObjectQuery(DEFINITION);
        Expression expression = ID.isEqualTo(id);
        request.setShowLogicalDeletes(true);
        List objects = request.where(expression).execute();
        if (objects.size() == 0) throw new NoSuchObjectException(Task.class, "[" + id + "]");
        else if (objects.size() > 1) throw new RuntimeException("More than one " + Task.class.getName() + " found with key [" + id + "]!");
        else return (Task)objects.get(0);
    }

    /**
     * Equality and hashing both delegate to Persistent, which keeps them consistent with each
     * other for the sets that hold tasks.
     */
    public boolean equals(Object o)
    {
        return super.equals(o);
    }

    public int hashCode()
    {
        return super.hashCode();
    }

    /**
     * Shows the task by its name, which may be null.
     */
    public String toDisplay()
    {
        return getName();
    }

    public Request getRequest() { return (Request)getValue(REQUEST, false); }
    public void setRequest(Request request) { setValue(REQUEST, request, false); }

    public int getRequestCount() { return getRequests().size(); }
    /**
     * Sets the request's back-reference and adds it only if absent, the same pattern as addParty.
     */
    public void addRequest(Request request)
    {
        request.setTask(this);

        if (!getRequests().contains(request)) getRequests().add(request);
    }
    public void removeRequest(Request request) { getRequests().remove(request); }
    public void removeAllRequests() { getRequests().clear(); }

    public Set<Request> getRequests() { return (Set<Request>)getValue(REQUESTS, false); }
    protected void setRequests(Set<Request> requests) { setValue(REQUESTS, requests, false); }

    public static RequestAttributes request() { return ATTRIBUTES.request(); }
    public static RequestAttributes requests() { return ATTRIBUTES.requests(); }

    public int getSavingCount() { return getSavings().size(); }
    public void addSaving(Saving saving)
    {
        saving.setTask(this);

        if(!getSavings().contains(saving))
            getSavings().add(saving);
    }

    public void removeSaving(Saving saving) { getSavings().remove(saving); }
    public void removeAllSavings() { getSavings().clear(); }
    public Set<Saving> getSavings() { return (Set<Saving>)getValue(SAVINGS, false); }
    protected void setSavings(Set<Saving> savings) { setValue(SAVINGS, savings, false); }

    public static SavingAttributes savings() { return ATTRIBUTES.savings(); }

    /**
     * Refreshes this instance from the database.
     *
     * @exception  PersistenceException - indicates that a database exception occurred.
     */
    public void refresh()
    throws PersistenceException
    {
        // The superclass reload comes first. The linked contract and sourcing event are then
        // reloaded too, so they match the database; a null link is skipped.
        super.refresh();

        // Also, refresh the contract and sourcing event associated to this task.
        if(getContract() != null)
            PersistenceService.getInstance().refresh(getContract());
        
        if(getSourcingEvent() != null)
            PersistenceService.getInstance().refresh(getSourcingEvent());
    }

    public Object clone()
    throws CloneNotSupportedException
    {
        // Copies attributes according to getCloneSetting, then returns the clone to an unstarted
        // state. Status becomes Unscheduled, and percent complete, last visited, projected start
        // and projected end get their metadata defaults, or 0 and null when no default exists.
        Task clone = (Task)super.clone();

        // Reset certain attributes.
        clone.setStatus("Unscheduled");

        if(PERCENT_COMPLETE.getDefault() != null)
            clone.setPercentComplete((Integer)PERCENT_COMPLETE.getDefault());
        else clone.setPercentComplete(Integer.valueOf(0));

        if(LAST_VISITED_DATE.getDefault() != null)
            clone.setLastVisitedDate((Date)LAST_VISITED_DATE.getDefault());
        else clone.setLastVisitedDate(null);

        if(PROJECTED_START_DATE.getDefault() != null)
            clone.setProjectedStartDate((Date)PROJECTED_START_DATE.getDefault());
        else clone.setProjectedStartDate(null);

        if(PROJECTED_END_DATE.getDefault() != null)
            clone.setProjectedEndDate((Date)PROJECTED_END_DATE.getDefault());
        else clone.setProjectedEndDate(null);

        // Remembers the source so that cloneAttachments can copy its files to the clone later.
        clone._cloneTaskTemplate = this;

        return clone;
    }

    protected CloneSetting getCloneSetting(Attribute attribute)
    {
        // Links to the contract, project, request, savings and issues, together with progress and
        // run-time fields, are not copied. A clone therefore starts detached and unstarted; every
        // other attribute follows the superclass setting.
        if(attribute == CONTRACT || attribute == ISSUES || attribute == OWNER_ACCOUNT ||
           attribute == PROJECT || attribute == REQUEST || attribute == REQUESTS ||
           attribute == SAVING || attribute == SAVINGS || attribute == STATUS ||
           attribute == LAST_VISITED_DATE || attribute == PROJECTED_START_DATE ||
           attribute == PROJECTED_END_DATE || attribute == ACTUAL_START_DATE ||
           attribute == ACTUAL_END_DATE || attribute == PERCENT_COMPLETE)
        {
            return CloneSetting.DONT_COPY;
        }

        else return super.getCloneSetting(attribute);
    }

    /**
     * Active means the status is one of Status.getActiveStatuses(). isStarted applies the same
     * test.
     */
    public boolean isActive() { return Status.getActiveStatuses().contains(getStatus()); }
    public boolean isStarted() { return isActive(); }

    public boolean isUnscheduled() { return ObjectUtil.equals(getStatus(), "Unscheduled"); }
    public boolean isScheduled() { return ObjectUtil.equals(getStatus(), "Scheduled"); }
    public boolean isOnTrack() { return ObjectUtil.equals(getStatus(), "On Track"); }
    public boolean isOffTrack() { return ObjectUtil.equals(getStatus(), "Off Track"); }
    public boolean isInJeopardy() { return ObjectUtil.equals(getStatus(), "In Jeopardy"); }
    public boolean isClosed() { return ObjectUtil.equals(getStatus(), "Closed"); }
    public boolean isComplete() { return ObjectUtil.equals(getStatus(), "Complete"); }

    public int getRuleCount() { return getRules().size(); }
    public void addRule(TaskRule rule)
    {
        rule.setTask(this);

        if(!getRules().contains(rule))
            getRules().add(rule);
    }

    public void removeRule(TaskRule rule) { getRules().remove(rule); }
    public void removeAllRules() { getRules().clear(); }
    /**
     * Builds a new set of the rules that are not logically deleted, so callers can change the
     * result without touching the task's rule collection.
     */
    public Set<TaskRule> getActiveRules()
    {
        Set<TaskRule> activeRules = new HashSet<TaskRule>();
        Set<TaskRule> rules = getRules();

        for (TaskRule rule : rules)
        {
            if (!rule.isLogicallyDeleted())
            {
                activeRules.add(rule);
            }
        }

        return activeRules;
    }

    public Set<TaskRule> getRules() { return (Set<TaskRule>)getValue(RULES, false); }
    protected void setRules(Set<TaskRule> rules) { setValue(RULES, rules, false); }

    public static TaskRuleAttributes rules() { return ATTRIBUTES.rules(); }

    /**
     * True if any rule that is not logically deleted is an auto-start rule. The result affects
     * setScheduledStartDate, shouldNowStart and isWaitingToAutoStartButCant.
     */
    public boolean hasAutoStartRules()
    {
        for(Iterator iter = getRules().iterator(); iter.hasNext();)
        {
            TaskRule rule = (TaskRule)iter.next();

            if(rule.isLogicallyDeleted())
                continue;

            if(rule.isAutoStartRule())
                return true;
        }
        return false;
    }

    /**
     * Gates the cannot-start evaluation in shouldNowStart. Only rules that are not logically
     * deleted count.
     */
    private boolean hasCannotStartUntilRules()
    {
        for(Iterator iter = getRules().iterator(); iter.hasNext();)
        {
            TaskRule rule = (TaskRule)iter.next();

            if(rule.isLogicallyDeleted())
                continue;

            if(rule.isCannotStartUntilRule())
                return true;
        }
        return false;
    }

    public Double getDuration() { return (Double)getValue(DURATION, false); }
    /**
     * Unchanged values return before the completeness check, so setting the same duration on a
     * complete task is allowed, while a real change throws. Otherwise the scheduled end date is
     * recomputed, and for an active task the projected end date is re-projected from now.
     */
    public void setDuration(Double duration) 
    { 
        if(ObjectUtil.equals(getDuration(), duration))
            return;
        
        if(isComplete())
            throw new UnsupportedOperationException("Cannot change the duration of a completed task!");
        
        setValue(DURATION, duration, false);
        updateScheduledEndDate();

        if(isActive())
            updateProjectedEndDate(new Date());
    }

    public String getDurationUnits() { return (String)getValue(DURATION_UNITS, false); }
    /**
     * Follows the same rules as setDuration: unchanged units pass, changes to a complete task
     * throw, and both end dates are recomputed from the new units.
     */
    public void setDurationUnits(String durationUnits) 
    { 
        if(ObjectUtil.equals(getDurationUnits(), durationUnits))
            return;

        if(isComplete())
            throw new UnsupportedOperationException("Cannot change the duration units of a completed task!");
        
        setValue(DURATION_UNITS, durationUnits, false);
        updateScheduledEndDate();

        if(isActive())
            updateProjectedEndDate(new Date());
    }

    /**
     * Maps hours to Calendar.HOUR_OF_DAY. Every other value, including days and null, maps to
     * Calendar.DATE.
     */
    public static int getCalendarDurationUnits(String durationUnits)
    {
        if(ObjectUtil.equals(durationUnits, DURATION_UNITS_HOURS))
            return Calendar.HOUR_OF_DAY;

        else return Calendar.DATE;
    }

    /**
     * A null duration counts as 0, which leaves the end equal to the start with seconds cleared. A
     * null start or null units clear the end date.
     */
    public void updateScheduledEndDate()
    {
        Double duration = getDuration();

        if(duration == null)
            duration = 0.0;

        setScheduledEndDate(calculateScheduledEndDate(
            getScheduledStartDate(), duration, getDurationUnits()));
    }

    /**
     * Walks forward through business time only. The duration is converted to minutes, and each
     * pass either uses up what is left of the current work day or jumps to the next business date.
     * Example, with a work day ending at 17:00: a 3-hour task starting at 15:00 uses 120 minutes
     * today and the remaining 60 on the next business date. Returns null if any argument is null.
     */
    public static Date calculateScheduledEndDate(Date scheduledStartDate, Double duration, String durationUnits)
    {
        if(scheduledStartDate == null || duration == null || durationUnits == null)
            return null;

        // Make sure our date always gets set to zero for seconds.
        Calendar cal = Calendar.getInstance();
        cal.setTime(scheduledStartDate);
        cal.set(Calendar.SECOND, 0);          
        cal.set(Calendar.MILLISECOND, 0);

        BusinessCalendar busCal = new BusinessCalendar();

        // Convert the duration to minutes.
        double remainingDurationMinutes = getMinutes(duration, durationUnits);

        // Keep loop until the calculated number of minutes is reached.
        while(remainingDurationMinutes > 0)
        {
            // Outside work hours the count stays 0, so the pass jumps to the next business date
            // instead of adding minutes.
            int remainingMinutesInTheDay = 0;

            if(busCal.isDuringWorkHours(cal.getTime()))
                remainingMinutesInTheDay = busCal.getRemainingBusinessMinutes(cal.getTime());

            if(remainingMinutesInTheDay > 0)
            {
                // The remaining duration fits into the rest of today.  Add it to the scheduled end date.
                if(remainingDurationMinutes <= remainingMinutesInTheDay)
                {
                    // The int cast drops any fractional minute. For example, 90.7 remaining
                    // minutes adds 90, and the loop ends.
                    cal.add(Calendar.MINUTE, (int)remainingDurationMinutes);
                    remainingDurationMinutes = 0;
                }

                // The duration minutes is greater than the remaining minutes.  Add all the remaining minutes
                // today to the scheduled end date and reduce what is left to add by this number.
                else
                {
                    cal.add(Calendar.MINUTE, remainingMinutesInTheDay);
                    remainingDurationMinutes -= remainingMinutesInTheDay;
                }
            }

            else
            {
                // There are no remaining minutes today, so go to the next business date (and set the date to the 
                // beginning of the business day) and start adding minutes again starting with that business date.
                Date nextBusinessDate = busCal.getNextBusinessDate(cal.getTime());
                // After the jump, the next pass checks work hours again at the new time before
                // adding any minutes.
                cal.setTime(nextBusinessDate);
            }

        } // End while the remaining duration minutes > 0.

        return cal.getTime();
    }

    /**
     * Scans all undeleted tasks in the same project for auto-start rules, not logically deleted,
     * whose related task is this one. A task is added once for each matching rule, so it can
     * appear more than once; populateTaskChain skips repeats. Without a project the list is empty.
     */
    protected List<Task> getTasksThatShouldAutomaticallyStartBasedOnThisTask()
    {
        List<Task> dependentTasks = new ArrayList();

        if(getProject() == null)
            return dependentTasks;
        
        for(Task task : getProject().getUndeletedTasks())
        {
            for(Iterator iter = task.getRules().iterator(); iter.hasNext();)
            {
                TaskRule rule = (TaskRule)iter.next();
                Task relatedTask = rule.getRelatedTask();

                if(!rule.isLogicallyDeleted() && rule.isAutoStartRule() && relatedTask != null && 
                   relatedTask.equals(this))
                {
                    dependentTasks.add(task);
                }
            }
        }
        return dependentTasks;
    }

    /**
     * Recomputes the start dates from auto-start rules that are not logically deleted. Each rule
     * feeds the scheduled and projected end dates of its related task, or else of its related
     * milestone, into two EndDateEvaluators. Their getDate() results become the new start dates.
     * Tasks that are active, complete or closed are left alone. Otherwise the task is saved at the
     * end even if neither date changed.
     */
    public void updateStartDateBasedOnRules(boolean updateScheduled, boolean updateProjected)
    {
        if(s_log.isDebugEnabled())
        {
            s_log.debug("");
            s_log.debug("updating start date of " + this + " based on rules " + 
                "(updateScheduled=" + updateScheduled + ", updateProjected=" + updateProjected + "): " + getRuleDescriptions());
        }

        if(isActive() || isComplete() || isClosed()) 
            return;

        EndDateEvaluator scheduledEval = new EndDateEvaluator();
        EndDateEvaluator projectedEval = new EndDateEvaluator();

        for(TaskRule rule : getRules())
        {
            if(!rule.isLogicallyDeleted() && rule.isAutoStartRule())
            {
                // A rule that names both a related task and a milestone uses only the task.
                if(rule.getRelatedTask() != null)
                {
                    scheduledEval.evaluate(rule.getRelatedTask().getScheduledEndDate());
                    projectedEval.evaluate(rule.getRelatedTask().getProjectedEndDate());
                }

                else if(rule.getRelatedMilestone() != null)
                {
                    scheduledEval.evaluate(rule.getRelatedMilestone().getScheduledEndDate());
                    projectedEval.evaluate(rule.getRelatedMilestone().getProjectedEndDate());
                }
            }
        }

        BusinessCalendar cal = new BusinessCalendar();

        // A null evaluator date leaves that start date unchanged. A date outside work hours moves
        // to the start of the next business date, so the task never starts inside a non-working
        // gap.
        if(updateScheduled && scheduledEval.getDate() != null)
        {
            // If the scheduled start date is not during work hours, then move it to the the beginning 
            // of the next business date.
            Date scheduledStartDate = scheduledEval.getDate();

            if(!cal.isDuringWorkHours(scheduledStartDate))
                scheduledStartDate = cal.getNextBusinessDate(scheduledStartDate);

            // setScheduledStartDate may ignore the value, and when it accepts it, it also
            // recomputes the scheduled end date. setProjectedStartDate below likewise re-projects
            // the end date.
            setScheduledStartDate(scheduledStartDate);
        }

        if(updateProjected && projectedEval.getDate() != null)
        {
            // If the projected start date is not during work hours, then move it to the the beginning
            // of the next business date.
            Date projectedStartDate = projectedEval.getDate();

            if(!cal.isDuringWorkHours(projectedStartDate))
                projectedStartDate = cal.getNextBusinessDate(projectedStartDate);

            setProjectedStartDate(projectedStartDate);
        }

        try
        {
            // A PersistenceException from the save is rethrown as an unchecked RMRuntimeException,
            // because the method declares no checked exceptions.
            saveOrUpdate();
        }

        catch(PersistenceException ex)
        {
            throw new RMRuntimeException(ex);
        }
    }

    /**
     * Deletes this task, the rules of other tasks in the project that reference it, its savings and
     * issues, and its contract and sourcing event (or syncs them if they are linked externally).
     *
     * @exception  PersistenceException - indicates that a database exception occurred.
     */
    @Transactional(rollbackFor = Throwable.class)
    public void delete() throws PersistenceException
    {
        // The task itself is deleted first. The clean-up below runs afterwards in the same
        // transaction, and any Throwable rolls all of it back.
        super.delete();
        
        // Rule, saving and issue clean-up happens only when the task belongs to a project. A task
        // with no project skips all three and goes straight to the contract and sourcing event.
        if(getProject() != null)
        {
            // Loop through all tasks in the same project as this task and delete any task rules that
            // are referencing this object.
            Project project = getProject();

            for(Task t : project.getUndeletedTasks())
            {
                // Iterates over a copy of the rule set, because removeRule changes the original
                // set while it is being looped over.
                for(Iterator iter = new ArrayList(t.getRules()).iterator(); iter.hasNext();)
                {
                    TaskRule rule = (TaskRule)iter.next();

                    Task relatedTask = rule.getRelatedTask();
                
                    if(relatedTask != null && relatedTask.equals(this)) 
                    {
                        rule.delete();
                        t.removeRule(rule);
                    }
                }
            }

            // Delete any savings associated to this task.
            for(Iterator iter = getSavings().iterator(); iter.hasNext();)
            {
                // Only savings that are not logically deleted are deleted here; issues below
                // follow the same check.
                Saving saving = (Saving)iter.next();

                if(!saving.isLogicallyDeleted())
                    saving.delete();
            }

            // Delete any issues associated to this task.
            for(Iterator iter = getIssues().iterator(); iter.hasNext();)
            {
                Issue issue = (Issue)iter.next();

                if(!issue.isLogicallyDeleted())
                    issue.delete();
            }
        }

        // The contract is unlinked first. A contract with an external id is kept and synced so the
        // external record reflects the removal; one without an external id is detached from its
        // tasks and deleted.
        Contract contract = getContract();
        
        if (contract != null) 
        {
            setContract(null);
            
            try 
            {
                if (contract.getEcmId() != null)
                    contract.sync();
                
                else 
                {
                    contract.setTasks(null);
                    contract.delete(true);
                }
            } 
            
            catch (RMException ex) 
            {
                // RMException is wrapped so that delete keeps its PersistenceException signature;
                // the rollback rule still applies.
                throw new PersistenceException(ex);
            }
        }
        
        // Same handling as the contract: the event is unlinked, then synced if it carries an event
        // id or deleted if it does not.
        SourcingEvent sourcingEvent = getSourcingEvent();
        
        if (sourcingEvent != null) 
        {
            setSourcingEvent(null);
            
            try 
            {
                if (sourcingEvent.getEventId() != null)
                    sourcingEvent.sync();
                
                else 
                {
                    sourcingEvent.delete(true);
                }
            } 
            
            catch (RMException ex) 
            {
                throw new PersistenceException(ex);
            }
        }
    }

    public int getIssueCount() { return getIssues().size(); }
    public void addIssue(Issue issue)
    {
        issue.setTask(this);

        if(!getIssues().contains(issue))
            getIssues().add(issue);
    }

    public void removeIssue(Issue issue) { getIssues().remove(issue); }
    public void removeAllIssues() { getIssues().clear(); }
    public Set<Issue> getIssues() { return (Set<Issue>)getValue(ISSUES, false); }
    protected void setIssues(Set<Issue> issues) { setValue(ISSUES, issues, false); }

    public static IssueAttributes issues() { return ATTRIBUTES.issues(); }

    /**
     * True when this task is in the given task's transitive auto-start chain. That means this task
     * auto-starts from the given one, directly or through other tasks and milestones.
     */
    public boolean dependsOn(Task task)
    {
        List taskChain = task.getTaskChain();
        return taskChain.contains(this);
    }

    /**
     * Recomputes the status of an active task at time now; inactive tasks are left untouched. If
     * the projected end is not after the scheduled end, the task is On Track and loses any
     * off-track date. Otherwise In Jeopardy stays as it is, Off Track can escalate to In Jeopardy,
     * and On Track can drop to Off Track or straight to In Jeopardy.
     */
    void updateStatus(Date now)
    {
        if(!isActive())
            return;

        // If the projected end date is not after the scheduled end date, then the task is on track.
        if(!getProjectedEndDate().after(getScheduledEndDate()))
        {
            setStatus("On Track");
            
            if(getOffTrackDate() != null)
                setOffTrackDate(null);
            
            return;
        }

        // The only way out of In Jeopardy here is the on-track check above, which runs first.
        if(isInJeopardy())
            return;

        // See if this task should now be in jeopardy.  If it has not yet hit the jeopardy zone, then 
        // there is no jeopardy for it.
        Double jeopardyZone = getDuration() * (100 - (double)GatewayProperties.getTaskJeopardyZonePercentage()) / 100; 
        // The jeopardy zone begins once the first (100 - zone%) of the duration has passed.
        // Example: a 10-day task with a 20% zone gives 10 * 80 / 100 = 8 days, so from 8 business
        // days after the scheduled start the task is in the zone.
        Date jeopardyZoneDate = calculateScheduledEndDate(getScheduledStartDate(), jeopardyZone, getDurationUnits());

        if(isOffTrack())
        {
            // If the current date is now inside the jeopardy zone, then it's in jeopardy.
            if(now.after(jeopardyZoneDate))
                setStatus("In Jeopardy");
            
            else
            {
                // The grace period starts at the later of the last visit, or the actual start if
                // there was no visit, and the off-track date. A task not visited since it went off
                // track gets its full grace days counted from the off-track date.
                Date lastVisitedDate = getLastVisitedDate();
                
                if(lastVisitedDate == null)
                    lastVisitedDate = getActualStartDate();
                
                Date dateUsedForGracePeriod = lastVisitedDate;
                
                // Use the off track date or the last visited date, whichever is more recent, as the start
                // of the grace period.
                Date offTrackDate = getOffTrackDate(); 
                
                if(offTrackDate == null)
                    offTrackDate = lastVisitedDate; 
                
                if(offTrackDate.after(lastVisitedDate))
                    dateUsedForGracePeriod = offTrackDate;

                // If the date plus the grace length is before now, then make it in jeopardy. 
                Date graceEndDate = calculateScheduledEndDate(dateUsedForGracePeriod, (double)GatewayProperties.getTaskJeopardyGraceDays(), DURATION_UNITS_DAYS);

                // The grace days are laid out on the business calendar, so non-working days do not
                // use up grace.
                if(now.after(graceEndDate))
                    setStatus("In Jeopardy");
            }
        }

        else if(isOnTrack())
        {
            // Leeway is lost in two ways: the leeway window since the last visit has expired, or
            // progress lags behind the elapsed share of the schedule by more than the leeway
            // percentage.
            boolean hasAnyMoreLeeway = true;
            Date lastVisitedDate = getLastVisitedDate();
            
            if(lastVisitedDate == null)
                lastVisitedDate = getActualStartDate();

            // See if the lead time has expired or the task has hit jeopardy simultaneously.
            int leewayPct = GatewayProperties.getTaskLeewayPercentage(); 
            // The leeway window is leewayPct of the duration, counted from the last visit and
            // capped at the configured maximum days. Example: a 20-day task with 10% leeway gives
            // 2 days; a 3-day maximum leaves that as it is, while a 1-day maximum shortens it to
            // 1.
            Double leeway = getDuration() * leewayPct / 100;
            Date leewayDate = calculateScheduledEndDate(lastVisitedDate, leeway, getDurationUnits());
            Date maxLeewayDate = calculateScheduledEndDate(lastVisitedDate, (double)GatewayProperties.getTaskMaximumLeewayDays(), DURATION_UNITS_DAYS);
            
            if(leewayDate.after(maxLeewayDate))
                leewayDate = maxLeewayDate;

            // Has the leeway date been exceeded (the allowed lead time)?
            if(now.after(leewayDate))
                hasAnyMoreLeeway = false;

            // Is there no more room left in the leeway time allowed?
            else
            {                    
                // See how much of the entire task time has elapsed so far as a percentage.
                long minutesOnTask = calculateActualDuration(getScheduledStartDate(), now);
                long minutesOfTask = calculateActualDuration(getScheduledStartDate(), getScheduledEndDate());                    
                // The expected percentage is the share of scheduled business minutes that has
                // elapsed. Example: 2400 of 4800 minutes gives 50%; with 30% complete the gap is
                // 20, which exceeds a 10% leeway. The int cast truncates, so a gap of 10.9 does
                // not exceed 10.
                double expectedPercentage = (100 * (double)minutesOnTask / (double)minutesOfTask);
                
                // Now see how much of the task has been performed.
                double actualPercentage = getPercentComplete() != null ? getPercentComplete().intValue() : 0;
            
                // Is this task behind the expected completion by more than the leeway percentage?
                if((int)(expectedPercentage - actualPercentage) > leewayPct)
                    hasAnyMoreLeeway = false;
            }
            
            // Now enforce these results if the lead time has expired or if the completion
            // percentage is behind the expected completion percentage by more than the leeway.
            if(!hasAnyMoreLeeway)
            {
                // If the grace period is set to zero or the jeopardy zone has already 
                // been hit, then go straight to jeopardy.  Otherwise, go to off track 
                // and record the off track date, which is later used to consider how 
                // much grace time remains on the task.
                if(GatewayProperties.getTaskJeopardyGraceDays() == 0 || now.after(jeopardyZoneDate))
                    setStatus("In Jeopardy");
                
                else 
                {
                    // The off-track date is where the grace period in the Off Track branch starts
                    // counting on later calls.
                    setStatus("Off Track");
                    setOffTrackDate(now);
                }
            }
        }
    }
    
    /**
     * Converts a duration to minutes, matching the units case-insensitively. Days use the length
     * of today's work day on the business calendar, so with an 8-hour day, 1.5 days is 1.5 * 480 =
     * 720 minutes. Unknown or null units throw an RMRuntimeException.
     */
    private static double getMinutes(double duration, String durationUnits)
    {
        if(ObjectUtil.equalsIgnoreCase(durationUnits, DURATION_UNITS_HOURS))
            return duration * 60;

        else if(ObjectUtil.equalsIgnoreCase(durationUnits, DURATION_UNITS_DAYS))
        {
            Date now = new Date();
            BusinessCalendar cal = new BusinessCalendar();
            long startMs = cal.getStartOfDay(now).getTime();
            long endMs = cal.getEndOfDay(now).getTime();

            return duration * (endMs - startMs) / 1000 / 60;
        }

        else throw new RMRuntimeException("Unrecognized duration units: " + durationUnits);
    }

    /**
     * Builds the debug text for updateStartDateBasedOnRules. It joins the rules that are not
     * logically deleted with "; ", and shows a placeholder when there are none.
     */
    private String getRuleDescriptions()
    {
        StringBuffer sb = new StringBuffer();

        for(TaskRule rule : getRules())
        {
            if(!rule.isLogicallyDeleted())
            {
                if(sb.length() > 0)
                    sb.append("; ");

                sb.append(rule);
            }
        }

        if(sb.length() == 0)
            sb.append("No rules defined.");

        return sb.toString();
    }

    /**
     * The result is a new list on every call, built by a recursive walk from this task; callers
     * can change it freely.
     */
    List<Task> getTaskChain()
    {
        List<Task> chain = new ArrayList();
        populateTaskChain(this, chain);
        return chain;
    }

    /**
     * Depth-first walk that adds each task auto-starting from parent, either directly or through
     * parent's milestone, and then recurses into it. The contains check stops at tasks already
     * seen, so rule cycles end instead of recursing forever, and each task appears once.
     */
    private static void populateTaskChain(Task parent, List<Task> chain)
    {
        for(Task task : parent.getTasksThatShouldAutomaticallyStartBasedOnThisTask())
        {
            if(!chain.contains(task))
            {
                chain.add(task);
                populateTaskChain(task, chain);
            }
        }

        // Also, look at the milestone that this task is attached to (if this task has one).  If any other
        // tasks automatically start based on that milestone, then populate those tasks recursively as well.
        Milestone milestone = parent.getMilestone();

        if(milestone != null)
        {
            for(Task task : milestone.getTasksThatShouldAutomaticallyStartBasedOnThisMilestone())
            {
                if(!chain.contains(task))
                {
                    chain.add(task);
                    populateTaskChain(task, chain);
                }
            }
        }
    }

    public int getTaskSupplierCount() { return getTaskSuppliers().size(); }
    /**
     * Sets the supplier's back-reference and adds it only if absent, the same pattern as addParty.
     */
    public void addTaskSupplier(TaskSupplier taskSupplier)
    {
        taskSupplier.setTask(this);

        if(!getTaskSuppliers().contains(taskSupplier))
            getTaskSuppliers().add(taskSupplier);
    }

    public void removeTaskSupplier(TaskSupplier taskSupplier) { getTaskSuppliers().remove(taskSupplier); }
    public void removeAllTaskSuppliers() { getTaskSuppliers().clear(); }
    public Set<TaskSupplier> getTaskSuppliers() { return (Set<TaskSupplier>)getValue(TASK_SUPPLIERS, false); }
    protected void setTaskSuppliers(Set<TaskSupplier> taskSuppliers) { setValue(TASK_SUPPLIERS, taskSuppliers, false); }

    public static TaskSupplierAttributes taskSuppliers() { return ATTRIBUTES.taskSuppliers(); }

    /**
     * Completes this task.
     */
    @Transactional(rollbackFor = Throwable.class)
    public void complete() throws RMException
    {
        // Unscheduled and already complete tasks are rejected with a message naming the type.
        // After that, every Task End rule that is not logically deleted must pass before anything
        // changes.
        if(isUnscheduled())
            throw new RMException(MessagePGM.OBJECT_HASNT_STARTED.args(DEFINITION.getName()));

        if(isComplete())
            throw new RMException(MessagePGM.OBJECT_IS_ALREADY_COMPLETE.args(DEFINITION.getName()));

        evaluateCannotCompleteRules();

        // All timestamps share one now. The status becomes Complete before percent complete is
        // set, so the updateProjectedEndDate reached from setPercentComplete returns at once and
        // the projected end stays at now.
        Date now = new Date();
        setProjectedEndDate(now);
        setActualEndDate(now);
        // The actual duration counts only business minutes between the actual start and now,
        // expressed in the task's units; a missing start or missing units give 0.
        setActualDuration(convertAccordingToDurationUnits(getActualStartDate(), now));
        setStatus("Complete");
        setPercentComplete(Integer.valueOf(100));
        setModificationDate(now);
        saveOrUpdate();
    }

    public ObjectList<TaskRule> getTaskRulesThatDependOnThisTask()
    {
        // Runs a database query over task rules by related task, regardless of project, instead of
        // walking the in-memory rule sets as delete does.
        return TaskRule.select().where(TaskRule.relatedTask().isEqualTo(this)).execute();
    }

    /**
     * Starts this task.
     *
     * @exception  RMException - indicates that this task is already started or that evaluation of the 
     *   cannot start rules failed.
     */
    @Transactional(propagation=Propagation.MANDATORY)
    public void start() throws RMException
    {
        // MANDATORY propagation means this must run inside an existing transaction; otherwise
        // Spring raises an exception. Complete or already active tasks are rejected before any
        // field changes.
        if(isComplete())
            throw new RMException(MessagePGM.OBJECT_IS_ALREADY_COMPLETE.args(DEFINITION.getName()));

        if(isActive())
            throw new RMException(MessagePGM.OBJECT_HAS_ALREADY_STARTED.args(DEFINITION.getName()));

        // Both auto-start and Task Start rules must be satisfied. The first rule that fails
        // throws, and its name appears in the message.
        evaluateAutoStartRules();
        evaluateCannotStartRules();

        Date now = new Date();
        // The projected start is set to now, which re-projects the end date from now for the
        // remaining percentage. The scheduled dates stay as planned, so updateStatus can compare
        // against them.
        setProjectedStartDate(now);
        setActualStartDate(now);
        setStatus("On Track");
        setModificationDate(now);

        Milestone milestone = getMilestone();

        // Only the first task of a milestone to start stamps the milestone's actual start date.
        if(milestone != null && milestone.getActualStartDate() == null)
            milestone.setActualStartDate(now);

        saveOrUpdate();
    }
    
    /**
     * Send a notification out to assigned user and shared users.
     */
    public void notifyUsers(boolean manual) throws RMException
    {
        // Parties are notified first with the configured party texts, and notifyParties skips the
        // assignee itself. Parameters in each subject and body are filled from this task before
        // sending.
        String subject = GatewayProperties.getTaskStartedSubjectForParty();
        String body = GatewayProperties.getTaskStartedBodyForParty();

        subject = StringUtil.replaceParameters(subject, this, false, true);
        body = StringUtil.replaceParameters(body, this, false, true);
        notifyParties(new Message(subject), new Message(body));

        // If this is not a manual start, then notify the assignee. Or if this
        // is a manual start but the assignee is not the user who is
        // starting the task.
        if (!(manual == true)
        || !ObjectUtil.equals(ApplicationUser.getInstance(), getAssignedUser()))
        {
           
            // Reached for automatic starts, or for manual starts by someone other than the
            // assignee; a user who starts their own task gets no message.
            subject = GatewayProperties.getTaskStartedSubjectForAssignee();
            body = GatewayProperties.getTaskStartedBodyForAssignee();

            subject = StringUtil.replaceParameters(subject, this, false, true);
            body = StringUtil.replaceParameters(body, this, false, true);
            notifyAssignee(new Message(subject), new Message(body));
        }
    }

    /**
     * Decides whether a Scheduled task may start now. Cannot-start-until rules must pass first. If
     * auto-start rules exist, their outcome alone decides and the scheduled date is ignored.
     * Otherwise the task starts once its scheduled start date is in the past, and a missing date
     * means it does not start.
     */
    public boolean shouldNowStart()
    {
        if(!isScheduled())
            return false;

        if(hasCannotStartUntilRules())
        {
            try
            {
                evaluateCannotStartRules();
            }

            catch(RMException ex)
            {
                return false;
            }
        }

        if(hasAutoStartRules())
        {
            try
            {
                evaluateAutoStartRules();
                return true;
            }

            // One or more rules could not be satisfied.
            catch(RMException ex)
            {
                return false;
            }
        }

        // There are no auto start rules, so just check whether the scheduled start date has passed.
        if(getScheduledStartDate() != null && getScheduledStartDate().before(new Date()))
        {
            return true;
        }

        else
        {
            return false;
        }
    }

    public boolean isWaitingToAutoStartButCant()
    {
        // True only for a Scheduled task with auto-start rules, at least one of which currently
        // fails. A task with no auto-start rules is never reported as waiting.
        if(isScheduled() && hasAutoStartRules())
        {
            try
            {
                evaluateAutoStartRules();
            }

            // One or more rules could not be satisfied.
            catch(RMException ex)
            {
                return true;
            }
        }

        return false;
    }

    private void evaluateAutoStartRules()
    throws RMException
    {
        // Rule types are plain strings: Auto Start, Task Start and Task End select the rules each
        // check applies. Auto Start failures reuse the cannot-start message.
        evaluateRules("Auto Start", MessagePGM.TASK_CANNOT_START_BECAUSE_THE_FOLLOWING_RULE_IS_NOT_YET_SATISFIED);
    }

    private void evaluateCannotStartRules()
    throws RMException
    {
        evaluateRules("Task Start", MessagePGM.TASK_CANNOT_START_BECAUSE_THE_FOLLOWING_RULE_IS_NOT_YET_SATISFIED);
    }
    
    private void evaluateCannotCompleteRules()
    throws RMException
    {
        evaluateRules("Task End", MessagePGM.TASK_CANNOT_COMPLETE_BECAUSE_THE_FOLLOWING_RULE_IS_NOT_YET_SATISFIED);
    }

    private void evaluateRules(String type, Message errorMsg)
    throws RMException
    {
        // Throws on the first rule of the given type, not logically deleted, whose expression
        // fails against its related task or milestone; the rule name fills the message. A rule
        // with no expression or no related object passes. A rule with both a task and a milestone
        // must pass both checks.
        for(TaskRule rule : getRules())
        {
            if(rule.isLogicallyDeleted() || rule.getType() == null || !rule.getType().equals(type))
                continue;

            if(rule.getRelatedTask() != null)
            {
                Expression taskExpr = rule.getTaskExpression();

                if(taskExpr != null && !taskExpr.evaluate(rule.getRelatedTask()))
                    throw new RMException(errorMsg.args(rule.getName()));
            }

            if(rule.getRelatedMilestone() != null)
            {
                Expression milestoneExpr = rule.getMilestoneExpression();

                if(milestoneExpr != null && !milestoneExpr.evaluate(rule.getRelatedMilestone()))
                    throw new RMException(errorMsg.args(rule.getName()));
            }
        }
    }

    public Party getAssignedParty() { return (Party)getValue(ASSIGNED_PARTY, false); }
    public void setAssignedParty(Party assignedParty)
    {
        // Works like setAssignedUser: the party's user becomes the stored user, and clearing the
        // party clears the user. When the party's user is already the stored user, only the party
        // changes, and the reminder count is kept.
        if(ObjectUtil.equals(assignedParty, getAssignedParty()))
            return;

        // If this party's user is already the assigned user, then just set the party.
        if(assignedParty != null && ObjectUtil.equals(assignedParty.getUser(), getValue(ASSIGNED_USER, false)))
        {
            setValue(ASSIGNED_PARTY, assignedParty, false);
            return;
        }

        // Otherwise, assign the new party to this task.
        setValue(ASSIGNED_PARTY, assignedParty, false);

        // Assign the party's user, or clear the user if there is no party.
        ApplicationUser user = assignedParty == null ? null : assignedParty.getUser();
        setValue(ASSIGNED_USER, user, false);

        // Assigning a party to an unscheduled task schedules it only when the project is scheduled
        // or active, as in setAssignedUser.
        if(assignedParty != null && isUnscheduled())
        {
            Project project = getProject();

            if(project != null && (project.isScheduled() || project.isActive()))
                setStatus("Scheduled");
        }

        // If the assigned user is changed, then reset the send count (so a reminder gets sent again).
        setReminderSentCount(Integer.valueOf(0));
    }

    public static PartyAttributes assignedParty() { return ATTRIBUTES.assignedParty(); }

    public void notifyAssignee(Message subject, Message body)
    {
        // Uses getAssignedUser, so with a party-only assignment the party's user is notified. A
        // PersistenceException from sending is logged and swallowed, so the caller carries on.
        if(getAssignedUser() != null)
        {
            try 
            {
                NotificationManager.getInstance().notifyUser(getAssignedUser(), subject.getTranslatedText(),
                    body.getTranslatedText(), "notify", this);
            }

            catch(PersistenceException ex) 
            {
                s_log.error(ex);
            }
        }
    }

    /*
     * Will notify all users, besides the assignee.  
     */
    public void notifyParties(Message subject, Message body)
    {
        // A party is notified only if it has a user other than the assignee, shouldNotify is true,
        // and its notification expression, if present, is true for this task. A failed send is
        // logged, and the loop moves on to the next party.
        for (Party party : getParties())
        {
            if (party.getUser() != null 
            && !ObjectUtil.equals(party.getUser(), getAssignedUser())
            && party.shouldNotify())
            {
                Expression notificationExpr = party.getNotificationExpression();
                boolean notify = true;

                if(notificationExpr != null)
                    notify = notificationExpr.evaluate(this);

                if(notify)
                {
                    try 
                    {
                        NotificationManager.getInstance().notifyUser(party.getUser(), subject.getTranslatedText(),
                            body.getTranslatedText(), "notify", this);
                    }

                    catch(PersistenceException ex) 
                    {
                        s_log.error(ex);
                    }
                }
            }
        }
    }

    public boolean isUnassigned()
    {
        // Uses the party fallback in getAssignedUser, so a task assigned only through a party is
        // not unassigned.
        if (getAssignedUser() == null)
            return true;
        return false;
    }

    /**
     * Method to perform operations that need to occur as a referenced
     * instance is being updated to the database. Subclasses should override to
     * modify instances as they are being updated.
     */
    protected void onUpdate() throws RMException
    {
        // The active workflow is flagged to reload from the database before the superclass hook
        // runs. Forms and tables that show this task are then updated.
        setForceReloadActiveWorkflowFromDB(true);
        
        super.onUpdate();
        
        FormUtil.updateForms(this);
        TableUtil.updateTables(this);
        
        // A logically deleted task makes its live project recompute its savings sums, and the
        // project is committed only if the sums changed.
        if(isLogicallyDeleted())
        {
            Project project = getProject();
            
            if(project != null && !project.isLogicallyDeleted())
            {
                if(project.updateSavingsSums())
                    project.commit();
            }
        }   
        
        else
        {
            Contract contract = getContract();

            // When the externally linked contract has changed or been removed, the old one is
            // synced by id so it drops this task. A newly linked contract with an external id is
            // synced to pick the task up. An unchanged external id causes no sync.
            if(_previousEcmContractId != null 
            && (contract == null || !_previousEcmContractId.equals(contract.getEcmId())))
                Contract.sync(_previousContractId);

            if(contract != null && contract.getEcmId() != null 
            && !contract.getEcmId().equals(_previousEcmContractId))
                contract.sync();

            // Recording the current links makes the next update compare against what this update
            // saved.
            setPreviousContract(contract);
            
            SourcingEvent sourcingEvent = getSourcingEvent();

            if(_previousSourcingEventSourcingId != null 
            && (sourcingEvent == null || !_previousSourcingEventSourcingId.equals(sourcingEvent.getEventId())))
                SourcingEvent.sync(_previousSourcingEventId);

            if(sourcingEvent != null && sourcingEvent.getEventId() != null 
            && !sourcingEvent.getEventId().equals(_previousSourcingEventSourcingId))
                sourcingEvent.sync();

            setPreviousSourcingEvent(sourcingEvent);
        }
        
        // Runs for deleted and live tasks alike, after the syncs above.
        deleteOriginalContract();
    }

    /**
     * Method to perform operations that need to occur as a referenced
     * instance is being persisted to the database. Subclasses should override
     * to modify instances as they are being persisted.
     */
    protected void onInsert() throws RMException
    {
        // A new task has no earlier links, so only the current contract and sourcing event are
        // synced, and only when they carry external ids. The links are then recorded for the first
        // onUpdate.
        super.onInsert();

        Contract contract = getContract();

        if(contract != null && contract.getEcmId() != null)
            contract.sync();

        setPreviousContract(contract);
        
        SourcingEvent sourcingEvent = getSourcingEvent();
        
        if(sourcingEvent != null && sourcingEvent.getEventId() != null)
            sourcingEvent.sync();
        
        setPreviousSourcingEvent(sourcingEvent);
    }

    public void cloneAttachments()
    {
        // Copies the files of the clone template, if there is one. Failures are logged rather than
        // thrown, and the template is cleared in finally, so the copy is attempted at most once
        // per clone even if it stops part-way.
        if(_cloneTaskTemplate != null)
        {
            try
            {
                File[] attachments = _cloneTaskTemplate.getAttachmentFiles();
                int attachmentCount = attachments == null ? 0 : attachments.length;

                for(int i = 0; i < attachmentCount; i++)
                {
                    File attachment = attachments[i];
                    attachFile(attachment);
                }
            }

            catch(Exception ex)
            {
                s_log.error("Error copying attachments from: " + _cloneTaskTemplate.getName() + " to: " + getName(), ex);
            }

            finally
            {
                _cloneTaskTemplate = null;
            }
        }
    }

    /**
     * When false, afterCommit skips refreshing and updating the whole project after a commit; the
     * default is true.
     */
    private transient boolean _updateRelatedData = true;
    public void setUpdateRelatedData(boolean updateRelatedData) { _updateRelatedData = updateRelatedData; }

    public boolean isActiveAndOverdue()
    {
        boolean active = isActive();
        // Overdue means the scheduled end date is before the current moment, without any
        // business-calendar adjustment.
        boolean overdue = getScheduledEndDate().before(new Date());

        if(active && overdue)
            return true;

        else return false;
    }

    public Date getLastVisitedDate() { return (Date)getValue(LAST_VISITED_DATE, false); }
    public void setLastVisitedDate(Date lastVisitedDate) { setValue(LAST_VISITED_DATE, lastVisitedDate, false); }

    public Integer getReminderSentCount()
    {
        // A null count reads as 0, so callers can compare it without a null check.
        Integer remindersSent = (Integer)getValue(REMINDER_SENT_COUNT, false);

        if(remindersSent == null)
            remindersSent = 0;
        
        return remindersSent;
    }

    public void setReminderSentCount(Integer reminderSentCount)
    { 
        setValue(REMINDER_SENT_COUNT, reminderSentCount, false); 
    }

    public Date getDateToSendReminder()
    {
        // Gives the business day reminderDays before the task starts, or null when reminderDays is
        // null or 0. The base is the start of the business day of the later of the projected and
        // scheduled start dates.
        Integer reminderDays = getReminderDays();

        if(reminderDays == null || reminderDays.intValue() == 0)
            return null;

        Calendar cal = Calendar.getInstance();
        BusinessCalendar busCal = new BusinessCalendar();

        Date scheduledStartDate = getScheduledStartDate();
        Date projectedStartDate = getProjectedStartDate();
        Date dateToSendReminder = null;

        // Start with the start of the business day of the later of the projected and scheduled start dates.
        if(projectedStartDate.after(scheduledStartDate))
            dateToSendReminder = busCal.getStartOfDay(projectedStartDate);

        else dateToSendReminder = busCal.getStartOfDay(scheduledStartDate);

        cal.setTime(dateToSendReminder);

        // The start of the work day of the projected start date is after the projectedStartDate,
        // so back up the date to the previous day (this needs to be done so that it can actually back up
        // reminderDays number of days).
        if(dateToSendReminder.after(projectedStartDate))
        {
            // Going back one day makes the count below start from the day before the start day,
            // not from the start day itself.
            cal.add(Calendar.DATE, -1);
            dateToSendReminder = cal.getTime();
        }

        // Normalize to the last business day.
        while(!busCal.isDuringWorkHours(dateToSendReminder))
        {
            cal.add(Calendar.DATE, -1);
            dateToSendReminder = cal.getTime();
        }

        // Backup the date only through work days.
        for(int numDaysBackedUp = 0; numDaysBackedUp < reminderDays.intValue();)
        {
            // Each step goes back one calendar day but counts only when that day is within work
            // hours. Example: if weekends are not business days, a Monday base with reminderDays 1
            // passes Sunday and Saturday and lands on Friday.
            cal.add(Calendar.DATE, -1);
            dateToSendReminder = cal.getTime();

            if(busCal.isDuringWorkHours(dateToSendReminder))
                numDaysBackedUp++;
        }

        return dateToSendReminder;
    }

    public Date getProjectedEndDate()
    {
        // Falls back to the scheduled end date when none is stored, except for Closed tasks, which
        // return null. updateStatus and getProjectedTaskChainEndDate read through this fallback.
        Date projectedEndDate = (Date)getValue(PROJECTED_END_DATE, false);

        if(projectedEndDate == null && !getStatus().equals("Closed"))
            projectedEndDate = getScheduledEndDate();

        return projectedEndDate;
    }

    public void setProjectedEndDate(Date projectedEndDate) { setValue(PROJECTED_END_DATE, projectedEndDate, false); }

    public Date getProjectedStartDate()
    {
        // Falls back to the scheduled start date when none is stored, so the reminder calculation
        // always has a projected start to compare.
        Date projectedStartDate = (Date)getValue(PROJECTED_START_DATE, false);

        if(projectedStartDate == null)
            projectedStartDate = getScheduledStartDate();

        return projectedStartDate;
    }

    public void setProjectedStartDate(Date projectedStartDate) 
    { 
        // Every non-null projected start re-projects the end date from that start, which keeps the
        // two consistent for start() and updateStartDateBasedOnRules. Null clears only the start.
        setValue(PROJECTED_START_DATE, projectedStartDate, false); 

        if(projectedStartDate != null)
            updateProjectedEndDate(projectedStartDate);
    }

    public Double getActualDuration() { return (Double)getValue(ACTUAL_DURATION, false); }
    public void setActualDuration(Double actualDuration) { setValue(ACTUAL_DURATION, actualDuration, false); }

    /**
     * Get the actual duration minute difference for the given start and end dates.  Add
     * up the difference just looking at the business days and their work hours, ignore time not
     * spent during work hours.
     * 
     * @return  The duration in minutes.
     */
    private static long calculateActualDuration(Date startDate, Date endDate)
    {
        // If the start date is >= to the end date, the duration is 0.
        if(!startDate.before(endDate))
            return 0;

        BusinessCalendar busCal = new BusinessCalendar();
        Calendar cal = Calendar.getInstance();
        // Accumulates, for each business day from the start date up to the end date's day, the
        // business minutes left in that day. The loop stops on the end date's day or once a jump
        // passes it.
        long businessDateDiffMin = 0;

        // If the dates are the same, just get the minutes between the given start/end times
        // on that business day.
        if(DateUtil.isSameDate(startDate, endDate))
        {
            return busCal.getDiffMinBetweenDates(startDate, endDate);
        }

        // Go thru each day between the given date range and get the remaining minutes and the time
        // from the start of work hours to get an accumulating minute difference.
        Date businessDate = startDate;
        cal.setTime(businessDate);

        while(!DateUtil.isSameDate(businessDate, endDate) && !businessDate.after(endDate))
        {
            businessDateDiffMin += busCal.getRemainingBusinessMinutes(cal.getTime());

            // The cursor moves to the next business date on every pass, so the loop advances even
            // when the current time is outside work hours.
            businessDate = busCal.getNextBusinessDateUnconditionally(cal.getTime());
            cal.setTime(businessDate);
        }

        // If the business dates are the same for the current iteration and the end date 
        // we need to add on the minutes from the start of the work day (or the start date)
        // and the end of the work day (or the end date).
        if(DateUtil.isSameDate(businessDate, endDate))
        {
           // Reached only when the walk landed on the end date's day; if the jump went past it,
           // nothing more is added.
           businessDateDiffMin += busCal.getDiffMinBetweenDates(businessDate, endDate);
        }

        return businessDateDiffMin;
    }

    private double convertAccordingToDurationUnits(Date startDate, Date endDate)
    {
        // Converts business minutes into the task's units. Days: whole work days plus the leftover
        // hours and minutes as fractions of a day. With a 480-minute day, 1000 minutes gives 2
        // days, 0 hours and 40 minutes, that is 2 + 40/60/8 ≈ 2.083. Hours: minutes divided by 60,
        // about 16.67. Missing inputs or other units give 0.
        String durationUnits = getDurationUnits();

        if(startDate == null || endDate == null || durationUnits == null)
            return 0;

        double actualDuration = 0;
        long actualDurationMin = calculateActualDuration(startDate, endDate);
        BusinessCalendar busCal = new BusinessCalendar();
        long minPerWorkday = busCal.getWorkdayLengthMinutes();
        // Integer division: a work day that is not a whole number of hours is counted as the whole
        // hours it contains.
        long hoursPerWorkday = minPerWorkday/60;
        double ONE_HOUR_IN_UNITS_OF_DAY = 1.0/hoursPerWorkday;
        long days = actualDurationMin/minPerWorkday;
        long hours = (actualDurationMin%minPerWorkday)/60;
        long min = actualDurationMin%60;

        if(Task.DURATION_UNITS_DAYS.equals(durationUnits))
        {
            actualDuration = days + 
                hours*ONE_HOUR_IN_UNITS_OF_DAY + 
                min*0.0166666667*ONE_HOUR_IN_UNITS_OF_DAY;
        }
        else if(Task.DURATION_UNITS_HOURS.equals(durationUnits))
        {                                    
            actualDuration = actualDurationMin*0.0166666667;    
        }

        return actualDuration;
    }

    public void setActualDurationDescription(String actualDurationDescription)
    { 
        setValue(ACTUAL_DURATION_DESCRIPTION, actualDurationDescription, false); 
    }

    public String getActualDurationDescription()
    {
        // Built from the actual duration and units on every call, not read from the stored
        // description. It returns null when either is missing or the units are neither days nor
        // hours.
        Double actualDuration = getActualDuration();
        String durationUnits = getDurationUnits();

        if(actualDuration == null || durationUnits == null)
            return null;

        String desc = null;

        if(Task.DURATION_UNITS_DAYS.equals(durationUnits))
            desc = MessagePGM.DURATION_IN_DAYS.args(actualDuration).getTranslatedText();

        else if(Task.DURATION_UNITS_HOURS.equals(durationUnits))
            desc = MessagePGM.DURATION_IN_HOURS.args(actualDuration).getTranslatedText(); 

        return desc;
    }

    public Boolean isAllowDelete()
    {
        // Worked out on every call from the current user's roles and the status, not read from the
        // stored ALLOW_DELETE value. Program Administrators may always delete; other users may
        // delete only while the task is neither complete nor closed.
        ApplicationUser user = (ApplicationUser)ApplicationUser.getInstance();
        List roles = user.getGrantedRoles();
        
        if(roles.contains("Program Administrator") || 
           (!isComplete() && !isClosed()))
            return true;
        
        else
            return false;
    }

    public void setAllowDelete(Boolean allowDelete)
    {
        setValue(ALLOW_DELETE, allowDelete, false);
    }
    
    public String getSourcingEventCode() { return (String)getValue(SOURCING_EVENT_CODE, false); }
    public void setSourcingEventCode(String sourcingEventCode) { setValue(SOURCING_EVENT_CODE, sourcingEventCode, false); }
    
    public String getContractLink() { return (String)getValue(CONTRACT_LINK, false); }
    public void setContractLink(String contractLink) { setValue(CONTRACT_LINK, contractLink, false); }
    
    public String getSourcingLink() { return (String)getValue(SOURCING_LINK, false); }
    public void setSourcingLink(String sourcingLink) { setValue(SOURCING_LINK, sourcingLink, false); }    
    
    protected void createIndexBuilderJob(boolean delete)
    {
        // Record state 1 marks a deleted record.
        if(delete || getRecordState().intValue() == RECORD_STATE_DELETED.intValue())
            EnterpriseSolrSearchServer.getInstance().deleteDocument(this);
        
        else
            EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
    }
    
    public void setPreviousContract(Contract contract)
    {
        // A contract without an id counts as no contract, so an unsaved contract never becomes the
        // recorded previous link.
        if(contract == null || contract.getId() == null)
        {
            _previousContractId = null;
            _previousEcmContractId = null;
            _previousContract = null;
        }  
        
        else 
        {
            _previousContractId = contract.getId().toString();
            _previousEcmContractId = contract.getEcmId();
            _previousContract = contract;
        }
    }
    
    public String getPreviousContractId()
    {
        return _previousContractId;
    }
    
    public Contract getPreviousContract()
    {
        return _previousContract;
    }
    
    public void setPreviousSourcingEvent(SourcingEvent sourcingEvent)
    {
        // The ids are stored as strings; the event id stays null when the event has none.
        if(sourcingEvent == null)
        {
            _previousSourcingEventId = null;
            _previousSourcingEventSourcingId = null;
        }  
        
        else 
        {
            _previousSourcingEventId = sourcingEvent.getId().toString();
            _previousSourcingEventSourcingId = sourcingEvent.getEventId() == null 
                ? null : sourcingEvent.getEventId().toString();
        }
    }

    public void setOriginalContractToBeDeleted(Contract c)
    {
        _originalContract = c;
    }

    public void deleteOriginalContract() throws PersistenceException
    {
        // Reloads the queued contract and deletes it only if it still has no external id. The
        // deletion is committed at once through the persistence service. The queue is cleared
        // either way, so each contract is handled once.
        if (_originalContract != null)
        {
            _originalContract.refresh();
            if (_originalContract.getEcmId() == null) 
            {
                _originalContract.delete(true);
                PersistenceService.getInstance().commit();
            }
            _originalContract = null;
        }
    }

    public Integer getIncompleteSavingsCount() 
    {
        // Counted by a database query on every call, not read from the stored attribute. It counts
        // savings linked to this task's id that have record state 0 and a status other than
        // approved or rejected.
        ObjectQuery incompleteSavingsQuery = Saving.select()
            .where(Saving.task().id().isEqualTo(getId()))
            .and(Saving.RECORD_STATE.isEqualTo(Integer.valueOf(0)))
            .and(Saving.STATUS.isNotContainedIn(Arrays.asList(Task.COMPLETE_SAVING_STATUSES)));

        // The count query returns a single row, and its first value is the count.
        return (Integer)incompleteSavingsQuery.createCountQuery().execute().get(0);
    }

    public void setIncompleteSavingsCount(Integer incompleteSavingsCount)
    {
        setValue(INCOMPLETE_SAVINGS_COUNT, incompleteSavingsCount, false);
    }

    public void commit() throws PersistenceException
    {
        // Saves and commits in one call through the shared persistence service. That also commits
        // any other work pending in the same session.
        PersistenceService.getInstance().saveOrUpdate(this);
        PersistenceService.getInstance().commit();
    }
    
    public static boolean isScheduledStartDateInPast(Date startDate) {
    	Date now = new Date();
    	
    	// Compares normalized dates, so only earlier days count: a start earlier today is not in
    	// the past, and a null date is not either.
    	if(startDate != null && DateUtil.normalizeDate(startDate).before(DateUtil.normalizeDate(now)))
            return true;
    	
    	return false;
    }
    
    public Boolean isSystemTriggeredWorkflow() 
    { 
    	// Read from the transient field rather than the SYSTEM_TRIGGERED_WORKFLOW attribute.
    	return _isSystemTriggeredWorkflow; 
    }
    
    public void setSystemTriggeredWorkflow(Boolean systemTriggeredWorkflow)
    {
    	_isSystemTriggeredWorkflow = systemTriggeredWorkflow;
    }

    public Date getOffTrackDate() { return (Date)getValue(OFF_TRACK_DATE, false); } 
    public void setOffTrackDate(Date offTrackDate) { setValue(OFF_TRACK_DATE, offTrackDate, false); }
    
    public void afterCommit()
    {
        // After a commit, the parent project is refreshed and updateAll runs on it with a new
        // ProjectTxSynchronization. This is skipped when related updates are switched off, the
        // project is missing or logically deleted, or the commit happened inside a service
        // request. Failures are logged and rethrown unchecked, wrapping the exception's cause.
        super.afterCommit();
        
        try
        {
            Project project = getProject();
            
            if(_updateRelatedData && project != null 
            && !project.isLogicallyDeleted()
            && !ServiceRequestContext.isServiceRequest())
            {       
                ProjectTxSynchronization txSync = new ProjectTxSynchronization(true);
                project.refresh();
                project.updateAll(txSync);
            }
        }
        
        catch(Exception ex)
        {
            s_log.error(ex);
            throw new RMRuntimeException(ex.getCause());
        }
    }
    
    /** A task of a template project is a template. */
    public boolean isTemplate()
    {
        Project project = getProject();
        return project != null && project.isTemplate();
    }

    /** The inbox items about this task whose status is not "complete". */
    public List<com.jalvolio.inbox.InboxItem> getIncompleteInboxItems()
    {
        // Matches inbox items by the runtime class name and by the id as a string. A null status
        // counts as incomplete, which is why it is tested explicitly.
        ObjectQuery<com.jalvolio.inbox.InboxItem> query = new ObjectQuery<com.jalvolio.inbox.InboxItem>(com.jalvolio.inbox.InboxItem.DEFINITION);
        query.where(com.jalvolio.inbox.InboxItem.OBJECT_TYPE.isEqualTo(getClass().getName())
            .and(com.jalvolio.inbox.InboxItem.OBJECT_ID.isEqualTo(String.valueOf(getId())))
            .and(com.jalvolio.inbox.InboxItem.STATUS.isNull().or(com.jalvolio.inbox.InboxItem.STATUS.isNotEqualTo("complete"))));
        return query.execute();
    }

    public Message getDeletePrompt() 
    {
        // Template tasks use the generic prompt from the superclass; all other tasks get the
        // task-specific prompt.
        if (isTemplate()) return super.getDeletePrompt();
        else return MessagePGM.TASK_DELETE_PROMPT_ON_FORM;
    }

    public SourcingEvent getSourcingEvent() { return (SourcingEvent)getValue(SOURCING_EVENT, false);  }
    public void setSourcingEvent(SourcingEvent sourcingEvent) { setValue(SOURCING_EVENT, sourcingEvent, false); }

    public static SourcingEventAttributes sourcingEvent() 
    { 
        return ATTRIBUTES.sourcingEvent(); 
    }
    
    public String getTaskApprovalStatus() {
        return (String) getValue(TASK_APPROVAL_STATUS, false);
    }

    public void setTaskApprovalStatus(String taskApprovalStatus) {
        setValue(TASK_APPROVAL_STATUS, taskApprovalStatus, false);
    }
    
    /**
     * Changes only the approval status field; the scheduling status set by setStatus is
     * unaffected.
     */
    public void setApproved() {
        this.setTaskApprovalStatus(STATUS_APPROVED);
    }
    
    public void setRejected() {
        this.setTaskApprovalStatus(STATUS_REJECTED);
    }
    
    public static final String STATUS_APPROVED = "approved";
    public static final String STATUS_REJECTED = "rejected";
}
