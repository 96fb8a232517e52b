package com.jalvolio.ui.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.ui.form.BaseForm;

import nextapp.echo2.app.Column;

/**
 * Shows a business process (a workflow or one of its running instances) in its form: name,
 * state and steps.
 */
public class ProcessEditor extends Column {

    private static final long serialVersionUID = 1L;

    public ProcessEditor(BusinessProcess process) {
        BaseForm form = BusinessProcess.DEFINITION.createForm(process);
        add(form);
    }
}
