/*
 * Narrows the preference list handed to the base preference category form, dropping the skin and
 * basic tree control entries before the superclass constructor receives it.
 */
package com.jalvolio.ui.dialog.preferences.mdm;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.personalization.Preference;
import com.jalvolio.ui.module.Module;

import java.util.List;
import java.util.ListIterator;

public class PreferenceCategoryForm extends com.jalvolio.ui.dialog.preferences.PreferenceCategoryForm
{
	/**
	 * Removes matches in place through the iterator and returns the same list, so the caller's
	 * list shrinks too and must support removal.
	 */
	private static List<Preference> filter(final List<Preference> preferences)
	{
		ListIterator<Preference> iter = preferences.listIterator();
		
		while (iter.hasNext()) {
			Preference pref = iter.next();
			
			if (pref.getLabel().equalsIgnoreCase(Message.SKIN.getUnTranslatedText())
					|| pref.getLabel().equalsIgnoreCase(Message.DISPLAY_A_BASIC_TREE_CONTROL.getUnTranslatedText()))
			{
				iter.remove();
			}
		}
		
		return preferences;
	}
	
	public PreferenceCategoryForm(final Module module, final List<Preference> preferences, final ApplicationUser user)
	{
		super(module, filter(preferences), user);
	}
}
