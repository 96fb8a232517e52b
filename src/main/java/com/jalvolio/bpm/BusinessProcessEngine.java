package com.jalvolio.bpm;

import com.jalvolio.app.pm.approval.ExternalApprovalMail;
import com.jalvolio.bpm.step.NextStep;
import com.jalvolio.bpm.step.Step;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts workflows. When an object changes, every activated workflow template (no template of
 * its own, status "active") for its class (or those chosen before the change, see
 * Persistent.initUpdateWorkflowsToExecute) that has no active instance for the object gets one: a copy of the template and its steps, linked to the
 * object, each step reached from the step it follows (its parent) through a link; the links to the
 * first steps to act on are active (those following a first step without an approver, which only
 * starts the workflow, and first steps with an approver) and the approver of a step that is now
 * to act on gets the approval mail.
 */
public class BusinessProcessEngine {

    private static final Logger s_log = Logger.getLogger(BusinessProcessEngine.class.getName());

    private static final BusinessProcessEngine s_instance = new BusinessProcessEngine();

    public static BusinessProcessEngine getInstance() {
        return s_instance;
    }

    public void executeWorkflowsForUpdated(Persistent object) throws PersistenceException {
        if (object == null || object.getDefinition() == null)
            return;
        String className = object.getDefinition().getClassName();
        String objectId = String.valueOf(object.getPrimaryKey());
        List<BusinessProcess> templates = object.takeUpdateWorkflowsToExecute();
        if (templates == null)
            templates = getWorkflowTemplates(object);
        PersistenceService ps = PersistenceService.getInstance();
        boolean started = false;
        for (BusinessProcess template : templates) {
            List<BusinessProcess> running = BusinessProcess.select().where(BusinessProcess.TEMPLATE.isEqualTo(template)
                .and(BusinessProcess.STATUS.isEqualTo(BusinessProcess.STATUS_ACTIVE))
                .and(BusinessProcess.objects().objectClassName().isEqualTo(className))
                .and(BusinessProcess.objects().objectId().isEqualTo(objectId))).execute();
            if (!running.isEmpty())
                continue;
            start(template, className, objectId, ps);
            started = true;
        }
        if (started)
            ps.commit();
    }

    /**
     * The activated workflow templates for the object's class.
     */
    public List<BusinessProcess> getWorkflowTemplates(Persistent object) {
        return BusinessProcess.select().where(BusinessProcess.TYPE.isEqualTo(BusinessProcess.TYPE_WORKFLOW)
            .and(BusinessProcess.TEMPLATE.isNull())
            .and(BusinessProcess.STATUS.isEqualTo(BusinessProcess.STATUS_ACTIVE))
            .and(BusinessProcess.OBJECT_CLASS_NAME.isEqualTo(object.getDefinition().getClassName()))).execute();
    }

    private void start(BusinessProcess template, String className, String objectId, PersistenceService ps) throws PersistenceException {
        s_log.info("Starting workflow " + template.getName() + " for " + className + " " + objectId);
        BusinessProcess instance = BusinessProcess.DEFINITION.newInstance();
        instance.setName(template.getName());
        instance.setType(BusinessProcess.TYPE_WORKFLOW);
        instance.setStatus(BusinessProcess.STATUS_ACTIVE);
        instance.setCreated(new Date());
        instance.setTemplate(template);
        instance.setObjectClassName(className);
        ps.saveOrUpdate(instance);

        BusinessProcessObject link = BusinessProcessObject.DEFINITION.newInstance();
        link.setBusinessProcess(instance);
        link.setObjectClassName(className);
        link.setObjectId(objectId);
        ps.saveOrUpdate(link);
        instance.getObjects().add(link);

        Map<Step, Step> copies = new HashMap<Step, Step>();
        if (template.getSteps() != null) {
            for (Step step : template.getSteps()) {
                Step copy = Step.DEFINITION.newInstance();
                copy.setName(step.getName());
                copy.setApprover(step.getApprover());
                copy.setBusinessProcess(instance);
                copies.put(step, copy);
            }
            Step start = null;
            for (Map.Entry<Step, Step> e : copies.entrySet()) {
                Step parent = e.getKey().getParentStep();
                e.getValue().setParentStep(parent == null ? null : copies.get(parent));
                if (parent == null && e.getKey().getApprover() != null) {
                    // a first step with an approver is acted on first: the copy follows a start of its own
                    if (start == null) {
                        start = Step.DEFINITION.newInstance();
                        start.setName("Start");
                        start.setBusinessProcess(instance);
                        ps.saveOrUpdate(start);
                    }
                    e.getValue().setParentStep(start);
                }
                ps.saveOrUpdate(e.getValue());
            }
            // each step is reached from the step it follows; the links from the start are active
            for (Step copy : copies.values()) {
                Step parent = copy.getParentStep();
                if (parent == null)
                    continue;
                boolean first = parent.getParentStep() == null;
                NextStep next = NextStep.DEFINITION.newInstance();
                next.setFromStep(parent);
                next.setStep(copy);
                next.setActive(first);
                ps.saveOrUpdate(next);
                if (first)
                    ExternalApprovalMail.send(instance, copy);
            }
        }
    }
}
