/*
 * Defines the program management module with six submodules: contract, issue, program, project,
 * saving and task. It is shown only to users whose application user has the "PGM" suite
 * application enabled, and then only if the superclass also allows it.
 */
package com.jalvolio.app.module;

import com.jalvolio.app.pm.contract.ContractSubModule;
import com.jalvolio.app.pm.issue.IssueSubModule;
import com.jalvolio.app.pm.program.ProgramSubModule;
import com.jalvolio.app.pm.project.ProjectSubModule;
import com.jalvolio.app.pm.saving.SavingSubModule;
import com.jalvolio.app.pm.task.TaskSubModule;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;

import java.util.ArrayList;
import java.util.List;

public class ProgramManagementModule extends ModuleWithSubModules
{
	public ProgramManagementModule()
	{
		// The same message serves as both constructor text arguments, with the "project" key and
		// 225 passed through unchanged.
		super(MessagePGM.PROGRAM_MANAGEMENT, MessagePGM.PROGRAM_MANAGEMENT,  "project", 225);
	}

	protected List<SubModule> createSubModules()
	{
		// A new list is built on every call and returned in the order added.
		List<SubModule> subModules = new ArrayList<SubModule>();
		subModules.add(new ContractSubModule(this));
		subModules.add(new IssueSubModule(this));
		subModules.add(new ProgramSubModule(this));
		subModules.add(new ProjectSubModule(this));
		subModules.add(new SavingSubModule(this));
		subModules.add(new TaskSubModule(this));
		return subModules;
	}

    /**
     * Shares the legacy code "pp" with RequestManagementModule.
     */
    public String getLegacyCode() {
        return "pp";
    }

    @Override
    public boolean isAllowed() {
		// only available when the PGM suite application is enabled for the user
        ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
		// The suite check runs first, so super.isAllowed is never consulted for a user without
		// "PGM".
		if (!user.isSuiteAppEnabled("PGM")) {
		  return false;
		}
		return super.isAllowed();
    }
	
}
