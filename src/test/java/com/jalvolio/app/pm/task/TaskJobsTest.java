/*
 * Drives a project's tasks through the user interface and the model and checks what ends up
 * stored: assignment from a popup list, editing on the form, team members, auto-start rules,
 * actual duration and savings. Each test opens a PGMApplication through GatewayUi, either as admin
 * or by user name as someone made by pgmUser with a role and Program management enabled. Users
 * needed before a named sign-in are created under a persistence service bound only for that and
 * closed before the application opens. Results are read back through stored, which queries under a
 * separate service. The static helpers are also imported by TaskMonitorAndReportsTest.
 */
package com.jalvolio.app.pm.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.pm.party.UserPartyForm;
import com.jalvolio.app.pm.task.action.AssignTaskAction;
import com.jalvolio.app.pm.task.action.EditTaskAction;
import com.jalvolio.app.pm.task.action.StartTaskAction;
import com.jalvolio.app.security.role.ProjectManagerRole;
import com.jalvolio.app.security.role.ProjectParticipantRole;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.TaskRule;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.security.TestUsers;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.table.BaseTable;

import java.util.Date;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs on a project's tasks: assigning one, editing it on its form, its team, auto-start rules
 * and savings.
 */
public class TaskJobsTest {

    /**
     * Starts GatewayUi once for the whole class; each test then opens its own application on it.
     */
    @BeforeClass
    public static void start() {
        GatewayUi.start();
    }

