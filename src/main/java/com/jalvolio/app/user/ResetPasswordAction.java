/*
 * Resets the password of each selected active user and mails the new one to users with an e-mail
 * address. The reset is recorded on the user. One message per user is collected, and
 * actionPerformed shows them all in a single info dialog. Whether that message shows the new
 * password depends on who the user is and on a setting.
 */
package com.jalvolio.app.user;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.LoginWorkflowUtility;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Gives the selected active users a new temporary password. A user with an e-mail address is
 * sent it; the new passwords are shown to the administrator when the settings allow it.
 */
public class ResetPasswordAction extends DataAction {

    private static final long serialVersionUID = 1L;

    private static final Logger s_log = Logger.getLogger(ResetPasswordAction.class);

    public static final Message RESET_PASSWORD = new Message("RESET_PASSWORD");

    /** The messages about the users of the last run (shown by the UI). */
    private final List<Message> _messages = new ArrayList<Message>();

    public ResetPasswordAction() {
        super(ApplicationUser.DEFINITION, RESET_PASSWORD, RESET_PASSWORD,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "password"), true, true);
        // The base rule limits the action to users whose status is active.
        setBaseRule(ApplicationUser.USER_STATUS.isEqualTo(ApplicationUser.ACTIVE));
    }

    public void actionPerformed(ActionEvent event) {
        try {
            doAction();
            // The messages are joined one per line; with none, no dialog opens.
            Message text = null;
            for (Message message : _messages) {
                text = text == null ? message : text.append("\n").append(message);
            }
            if (text != null) {
                new MessageDialog(Message.INFO, text, Buttons.OK).setVisible(true);
            }
        } catch (RMException e) {
            new ErrorDialog(e).setVisible(true);
        }
    }

    /** Resets the password of each selected user and mails it to users with an address. */
    public void performAction() throws RMException {
        // The same action instance keeps the list between runs, so it is cleared first or old
        // lines would be shown again.
        _messages.clear();
        // The signed-in user, compared below so he may see his own new password; null when no
        // application is running.
        ApplicationUser actor = Application.getInstance() == null ? null : Application.getInstance().getApplicationUser();
        for (Persistent object : getSelectedObjects()) {
            ApplicationUser user = (ApplicationUser) object;
            user.resetPasswordForUser();
            // The password is read before clearNewPassword, so it can still go into the mail and
            // the message.
            String newPassword = user.getNewPassword();
            user.clearNewPassword();
            // A failed mail neither stops the loop nor undoes the reset. Its reason is logged and
            // added to the messages, and the next user is still handled.
            if (user.getEmail() != null) {
                try {
                    LoginWorkflowUtility.sendEmail(MessageVSM.PASSWORD_FOR_USER_X_HAS_BEEN_RESET.args(user.getDisplayName()).getTranslatedText(user),
                            MessageAdministration.USERX_PASSWORD_HAS_BEEN_RESET.args(user.getDisplayName(), newPassword).getTranslatedText(user),
                            user.getEmail());
                } catch (RMException e) {
                    // the password is reset; the administrator is told the mail failed
                    s_log.error("Cannot mail the new password to " + user.getUsername(), e);
                    _messages.add(e.getReason());
                }
            }
            createDataActionTracking(user, MessageVSM.PASSWORD_FOR_USER_X_HAS_BEEN_RESET.args(user.getDisplayName()));
            // The clear password is shown only when there is one and either the user reset his own
            // password or the settings allow it. Example: an administrator resets another user
            // with the setting off and sees only the reset notice.
            if (newPassword != null && (user.equals(actor) || ApplicationProperties.shouldPopupPasswordToAdministrator())) {
                _messages.add(MessageAdministration.USERX_PASSWORD_HAS_BEEN_RESET.args(user.getDisplayName(), newPassword));
            } else {
                _messages.add(MessageVSM.PASSWORD_FOR_USER_X_HAS_BEEN_RESET.args(user.getDisplayName()));
            }
        }
    }
}
