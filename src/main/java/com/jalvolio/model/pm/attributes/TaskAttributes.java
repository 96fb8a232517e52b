/*
 * Builds typed paths through a Task, the most connected entity in this package. Each accessor
 * looks up a named attribute in Task.DEFINITION. It returns a new path, or an entity builder, with
 * this object as the left part, so calls chain step by step. Several builders lead back here:
 * TaskRuleAttributes.task() and relatedTask(), TaskSupplierAttributes.task(),
 * SavingAttributes.task() and SourcingEventAttributes.tasks(). Chains can therefore loop through
 * these types to any depth. User and request builders are imported from the mdm package, while the
 * account builder comes from com.jalvolio.model.attributes.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.RequestAttributes;
import com.jalvolio.model.pm.Task;

public class TaskAttributes extends AttributePath {
    /**
     * Takes no left path or attribute, so an instance made this way only serves as the start of a
     * chain.
     */
    public TaskAttributes(){}
    /**
     * Called by the Task-returning accessors of the saving, sourcing event, rule and supplier
     * builders to extend their paths into a Task.
     */
    public TaskAttributes(AttributePath leftPath, Attribute attributes){
        super(leftPath, attributes);
    }
    
    public AttributePath id(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("id"));
    }    
    public AttributePath actualDuration(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("actualDuration"));
    }    
    public AttributePath actualDurationDescription(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("actualDurationDescription"));
    }    
    public AttributePath actualEndDate(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("actualEndDate"));
    }    
    public AttributePath actualStartDate(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("actualStartDate"));
    }    
    /**
     * assignedParty and parties both return PartyAttributes, but they resolve different attribute
     * names and so build different paths.
     */
    public PartyAttributes assignedParty(){
        return new PartyAttributes(this, Task.DEFINITION.getAttribute("assignedParty"));
    }    
    /**
     * ApplicationUserAttributes here is the mdm-package type, as in SourcingEventAttributes. It
     * differs from the one SavingAttributes and TaskRuleAttributes return.
     */
    public ApplicationUserAttributes assignedUser(){
        return new ApplicationUserAttributes(this, Task.DEFINITION.getAttribute("assignedUser"));
    }    
    public ContractAttributes contract(){
        return new ContractAttributes(this, Task.DEFINITION.getAttribute("contract"));
    }    
    public ApplicationUserAttributes createdBy(){
        return new ApplicationUserAttributes(this, Task.DEFINITION.getAttribute("createdBy"));
    }    
    public AttributePath creationDate(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("creationDate"));
    }    
    public AttributePath description(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("description"));
    }    
    public AttributePath duration(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("duration"));
    }    
    public AttributePath durationUnits(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("durationUnits"));
    }    
    public AttributePath allowDelete(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("allowDelete"));
    }    
    /**
     * IssueAttributes is in this package; the chain continues into the task's issues.
     */
    public IssueAttributes issues(){
        return new IssueAttributes(this, Task.DEFINITION.getAttribute("issues"));
    }    
    public AttributePath incompleteSavingsCount(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("incompleteSavingsCount"));
    }    
    public AttributePath lastVisitedDate(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("lastVisitedDate"));
    }    
    /**
     * MilestoneAttributes is also what TaskRuleAttributes.relatedMilestone() returns, so both lead
     * into the same builder type.
     */
    public MilestoneAttributes milestone(){
        return new MilestoneAttributes(this, Task.DEFINITION.getAttribute("milestone"));
    }    
    public AttributePath modificationDate(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("modificationDate"));
    }    
    public AttributePath name(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("name"));
    }    
    public AttributePath offTrackDate(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("offTrackDate"));
    }    
    public ApplicationUserAttributes owner(){
        return new ApplicationUserAttributes(this, Task.DEFINITION.getAttribute("owner"));
    }    
    /**
     * Account builder from com.jalvolio.model.attributes, the same type the other builders in this
     * package return for ownerAccount.
     */
    public ApplicationAccountAttributes ownerAccount(){
        return new ApplicationAccountAttributes(this, Task.DEFINITION.getAttribute("ownerAccount"));
    }    
    public PartyAttributes parties(){
        return new PartyAttributes(this, Task.DEFINITION.getAttribute("parties"));
    }    
    public AttributePath percentComplete(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("percentComplete"));
    }    
    public ProjectAttributes project(){
        return new ProjectAttributes(this, Task.DEFINITION.getAttribute("project"));
    }    
    public AttributePath projectedEndDate(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("projectedEndDate"));
    }    
    public AttributePath projectedStartDate(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("projectedStartDate"));
    }    
    public AttributePath recordState(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("recordState"));
    }    
    public AttributePath reminderDays(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("reminderDays"));
    }    
    public AttributePath reminderSentCount(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("reminderSentCount"));
    }    
    /**
     * request and requests both return RequestAttributes but look up different attribute names.
     */
    public RequestAttributes request(){
        return new RequestAttributes(this, Task.DEFINITION.getAttribute("request"));
    }    
    public RequestAttributes requests(){
        return new RequestAttributes(this, Task.DEFINITION.getAttribute("requests"));
    }    
    /**
     * TaskRuleAttributes.task() and relatedTask() both return to this class.
     */
    public TaskRuleAttributes rules(){
        return new TaskRuleAttributes(this, Task.DEFINITION.getAttribute("rules"));
    }    
    /**
     * saving and savings return the same builder for two distinct attributes. Pick the name that
     * matches the attribute wanted in Task.DEFINITION.
     */
    public SavingAttributes saving(){
        return new SavingAttributes(this, Task.DEFINITION.getAttribute("saving"));
    }    
    public SavingAttributes savings(){
        return new SavingAttributes(this, Task.DEFINITION.getAttribute("savings"));
    }    
    public AttributePath scheduledEndDate(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("scheduledEndDate"));
    }    
    public AttributePath scheduledStartDate(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("scheduledStartDate"));
    }    
    public AttributePath sourcingEventCode(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("sourcingEventCode"));
    }    
    /**
     * Returns only a plain path for "contractLink", unlike contract(), which returns a
     * ContractAttributes builder.
     */
    public AttributePath contractLink(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("contractLink"));
    }    
    public AttributePath sourcingLink(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("sourcingLink"));
    }    
    public AttributePath status(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("status"));
    }    
    public AttributePath systemTriggeredWorkflow(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("systemTriggeredWorkflow"));
    }    
    /**
     * TaskSupplierAttributes.task() returns here. For example, new
     * TaskAttributes().taskSuppliers().supplier() goes from a task to its suppliers' supplier
     * attributes.
     */
    public TaskSupplierAttributes taskSuppliers(){
        return new TaskSupplierAttributes(this, Task.DEFINITION.getAttribute("taskSuppliers"));
    }    
    public AttributePath type(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("type"));
    }    
    /**
     * SourcingEventAttributes.tasks() returns to this class, forming a two-way link.
     */
    public SourcingEventAttributes sourcingEvent(){
        return new SourcingEventAttributes(this, Task.DEFINITION.getAttribute("sourcingEvent"));
    }    
    public AttributePath taskApprovalStatus(){
        return new AttributePath(this, Task.DEFINITION.getAttribute("taskApprovalStatus"));
    }    
    
}
