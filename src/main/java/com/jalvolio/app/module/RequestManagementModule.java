/*
 * Defines the request management module with contract and request submodules, gated on the "PGM"
 * suite application in the same way as program management and using the same "pp" legacy code.
 */
package com.jalvolio.app.module;

import com.jalvolio.app.mdm.request.RequestSubModule;
import com.jalvolio.app.pm.contract.ContractSubModule;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;

import java.util.ArrayList;
import java.util.List;

public class RequestManagementModule extends ModuleWithSubModules
{
	public RequestManagementModule()
	{
		super(MessagePGM.REQUEST_MANAGEMENT, MessagePGM.REQUEST_MANAGEMENT,  "glcode-manager", 225);
	}

	protected List<SubModule> createSubModules()
	{
		List<SubModule> subModules = new ArrayList<SubModule>();
		// ContractSubModule also appears in ProgramManagementModule; each module builds its own
		// instance.
		subModules.add(new ContractSubModule(this));
		subModules.add(new RequestSubModule(this));
		return subModules;
	}

	public String getLegacyCode() {
		return "pp";
	}

	@Override
	public boolean isAllowed() {
		// only available when the PGM suite application is enabled for the user
		ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
		// Returning false here hides the module regardless of what the superclass would decide.
		if (!user.isSuiteAppEnabled("PGM")) {
		  return false;
		}
		return super.isAllowed();
	}

}
