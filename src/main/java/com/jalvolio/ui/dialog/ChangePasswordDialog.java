package com.jalvolio.ui.dialog;

import com.jalvolio.app.DrillApplication;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.auth.AuthenticationProvider;
import com.jalvolio.security.auth.AuthenticationProviderFactory;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;

import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.PasswordField;

/**
 * Lets a user choose a new password: when the password expired (mode 1) the current one is asked
 * for as well; after a reset (mode 2) only the new one and its confirmation. OK stores the new
 * password; the application that showed the dialog (a drill application) may then take over,
 * otherwise the dialog closes as successful.
 */
public class ChangePasswordDialog extends BaseDialog {

    private static final long serialVersionUID = 1L;

    private static final Logger s_log = Logger.getLogger(ChangePasswordDialog.class);

    /** The password expired: the current password is asked for too. */
    public static final int MODE_PASSWORD_EXPIRED = 1;
    /** The password was reset: only the new password is asked for. */
    public static final int MODE_RESET_PASSWORD = 2;

    private final ApplicationUser _user;
    private final int _mode;
    private final PasswordField _currentPassword = new PasswordField();
    private final PasswordField _newPassword = new PasswordField();
    private final PasswordField _confirmPassword = new PasswordField();
    private boolean _success;

    public ChangePasswordDialog(ApplicationUser user, Message title, int mode) {
        super(title, 420, 220, true, Buttons.OK_CANCEL);
        _user = user;
        _mode = mode;
        Grid grid = new Grid(2);
        grid.setInsets(new Insets(4));
        if (mode != MODE_RESET_PASSWORD) {
            grid.add(new Label(new Message("CURRENT_PASSWORD").getTranslatedText()));
            grid.add(_currentPassword);
        }
        grid.add(new Label(new Message("NEW_PASSWORD").getTranslatedText()));
        grid.add(_newPassword);
        grid.add(new Label(new Message("CONFIRM_PASSWORD").getTranslatedText()));
        grid.add(_confirmPassword);
        setContent(grid);
    }

    public ApplicationUser getUser() {
        return _user;
    }

    public int getMode() {
        return _mode;
    }

    public boolean isSuccess() {
        return _success;
    }

    public void setSuccess(boolean success) {
        _success = success;
    }

    /** Checks the entries, stores the new password and ends the dialog successfully. */
    public void doOK() {
        Message error = validateEntries();
        if (error != null) {
            new MessageDialog(Message.ERROR, error, Buttons.OK).setVisible(true);
            return;
        }
        AuthenticationProvider provider = AuthenticationProviderFactory.getInstance().getAuthenticationProvider();
        provider.setPassword(_user, _newPassword.getText());
        _user.setTemporaryPassword(Boolean.FALSE);
        // the reset link is used up: the post-login workflow no longer asks for a new password
        _user.setResetHash(null);
        _user.setResetTime(null);
        try {
            _user.commit();
        } catch (PersistenceException e) {
            s_log.error("Cannot store the new password of " + _user.getUsername(), e);
            new ErrorDialog(e).setVisible(true);
            return;
        }
        Application app = Application.getInstance();
        if (app instanceof DrillApplication && ((DrillApplication) app).initUI(app.getDefaultWindow(), this)) {
            return;
        }
        setSuccess(true);
        super.doOK();
    }

    /** The problem with the entries, or null when they are fine. */
    private Message validateEntries() {
        String newPassword = _newPassword.getText();
        if (newPassword == null || newPassword.length() == 0) {
            return Message.VALUE_IS_REQUIRED;
        }
        if (!newPassword.equals(_confirmPassword.getText())) {
            return new Message("PASSWORDS_DO_NOT_MATCH");
        }
        AuthenticationProvider provider = AuthenticationProviderFactory.getInstance().getAuthenticationProvider();
        if (_mode != MODE_RESET_PASSWORD) {
            String current = _currentPassword.getText();
            String stored = _user.getPassword();
            if (stored != null && (current == null || !stored.equals(provider.getHashedPassword(_user, current)))) {
                return new Message("CURRENT_PASSWORD_IS_WRONG");
            }
        }
        if (_user.getPassword() != null && _user.getPassword().equals(provider.getHashedPassword(_user, newPassword))) {
            return new Message("NEW_PASSWORD_MUST_DIFFER");
        }
        return null;
    }
}
