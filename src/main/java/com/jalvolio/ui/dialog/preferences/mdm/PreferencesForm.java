/*
 * Makes saving preferences also sync the current application user once the base form's save
 * completes.
 */
package com.jalvolio.ui.dialog.preferences.mdm;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.PersistenceException;

public class PreferencesForm extends com.jalvolio.ui.dialog.preferences.PreferencesForm
{
	@Override
	public void saveChanges()
		throws ValidationException, PersistenceException
	{
    	// If this save throws, the sync is skipped.
    	super.saveChanges();
    	
    	// Sync the current user after the preferences are saved
    	((ApplicationUser)ApplicationUser.getInstance()).sync();
	}
}
