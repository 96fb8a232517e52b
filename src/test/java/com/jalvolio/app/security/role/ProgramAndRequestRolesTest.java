/*
 * Checks each program, request and report role by signing in its user and asking actions,
 * definitions and runtime parameters what that user may do. The users and two requests are made
 * once in createUsers. Each test binds a fresh persistence service, signs in one user, and has the
 * application cleared and the service closed afterwards. Tasks are built unsaved by task, with
 * owner, assignee and status chosen per case, and are only passed to enablement checks.
 */
package com.jalvolio.app.security.role;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.request.action.ApproveRequestAction;
import com.jalvolio.app.mdm.request.action.DeleteRequestAction;
import com.jalvolio.app.pm.supplier.AddSuppliersToTaskAction;
import com.jalvolio.app.pm.task.action.EditTaskAction;
import com.jalvolio.model.Report;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.security.TestUsers;
import com.jalvolio.ui.app.Application;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program, request and report roles against the rules of the actions that name them: who
 * deletes and approves which request, who edits which task, to whom requests and tasks can be
 * assigned, what each role sees.
 */
public class ProgramAndRequestRolesTest {

    /**
     * Shared by all tests: one user per role, created once before any test runs.
     */
    private static ApplicationUser s_originator;
    private static ApplicationUser s_manager;
    private static ApplicationUser s_programManager;
    private static ApplicationUser s_projectManager;
    private static ApplicationUser s_participant;
    private static ApplicationUser s_programAdmin;
    private static ApplicationUser s_clarityUser;
    /**
     * The originator's own request, never submitted, and a submitted request created by the admin.
     */
    private static Request s_ownRequest;
    private static Request s_otherRequest;

    @BeforeClass
    public static void createUsers() throws Exception {
        GatewayUi.start();
        PersistenceService.setInstance(new PersistenceService());
        try {
            ApplicationUser admin = AdminUser.getInstance().getUser();
            s_originator = user("role.originator", RequestOriginatorRole.ROLE_REF);
            s_manager = user("role.requestmanager", RequestManagerRole.ROLE_REF);
            s_programManager = user("role.programmanager", ProgramManagerRole.ROLE_REF);
            s_projectManager = user("role.projectmanager", ProjectManagerRole.ROLE_REF);
            s_participant = user("role.participant", ProjectParticipantRole.ROLE_REF);
            s_programAdmin = user("role.programadmin", ProgramAdministratorRole.ROLE_REF);
            s_clarityUser = user("role.clarity", ClarityUserRole.ROLE_REF);
            // Made by the admin and submitted, so it belongs to someone other than the originator.
            s_otherRequest = request("Someone else's request");
            s_otherRequest.setCreatedBy(admin);
            s_otherRequest.setSubmitted();
            s_otherRequest.commit();
            // saved by the originator: the creator is the user who saves it
            TestUsers.signIn(s_originator, false);
            s_ownRequest = request("Originator's request");
            s_ownRequest.commit();
        } finally {
            // Clears the originator's sign-in and closes the service, so no test starts signed in.
            Application.setInstance(null);
            PersistenceService.closeInstance();
        }
    }

    /**
     * Adds only the role row, with no PGM application, committing through the bound service.
     */
    private static ApplicationUser user(String username, String roleRef) throws Exception {
        ApplicationUser user = TestUsers.user(AdminUser.getInstance().getUser().getApplicationAccount(), username, null);
        ApplicationUserGroup row = ApplicationUserGroup.DEFINITION.newInstance();
        row.setGroupRef(roleRef);
        row.setUser(user);
        row.commit();
        return user;
    }

    /**
     * Returns an unsaved contract request; callers set creator and state and commit it.
     */
    private static Request request(String description) {
        Request request = Request.DEFINITION.newInstance();
        request.setType(Request.TYPE_CONTRACT);
        request.setDescription(description);
        return request;
    }

    @Before
    public void bind() {
        PersistenceService.setInstance(new PersistenceService());
    }

    @After
    public void close() {
        // Clears the signed-in application before closing the service the test bound.
        Application.setInstance(null);
        PersistenceService.closeInstance();
    }

    /**
     * Builds an unsaved task in a new unsaved project; nothing is committed, and the checks read
     * only owner, assignee and status.
     */
    private static Task task(ApplicationUser owner, ApplicationUser assignee, String status) {
        Project project = Project.DEFINITION.newInstance();
        Task task = Task.DEFINITION.newInstance();
        task.setProject(project);
        task.setOwner(owner);
        task.setAssignedUser(assignee);
        task.setStatus(status);
        return task;
    }

