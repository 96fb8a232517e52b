package com.jalvolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalvolio.app.mdm.user.SuiteApplicationsTab;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs of program management and of setting a user up for it.
 */
public class ProgramJobsTest {

    @BeforeClass
    public static void start() {
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    /** A user's Suite Applications tab builds its content once selected. */
    @Test
    public void suiteApplicationsTabBuildsItsContentWhenSelected() throws Exception {
        VSMApplication app = GatewayUi.openAsAdmin(new VSMApplication());
        ApplicationUser admin = AdminUser.getInstance().getUser();
        FormDialog dialog = app.drillTo(admin, false);
        BaseForm form = dialog.getForm();
        SuiteApplicationsTab tab = (SuiteApplicationsTab) form.getRelatedTab(SuiteApplicationsTab.class);
        form.selectTab(tab);
        assertNotNull(tab.getContent());
        GatewayUi.assertNoErrorDialog();
    }

    /** A new task of a project starts Unscheduled; committing it recomputes the project. */
    @Test
    public void newTaskOfAProjectStartsUnscheduled() throws Exception {
        GatewayUi.openAsAdmin(new PGMApplication());
        Project project = (Project) Project.DEFINITION.newInstance();
        project.setName("Office supplies sourcing");
        project.commit();
        Task task = (Task) Task.DEFINITION.newInstance();
        task.setName("Collect quotes");
        task.setProject(project);
        task.setDuration(5.0);
        task.commit();
        assertEquals("Unscheduled", task.getStatus());
    }
}
