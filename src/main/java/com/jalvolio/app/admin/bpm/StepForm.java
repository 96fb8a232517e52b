package com.jalvolio.app.admin.bpm;

import com.jalvolio.bpm.step.Step;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.SelectControl;

/**
 * The form of a workflow's step: its name, its approver (mailed when the step is the one to act
 * on) and the step of the same workflow it follows (none for a first step).
 */
public class StepForm extends BaseForm {

    private static final long serialVersionUID = 1L;

    private final SelectControl _parentStep = new SelectControl(Step.PARENT_STEP.getFormLabel(), false);

    public StepForm() {
        super(Step.DEFINITION);
        addControl(Step.NAME);
        addControl(Step.APPROVER);
        addControl(Step.PARENT_STEP, _parentStep);
    }

    @Override
    public void setObject(Persistent object) {
        Step step = (Step) object;
        _parentStep.removeAllOptions();
        if (step != null && step.getBusinessProcess() != null) {
            for (Step other : Step.select().where(Step.BUSINESS_PROCESS.isEqualTo(step.getBusinessProcess())).orderBy(Step.NAME).execute()) {
                if (!other.equals(step)) {
                    _parentStep.addOption(other);
                }
            }
        }
        super.setObject(object);
    }
}
