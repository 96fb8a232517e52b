/*
 * A persistent link from one workflow step to a step that follows it. Its flag says whether the
 * following step is the current one to act on.
 */
package com.jalvolio.bpm.step;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.Persistent;

/**
 * The link from a step to a step that follows it; active while the following step is the one to
 * act on.
 */
public class NextStep extends Persistent {

    /**
     * The attribute constants below need this definition resolved first, because static
     * initialisers run in textual order.
     */
    @SuppressWarnings("unchecked")
    public static final BusinessObjectDefinition<NextStep> DEFINITION = (BusinessObjectDefinition<NextStep>) MetadataManager.getInstance().getType("com.jalvolio.bpm.step.NextStep");

    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute FROM_STEP = DEFINITION.getAttribute("fromStep");
    public static final Attribute STEP = DEFINITION.getAttribute("step");
    public static final Attribute ACTIVE = DEFINITION.getAttribute("active");

    private Long _id;

    protected NextStep() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public Step getFromStep() { return (Step) getValue(FROM_STEP, false); }
    public void setFromStep(Step step) { setValue(FROM_STEP, step, false); }

    public Step getStep() { return (Step) getValue(STEP, false); }
    public void setStep(Step step) { setValue(STEP, step, false); }

    /**
     * Any stored value other than Boolean.TRUE, including null for an unset flag, reads as
     * inactive.
     */
    public boolean isActive() { return Boolean.TRUE.equals(getValue(ACTIVE, false)); }
    /**
     * The flag is stored as a Boolean object, the same type that isActive compares against.
     */
    public void setActive(boolean active) { setValue(ACTIVE, Boolean.valueOf(active), false); }
}
