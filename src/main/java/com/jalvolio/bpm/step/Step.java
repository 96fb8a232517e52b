package com.jalvolio.bpm.step;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A step of a workflow. Steps form a tree: each step but the first has a parent step, the step it
 * follows; in a running workflow the parent reaches it through a NextStep link, which is active
 * while the step is the one to act on.
 */
public class Step extends Persistent {

    @SuppressWarnings("unchecked")
    public static final BusinessObjectDefinition<Step> DEFINITION = (BusinessObjectDefinition<Step>) MetadataManager.getInstance().getType("com.jalvolio.bpm.step.Step");

    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute BUSINESS_PROCESS = DEFINITION.getAttribute("businessProcess");
    public static final Attribute PARENT_STEP = DEFINITION.getAttribute("parentStep");
    public static final Attribute NEXT_STEPS = DEFINITION.getAttribute("nextSteps");
    public static final Attribute APPROVER = DEFINITION.getAttribute("approver");

    private Long _id;

    protected Step() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public static ObjectQuery<Step> select() {
        return new ObjectQuery<Step>(DEFINITION);
    }

    public String getName() { return (String) getValue(NAME, false); }
    public void setName(String name) { setValue(NAME, name, false); }

    public BusinessProcess getBusinessProcess() { return (BusinessProcess) getValue(BUSINESS_PROCESS, false); }
    public void setBusinessProcess(BusinessProcess process) { setValue(BUSINESS_PROCESS, process, false); }

    public Step getParentStep() { return (Step) getValue(PARENT_STEP, false); }
    public void setParentStep(Step parent) { setValue(PARENT_STEP, parent, false); }

    /** The user who approves or rejects the workflow's object at this step, or null. */
    public ApplicationUser getApprover() { return (ApplicationUser) getValue(APPROVER, false); }
    public void setApprover(ApplicationUser approver) { setValue(APPROVER, approver, false); }

    /**
     * The links to the steps that follow this one.
     */
    @SuppressWarnings("unchecked")
    public List<NextStep> getNextSteps() {
        Set<NextStep> links = (Set<NextStep>) getValue(NEXT_STEPS, false);
        return links == null ? new ArrayList<NextStep>() : new ArrayList<NextStep>(links);
    }

    public String toString() {
        return getName();
    }
}
