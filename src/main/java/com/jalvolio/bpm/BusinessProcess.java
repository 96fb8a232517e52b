/*
 * A persisted workflow whose typed accessors read and write attributes resolved once from the
 * metadata definition. An instance points to its template, is linked to one object through its
 * objects, and carries its own steps joined by next-step links. getSource resolves the linked
 * object from its class name and id text. resume uses that object, the steps and the links to move
 * an active instance forward, fail it or complete it, and then commits.
 */
package com.jalvolio.bpm;

import com.jalvolio.app.pm.approval.ExternalApprovalMail;
import com.jalvolio.bpm.step.NextStep;
import com.jalvolio.bpm.step.Step;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * A workflow. A template (no template of its own) names the class of the objects it runs for and
 * is "template" (inactive) or "active" (activated); an instance is a copy started for one object
 * (its objects link it to the object) and is "active", "completed" or "failed".
 */
public class BusinessProcess extends Persistent {

    public static final String TYPE_WORKFLOW = "workflow";
    public static final String STATUS_TEMPLATE = "template";
    public static final String STATUS_ACTIVE = "active";
    public static final String STATUS_COMPLETED = "completed";
    public static final String STATUS_FAILED = "failed";

    /**
     * Resolved when the class loads; the attribute constants below are read from it, so it must
     * stay declared before them.
     */
    @SuppressWarnings("unchecked")
    public static final BusinessObjectDefinition<BusinessProcess> DEFINITION = (BusinessObjectDefinition<BusinessProcess>) MetadataManager.getInstance().getType("com.jalvolio.bpm.BusinessProcess");

    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute CREATED = DEFINITION.getAttribute("created");
    public static final Attribute TEMPLATE = DEFINITION.getAttribute("template");
    public static final Attribute OBJECT_CLASS_NAME = DEFINITION.getAttribute("objectClassName");
    public static final Attribute OBJECTS = DEFINITION.getAttribute("objects");
    public static final Attribute STEPS = DEFINITION.getAttribute("steps");

    /**
     * Built once from an empty path plus OBJECTS, and handed out by objects() so queries can test
     * the linked objects' class name and id.
     */
    private static final BusinessProcessObject.Attributes OBJECTS_PATH = new BusinessProcessObject.Attributes(new AttributePath(), OBJECTS);

    private Long _id;

    protected BusinessProcess() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public static ObjectQuery<BusinessProcess> select() {
        return new ObjectQuery<BusinessProcess>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static BusinessProcessObject.Attributes objects() {
        return OBJECTS_PATH;
    }

    /**
     * The process with the id (a number or its text).
     */
    public static BusinessProcess findByKey(Object id) throws NoSuchObjectException {
        // A Number is used as a long; anything else is turned to trimmed text and parsed, so " 42
        // " finds id 42. Non-numeric text or a null id makes Long.valueOf throw
        // NumberFormatException. No match raises NoSuchObjectException with the id in brackets.
        Long key = id instanceof Number ? Long.valueOf(((Number) id).longValue()) : Long.valueOf(String.valueOf(id).trim());
        List<BusinessProcess> found = select().where(ID.isEqualTo(key)).execute();
        if (found.isEmpty())
            throw new NoSuchObjectException(BusinessProcess.class, "[" + id + "]");
        return found.get(0);
    }

    public String getName() { return (String) getValue(NAME, false); }
    public void setName(String name) { setValue(NAME, name, false); }

    public String getType() { return (String) getValue(TYPE, false); }
    public void setType(String type) { setValue(TYPE, type, false); }

    public String getStatus() { return (String) getValue(STATUS, false); }
    public void setStatus(String status) { setValue(STATUS, status, false); }

    public Date getCreated() { return (Date) getValue(CREATED, false); }
    public void setCreated(Date created) { setValue(CREATED, created, false); }

    public BusinessProcess getTemplate() { return (BusinessProcess) getValue(TEMPLATE, false); }
    public void setTemplate(BusinessProcess template) { setValue(TEMPLATE, template, false); }

    public String getObjectClassName() { return (String) getValue(OBJECT_CLASS_NAME, false); }
    public void setObjectClassName(String className) { setValue(OBJECT_CLASS_NAME, className, false); }

    @SuppressWarnings("unchecked")
    public Set<BusinessProcessObject> getObjects() { return (Set<BusinessProcessObject>) getValue(OBJECTS, false); }

    @SuppressWarnings("unchecked")
    public Set<Step> getSteps() { return (Set<Step>) getValue(STEPS, false); }

    /**
     * The object the workflow runs for (its first linked object), or null.
     */
    @SuppressWarnings("unchecked")
    public Persistent getSource() throws NoSuchObjectException {
        // Links whose class is unknown to the metadata, or that have no object id, are skipped.
        // The first resolvable link in the set's iteration order wins. Its id text is converted to
        // the type of the id attribute before the lookup, which may throw NoSuchObjectException if
        // the object is gone.
        if (getObjects() == null)
            return null;
        for (BusinessProcessObject link : getObjects()) {
            BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) MetadataManager.getInstance().getType(link.getObjectClassName());
            if (bod == null || link.getObjectId() == null)
                continue;
            Object key = bod.getAttribute("id").getType().toValue(link.getObjectId());
            return bod.findByKey((java.io.Serializable) key);
        }
        return null;
    }

