package com.jalvolio.app.admin.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.admin.system.GatewaySystemSubModule;
import com.jalvolio.app.gateway.org.OrganizationSyncJob;
import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobScheduler;
import com.jalvolio.job.JobStatus;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;

import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.RadioButton;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Administration, System, Job as the administrator: New... offers the job classes made known at
 * start, the chosen class's form submits the job, the scheduler runs it to completion and the
 * refreshed table shows it so.
 */
public class JobSubmissionTest {

    @BeforeClass
    public static void start() {
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    /** The content of the Job node under System, as the administrator sees it. */
    private static JobTable jobTable() {
        VSMApplication app = GatewayUi.openAsAdmin(new VSMApplication());
        GatewayAdministrationModule admin = GatewayUi.module(app.getAllowedModules(), GatewayAdministrationModule.class);
        GatewaySystemSubModule system = GatewayUi.openSubModule(admin, GatewaySystemSubModule.class);
        for (AbstractTreeNode node : system.getSubModuleRoot().getChildren()) {
            if (Message.JOB.equals(node.getValue())) {
                return (JobTable) ((SubModuleTreeNode) node).getContent();
            }
        }
        throw new AssertionError("No Job node under System");
    }

    /** Selects the radio button whose text contains the text, as the user clicks it. */
    private static boolean choose(Component component, String text) {
        if (component instanceof RadioButton && ((RadioButton) component).getText().contains(text)) {
            ((RadioButton) component).setSelected(true);
            return true;
        }
        for (Component child : component.getComponents()) {
            if (choose(child, text))
                return true;
        }
        return false;
    }

    @Test
    public void administratorSubmitsAnOrganizationSyncJobThatRunsToCompletion() throws Exception {
        JobTable table = jobTable();
        table.getInsertDataAction().actionPerformed((nextapp.echo2.app.event.ActionEvent) null);
        List<BaseDialog> dialogs = GatewayUi.openDialogs();
        BaseDialog chooser = dialogs.get(dialogs.size() - 1);
        assertTrue("job class not offered", choose(chooser, OrganizationSyncJob.class.getName()));
        chooser.doOK();

        List<BaseForm> forms = table.getOpenForms();
        BaseForm form = forms.get(forms.size() - 1);
        assertTrue(form instanceof JobForm);
        GatewayUi.pressOk(form);
        Job job = (Job) form.getObject();
        assertEquals(OrganizationSyncJob.class.getName(), job.getClassName());

        assertTrue(JobScheduler.getInstance().startDueJobs() >= 1);
        long end = System.currentTimeMillis() + 20000;
        while (JobScheduler.getInstance().isRunning(job.getId()) && System.currentTimeMillis() < end)
            Thread.sleep(20);
        // Refresh shows the job as the scheduler left it
        table.refresh();
        Job done = null;
        for (Persistent row : table.getObjects()) {
            if (row.getId().equals(job.getId()))
                done = (Job) row;
        }
        assertEquals(done.getOutput(), JobStatus.COMPLETED_SUCCESSFULLY.getCode(), done.getStatus());
    }
}
