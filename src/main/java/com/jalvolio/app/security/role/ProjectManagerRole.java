/*
 * Builds the project manager's permissions in one constructor pass: reads, full create, update and
 * delete grants, data actions, a named query of the holder's tasks, the users the holder may see,
 * and the program and request modules, with program management as the default. The protected
 * constructor that takes a name lets ProgramManagerRole and ProgramAdministratorRole inherit every
 * grant under their own names. grantUsers is the hook a subclass overrides to change which users
 * are visible. Because grantUsers is called from this constructor, an override runs before the
 * subclass's own constructor body and must not depend on fields that body sets.
 */
package com.jalvolio.app.security.role;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.gateway.role.GatewayRole;
import com.jalvolio.app.mdm.request.RequestSubModule;
import com.jalvolio.app.module.ProgramManagementModule;
import com.jalvolio.app.module.RequestManagementModule;
import com.jalvolio.app.pm.contract.ContractSubModule;
import com.jalvolio.app.pm.issue.IssueSubModule;
import com.jalvolio.app.pm.issue.action.CloseIssueAction;
import com.jalvolio.app.pm.milestone.action.AddMilestoneTeamMemberAction;
import com.jalvolio.app.pm.milestone.action.DeleteMilestoneAction;
import com.jalvolio.app.pm.milestone.action.EditMilestoneAction;
import com.jalvolio.app.pm.program.ProgramSubModule;
import com.jalvolio.app.pm.project.ProjectSubModule;
import com.jalvolio.app.pm.project.action.AddProjectMilestoneAction;
import com.jalvolio.app.pm.project.action.AddProjectObjectiveAction;
import com.jalvolio.app.pm.project.action.AddProjectTeamMemberAction;
import com.jalvolio.app.pm.saving.SavingSubModule;
import com.jalvolio.app.pm.supplier.AddSuppliersToRequestAction;
import com.jalvolio.app.pm.supplier.AddSuppliersToTaskAction;
import com.jalvolio.app.pm.supplier.RemoveSuppliersFromRequestAction;
import com.jalvolio.app.pm.supplier.RemoveSuppliersFromTaskAction;
import com.jalvolio.app.pm.task.TaskSubModule;
import com.jalvolio.app.pm.task.action.AddReplaceTaskRuleAction;
import com.jalvolio.app.pm.task.action.AssignTaskAction;
import com.jalvolio.app.pm.task.action.BeginTaskAnalysisAction;
import com.jalvolio.app.pm.task.action.BeginTaskPlanningAction;
import com.jalvolio.app.pm.task.action.CompleteTaskAction;
import com.jalvolio.app.pm.task.action.CreateTaskAction;
import com.jalvolio.app.pm.task.action.CreateTaskContractAction;
import com.jalvolio.app.pm.task.action.CreateTaskSourcingEventAction;
import com.jalvolio.app.pm.task.action.DeleteTaskAction;
import com.jalvolio.app.pm.task.action.EditTaskAction;
import com.jalvolio.app.pm.task.action.LinkContractToTaskAction;
import com.jalvolio.app.pm.task.action.LinkSourcingEventToTaskAction;
import com.jalvolio.app.pm.task.action.SearchContractTemplateForTaskAction;
import com.jalvolio.app.pm.task.action.StartTaskAction;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Issue;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Objective;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.model.pm.SavingsSplit;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.TaskRule;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.InsertAction;

/**
 * Role of users who run projects: projects and their tasks, milestones, objectives, team members
 * (parties), issues and savings; programs are only read. Tasks and milestones are edited and
 * deleted through their own actions (EditTaskAction, whose rule names this role,
 * DeleteTaskAction, EditMilestoneAction, DeleteMilestoneAction); the other objects through the
 * plain create, update and delete grants.
 */
public class ProjectManagerRole extends GatewayRole {

    public static final String NAME = "Project Manager";
    /**
     * With NAME as shown this is "Roles.Root.Project Manager"; the subclasses declare their own
     * NAME and ROLE_REF, which hide these.
     */
    public static final String ROLE_REF = "Roles.Root." + NAME;

    public ProjectManagerRole() {
        this(NAME);
    }

