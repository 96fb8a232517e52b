/*
 * Builds typed paths through a TaskRule. Each accessor resolves one attribute name in
 * TaskRule.DEFINITION and returns a new path, or entity builder, with this object as the left
 * part. Two accessors lead back into TaskAttributes, and one leads into MilestoneAttributes.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.pm.TaskRule;

/**
 * Path builder for TaskRule. ApplicationUserAttributes here comes from
 * com.jalvolio.model.attributes, as in SavingAttributes, not from the mdm package that
 * TaskAttributes uses.
 */
public class TaskRuleAttributes extends AttributePath {
    public TaskRuleAttributes(){}
    /**
     * TaskAttributes.rules() calls this to extend a Task path into its rules.
     */
    public TaskRuleAttributes(AttributePath leftPath, Attribute attributes){
        super(leftPath, attributes);
    }
    
    public AttributePath id(){
        return new AttributePath(this, TaskRule.DEFINITION.getAttribute("id"));
    }
    public ApplicationUserAttributes createdBy(){
        return new ApplicationUserAttributes(this, TaskRule.DEFINITION.getAttribute("createdBy"));
    }
    public AttributePath creationDate(){
        return new AttributePath(this, TaskRule.DEFINITION.getAttribute("creationDate"));
    }
    public AttributePath description(){
        return new AttributePath(this, TaskRule.DEFINITION.getAttribute("description"));
    }
    /**
     * Returns a plain path, so nothing further can be chained through typed accessors here.
     * taskCondition() does the same.
     */
    public AttributePath milestoneCondition(){
        return new AttributePath(this, TaskRule.DEFINITION.getAttribute("milestoneCondition"));
    }
    public AttributePath modificationDate(){
        return new AttributePath(this, TaskRule.DEFINITION.getAttribute("modificationDate"));
    }
    public AttributePath name(){
        return new AttributePath(this, TaskRule.DEFINITION.getAttribute("name"));
    }
    public ApplicationAccountAttributes ownerAccount(){
        return new ApplicationAccountAttributes(this, TaskRule.DEFINITION.getAttribute("ownerAccount"));
    }
    public AttributePath recordState(){
        return new AttributePath(this, TaskRule.DEFINITION.getAttribute("recordState"));
    }
    /**
     * Returns the same builder type as TaskAttributes.milestone(), for the attribute named
     * "relatedMilestone".
     */
    public MilestoneAttributes relatedMilestone(){
        return new MilestoneAttributes(this, TaskRule.DEFINITION.getAttribute("relatedMilestone"));
    }
    /**
     * relatedTask and task both return TaskAttributes but look up different names. For example,
     * new TaskRuleAttributes().relatedTask().name() and new TaskRuleAttributes().task().name() are
     * different paths.
     */
    public TaskAttributes relatedTask(){
        return new TaskAttributes(this, TaskRule.DEFINITION.getAttribute("relatedTask"));
    }
    public AttributePath status(){
        return new AttributePath(this, TaskRule.DEFINITION.getAttribute("status"));
    }
    public TaskAttributes task(){
        return new TaskAttributes(this, TaskRule.DEFINITION.getAttribute("task"));
    }
    public AttributePath taskCondition(){
        return new AttributePath(this, TaskRule.DEFINITION.getAttribute("taskCondition"));
    }
    public AttributePath type(){
        return new AttributePath(this, TaskRule.DEFINITION.getAttribute("type"));
    }
    
}