    /**
     * Only instances have a template; templates leave it null.
     */
    public boolean isInstance() {
        return getTemplate() != null;
    }

    public boolean isActive() {
        return STATUS_ACTIVE.equals(getStatus());
    }

    public boolean isCompletedSuccessfully() {
        return STATUS_COMPLETED.equals(getStatus());
    }

    public boolean isFailed() {
        return STATUS_FAILED.equals(getStatus());
    }

    /**
     * The process's step with the id (a number or its text), or null.
     */
    public Step getStep(Object stepId) {
        // Ids are compared as text, so a stepId of 7 or " 7 " both match a step whose id is 7.
        if (stepId == null || getSteps() == null)
            return null;
        String id = String.valueOf(stepId).trim();
        for (Step step : getSteps()) {
            if (id.equals(String.valueOf(step.getId())))
                return step;
        }
        return null;
    }

    /**
     * Goes on after the active step with the id was done: its incoming links are no longer
     * active, the links to the steps that follow it become active (their approvers get the
     * approval mail); with failed set, or once its object is rejected, the process
     * ends as failed instead. An active process without any active link left is completed.
     * The changes are committed.
     */
    public void resume(Object stepId, boolean failed) throws PersistenceException {
        // Only an active process moves on; any other status returns without saving or committing.
        if (!isActive())
            return;
        PersistenceService ps = PersistenceService.getInstance();
        Step step = getStep(stepId);
        Persistent source = getSource();
        // Fails on the flag, or when the source is rejected. Rejection is judged by the Request's
        // own check, the Task's approval status or the Saving's status. Sources of any other type
        // never count as rejected. A failure changes no links.
        if (failed || (source instanceof Request ? ((Request) source).isRejected() : source instanceof Task
                ? Task.STATUS_REJECTED.equals(((Task) source).getTaskApprovalStatus())
                : source instanceof Saving && Saving.STATUS_REJECTED.equals(((Saving) source).getStatus()))) {
            setStatus(STATUS_FAILED);
        } else if (step != null) {
            // Only the parent's links that lead to this step and are still active are switched
            // off.
            if (step.getParentStep() != null) {
                for (NextStep link : step.getParentStep().getNextSteps()) {
                    if (step.equals(link.getStep()) && link.isActive()) {
                        link.setActive(false);
                        ps.saveOrUpdate(link);
                    }
                }
            }
            // Each inactive outgoing link is switched on, and the mail goes only when the link has
            // a target step. Links already active are left alone and are not mailed again.
            for (NextStep link : step.getNextSteps()) {
                if (!link.isActive()) {
                    link.setActive(true);
                    ps.saveOrUpdate(link);
                    if (link.getStep() != null)
                        ExternalApprovalMail.send(this, link.getStep());
                }
            }
            // Scans every step's links: any active link with a target keeps the process active.
            // For example, when a last step with no next steps is done, its incoming link is
            // switched off, and if no other link is active the process completes.
            boolean anyActive = false;
            if (getSteps() != null) {
                for (Step each : getSteps()) {
                    for (NextStep link : each.getNextSteps()) {
                        if (link.isActive() && link.getStep() != null)
                            anyActive = true;
                    }
                }
            }
            if (!anyActive)
                setStatus(STATUS_COMPLETED);
        }
        // Runs on every path past the status check, so the link changes above are committed
        // together with the status.
        ps.saveOrUpdate(this);
        ps.commit();
    }

    /**
     * Returns the name, which may be null.
     */
    public String toString() {
        return getName();
    }
}
