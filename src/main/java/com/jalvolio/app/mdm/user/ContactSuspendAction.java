/*
 * Suspends a contact from its form. performAction marks the form's user inactive, records the
 * status change for tracking and then triggers data-action workflows. It is annotated to run in a
 * transaction that rolls back on any Throwable. actionPerformed calls it, refreshes the form and
 * reports success, or shows the reason of a persistence failure.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ContactSuspendAction extends DataAction {

    /**
     * Constructs a new <code>ContactSuspendAction</code>.
     */
    public ContactSuspendAction() {
        super(ApplicationUser.DEFINITION, MessageVSM.SUSPEND_CONTACT, MessageVSM.SUSPEND_CONTACT, BaseImage.getImage(ResourcePath.IMAGE_ICON, "suspend"), false,
            true);

        // only offered for contacts (neither internal nor external users) that are not already inactive
        setBaseRule(com.jalvolio.model.mdm.ApplicationUser.TYPE.isNotEqualTo(com.jalvolio.model.mdm.ApplicationUser.UserType.Internal_User.name())
            .and(com.jalvolio.model.mdm.ApplicationUser.TYPE.isNotEqualTo(com.jalvolio.model.mdm.ApplicationUser.UserType.External_User.name())
                .and(ApplicationUser.USER_STATUS.isNotEqualTo(com.jalvolio.model.mdm.ApplicationUser.INACTIVE))));

        // Because the button is hidden on tables, getForm() in this action always refers to an
        // open form.
        setShowOnTable(false);// the suspend button is only available on form
    }

    /**
     * The form is refreshed only after a successful suspend. A PersistenceException skips the
     * refresh and shows its reason instead, while any other exception is not caught here.
     */
    public void actionPerformed(ActionEvent event) {
        try {
            performAction();
            getForm().doRefresh();
            new MessageDialog(MessageVSM.SUSPEND_CONTACT, MessageVSM.CONTACT_HAS_BEEN_SUSPENDED, Buttons.OK).setVisible(true);
        } catch (PersistenceException e) {
            new MessageDialog(MessageVSM.SUSPEND_CONTACT, e.getReason(), Buttons.OK).setVisible(true);
        }
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    public void performAction() throws PersistenceException {
        // The form object is cast to the user type that provides suspend(). Its status is captured
        // beforehand so that the tracking entry can record the old value.
        com.jalvolio.model.mdm.ApplicationUser user = (com.jalvolio.model.mdm.ApplicationUser) getForm().getObject();
        String oldStatus = user.getUserStatus();
        user.suspend();
        // The new value recorded is the INACTIVE constant, not a re-read of the status after
        // suspend().
        createDataActionTracking(user, ApplicationUser.USER_STATUS, oldStatus, com.jalvolio.model.mdm.ApplicationUser.INACTIVE,
            MessageVSM.CONTACT_HAS_BEEN_SUSPENDED);
        // Workflows are triggered last, after the status change and its tracking entry.
        triggerDataActionWorkflows(user);
    }
}
