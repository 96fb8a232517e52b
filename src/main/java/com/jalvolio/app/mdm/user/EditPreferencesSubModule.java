/*
 * A sub-module entry labelled "Edit preferences..." that runs an EditOptionsAction. Whether it is
 * allowed is decided by ViewPreferencesAction, not by the action it runs.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.app.user.ViewPreferencesAction;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.EditOptionsAction;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.action.ActionSubModule;

public class EditPreferencesSubModule extends ActionSubModule {
	
	public EditPreferencesSubModule(ModuleWithSubModules module) {
		super(module, new EditOptionsAction());
		
		setLabel(Message.EDIT_PREFERENCES.append("..."));
		setIconName("property");
	}

	/**
	 * A new action instance is built for every check.
	 */
	public boolean isAllowed() {
		return new ViewPreferencesAction().isAllowed();
	}
}