    /** A role with this role's grants under another name; {@link #grantUsers()} may differ. */
    protected ProjectManagerRole(String name) {
        // Every grant below is made on the role created here under the given name, so a subclass
        // passing its own name gets all of them.
        super(name);

        // Programs are read; the projects are the holder's to run
        grantRead(Program.DEFINITION);

        //
        // Projects, their objectives, team members, issues and savings
        //
        grantCRUD(Project.DEFINITION);
        // Objectives, parties, issues, savings and their splits get the plain grants, unlike tasks
        // and milestones, which are only read and are changed through their own actions.
        grantCRUD(Objective.DEFINITION);
        grantCRUD(Party.DEFINITION);
        grantCRUD(Issue.DEFINITION);
        grantCRUD(Saving.DEFINITION);
        grantCRUD(SavingsSplit.DEFINITION);
        grantDataAction(new AddProjectMilestoneAction());
        grantDataAction(new AddProjectObjectiveAction());
        grantDataAction(new AddProjectTeamMemberAction());
        grantDataAction(new CloseIssueAction());

        //
        // Milestones
        //
        grantRead(Milestone.DEFINITION);
        // Milestones are created with the generic insert action, while editing and deleting go
        // only through the milestone actions below.
        grantDataAction(new InsertAction(Milestone.DEFINITION));
        grantDataAction(new EditMilestoneAction());
        grantDataAction(new DeleteMilestoneAction());
        grantDataAction(new AddMilestoneTeamMemberAction());

        //
        // Tasks and their auto-start rules
        //
        grantRead(Task.DEFINITION);
        // Task rules get full create, update and delete even though the tasks they belong to are
        // only read.
        grantCRUD(TaskRule.DEFINITION);
        // Selects tasks whose assigned user equals RuntimeParameter.USER, sorted by name.
        // ProjectParticipantRole passes a similar query to setRowLevelSecurity, but this one goes
        // to addBaseQuery and matches only the assigned user, not team members.
        ObjectQuery<Task> myTasks = Task.select().where(Task.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER)).orderBy(Task.NAME);
        myTasks.setName(MessagePGM.MY_TASKS);
        addBaseQuery(myTasks);
        grantDataAction(new CreateTaskAction());
        grantDataAction(new EditTaskAction());
        grantDataAction(new DeleteTaskAction());
        grantDataAction(new AssignTaskAction());
        grantDataAction(new StartTaskAction());
        grantDataAction(new CompleteTaskAction());
        grantDataAction(new BeginTaskAnalysisAction());
        grantDataAction(new BeginTaskPlanningAction());
        grantDataAction(new AddReplaceTaskRuleAction());
        grantDataAction(new LinkContractToTaskAction());
        grantDataAction(new SearchContractTemplateForTaskAction());
        grantDataAction(new CreateTaskContractAction());
        grantDataAction(new LinkSourcingEventToTaskAction());
        grantDataAction(new CreateTaskSourcingEventAction());
        grantDataAction(new AddSuppliersToTaskAction());
        grantDataAction(new RemoveSuppliersFromTaskAction());

        //
        // Requests: their suppliers (the supplier actions' rules name this role)
        //
        grantRead(Request.DEFINITION);
        // Only the supplier actions are granted on requests; the requests themselves get a read
        // grant and no update.
        grantDataAction(new AddSuppliersToRequestAction());
        grantDataAction(new RemoveSuppliersFromRequestAction());

        // What the project objects link to
        grantRead(Contract.DEFINITION);
        grantRead(SourcingEvent.DEFINITION);
        grantRead(Supplier.DEFINITION);

        // Called after the other grants. ProgramAdministratorRole's override makes only the plain
        // user read and skips the row-level query.
        grantUsers();

        //
        // Modules and submodules
        //
        ProgramManagementModule programs = new ProgramManagementModule();
        // The submodules below are built on this same module instance, and that instance is also
        // the one set as the default module at the end.
        grantModule(programs, false);
        grantSubModule(new ContractSubModule(programs));
        grantSubModule(new IssueSubModule(programs));
        grantSubModule(new ProgramSubModule(programs));
        grantSubModule(new ProjectSubModule(programs));
        grantSubModule(new SavingSubModule(programs));
        grantSubModule(new TaskSubModule(programs));

        // Only the request submodule is granted under request management; contracts are reached
        // through the program management module here.
        RequestManagementModule requests = new RequestManagementModule();
        grantModule(requests, false);
        grantSubModule(new RequestSubModule(requests));
        setDefaultModule(programs);
    }

    /** Users tasks are assigned to and team members are picked from: peers and subordinates. */
    protected void grantUsers() {
        grantRead(ApplicationUser.DEFINITION);
        // Selects users whose ID is among the GatewayRuntimeParameter.INTERNAL_USER_IDS values,
        // sorted by display name. RequestManagerRole builds the same query for the users requests
        // are assigned to.
        ObjectQuery<ApplicationUser> users = ApplicationUser.select().where(ApplicationUser.ID.isContainedIn(GatewayRuntimeParameter.INTERNAL_USER_IDS))
            .orderBy(ApplicationUser.DISPLAY_NAME);
        users.setName(MessageVSM.INTERNAL_USERS);
        // The query, on ApplicationUser, is passed to setRowLevelSecurity right after the read
        // grant above, which narrows that read to these users. A subclass that overrides
        // grantUsers without calling this method does not get the filter.
        setRowLevelSecurity(users);
    }
}
