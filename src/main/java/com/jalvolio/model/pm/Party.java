/*
 * Holds one stored party record. A party can point to a parent record (program, project, task,
 * issue, milestone, contract or saving) and to an identity (user, supplier, business unit, group)
 * or carry a bare name. Plain properties go through the inherited attribute store, keyed by
 * Attribute constants resolved from the type's metadata definition, and the static select,
 * findByKey and navigation methods build queries on that definition. Three methods go beyond plain
 * accessors. shouldNotify combines the notification flag with the deletion state. getTasks runs a
 * fresh Task query for tasks whose assigned party is this one, and getUndeletedTasks filters that
 * result in memory. toDisplay chooses a label by checking the linked identities in a fixed order.
 */
package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.pm.attributes.PartyAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;


import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Party extends Persistent {

    /**
     * Must stay declared above every Attribute constant that calls getAttribute on it, since Java
     * runs static initializers top to bottom.
     */
    public static final BusinessObjectDefinition<Party> DEFINITION = (BusinessObjectDefinition<Party>) MetadataManager.getInstance().getType("com.jalvolio.model.pm.Party");
    /**
     * Shared builder for the static navigation methods such as businessUnit(), task() and user().
     * Each of those returns a typed handle for the referenced type.
     */
    private static final PartyAttributes ATTRIBUTES = new PartyAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The key is a plain field outside the attribute store; findByKey filters on the ID attribute.
     */
    private Long _id;

    public static final Attribute BUSINESS_UNIT = DEFINITION.getAttribute("businessUnit");
    public static final Attribute CONTRACT = DEFINITION.getAttribute("contract");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute GROUP = DEFINITION.getAttribute("group");
    public static final Attribute ISSUE = DEFINITION.getAttribute("issue");
    public static final Attribute MILESTONE = DEFINITION.getAttribute("milestone");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute NOTE = DEFINITION.getAttribute("note");
    /**
     * NOTIFICATION_EXPRESSION and NOTIFY_EXPRESSION are separate attributes with separate accessor
     * pairs, and both hold Expression values.
     */
    public static final Attribute NOTIFICATION_EXPRESSION = DEFINITION.getAttribute("notificationExpression");
    public static final Attribute NOTIFICATIONS_ENABLED = DEFINITION.getAttribute("notificationsEnabled");
    public static final Attribute NOTIFY_EXPRESSION = DEFINITION.getAttribute("notifyExpression");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute PROGRAM = DEFINITION.getAttribute("program");
    public static final Attribute PROJECT = DEFINITION.getAttribute("project");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute ROLE = DEFINITION.getAttribute("role");
    public static final Attribute SAVINGS = DEFINITION.getAttribute("savings");
    public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");
    public static final Attribute TASK = DEFINITION.getAttribute("task");
    /**
     * TASKS is resolved from the definition, but getTasks does not read it. getTasks queries Task
     * by its assigned party instead.
     */
    public static final Attribute TASKS = DEFINITION.getAttribute("tasks");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");
    public static final Attribute USER = DEFINITION.getAttribute("user");

    /**
     * Protected, so outside this package only subclasses can construct a party.
     */
    protected Party() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public com.jalvolio.model.org.Organization getBusinessUnit() {
        // Every accessor here passes false to getValue/setValue. Each read casts to the declared
        // type and throws ClassCastException if the stored value has a different type.
        return (com.jalvolio.model.org.Organization) getValue(BUSINESS_UNIT, false);
    }

    public void setBusinessUnit(com.jalvolio.model.org.Organization value) {
        setValue(BUSINESS_UNIT, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationAttributes businessUnit() {
        return ATTRIBUTES.businessUnit();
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

    public com.jalvolio.model.metadata.AdfGroup getGroup() {
        return (com.jalvolio.model.metadata.AdfGroup) getValue(GROUP, false);
    }

    public void setGroup(com.jalvolio.model.metadata.AdfGroup value) {
        setValue(GROUP, value, false);
    }

    public static com.jalvolio.model.metadata.attributes.AdfGroupAttributes group() {
        return ATTRIBUTES.group();
    }

    public com.jalvolio.model.pm.Issue getIssue() {
        return (com.jalvolio.model.pm.Issue) getValue(ISSUE, false);
    }

    public void setIssue(com.jalvolio.model.pm.Issue value) {
        setValue(ISSUE, value, false);
    }

    public static com.jalvolio.model.pm.attributes.IssueAttributes issue() {
        return ATTRIBUTES.issue();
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

    public String getNote() {
        return (String) getValue(NOTE, false);
    }

    public void setNote(String value) {
        setValue(NOTE, value, false);
    }

    public Expression getNotificationExpression() {
        // The stored value is cast to the query-expression type, so whatever is kept under this
        // attribute must already be an Expression instance.
        return (Expression) getValue(NOTIFICATION_EXPRESSION, false);
    }

    public void setNotificationExpression(Expression value) {
        setValue(NOTIFICATION_EXPRESSION, value, false);
    }

    public Boolean isNotificationsEnabled() {
        // Returns the boxed flag, which can be null when unset. shouldNotify treats null the same
        // as true.
        return (Boolean) getValue(NOTIFICATIONS_ENABLED, false);
    }

    public void setNotificationsEnabled(Boolean value) {
        setValue(NOTIFICATIONS_ENABLED, value, false);
    }

    public Expression getNotifyExpression() {
        return (Expression) getValue(NOTIFY_EXPRESSION, false);
    }

    public void setNotifyExpression(Expression value) {
        setValue(NOTIFY_EXPRESSION, value, false);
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

    public Integer getRecordState() {
        return (Integer) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Integer value) {
        setValue(RECORD_STATE, value, false);
    }

    public String getRole() {
        return (String) getValue(ROLE, false);
    }

    public void setRole(String value) {
        setValue(ROLE, value, false);
    }

    public com.jalvolio.model.pm.Saving getSavings() {
        return (com.jalvolio.model.pm.Saving) getValue(SAVINGS, false);
    }

    public void setSavings(com.jalvolio.model.pm.Saving value) {
        setValue(SAVINGS, value, false);
    }

    public static com.jalvolio.model.pm.attributes.SavingAttributes savings() {
        return ATTRIBUTES.savings();
    }

    public com.jalvolio.model.mdm.Supplier getSupplier() {
        return (com.jalvolio.model.mdm.Supplier) getValue(SUPPLIER, false);
    }

    public void setSupplier(com.jalvolio.model.mdm.Supplier value) {
        setValue(SUPPLIER, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.SupplierAttributes supplier() {
        return ATTRIBUTES.supplier();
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

    public com.jalvolio.model.mdm.ApplicationUser getUser() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(USER, false);
    }

    public void setUser(com.jalvolio.model.ApplicationUser value) {
        setValue(USER, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes user() {
        return ATTRIBUTES.user();
    }

    public static ObjectQuery<Party> select() {
        return new ObjectQuery<Party>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static Party findByKey(Long id) throws NoSuchObjectException {
        // Queries on each call. If several rows matched, only the first in list order is returned.
        List<Party> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            // No match becomes a checked exception with the bracketed id, for example "[7]",
            // instead of a null result.
            throw new NoSuchObjectException(Party.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /** True when notifications are on for this team member. */
    public boolean shouldNotify() {
        // Only an explicit FALSE switches notifications off, so an unset flag on a party that is
        // not deleted gives true. A logically deleted party gives false whatever the flag holds.
        return !Boolean.FALSE.equals(isNotificationsEnabled()) && !isLogicallyDeleted();
    }

    /** The tasks this team member is assigned to. */
    public Set<Task> getTasks() {
        // Builds and runs a new Task query on every call and copies the result into a fresh
        // HashSet. Equal tasks collapse into one, iteration order is unspecified, and editing the
        // returned set changes nothing on this party.
        return new java.util.HashSet<Task>(Task.select().where(Task.assignedParty().isEqualTo(this)).execute());
    }

    public static com.jalvolio.model.pm.attributes.TaskAttributes tasks() {
        // Navigation handle for the tasks attribute. It comes from ATTRIBUTES, not from the query
        // that getTasks runs.
        return ATTRIBUTES.tasks();
    }

    public String toDisplay() {
        // The first identity found wins, in the order user, supplier, business unit, group. For
        // example, a party with both a supplier and a group shows the supplier's label. With none
        // set, the name is returned, which may itself be null. Each check reads the attribute
        // again through getValue.
        if (getUser() != null) {
            return getUser().toDisplay();
        }
        if (getSupplier() != null) {
            return getSupplier().toDisplay();
        }
        if (getBusinessUnit() != null) {
            return getBusinessUnit().toDisplay();
        }
        if (getGroup() != null) {
            return getGroup().toDisplay();
        }
        return getName();
    }

    public Set<Task> getUndeletedTasks() {
        // A LinkedHashSet preserves the order in which getTasks yields tasks, but that order comes
        // from a HashSet, so the result order is still unspecified.
        Set<Task> tasks = new java.util.LinkedHashSet<Task>();
        for (Task task : getTasks()) {
            // Deleted tasks are removed here in memory after the full query has run, so getTasks
            // itself still returns them.
            if (!task.isLogicallyDeleted()) {
                tasks.add(task);
            }
        }
        return tasks;
    }
}
