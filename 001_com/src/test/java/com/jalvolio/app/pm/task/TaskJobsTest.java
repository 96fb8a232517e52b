package com.jalvolio.app.pm.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.pm.task.action.AssignTaskAction;
import com.jalvolio.app.pm.task.action.EditTaskAction;
import com.jalvolio.app.security.role.ProjectManagerRole;
import com.jalvolio.app.security.role.ProjectParticipantRole;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.security.TestUsers;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.table.BaseTable;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs on a project's tasks: assigning one and editing it on its form.
 */
public class TaskJobsTest {

    @BeforeClass
    public static void start() {
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    /**
     * Assign… shows a Project Manager the users who may work tasks in Program management; clicking
     * one assigns the task.
     */
    @Test
    public void assignListsTaskWorkersAndAssignsTheOneClicked() throws Exception {
        PersistenceService.setInstance(new PersistenceService());
        ApplicationUser worker = pgmUser("jobs.assignee", ProjectParticipantRole.ROLE_REF);
        pgmUser("jobs.manager", ProjectManagerRole.ROLE_REF);
        PersistenceService.closeInstance();
        PGMApplication app = GatewayUi.open(new PGMApplication(), "jobs.manager");
        Task task = task("Collect quotes");
        BaseForm form = app.drillTo(task, false).getForm();
        form.getDataAction(AssignTaskAction.class).actionPerformed((ActionEvent) null);
        List<BaseDialog> dialogs = GatewayUi.openDialogs();
        BaseTable users = ((PopupListDialog) dialogs.get(dialogs.size() - 1)).getTable();
        int row = users.getObjects().indexOf(worker);
        assertTrue(users.getObjects().toString(), row >= 0);
        assertNull("the click picks the user, opening no form", users.doActionPerformed(row));
        GatewayUi.assertNoErrorDialog();
        assertEquals(worker, stored(task).getAssignedUser());
    }

    /** Edit on a saved task's form stores the new name and assigned user. */
    @Test
    public void taskEditedOnItsFormIsStored() throws Exception {
        PGMApplication app = GatewayUi.openAsAdmin(new PGMApplication());
        ApplicationUser worker = pgmUser("jobs.editee", ProjectParticipantRole.ROLE_REF);
        BaseForm form = app.drillTo(task("Book movers"), false).getForm();
        form.getDataAction(EditTaskAction.class).actionPerformed((ActionEvent) null);
        GatewayUi.enter(form, Task.NAME, "Book two movers");
        GatewayUi.enter(form, Task.ASSIGNED_USER, worker);
        GatewayUi.pressOk(form);
        Task stored = stored((Task) form.getObject());
        assertEquals("Book two movers", stored.getName());
        assertEquals(worker, stored.getAssignedUser());
    }

    private static Task task(String name) throws Exception {
        Project project = (Project) Project.DEFINITION.newInstance();
        project.setName(name + " project");
        project.commit();
        Task task = (Task) Task.DEFINITION.newInstance();
        task.setName(name);
        task.setProject(project);
        task.setDuration(3.0);
        task.commit();
        return task;
    }

    /** A user with the role and Program management enabled, as the user form makes one. */
    private static ApplicationUser pgmUser(String username, String roleRef) throws Exception {
        ApplicationUser user = TestUsers.user(AdminUser.getInstance().getUser().getApplicationAccount(), username, null);
        ApplicationUserGroup role = (ApplicationUserGroup) ApplicationUserGroup.DEFINITION.newInstance();
        role.setGroupRef(roleRef);
        role.setUser(user);
        role.commit();
        SuiteApplication pgm = SuiteApplication.DEFINITION.newInstance();
        pgm.setName("PGM");
        pgm.setUser(user);
        pgm.setEnabled(Boolean.TRUE);
        user.addApplication(pgm);
        pgm.saveOrUpdate();
        PersistenceService.getInstance().commit();
        return user;
    }

    /** The task as stored, read by a service of its own. */
    private static Task stored(Task task) {
        PersistenceService current = PersistenceService.getInstance();
        PersistenceService.setInstance(new PersistenceService());
        try {
            return Task.select().where(Task.ID.isEqualTo(task.getId())).execute().get(0);
        } finally {
            PersistenceService.closeInstance();
            PersistenceService.setInstance(current);
        }
    }
}