    /**
     * Ends the GatewayUi session after every test; the team test also closes one mid-way to sign
     * in as a second user.
     */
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
        // The two users are made under a service bound just for them and closed before the manager
        // signs in, because pgmUser commits through whatever service is current.
        PersistenceService.setInstance(new PersistenceService());
        ApplicationUser worker = pgmUser("jobs.assignee", ProjectParticipantRole.ROLE_REF);
        pgmUser("jobs.manager", ProjectManagerRole.ROLE_REF);
        PersistenceService.closeInstance();
        PGMApplication app = GatewayUi.open(new PGMApplication(), "jobs.manager");
        Task task = task("Collect quotes");
        BaseForm form = app.drillTo(task, false).getForm();
        // Assign… opens a popup list; the newest open dialog is taken as that list, so no other
        // dialog may open in between.
        form.getDataAction(AssignTaskAction.class).actionPerformed((ActionEvent) null);
        List<BaseDialog> dialogs = GatewayUi.openDialogs();
        BaseTable users = ((PopupListDialog) dialogs.get(dialogs.size() - 1)).getTable();
        // indexOf gives -1 when the worker is not among the offered users; the assertion message
        // prints the whole list so a failure shows who was offered.
        int row = users.getObjects().indexOf(worker);
        assertTrue(users.getObjects().toString(), row >= 0);
        assertNull("the click picks the user, opening no form", users.doActionPerformed(row));
        GatewayUi.assertNoErrorDialog();
        // Read back through stored, so the assignment must have been committed, not only set on
        // the task object.
        assertEquals(worker, stored(task).getAssignedUser());
    }

    /** Edit on a saved task's form stores the new name and assigned user. */
    @Test
    public void taskEditedOnItsFormIsStored() throws Exception {
        // Signed in as admin; pgmUser then commits the worker through the service current after
        // openAsAdmin, so none is bound by hand here.
        PGMApplication app = GatewayUi.openAsAdmin(new PGMApplication());
        ApplicationUser worker = pgmUser("jobs.editee", ProjectParticipantRole.ROLE_REF);
        BaseForm form = app.drillTo(task("Book movers"), false).getForm();
        // The saved task's form is switched to edit before values are entered; OK then saves them.
        form.getDataAction(EditTaskAction.class).actionPerformed((ActionEvent) null);
        GatewayUi.enter(form, Task.NAME, "Book two movers");
        GatewayUi.enter(form, Task.ASSIGNED_USER, worker);
        GatewayUi.pressOk(form);
        // The form's object is read again by id under a separate service, so both values must have
        // reached the store.
        Task stored = stored((Task) form.getObject());
        assertEquals("Book two movers", stored.getName());
        assertEquals(worker, stored.getAssignedUser());
    }

    /**
     * A Project Manager puts a user on the task's team (Team tab, New…); when the assignee starts
     * the task the team member is told.
     */
    @Test
    public void teamMemberAddedOnTheTaskFormIsToldWhenItStarts() throws Exception {
        // All three users and the task are set up in one bound service, closed before the
        // manager's session opens.
        PersistenceService.setInstance(new PersistenceService());
        ApplicationUser worker = pgmUser("team.worker", ProjectParticipantRole.ROLE_REF);
        ApplicationUser member = pgmUser("team.member", ProjectParticipantRole.ROLE_REF);
        pgmUser("team.manager", ProjectManagerRole.ROLE_REF);
        Task task = scheduledTask(runningProject("Team project"), "Pack crates", worker);
        PersistenceService.closeInstance();
        PGMApplication app = GatewayUi.open(new PGMApplication(), "team.manager");
        BaseForm form = app.drillTo(task, false).getForm();
        // The Team tab holds the task's parties; it is selected before inserting, as a user would.
        RelatedTableTab team = (RelatedTableTab) form.getRelatedTab(Task.PARTIES);
        form.selectTab(team);
        // A party typed User is handed to doInsert, which must open the user-party form whose
        // fields are filled below.
        Party party = Party.DEFINITION.newInstance();
        party.setType("User");
        BaseForm partyForm = team.getTable().doInsert(party);
        assertTrue(partyForm instanceof UserPartyForm);
        GatewayUi.enter(partyForm, Party.ROLE, "Reviewer");
        GatewayUi.enter(partyForm, Party.USER, member);
        GatewayUi.enter(partyForm, Party.NOTIFICATIONS_ENABLED, Boolean.TRUE);
        GatewayUi.pressOk(partyForm);
        // Closes the manager's session and opens one as the worker; the task is read again through
        // stored so the worker starts it as committed, team included.
        GatewayUi.close();
        app = GatewayUi.open(new PGMApplication(), "team.worker");
        app.drillTo(stored(task), false).getForm().getDataAction(StartTaskAction.class).actionPerformed((ActionEvent) null);
        GatewayUi.assertNoErrorDialog();
        // Starting moves the task On Track, and the team member enabled above must get an inbox
        // item whose subject contains the task name.
        assertEquals("On Track", stored(task).getStatus());
        assertTrue(hasInboxItem(member, "Pack crates"));
    }

    /**
     * A task with an auto-start rule on another task waits for it; when that task completes the
     * task starts by itself and its assignee is told.
     */
    @Test
    public void taskWithAnAutoStartRuleStartsWhenItsTaskCompletes() throws Exception {
        PGMApplication app = GatewayUi.openAsAdmin(new PGMApplication());
        ApplicationUser worker = pgmUser("rule.worker", ProjectParticipantRole.ROLE_REF);
        Project project = runningProject("Rule project");
        Task first = scheduledTask(project, "Hire movers", worker);
        Task next = scheduledTask(project, "Load trucks", worker);
        // Ties next to first: Auto Start when first's status equals Complete.
        TaskRule rule = TaskRule.DEFINITION.newInstance();
        rule.setType("Auto Start");
        rule.setTask(next);
        rule.setRelatedTask(first);
        rule.setTaskExpression(Task.STATUS.isEqualTo("Complete"));
        rule.commit();
        // next is reloaded and committed once more after the rule exists; while first is not
        // complete, this must leave next Scheduled.
        next.refresh();
        next.commit();
        assertEquals("Scheduled", stored(next).getStatus());
        // Only first is committed as Complete; next moving On Track and the worker's inbox item
        // naming it must follow from that commit alone.
        first.setStatus("Complete");
        first.commit();
        assertEquals("On Track", stored(next).getStatus());
        assertTrue(hasInboxItem(worker, "Load trucks"));
    }

    /** A task in hours started two weeks ago and completed now records the whole worked span, not under a workday. */
    @Test
    public void taskInHoursCompletedRecordsActualDurationOverAllWorkdays() throws Exception {
        GatewayUi.openAsAdmin(new PGMApplication());
        ApplicationUser worker = pgmUser("hours.worker", ProjectParticipantRole.ROLE_REF);
        Task task = scheduledTask(runningProject("Hours project"), "Count boxes", worker);
        // Duration in hours and a start 14 days back: 14 × 86400000 ms = 1,209,600,000 ms, two
        // weeks.
        task.setDurationUnits(Task.DURATION_UNITS_HOURS);
        task.setStatus("On Track");
        task.setActualStartDate(new Date(System.currentTimeMillis() - 14 * 86400000L));
        task.commit();
        // complete() gets its own commit; only the stored actual duration is then checked.
        task.complete();
        task.commit();
        // Two weeks in hours is far above 24, so a stored value of one day or less fails; the
        // message shows that value.
        assertTrue(String.valueOf(stored(task).getActualDuration()), stored(task).getActualDuration() > 24.0);
    }

    /** A Project Manager records a saving on the task's Savings tab (New…); it belongs to the task and its project. */
    @Test
    public void savingRecordedOnTheTaskFormBelongsToTaskAndProject() throws Exception {
        // The manager is created under a service of its own, closed before signing in by name.
        PersistenceService.setInstance(new PersistenceService());
        pgmUser("saving.manager", ProjectManagerRole.ROLE_REF);
        PersistenceService.closeInstance();
        PGMApplication app = GatewayUi.open(new PGMApplication(), "saving.manager");
        Task task = task("Reuse crates");
        BaseForm form = app.drillTo(task, false).getForm();
        RelatedTableTab savings = (RelatedTableTab) form.getRelatedTab(Task.SAVINGS);
        form.selectTab(savings);
        // The New… action on the Savings table must be visible to a Project Manager before it is
        // used.
        assertTrue(savings.getTable().getDataAction(InsertAction.class).isVisible());
        BaseForm savingForm = savings.getTable().doInsert();
        GatewayUi.enter(savingForm, Saving.TITLE, "Crates reused");
        GatewayUi.enter(savingForm, Saving.PROJECTED_SAVING, Double.valueOf(5000));
        GatewayUi.pressOk(savingForm);
        // Takes the first of the stored task's savings; the test makes only one.
        Saving saving = stored(task).getSavings().iterator().next();
        assertEquals("Crates reused", saving.getTitle());
        // The saving must carry the task's project although only its title and amount were
        // entered.
        assertEquals(task.getProject(), saving.getProject());
    }

    /**
     * Commits a project named after the task plus " project" and a task in it with duration 3.0,
     * no assignee and no dates, through the current service.
     */
    private static Task task(String name) throws Exception {
        Project project = Project.DEFINITION.newInstance();
        project.setName(name + " project");
        project.commit();
        Task task = Task.DEFINITION.newInstance();
        task.setName(name);
        task.setProject(project);
        task.setDuration(3.0);
        task.commit();
        return task;
    }

    /** A task of a running project, assigned to the user (so Scheduled). */
    static Task scheduledTask(Project project, String name, ApplicationUser assignee) throws Exception {
        Task task = Task.DEFINITION.newInstance();
        task.setName(name);
        task.setProject(project);
        task.setDuration(2.0);
        // Scheduled start seven days ahead (7 × 86400000 ms), in the future at commit time.
        task.setScheduledStartDate(new Date(System.currentTimeMillis() + 7 * 86400000L));
        task.setAssignedUser(assignee);
        task.commit();
        return task;
    }

    /**
     * Commits a project started one day ago with status On Track, the running project that
     * scheduledTask expects.
     */
    static Project runningProject(String name) throws Exception {
        Project project = Project.DEFINITION.newInstance();
        project.setName(name);
        project.setStartDate(new Date(System.currentTimeMillis() - 86400000L));
        project.setStatus("On Track");
        project.commit();
        return project;
    }

    /**
     * Walks the inbox items addressed to the user and answers true on the first whose subject
     * contains subjectPart; null subjects are skipped, and no items or no match gives false.
     */
    static boolean hasInboxItem(ApplicationUser user, String subjectPart) {
        for (InboxItem item : InboxItem.DEFINITION.select().where(InboxItem.TO.isEqualTo(user)).execute()) {
            if (item.getSubject() != null && item.getSubject().contains(subjectPart)) {
                return true;
            }
        }
        return false;
    }

    /** A user with the role and Program management enabled, as the user form makes one. */
    static ApplicationUser pgmUser(String username, String roleRef) throws Exception {
        // The user is made under the admin's application account; a role row and an enabled PGM
        // suite application are then linked to it.
        ApplicationUser user = TestUsers.user(AdminUser.getInstance().getUser().getApplicationAccount(), username, null);
        ApplicationUserGroup role = ApplicationUserGroup.DEFINITION.newInstance();
        role.setGroupRef(roleRef);
        role.setUser(user);
        role.commit();
        SuiteApplication pgm = SuiteApplication.DEFINITION.newInstance();
        pgm.setName("PGM");
        pgm.setUser(user);
        pgm.setEnabled(Boolean.TRUE);
        user.addApplication(pgm);
        pgm.saveOrUpdate();
        // Commits through the current PersistenceService, so a caller must have one bound, by
        // setInstance or an open application.
        PersistenceService.getInstance().commit();
        return user;
    }

    /** The task as stored, read by a service of its own. */
    static Task stored(Task task) {
        // Keeps the caller's service, reads the task by id under a new one, then closes that and
        // restores the caller's even if the query throws.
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
