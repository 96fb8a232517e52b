package com.jalvolio.ui.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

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
            copy.setValue(BusinessProcess.STEPS, null, false);
            copy.commit();
            Set<? extends Persistent> steps = process.getSteps();
            if (steps != null) {
                String inverse = BusinessProcess.STEPS.getInverse();
                for (Persistent step : steps) {
                    Persistent stepCopy;
                    try {
                        stepCopy = (Persistent) step.clone();
                    } catch (CloneNotSupportedException e) {
                        throw new RMException(e);
                    }
                    stepCopy.setValue(inverse, copy);
                    stepCopy.commit();
                }
            }
        }
    }
}
