package com.jalvolio.app.module;

import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.ui.app.Application;

public class ClarityModule extends com.jalvolio.ui.module.report.ClarityModule
{

    @Override
    public boolean isAllowed() {
		// only available when the PGM suite application is enabled for the user
        ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
		if (!user.isSuiteAppEnabled("PGM")) {
		  return false;
		}
		
		// The PGM check runs first, so the parent's checks apply only to users who have PGM
		// enabled.
		return super.isAllowed();
    }


}
