/*
 * Checks the task monitor job, the Clarity reports table, the refusal to start an unready program
 * and the name a task rule gets. Users, projects and tasks come from TaskJobsTest's static
 * helpers, and results are read back through its stored method. Dates are set relative to now in
 * whole days of DAY milliseconds. runTaskMonitor executes the job directly for the admin user, so
 * a test can run it more than once and then inspect statuses and inboxes.
 */
package com.jalvolio.app.pm.task;

import static com.jalvolio.app.pm.task.TaskJobsTest.hasInboxItem;
import static com.jalvolio.app.pm.task.TaskJobsTest.pgmUser;
import static com.jalvolio.app.pm.task.TaskJobsTest.runningProject;
import static com.jalvolio.app.pm.task.TaskJobsTest.scheduledTask;
import static com.jalvolio.app.pm.task.TaskJobsTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.module.ClarityModule;
import com.jalvolio.app.pm.job.TaskMonitorJob;
import com.jalvolio.app.pm.program.action.StartProgramAction;
import com.jalvolio.app.pm.taskrule.TaskRuleForm;
import com.jalvolio.app.security.role.ClarityUserRole;
import com.jalvolio.app.security.role.ProgramManagerRole;
import com.jalvolio.app.security.role.ProjectParticipantRole;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.model.Report;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.TaskRule;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.module.table.TableSubModule;

import java.util.Date;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The task monitor's statuses and reminders, the reports a Clarity user sees, why a program
 * cannot start, and the name a task rule gets.
 */
public class TaskMonitorAndReportsTest {

    /**
     * Milliseconds in a day, 24 × 60 × 60 × 1000. Being long, it makes startsIn * DAY a long
     * product: 60 × DAY is 5,184,000,000, beyond the int range.
     */
    private static final long DAY = 86400000L;

