/*
 * Opens the preferences of the first selected user in a form dialog with OK and Cancel. The form
 * is filled from that user's UserPreferences, and the dialog is titled with the action's
 * description.
 */
package com.jalvolio.app.user;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.preferences.PreferenceCategoryForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Shows the preferences of the selected user (and lets them be changed). Whether a user may see
 * preferences at all is asked of this action (isAllowed).
 */
public class ViewPreferencesAction extends DataAction {

    private static final long serialVersionUID = 1L;

    public ViewPreferencesAction() {
        super(ApplicationUser.DEFINITION, Message.PREFERENCES, Message.EDIT_PREFERENCES,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "property"), false, true);
    }

    public void actionPerformed(ActionEvent event) {
        // With nothing selected nothing opens; with several users selected, only the first is
        // shown.
        if (getSelectedObjects().isEmpty()) {
            return;
        }
        ApplicationUser user = (ApplicationUser) getSelectedObjects().get(0);
        // The form is built on the selected user's preferences rather than the signed-in user's,
        // so an administrator can open another user's settings.
        PreferenceCategoryForm form = new PreferenceCategoryForm(null, UserPreferences.getInstance(user).getPreferences(), user);
        FormDialog dialog = new FormDialog(form, Buttons.OK_CANCEL, true);
        dialog.setTitle(getDescription());
        dialog.setVisible(true);
    }
}
