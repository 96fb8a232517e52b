/*
 * Reloads the object of the form given to the constructor. The action is enabled only while that
 * form exists and is in view mode.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Reloads a form's object and shows it again.
 */
public class RefreshAction extends DataAction
{
    private static final long serialVersionUID = 1L;

    public RefreshAction(BaseForm form)
    {
        super(new Message("REFRESH"), new Message("REFRESH"), BaseImage.getImage(ResourcePath.IMAGE_ICON, "refresh"),
            false, true);
        setForm(form);
    }

    @Override
    public void resetState()
    {
        // A null form, or a form in edit or any other mode, disables the action.
        setEnabled(getForm() != null && getForm().getMode() == FormMode.VIEW);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        getForm().doRefresh();
    }
}
