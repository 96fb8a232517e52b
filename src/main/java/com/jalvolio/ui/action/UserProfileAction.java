/*
 * Opens the signed-in user's form in a dialog through the application's drillTo. If that object
 * cannot be opened, an error dialog is shown instead.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Opens the signed-in user's own form.
 */
public class UserProfileAction extends DataAction
{
    private static final long serialVersionUID = 1L;

    public UserProfileAction()
    {
        super(Message.MY_PROFILE, Message.MY_PROFILE, BaseImage.getImage(ResourcePath.IMAGE_ICON, "user"), false, false);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try {
            // drillTo throws NoSuchObjectException when the user is null, as before sign-in, or
            // logically deleted, since this overload does not show logically deleted objects.
            Application.getInstance().drillTo(Application.getInstance().getApplicationUser());
        }
        catch (NoSuchObjectException ex) {
            new ErrorDialog(ex).setVisible(true);
        }
    }
}
