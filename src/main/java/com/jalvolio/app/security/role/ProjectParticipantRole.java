package com.jalvolio.app.security.role;

import com.jalvolio.app.gateway.role.GatewayRole;
import com.jalvolio.app.module.ProgramManagementModule;
import com.jalvolio.app.pm.supplier.AddSuppliersToTaskAction;
import com.jalvolio.app.pm.supplier.RemoveSuppliersFromTaskAction;
import com.jalvolio.app.pm.task.TaskSubModule;
import com.jalvolio.app.pm.task.action.BeginTaskAnalysisAction;
import com.jalvolio.app.pm.task.action.BeginTaskPlanningAction;
import com.jalvolio.app.pm.task.action.CompleteTaskAction;
import com.jalvolio.app.pm.task.action.CreateTaskContractAction;
import com.jalvolio.app.pm.task.action.CreateTaskSourcingEventAction;
import com.jalvolio.app.pm.task.action.EditTaskAction;
import com.jalvolio.app.pm.task.action.LinkContractToTaskAction;
import com.jalvolio.app.pm.task.action.LinkSourcingEventToTaskAction;
import com.jalvolio.app.pm.task.action.SearchContractTemplateForTaskAction;
import com.jalvolio.app.pm.task.action.StartTaskAction;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.expression.RuntimeParameter;

/**
 * Role of users who work the tasks given to them: the tasks assigned to them or whose team they
 * are on, which they start, work and complete. The rules of EditTaskAction and of the task
 * supplier actions limit what a Project Participant may change. Granting CompleteTaskAction makes
 * holders the users tasks can be assigned to (GROUPS_CAN_COMPLETE_TASKS).
 */
public class ProjectParticipantRole extends GatewayRole {

    public static final String NAME = "Project Participant";
    public static final String ROLE_REF = "Roles.Root." + NAME;

    public ProjectParticipantRole() {
        super(NAME);

        //
        // Tasks given to the holder
        //
        grantRead(Task.DEFINITION);
        ObjectQuery<Task> myTasks = Task.select().where(Task.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER)
            .or(Task.parties().user().isEqualTo(RuntimeParameter.USER)))
            .orderBy(Task.NAME);
        myTasks.setName(MessagePGM.MY_TASKS);
        setRowLevelSecurity(myTasks);

        // What a task links to
        grantRead(Contract.DEFINITION);
        grantRead(SourcingEvent.DEFINITION);
        grantRead(Supplier.DEFINITION);

        //
        // Task actions
        //
        grantDataAction(new EditTaskAction());
        grantDataAction(new StartTaskAction());
        grantDataAction(new CompleteTaskAction());
        grantDataAction(new BeginTaskAnalysisAction());
        grantDataAction(new BeginTaskPlanningAction());
        grantDataAction(new LinkContractToTaskAction());
        grantDataAction(new SearchContractTemplateForTaskAction());
        grantDataAction(new CreateTaskContractAction());
        grantDataAction(new LinkSourcingEventToTaskAction());
        grantDataAction(new CreateTaskSourcingEventAction());
        grantDataAction(new AddSuppliersToTaskAction());
        grantDataAction(new RemoveSuppliersFromTaskAction());

        //
        // Modules and submodules
        //
        ProgramManagementModule programs = new ProgramManagementModule();
        grantModule(programs, false);
        grantSubModule(new TaskSubModule(programs));
        setDefaultModule(programs);
    }
}
