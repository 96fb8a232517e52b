/*
 * A sub-module entry with the "user" icon, labelled with the profile message plus "...", that runs
 * a UserProfileAction for the given module.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.UserProfileAction;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.action.ActionSubModule;

public class EditProfileSubModule extends ActionSubModule {
	
	public EditProfileSubModule(ModuleWithSubModules module) {
		super(module, new UserProfileAction());
		
		setLabel(Message.MY_PROFILE.append("..."));
		setIconName("user");
	}
}
