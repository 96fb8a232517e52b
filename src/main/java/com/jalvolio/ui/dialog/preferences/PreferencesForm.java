package com.jalvolio.ui.dialog.preferences;

import com.jalvolio.personalization.UserPreferences;

/**
 * Edits all preferences of the signed-in user.
 */
public class PreferencesForm extends PreferenceCategoryForm {

    private static final long serialVersionUID = 1L;

    public PreferencesForm() {
        super(null, UserPreferences.getInstance().getPreferences(), null);
    }
}
