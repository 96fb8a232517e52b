package com.jalvolio.app.security.role;

import com.jalvolio.app.pm.program.action.AddProgramObjectiveAction;
import com.jalvolio.app.pm.program.action.AddProgramProjectAction;
import com.jalvolio.app.pm.program.action.AddProgramTeamMemberAction;
import com.jalvolio.app.pm.program.action.EditProgramAction;
import com.jalvolio.app.pm.program.action.StartProgramAction;
import com.jalvolio.app.pm.saving.action.ApproveSavingAction;
import com.jalvolio.model.pm.Program;
import com.jalvolio.ui.action.InsertAction;

/**
 * Role of users who run programs: programs, their projects, tasks, milestones, objectives, team
 * members (parties), issues and savings. Programs, tasks and milestones are edited and deleted
 * through their own actions (EditProgramAction, EditTaskAction, DeleteTaskAction,
 * EditMilestoneAction, DeleteMilestoneAction), whose rules name this role; the other objects
 * through the plain create, update and delete grants.
 */
public class ProgramManagerRole extends ProjectManagerRole {

    public static final String NAME = "Program Manager";
    public static final String ROLE_REF = "Roles.Root." + NAME;

    public ProgramManagerRole() {
        this(NAME);
    }

    /** A role with this role's grants under another name; {@link #grantUsers()} may differ. */
    protected ProgramManagerRole(String name) {
        super(name);

        //
        // Programs, beyond the project manager's reading them; approving savings
        //
        grantDataAction(new InsertAction(Program.DEFINITION));
        grantDataAction(new EditProgramAction());
        grantDataAction(new StartProgramAction());
        grantDataAction(new AddProgramObjectiveAction());
        grantDataAction(new AddProgramProjectAction());
        grantDataAction(new AddProgramTeamMemberAction());
        grantDataAction(new ApproveSavingAction());
    }
}
