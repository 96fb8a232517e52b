package com.jalvolio.app.admin.job;

import com.jalvolio.i18n.Message;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobDefinition;
import com.jalvolio.job.JobManager;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The jobs: name, class, status, schedule, last and next run and user. A job opens in the form
 * its class gives (the job form when the class gives none); New... asks which of the known job
 * classes to submit.
 */
public class JobTable extends BaseTable {

    private static final long serialVersionUID = 1L;

    public JobTable() {
        super(Job.DEFINITION);
        addColumn(Job.DESCRIPTION, Message.NAME, true);
        addColumn(Job.CLASS_NAME, new Message("JOB_CLASS"));
        addColumn(Job.STATUS);
        addColumn("schedule", new Message("JOB_SCHEDULE"));
        addColumn(Job.START_TIME, new Message("JOB_LAST_RUN"));
        addColumn(Job.NEXT_EXECUTION, new Message("JOB_NEXT_RUN"));
        addColumn(Job.USERNAME, Message.USER);
        if (getRowLevelSecurity() != null) {
            getRowLevelSecurity().orderBy(Job.ID, SortDirection.DESCENDING);
        }
    }

    /** Asks for the job class, then opens the new job's form. */
    public BaseForm doInsert() {
        final List<JobDefinition> definitions = JobManager.getInstance().getJobDefinitions();
        final List<String> names = new ArrayList<String>();
        for (JobDefinition definition : definitions) {
            names.add(definition.getName() + " (" + definition.getClassName() + ")");
        }
        final PromptDialog dialog = new PromptDialog(new Message("NEW_JOB"), names, new Message("CHOOSE_JOB_CLASS"), Buttons.OK_CANCEL);
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                int index = names.indexOf(dialog.getSelectedPrompt());
                if (!d.isCanceled() && index >= 0) {
                    doInsert(Job.createJob(definitions.get(index).getClassName()));
                }
            }
        });
        dialog.setVisible(true);
        return null;
    }

    protected BaseForm createDefaultForm(Persistent object) {
        JobDefinition definition = ((Job) object).getJobDefinition();
        JobForm form = definition == null ? null : definition.getJob().getForm();
        if (form == null) {
            return super.createDefaultForm(object);
        }
        form.setObject(object);
        return form;
    }
}
