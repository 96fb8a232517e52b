/*
 * Opens the user's preferences form from the component factory in a modal dialog with OK and
 * Cancel buttons, titled with the action's description.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Opens the user's preferences for editing.
 */
public class EditOptionsAction extends DataAction
{
    private static final long serialVersionUID = 1L;

    public EditOptionsAction()
    {
        super(Message.EDIT_PREFERENCES, Message.EDIT_PREFERENCES, BaseImage.getImage(ResourcePath.IMAGE_ICON, "property"),
            false, false);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        BaseForm form = ComponentFactory.getInstance().createPreferencesForm();
        // The form is put in edit mode before the dialog is built, so the dialog opens ready for
        // changes.
        form.setMode(FormMode.EDIT);
        FormDialog dialog = new FormDialog(form, Buttons.OK_CANCEL, true);
        dialog.setTitle(getDescription());
        dialog.setVisible(true);
    }
}