    @Test
    public void requestOriginatorDeletesOnlyOwnRequestsAndCannotApprove() {
        TestUsers.signIn(s_originator, false);
        DeleteRequestAction delete = new DeleteRequestAction();
        assertTrue(delete.isAllowed());
        // The own request is still incomplete, never submitted, so the check below tests ownership
        // on an incomplete request.
        assertTrue(s_ownRequest.isIncomplete());
        assertTrue(delete.isEnabledFor(s_ownRequest));
        assertFalse(delete.isEnabledFor(s_otherRequest));
        assertFalse(new ApproveRequestAction().isAllowed());
        // Row-level security for requests, run as the originator, must return the own request and
        // hide the admin's.
        List<Request> visible = Request.DEFINITION.getRowLevelSecurity().execute();
        assertTrue(visible.contains(s_ownRequest));
        assertFalse(visible.contains(s_otherRequest));
    }

    @Test
    public void requestManagerDeletesAndApprovesAnyRequestAndIsTheAssignee() throws Exception {
        TestUsers.signIn(s_manager, false);
        assertTrue(new DeleteRequestAction().isEnabledFor(s_otherRequest));
        ApproveRequestAction approve = new ApproveRequestAction();
        assertTrue(approve.isAllowed());
        assertTrue(approve.isEnabledFor(s_otherRequest));
        // The groups allowed to close requests must include the request manager and not the
        // originator.
        List<?> assignable = (List<?>) GatewayRuntimeParameter.GROUPS_CAN_CLOSE_REQUESTS.resolve();
        assertTrue(assignable.contains(RequestManagerRole.ROLE_REF));
        assertFalse(assignable.contains(RequestOriginatorRole.ROLE_REF));
    }

    @Test
    public void programManagerEditsTasksHeOwnsUnlessClosed() {
        TestUsers.signIn(s_programManager, false);
        EditTaskAction edit = new EditTaskAction();
        assertTrue(edit.isAllowed());
        // Same owner, three cases: Complete is editable, Closed is not, and a Scheduled task owned
        // by the request manager is not.
        assertTrue(edit.isEnabledFor(task(s_programManager, null, "Complete")));
        assertFalse(edit.isEnabledFor(task(s_programManager, null, "Closed")));
        assertFalse(edit.isEnabledFor(task(s_manager, null, "Scheduled")));
    }

    @Test
    public void projectManagerEditsTasksGivenToHimUnlessClosed() {
        TestUsers.signIn(s_projectManager, false);
        EditTaskAction edit = new EditTaskAction();
        // Owned by the program manager but assigned to the project manager: editable unless
        // Closed.
        assertTrue(edit.isEnabledFor(task(s_programManager, s_projectManager, "Unscheduled")));
        assertFalse(edit.isEnabledFor(task(s_programManager, s_projectManager, "Closed")));
    }

    @Test
    public void projectParticipantWorksAssignedTasksInOpenStatusesOnly() throws Exception {
        TestUsers.signIn(s_participant, false);
        EditTaskAction edit = new EditTaskAction();
        // On Track is open to the assignee, Unscheduled is not; the participant also may not see
        // requests at all.
        assertTrue(edit.isEnabledFor(task(s_programManager, s_participant, "On Track")));
        assertFalse(edit.isEnabledFor(task(s_programManager, s_participant, "Unscheduled")));
        List<?> assignable = (List<?>) GatewayRuntimeParameter.GROUPS_CAN_COMPLETE_TASKS.resolve();
        assertTrue(assignable.contains(ProjectParticipantRole.ROLE_REF));
        assertFalse(Request.DEFINITION.isAllowed());
    }

    @Test
    public void managersAddSuppliersToTasksParticipantsOnlyToTasksGivenThem() {
        TestUsers.signIn(s_projectManager, false);
        // The project manager may add suppliers to an unassigned task; the participant only once
        // the task is assigned to them.
        assertTrue(new AddSuppliersToTaskAction().isEnabledFor(task(s_programManager, null, "Scheduled")));
        TestUsers.signIn(s_participant, false);
        AddSuppliersToTaskAction add = new AddSuppliersToTaskAction();
        assertFalse(add.isEnabledFor(task(s_programManager, null, "Scheduled")));
        assertTrue(add.isEnabledFor(task(s_programManager, s_participant, "Scheduled")));
    }

    @Test
    public void programAdministratorEditsAndDeletesTasksInAnyStatus() {
        TestUsers.signIn(s_programAdmin, false);
        // A Closed task owned by someone else, which the program manager could not edit, is
        // editable and deletable for the administrator.
        Task closed = task(s_manager, null, "Closed");
        assertTrue(new EditTaskAction().isEnabledFor(closed));
        assertTrue(closed.isAllowDelete());
    }

    @Test
    public void clarityUserSeesTheReportsOnly() {
        TestUsers.signIn(s_clarityUser, false);
        // Reports are allowed to the Clarity user while tasks are not.
        assertTrue(Report.DEFINITION.isAllowed());
        assertFalse(Task.DEFINITION.isAllowed());
    }
}
