/*
 * For each selected process whose TEMPLATE is empty, clones it, names the clone from the
 * translated "Copy of {0}" message with the original's name, sets it to STATUS_TEMPLATE and
 * commits it. Then every step of the original is cloned, pointed back at the new process through
 * the inverse of STEPS, linked to the clone of its parent step, and committed.
 */
package com.jalvolio.ui.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.step.Step;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Copies the selected process (a template, not a running instance) with its steps; the copy is
 * named "Copy of ..." and starts inactive.
 */
public class CloneProcessAction extends DataAction {

    private static final long serialVersionUID = 1L;

    public CloneProcessAction() {
        super(BusinessProcess.DEFINITION, new Message("Clone"), new Message("Copy the selected workflow"),
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "new"), false, true);
        setBaseRule(BusinessProcess.TEMPLATE.isNull());
    }

    public void performAction() throws RMException {
        for (Persistent object : getSelectedObjects()) {
            BusinessProcess process = (BusinessProcess) object;
            BusinessProcess copy;
            try {
                copy = (BusinessProcess) process.clone();
            } catch (CloneNotSupportedException e) {
                throw new RMException(e);
            }
            copy.setName(new Message("Copy of {0}").args(process.getName()).getTranslatedText());
            copy.setStatus(BusinessProcess.STATUS_TEMPLATE);
            // The clone's STEPS value is emptied before its commit; its own steps are built below.
            copy.setValue(BusinessProcess.STEPS, null, false);
            copy.commit();
            Set<Step> steps = process.getSteps();
            if (steps != null) {
                String inverse = BusinessProcess.STEPS.getInverse();
                Map<Step, Step> stepCopies = new HashMap<Step, Step>();
                for (Step step : steps) {
                    Step stepCopy;
                    try {
                        stepCopy = (Step) step.clone();
                    } catch (CloneNotSupportedException e) {
                        throw new RMException(e);
                    }
                    stepCopy.setValue(inverse, copy);
                    stepCopies.put(step, stepCopy);
                }
                // a copied step follows the copy of the step it followed
                for (Map.Entry<Step, Step> e : stepCopies.entrySet()) {
                    // Example: S2 has parent S1 and S1 has none; the map gives C2 the parent C1,
                    // and C1 gets stepCopies.get(null), which is null. A parent outside this step
                    // set also maps to null.
                    e.getValue().setParentStep(stepCopies.get(e.getKey().getParentStep()));
                    // Commit order follows HashMap iteration, not step order.
                    e.getValue().commit();
                }
            }
        }
    }
}
