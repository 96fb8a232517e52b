/*
 * A data action on users. actionPerformed runs it through doAction, then refreshes the surrounding
 * form or, failing that, the table, and confirms with a message; any RMException is shown in an
 * error dialog instead. performAction activates each selected user and logs the status change
 * through createDataActionTracking.
 */
package com.jalvolio.app.user;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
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
 * Activates (unsuspends) the selected users: their status becomes Active and their failed-login
 * count starts again. Offered for users that are not active.
 */
public class ActivateUserAction extends DataAction {

    private static final long serialVersionUID = 1L;

    public ActivateUserAction() {
        super(ApplicationUser.DEFINITION, Message.ACTIVATE_USER, Message.ACTIVATE_USER,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "reactivate"), true, true);
        // Users whose status equals ACTIVE fail this base rule.
        setBaseRule(ApplicationUser.USER_STATUS.isNotEqualTo(ApplicationUser.ACTIVE));
    }

    public void actionPerformed(ActionEvent event) {
        try {
            doAction();
            // Only one view is refreshed: the form when the action runs from one, otherwise the
            // table.
            if (getForm() != null) {
                getForm().doRefresh();
            } else if (getTable() != null) {
                getTable().refresh();
            }
            new MessageDialog(Message.ACTIVATE_USER, MessageAdministration.USER_HAS_BEEN_ACTIVATED, Buttons.OK).setVisible(true);
        } catch (RMException e) {
            new ErrorDialog(e).setVisible(true);
        }
    }

    /** Activates each selected user and records the change of status. */
    public void performAction() throws RMException {
        for (Persistent object : getSelectedObjects()) {
            ApplicationUser user = (ApplicationUser) object;
            // The status is read before activate() changes it, so the tracking record holds the
            // previous value, e.g. a suspended status rather than ACTIVE.
            String oldStatus = user.getUserStatus();
            user.activate();
            createDataActionTracking(user, ApplicationUser.USER_STATUS, oldStatus, ApplicationUser.ACTIVE,
                    MessageAdministration.USER_HAS_BEEN_ACTIVATED);
        }
    }
}
