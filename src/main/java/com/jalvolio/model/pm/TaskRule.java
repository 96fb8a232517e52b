/*
 * Holds one scheduling rule attached to a task: its name, status, owner, audit dates, and the task
 * or milestone it depends on. The rule's kind is a type string, and each of the three boolean
 * is-methods tests it against one fixed value, so at most one of them is true for a given rule.
 * Conditions are stored as XML strings and converted to Expression objects on each read, parsed
 * against the Task or Milestone metadata. constructRuleName and toDisplay turn the type and the
 * related object into a readable label when no name is set.
 */
package com.jalvolio.model.pm;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.pm.attributes.TaskRuleAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.InvalidExpressionException;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class TaskRule extends Persistent {

    /**
     * Must stay declared before the Attribute constants below, which resolve themselves through it
     * during static initialization.
     */
    public static final BusinessObjectDefinition<TaskRule> DEFINITION = (BusinessObjectDefinition<TaskRule>) MetadataManager.getInstance().getType("com.jalvolio.model.pm.TaskRule");
    private static final TaskRuleAttributes ATTRIBUTES = new TaskRuleAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    private Long _id;

    public static final Attribute AUTO_START_RULE = DEFINITION.getAttribute("autoStartRule");
    public static final Attribute CANNOT_COMPLETE_RULE = DEFINITION.getAttribute("cannotCompleteRule");
    public static final Attribute CANNOT_START_UNTIL_RULE = DEFINITION.getAttribute("cannotStartUntilRule");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    public static final Attribute MILESTONE_CONDITION = DEFINITION.getAttribute("milestoneCondition");
    public static final Attribute MILESTONE_EXPRESSION = DEFINITION.getAttribute("milestoneExpression");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute RELATED_MILESTONE = DEFINITION.getAttribute("relatedMilestone");
    public static final Attribute RELATED_TASK = DEFINITION.getAttribute("relatedTask");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute TASK = DEFINITION.getAttribute("task");
    public static final Attribute TASK_CONDITION = DEFINITION.getAttribute("taskCondition");
    public static final Attribute TASK_EXPRESSION = DEFINITION.getAttribute("taskExpression");
    /**
     * Its string value selects the rule kind read by isAutoStartRule, isCannotStartUntilRule and
     * isCannotCompleteRule.
     */
    public static final Attribute TYPE = DEFINITION.getAttribute("type");

    /**
     * Protected, so only subclasses and classes in this package can call it directly.
     */
    protected TaskRule() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    /** The kind of rule is its type: Auto Start, Task Start (cannot start until), Task End. */
    public Boolean isAutoStartRule() {
        // Boolean.valueOf on an equals test never yields null: a null or unmatched type gives
        // FALSE. The match is case-sensitive, so "auto start" does not count as an auto-start
        // rule.
        return Boolean.valueOf("Auto Start".equals(getType()));
    }

    public void setAutoStartRule(Boolean value) {
        setValue(AUTO_START_RULE, value, false);
    }

    public Boolean isCannotCompleteRule() {
        return Boolean.valueOf("Task End".equals(getType()));
    }

    public void setCannotCompleteRule(Boolean value) {
        setValue(CANNOT_COMPLETE_RULE, value, false);
    }

    public Boolean isCannotStartUntilRule() {
        return Boolean.valueOf("Task Start".equals(getType()));
    }

    public void setCannotStartUntilRule(Boolean value) {
        setValue(CANNOT_START_UNTIL_RULE, value, false);
    }

    public com.jalvolio.model.mdm.ApplicationUser getCreatedBy() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(com.jalvolio.model.ApplicationUser value) {
        setValue(CREATED_BY, value, false);
    }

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

    public String getMilestoneCondition() {
        return (String) getValue(MILESTONE_CONDITION, false);
    }

    public void setMilestoneCondition(String value) {
        setValue(MILESTONE_CONDITION, value, false);
    }

    /** The milestone condition, kept as XML in milestoneCondition. */
    public Expression getMilestoneExpression() {
        // The XML is parsed against the Milestone definition, so attribute names in it resolve on
        // Milestone. A parse failure surfaces as an unchecked RMRuntimeException from
        // toExpression.
        return toExpression(Milestone.DEFINITION, getMilestoneCondition());
    }

    public void setMilestoneExpression(Expression value) {
        // A null expression clears the stored condition instead of storing XML.
        setMilestoneCondition(value == null ? null : value.toXML());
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

    public Integer getRecordState() {
        return (Integer) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Integer value) {
        setValue(RECORD_STATE, value, false);
    }

    public com.jalvolio.model.pm.Milestone getRelatedMilestone() {
        return (com.jalvolio.model.pm.Milestone) getValue(RELATED_MILESTONE, false);
    }

    public void setRelatedMilestone(com.jalvolio.model.pm.Milestone value) {
        setValue(RELATED_MILESTONE, value, false);
    }

    public static com.jalvolio.model.pm.attributes.MilestoneAttributes relatedMilestone() {
        return ATTRIBUTES.relatedMilestone();
    }

    public com.jalvolio.model.pm.Task getRelatedTask() {
        return (com.jalvolio.model.pm.Task) getValue(RELATED_TASK, false);
    }

    public void setRelatedTask(com.jalvolio.model.pm.Task value) {
        setValue(RELATED_TASK, value, false);
    }

    public static com.jalvolio.model.pm.attributes.TaskAttributes relatedTask() {
        return ATTRIBUTES.relatedTask();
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

    public String getTaskCondition() {
        return (String) getValue(TASK_CONDITION, false);
    }

    public void setTaskCondition(String value) {
        setValue(TASK_CONDITION, value, false);
    }

    /** The task condition, kept as XML in taskCondition. */
    public Expression getTaskExpression() {
        // Parsed against the Task definition, unlike the milestone condition. A new Expression is
        // built on every call, so changes to the returned object persist only if it is passed back
        // to setTaskExpression.
        return toExpression(Task.DEFINITION, getTaskCondition());
    }

    public void setTaskExpression(Expression value) {
        setTaskCondition(value == null ? null : value.toXML());
    }

    /**
     * Wraps the checked InvalidExpressionException in RMRuntimeException so that both expression
     * getters need no throws clause.
     */
    private static Expression toExpression(BusinessObjectDefinition<? extends Persistent> definition, String xml) {
        try {
            return Expression.fromXML(definition, xml);
        } catch (InvalidExpressionException e) {
            throw new RMRuntimeException(e);
        }
    }

    public String getType() {
        return (String) getValue(TYPE, false);
    }

    public void setType(String value) {
        setValue(TYPE, value, false);
    }

    /**
     * Returns a fresh query on each call, so conditions never leak between callers.
     */
    public static ObjectQuery<TaskRule> select() {
        return new ObjectQuery<TaskRule>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static TaskRule findByKey(Long id) throws NoSuchObjectException {
        // Returns the first row of an equality query on ID. An empty result becomes a
        // NoSuchObjectException with the key in brackets, e.g. "[7]".
        List<TaskRule> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(TaskRule.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /**
     * A name for the rule from its kind and what it depends on, e.g.
     * "Auto start: Milestone 1".
     */
    public String constructRuleName() {
        StringBuilder sb = new StringBuilder();
        // The checks run in a fixed order, but each flag tests a different type value, so only one
        // can match. Any other type, or a null type, falls through to the plain prefix "Rule".
        if (Boolean.TRUE.equals(isAutoStartRule())) {
            sb.append("Auto start");
        } else if (Boolean.TRUE.equals(isCannotStartUntilRule())) {
            sb.append("Cannot start until");
        } else if (Boolean.TRUE.equals(isCannotCompleteRule())) {
            sb.append("Cannot complete");
        } else {
            sb.append("Rule");
        }
        // A related milestone wins over a related task when both are set, and with neither the
        // label is just the prefix. For example, type "Task Start" with only a task named Design
        // gives "Cannot start until: Design". A related object whose name is null appends the text
        // "null".
        if (getRelatedMilestone() != null) {
            sb.append(": ").append(getRelatedMilestone().getName());
        } else if (getRelatedTask() != null) {
            sb.append(": ").append(getRelatedTask().getName());
        }
        return sb.toString();
    }

    public String toDisplay() {
        // A set name wins even when it is empty, since only null falls back to the constructed
        // label.
        return getName() != null ? getName() : constructRuleName();
    }
}
