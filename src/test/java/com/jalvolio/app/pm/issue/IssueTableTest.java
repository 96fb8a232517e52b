package com.jalvolio.app.pm.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.module.ProgramManagementModule;
import com.jalvolio.app.pm.task.TaskSubModule;
import com.jalvolio.app.pm.task.action.CreateTaskAction;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Issues tab of a task's form refreshes the issue tabs of the task's ancestors.
 */
public class IssueTableTest {

    @BeforeClass
    public static void start() {
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    /**
     * New… on the Tasks list opens the form of a task that has no project yet (its Issues tab
     * has no program to refresh); the task is saved in the project picked on the form.
     */
    @Test
    public void newTaskFromTheTaskListOpensWithoutAProject() throws Exception {
        PGMApplication app = GatewayUi.openAsAdmin(new PGMApplication());
        Project project = Project.DEFINITION.newInstance();
        project.setName("Printer paper 2027");
        project.commit();
        BaseTable tasks = GatewayUi.openSubModule(GatewayUi.module(app.getAllowedModules(), ProgramManagementModule.class),
                TaskSubModule.class).getTable();
        tasks.getDataAction(CreateTaskAction.class).actionPerformed((ActionEvent) null);
        List<BaseForm> forms = tasks.getOpenForms();
        BaseForm form = forms.get(forms.size() - 1);
        assertNull(((Task) form.getObject()).getProject());
        GatewayUi.enter(form, Task.NAME, "Compare paper offers");
        GatewayUi.enter(form, Task.PROJECT, project);
        GatewayUi.pressOk(form);
        assertEquals(project, ((Task) form.getObject()).getProject());
    }
}
