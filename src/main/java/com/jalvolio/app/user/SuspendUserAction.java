/*
 * Suspends the selected users and records each change of status. It then refreshes the form or
 * table it was started from and confirms in a message dialog; an error opens an error dialog
 * instead.
 */
package com.jalvolio.app.user;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Suspends the selected users: they can no longer sign in until activated again. Offered for
 * active users other than the administrator.
 */
public class SuspendUserAction extends DataAction {

    private static final long serialVersionUID = 1L;

    public SuspendUserAction() {
        super(ApplicationUser.DEFINITION, Message.SUSPEND_USER, Message.SUSPEND_USER,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "suspend"), true, true);
        // The base rule offers the action only for active users whose user name is not "admin".
        setBaseRule(ApplicationUser.USER_STATUS.isEqualTo(ApplicationUser.ACTIVE)
                .and(ApplicationUser.USERNAME.isNotEqualTo("admin")));
    }

    public void actionPerformed(ActionEvent event) {
        try {
            doAction();
            // Here the form is refreshed in preference to the table, the opposite order to
            // EditRolesAction.
            if (getForm() != null) {
                getForm().doRefresh();
            } else if (getTable() != null) {
                getTable().refresh();
            }
            new MessageDialog(Message.SUSPEND_USER, Message.USER_HAS_BEEN_SUSPENDED, Buttons.OK).setVisible(true);
        } catch (RMException e) {
            new ErrorDialog(e).setVisible(true);
        }
    }

    /** Suspends each selected user and records the change of status. */
    public void performAction() throws RMException {
        for (Persistent object : getSelectedObjects()) {
            ApplicationUser user = (ApplicationUser) object;
            // The old status is read before suspend changes it, so the tracking entry holds both
            // the earlier value and SUSPENDED.
            String oldStatus = user.getUserStatus();
            user.suspend();
            createDataActionTracking(user, ApplicationUser.USER_STATUS, oldStatus, ApplicationUser.SUSPENDED,
                    Message.USER_HAS_BEEN_SUSPENDED);
        }
    }
}