    @BeforeClass
    public static void start() {
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    /** A Clarity User has the Clarity module and in it the Reports table. */
    @Test
    public void clarityUserSeesTheReports() throws Exception {
        // The reader is created under a service bound just for it and closed before signing in by
        // name.
        PersistenceService.setInstance(new PersistenceService());
        pgmUser("reports.reader", ClarityUserRole.ROLE_REF);
        PersistenceService.closeInstance();
        PGMApplication app = GatewayUi.open(new PGMApplication(), "reports.reader");
        ClarityModule clarity = GatewayUi.module(app.getAllowedModules(), ClarityModule.class);
        // The table sub-module opened in the Clarity module must be the one for reports.
        assertEquals(Report.DEFINITION, GatewayUi.openSubModule(clarity, TableSubModule.class).getBusinessObjectDefinition());
    }

    /**
     * The task monitor puts a started task past its dates In Jeopardy and reminds, once, the
     * assignee of a task that starts within its Reminder Days; a task starting later is not
     * reminded of yet.
     */
    @Test
    public void taskMonitorMarksLateTasksAndRemindsAssignees() throws Exception {
        GatewayUi.openAsAdmin(new PGMApplication());
        ApplicationUser soon = pgmUser("monitor.soon", ProjectParticipantRole.ROLE_REF);
        ApplicationUser later = pgmUser("monitor.later", ProjectParticipantRole.ROLE_REF);
        Project project = runningProject("Monitor project");
        Task late = scheduledTask(project, "Carry desks", soon);
        // The late task starts 10 days back with a 2-day duration, then is committed On Track with
        // related-data updates turned off, so it is started and past its dates when the monitor
        // runs.
        late.setScheduledStartDate(new Date(System.currentTimeMillis() - 10 * DAY));
        late.commit();
        late.refresh();
        late.setStatus("On Track");
        late.setUpdateRelatedData(false);
        late.commit();
        // Book lift starts in 2 days with 5 reminder days, 2 ≤ 5, inside its window; Paint walls
        // starts in 60 days with 2 reminder days, outside it.
        remindDays(scheduledTask(project, "Book lift", soon), 2, 5);
        remindDays(scheduledTask(project, "Paint walls", later), 60, 2);

        // Run twice; the count of exactly one matching item below is what shows the reminder is
        // not sent again.
        runTaskMonitor();
        runTaskMonitor();

        assertEquals("In Jeopardy", stored(late).getStatus());
        // Matches the full subject, so only the Book lift reminder to the soon user is counted.
        assertEquals(1, InboxItem.DEFINITION.select().where(InboxItem.TO.isEqualTo(soon)
                .and(InboxItem.SUBJECT.isEqualTo("Task to start soon - Book lift"))).execute().size());
        // The later user is assignee only of Paint walls, so any such reminder could only come
        // from that task.
        assertFalse(hasInboxItem(later, "Task to start soon"));
    }

    /** A started task without a duration, past its start, keeps its status; the monitor still reminds its project's assignees. */
    @Test
    public void taskWithoutDurationLeavesTheMonitorWorking() throws Exception {
        GatewayUi.openAsAdmin(new PGMApplication());
        ApplicationUser worker = pgmUser("noduration.worker", ProjectParticipantRole.ROLE_REF);
        Project project = runningProject("No duration project");
        Task task = scheduledTask(project, "Sweep floor", worker);
        // Duration removed and start moved 10 days back; the monitor must leave the status On
        // Track and still remind about Mop floor, which starts in 2 days within its 5 reminder
        // days.
        task.setDuration(null);
        task.setScheduledStartDate(new Date(System.currentTimeMillis() - 10 * DAY));
        task.commit();
        remindDays(scheduledTask(project, "Mop floor", worker), 2, 5);

        runTaskMonitor();

        assertEquals("On Track", stored(task).getStatus());
        assertTrue(hasInboxItem(worker, "Task to start soon - Mop floor"));
    }

    /** Start on a program that cannot start says why: the projects without tasks and with unassigned ones. */
    @Test
    public void programThatCannotStartSaysWhy() throws Exception {
        PersistenceService.setInstance(new PersistenceService());
        // The manager, program and projects are committed under one bound service, closed before
        // the manager signs in.
        pgmUser("start.manager", ProgramManagerRole.ROLE_REF);
        Program program = Program.DEFINITION.newInstance();
        program.setName("Relocation");
        program.commit();
        // Two projects under the program: Empty site gets no task, Open tasks gets one with no
        // assignee, one case for each reason the start is refused.
        for (String name : new String[] { "Empty site", "Open tasks" }) {
            Project project = Project.DEFINITION.newInstance();
            project.setName(name);
            project.setProgram(program);
            project.commit();
            if (name.startsWith("Open")) {
                Task task = Task.DEFINITION.newInstance();
                task.setName("Nobody's task");
                task.setProject(project);
                task.commit();
            }
        }
        PersistenceService.closeInstance();
        PGMApplication app = GatewayUi.open(new PGMApplication(), "start.manager");
        app.drillTo(program, false).getForm().getDataAction(StartProgramAction.class).actionPerformed((ActionEvent) null);
        List<BaseDialog> dialogs = GatewayUi.openDialogs();
        // The newest open dialog is taken as the refusal message; its translated text must name
        // both projects.
        String text = ((MessageDialog) dialogs.get(dialogs.size() - 1)).getMessage().getTranslatedText();
        assertTrue(text, text.contains("Empty site") && text.contains("Open tasks"));
    }

    /** A rule made on a task's Rules tab is named with its task and the value its condition compares to. */
    @Test
    public void taskRuleNameEndsWithTheConditionsValue() throws Exception {
        PGMApplication app = GatewayUi.openAsAdmin(new PGMApplication());
        ApplicationUser worker = pgmUser("rulename.worker", ProjectParticipantRole.ROLE_REF);
        Project project = runningProject("Rule name project");
        Task first = scheduledTask(project, "Pack boxes", worker);
        Task task = scheduledTask(project, "Ship boxes", worker);
        BaseForm form = app.drillTo(task, false).getForm();
        RelatedTableTab rules = (RelatedTableTab) form.getRelatedTab(Task.RULES);
        form.selectTab(rules);
        TaskRuleForm ruleForm = (TaskRuleForm) rules.getTable().doInsert();
        GatewayUi.enter(ruleForm, TaskRule.TYPE, "Task Start");
        GatewayUi.enter(ruleForm, TaskRule.RELATED_TASK, first);
        // The condition is set on the control directly, as an expression comparing status to
        // Complete.
        ruleForm.getTaskConditionControl().setValue(Task.STATUS.isEqualTo("Complete"));
        GatewayUi.pressOk(ruleForm);
        // With related task Pack boxes and condition status = Complete, the name must end "Pack
        // boxes status = Complete"; the message shows the actual name.
        assertTrue(((TaskRule) ruleForm.getObject()).getName(), ((TaskRule) ruleForm.getObject()).getName().endsWith("Pack boxes status = Complete"));
    }

    /** The task starts in the given days, its assignee to be reminded the given days before. */
    private static void remindDays(Task task, int startsIn, int reminderDays) throws Exception {
        // Commits at once, so the monitor reads the new start date and reminder days from the
        // store.
        task.setScheduledStartDate(new Date(System.currentTimeMillis() + startsIn * DAY));
        task.setReminderDays(Integer.valueOf(reminderDays));
        task.commit();
    }

    private static void runTaskMonitor() throws Exception {
        // The job record carries the admin user the run is made for; it is not committed.
        Job job = Job.DEFINITION.newInstance();
        job.setUser(AdminUser.getInstance().getUser());
        new TaskMonitorJob().execute(new JobContext(job));
        // Binds a new service after the run for the reads and commits the test makes next.
        PersistenceService.setInstance(new PersistenceService());
    }
}
