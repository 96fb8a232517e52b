package com.jalvolio.app.admin.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.ui.form.BaseForm;

/**
 * The form of a workflow (a template, or an instance shown on its object's Workflow tab): its
 * details and the Steps tab, whose New... adds a step to it (see {@link StepForm}).
 */
public class WorkflowForm extends BaseForm {

    private static final long serialVersionUID = 1L;

    public WorkflowForm() {
        super(BusinessProcess.DEFINITION);
        addControl(BusinessProcess.NAME);
        addControl(BusinessProcess.TYPE);
        addControl(BusinessProcess.STATUS);
        addControl(BusinessProcess.CREATED);
        addControl(BusinessProcess.TEMPLATE);
        addControl(BusinessProcess.OBJECT_CLASS_NAME);
        addRelatedTab(BusinessProcess.STEPS);
    }
}
