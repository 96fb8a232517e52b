package com.jalvolio.app.admin.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.admin.system.GatewaySystemSubModule;
import com.jalvolio.app.gateway.org.OrganizationSyncJob;
import com.jalvolio.app.mdm.datasource.MasterDataCopyJob;
import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobScheduler;
import com.jalvolio.job.JobStatus;
import com.jalvolio.model.DataSource;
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

    /** New... on the table, the job class chosen: the form of the new job. */
    private static BaseForm newJobForm(JobTable table, Class<?> jobClass) {
        table.getInsertDataAction().actionPerformed((nextapp.echo2.app.event.ActionEvent) null);
        List<BaseDialog> dialogs = GatewayUi.openDialogs();
        BaseDialog chooser = dialogs.get(dialogs.size() - 1);
        assertTrue("job class not offered", choose(chooser, jobClass.getName()));
        chooser.doOK();
        List<BaseForm> forms = table.getOpenForms();
        return forms.get(forms.size() - 1);
    }

    /** A job class's form that reads a required parameter gets it checked first. */
    @Test
    public void masterDataCopyJobWithoutDataSourceIsRefused() throws Exception {
        BaseForm form = newJobForm(jobTable(), MasterDataCopyJob.class);
        try {
            form.save();
            fail("saved without a data source");
        } catch (ValidationException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(DataSource.DEFINITION.getName().getTranslatedText()));
        }
        assertFalse(form.getObject().isSaved());
    }

    @Test
    public void administratorSubmitsAnOrganizationSyncJobThatRunsToCompletion() throws Exception {
        JobTable table = jobTable();
        BaseForm form = newJobForm(table, OrganizationSyncJob.class);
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
