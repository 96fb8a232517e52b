package com.jalvolio.app.security.role;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.pm.Program;
import com.jalvolio.ui.action.DeleteAction;

/**
 * Role of the administrators of program management: every program and what belongs to it, in
 * any status. The rules of the program, project, milestone and task actions (EditProgramAction,
 * EditTaskAction, DeleteMilestoneAction, Task.isAllowDelete, ...) let this role act whatever the
 * object's status, and AssignTaskAction offers it every user who may work tasks.
 */
public class ProgramAdministratorRole extends ProgramManagerRole {

    public static final String NAME = "Program Administrator";
    public static final String ROLE_REF = "Roles.Root." + NAME;

    /** The program manager's grants, and deleting programs. */
    public ProgramAdministratorRole() {
        super(NAME);
        grantDataAction(new DeleteAction(Program.DEFINITION));
    }

    /** Users tasks are assigned to and team members are picked from: all of them. */
    @Override
    protected void grantUsers() {
        grantRead(ApplicationUser.DEFINITION);
    }
}
