/*
 * Maps one stored program record onto typed accessors backed by the inherited attribute store. The
 * record holds spend and savings figures, dates, status, flags, and sets of issues, objectives,
 * parties and projects. Static select, selectCount and findByKey build queries on the type's
 * metadata definition. On top of the accessors, start sets the status and fills a missing start
 * date, and removeIssue unlinks both ends of an issue. getProjectCount counts undeleted projects
 * in memory, saveOrUpdate hands the object to the persistence service singleton, and
 * createIndexBuilderJob deletes or refreshes the program's document on a search server depending
 * on its deletion state.
 */
package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.pm.attributes.ProgramAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.app.pm.Status;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Program extends Persistent {

    /**
     * Every Attribute constant below calls getAttribute on this definition, so it has to be
     * initialized first; Java runs static initializers in textual order.
     */
    public static final BusinessObjectDefinition<Program> DEFINITION = (BusinessObjectDefinition<Program>) MetadataManager.getInstance().getType("com.jalvolio.model.pm.Program");
    private static final ProgramAttributes ATTRIBUTES = new ProgramAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The key is kept outside the attribute store; findByKey filters on the ID attribute.
     */
    private Long _id;

    public static final Attribute APPROVED_SAVINGS = DEFINITION.getAttribute("approvedSavings");
    public static final Attribute APPROVED_SPEND = DEFINITION.getAttribute("approvedSpend");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute CURRENCY = DEFINITION.getAttribute("currency");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    public static final Attribute END_DATE = DEFINITION.getAttribute("endDate");
    public static final Attribute ISSUES = DEFINITION.getAttribute("issues");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute OBJECTIVES = DEFINITION.getAttribute("objectives");
    public static final Attribute OWNER = DEFINITION.getAttribute("owner");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute PARTIES = DEFINITION.getAttribute("parties");
    public static final Attribute PRACTICE = DEFINITION.getAttribute("practice");
    public static final Attribute PRIORITY = DEFINITION.getAttribute("priority");
    /**
     * Resolved from the definition, but getProjectCount computes its value from the projects set
     * instead of reading this attribute, and no setter exists for it.
     */
    public static final Attribute PROJECT_COUNT = DEFINITION.getAttribute("projectCount");
    public static final Attribute PROJECTS = DEFINITION.getAttribute("projects");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute RECORDED_SAVINGS = DEFINITION.getAttribute("recordedSavings");
    public static final Attribute RECORDED_SPEND = DEFINITION.getAttribute("recordedSpend");
    public static final Attribute REFERENCE = DEFINITION.getAttribute("reference");
    public static final Attribute START_DATE = DEFINITION.getAttribute("startDate");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute STRATEGIC = DEFINITION.getAttribute("strategic");
    public static final Attribute SYSTEM_TRIGGERED_WORKFLOW = DEFINITION.getAttribute("systemTriggeredWorkflow");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");

    /**
     * Protected, so outside this package only subclasses can construct a program.
     */
    protected Program() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public Double getApprovedSavings() {
        // Approved and recorded figures are boxed Doubles and may be null. Currency is a separate
        // attribute, and nothing in this class converts or combines the amounts.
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

    public Date getEndDate() {
        return (Date) getValue(END_DATE, false);
    }

    public void setEndDate(Date value) {
        setValue(END_DATE, value, false);
    }

    public Set<com.jalvolio.model.pm.Issue> getIssues() {
        // Unchecked cast of the stored collection. removeIssue relies on removing from the set
        // this returns.
        return (Set<com.jalvolio.model.pm.Issue>) getValue(ISSUES, false);
    }

    public void setIssues(Set<com.jalvolio.model.pm.Issue> value) {
        setValue(ISSUES, value, false);
    }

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

    public Set<com.jalvolio.model.pm.Objective> getObjectives() {
        return (Set<com.jalvolio.model.pm.Objective>) getValue(OBJECTIVES, false);
    }

    public void setObjectives(Set<com.jalvolio.model.pm.Objective> value) {
        setValue(OBJECTIVES, value, false);
    }

    public static com.jalvolio.model.pm.attributes.ObjectiveAttributes objectives() {
        return ATTRIBUTES.objectives();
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

    public String getPractice() {
        return (String) getValue(PRACTICE, false);
    }

    public void setPractice(String value) {
        setValue(PRACTICE, value, false);
    }

    public Integer getPriority() {
        return (Integer) getValue(PRIORITY, false);
    }

    public void setPriority(Integer value) {
        setValue(PRIORITY, value, false);
    }

    public Set<com.jalvolio.model.pm.Project> getProjects() {
        return (Set<com.jalvolio.model.pm.Project>) getValue(PROJECTS, false);
    }

    public void setProjects(Set<com.jalvolio.model.pm.Project> value) {
        setValue(PROJECTS, value, false);
    }

    public static com.jalvolio.model.pm.attributes.ProjectAttributes projects() {
        return ATTRIBUTES.projects();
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

    public String getReference() {
        return (String) getValue(REFERENCE, false);
    }

    public void setReference(String value) {
        setValue(REFERENCE, value, false);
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

    public Boolean isStrategic() {
        return (Boolean) getValue(STRATEGIC, false);
    }

    public void setStrategic(Boolean value) {
        setValue(STRATEGIC, value, false);
    }

    public Boolean isSystemTriggeredWorkflow() {
        return (Boolean) getValue(SYSTEM_TRIGGERED_WORKFLOW, false);
    }

    public void setSystemTriggeredWorkflow(Boolean value) {
        setValue(SYSTEM_TRIGGERED_WORKFLOW, value, false);
    }

    public String getType() {
        return (String) getValue(TYPE, false);
    }

    public void setType(String value) {
        setValue(TYPE, value, false);
    }

    public static ObjectQuery<Program> select() {
        return new ObjectQuery<Program>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static Program findByKey(Long id) throws NoSuchObjectException {
        List<Program> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(Program.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /** Counts programs (use with where(...)). */
    public static AttributeQuery selectCount() {
        // No attribute is passed, only the COUNT operator, so the query counts program rows. Any
        // filter has to be added by the caller.
        return new AttributeQuery(DEFINITION, null, AttributeOperator.COUNT);
    }

    public void removeIssue(Issue issue) {
        // Unlinks both ends: the issue leaves this program's set and its program reference is
        // cleared. An issue that is not in the set is still detached. A null issue throws
        // NullPointerException at setProgram, and so does a null issues set at the remove call.
        getIssues().remove(issue);
        issue.setProgram(null);
    }

    /** Starts the program: status On Track, start date today when none is set. */
    public void start() {
        // An existing start date is kept, so calling start again only resets the status. new
        // Date() records the current instant, not the start of the day.
        if (getStartDate() == null) {
            setStartDate(new Date());
        }
        setStatus(Status.ON_TRACK);
    }

    public Integer getProjectCount() {
        // Counts in memory over the projects set, skipping logically deleted projects. For
        // example, 5 projects of which 2 are deleted give 3. A null set throws
        // NullPointerException in the loop.
        int n = 0;
        for (Project project : getProjects()) {
            if (!project.isLogicallyDeleted()) {
                n++;
            }
        }
        return Integer.valueOf(n);
    }

    public void saveOrUpdate() throws PersistenceException {
        // Passes this object to the persistence service singleton. Any PersistenceException
        // propagates to the caller unchanged.
        PersistenceService.getInstance().saveOrUpdate(this);
    }

    public String toDisplay() {
        // The label is only the name, so it is null when no name is set.
        return getName();
    }

    /** Removes a deleted program from the search index and adds or updates any other. */
    protected void createIndexBuilderJob(boolean delete) {
        // Either the delete argument or a logically deleted state routes to deleteDocument. For
        // example, delete=false on a logically deleted program still removes its document, and
        // only a program that is not deleted is sent to addOrUpdateDocument.
        if (delete || isLogicallyDeleted()) {
            com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer.getInstance().deleteDocument(this);
        } else {
            com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
        }
    }
}
