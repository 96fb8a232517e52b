/*
 * Runs a recovery dialog that either mails users their user name, found by email address, or
 * resets their password and mails the new one, found by user name. The constructor builds one of
 * two layouts according to the mode. doOK then calls doForgetUserName or doForgetPassword, which
 * look the account up into the shared _user field and mail it through sendEmail, using the admin
 * user as sender. When security questions are enabled, the password path takes two OK presses: the
 * first shows the question and answer controls, and the second checks them. A null result means
 * success and opens a confirmation whose closing also closes this dialog; any other Message is
 * shown while this dialog stays open.
 */
package com.jalvolio.ui.dialog;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.mail.Email;
import com.jalvolio.mail.EmailAddress;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.ObjectList;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseTextField;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.StringUtil;

import java.util.Collections;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.GridLayoutData;

import org.apache.log4j.Logger;

/**
 * Holds its input controls as fields so the OK handler can read the typed values and switch the
 * password form between its two steps.
 */
public class ForgetUserNamePasswordDialog extends BaseDialog {

    private ForgetUserNamePasswordEnum _mode;
    /**
     * Holds the account found by the latest lookup. Each lookup first resets it to null and sets
     * it only when exactly one row matches.
     */
    private ApplicationUser _user;
    private BaseTextField _emailAddress;
    private BaseTextField _userName;
    /**
     * Stays null, along with the question and answer labels and the answer field, unless security
     * questions were enabled when the dialog was built. Every use of these controls is guarded by
     * the flag below.
     */
    private SelectControl _securityQuestion;
    private BaseTextField _securityAnswer;
    private BaseLabel _questionLbl;
    private BaseLabel _answerLbl;

    /**
     * Read once per dialog, before the constructor body runs the layout, so the layout and the
     * later OK handling always agree on whether the question step exists.
     */
    boolean _isUserSecurityQuestionAnswerEnabled = ApplicationProperties.isUserSecurityQuestionAnswerEnabled();

    private static final Logger s_log = Logger.getLogger(ForgetUserNamePasswordDialog.class.getName());

    public ForgetUserNamePasswordDialog(Message title, ForgetUserNamePasswordEnum mode) {
        // call super
        super(title, 670, 200, true, Buttons.OK_CANCEL);
        setClosable(false);
        setMaximizable(false);
        setMinimizable(false);
        setPositionX(null);
        setPositionY(null);

        _mode = mode;

        // create layout
        Grid grid = new BaseGrid(2);

        // Any mode other than FORGET_USERNAME gets the password layout.
        if (mode.equals(ForgetUserNamePasswordEnum.FORGET_USERNAME)) {
            doLayoutForgotUserName(grid);
        } else {
            doLayoutForgotPassword(grid);
        }

        Column column = new Column();
        ColumnLayoutData columnLayoutData = new ColumnLayoutData();
        columnLayoutData.setAlignment(BaseAlignment.NORTH);
        columnLayoutData.setInsets(new Insets(0, 10, 0, 0));
        grid.setLayoutData(columnLayoutData);
        column.add(grid);

        setContent(column);
        setClosable(false);
        setResizable(false);
        // Only Internet Explorer gets the height adjustment; a missing request context counts as
        // not Internet Explorer.
        if (RequestContext.getInstance() == null || !RequestContext.getInstance().isInternetExplorer()) {
            return;
        }
        setHeight(getHeight().getValue() + 7);

    }

    /**
     * The grid has two columns, so each label and control added in turn forms one row: user name,
     * then the optional question row, then the answer row.
     */
    private void doLayoutForgotPassword(Grid grid) {

        BaseLabel label = new BaseLabel(Message.USERNAME.append(":"));
        label.setFont(BaseFont.LABEL_BOLD);

        GridLayoutData gridLayoutData = new GridLayoutData();
        gridLayoutData.setAlignment(BaseAlignment.WEST);
        gridLayoutData.setInsets(new Insets(0, 5, 0, 0));
        label.setLayoutData(gridLayoutData);
        grid.add(label);

        _userName = new BaseTextField();
        _userName.setRenderId("username");
        _userName.setWidth(new Extent(150));
        gridLayoutData = new GridLayoutData();
        gridLayoutData.setAlignment(BaseAlignment.WEST);
        gridLayoutData.setInsets(new Insets(10, 5, 0, 0));
        _userName.setLayoutData(gridLayoutData);
        grid.add(_userName);

        if (_isUserSecurityQuestionAnswerEnabled) {
            _questionLbl = new BaseLabel(MessageAdministration.PLEASE_SELECT_A_SECURITY_QUESTION.append(":"));
            _questionLbl.setFont(BaseFont.LABEL_BOLD);
            GridLayoutData questionLayoutData = new GridLayoutData();
            questionLayoutData.setAlignment(BaseAlignment.WEST);
            questionLayoutData.setInsets(new Insets(0, 5, 0, 0));
            _questionLbl.setLayoutData(questionLayoutData);
            // The question and answer rows are created hidden and only appear after
            // toggleControls(false) runs on the first OK press.
            _questionLbl.setVisible(false);
            grid.add(_questionLbl);

            // The selected value is set from, and later compared as a string with, the question
            // stored in the user's preferences, so option values must match the stored form.
            _securityQuestion = new SelectControl();
            _securityQuestion.addOption(MessageAdministration.SECURITY_QUESTION_OPTION_1.getUnTranslatedText(),
                    MessageAdministration.SECURITY_QUESTION_OPTION_1);
            _securityQuestion.addOption(MessageAdministration.SECURITY_QUESTION_OPTION_2.getUnTranslatedText(),
                    MessageAdministration.SECURITY_QUESTION_OPTION_2);
            _securityQuestion.addOption(MessageAdministration.SECURITY_QUESTION_OPTION_3.getUnTranslatedText(),
                    MessageAdministration.SECURITY_QUESTION_OPTION_3);
            _securityQuestion.addOption(MessageAdministration.SECURITY_QUESTION_OPTION_4.getUnTranslatedText(),
                    MessageAdministration.SECURITY_QUESTION_OPTION_4);
            _securityQuestion.addOption(MessageAdministration.SECURITY_QUESTION_OPTION_5.getUnTranslatedText(),
                    MessageAdministration.SECURITY_QUESTION_OPTION_5);

            _securityQuestion.setRenderId("securityQuestion");
            _securityQuestion.setWidth(new Extent(300));
            _securityQuestion.setRequired(true);
            _securityQuestion.setDisplayNullOption(false);
            gridLayoutData = new GridLayoutData();
            gridLayoutData.setAlignment(BaseAlignment.WEST);
            gridLayoutData.setInsets(new Insets(10, 5, 0, 0));
            _securityQuestion.setLayoutData(gridLayoutData);
            _securityQuestion.setMode(FormMode.EDIT);
            // The user cannot pick a question; doForgetPassword sets it either from the stored
            // preference or from the user name hash.
            _securityQuestion.setEditable(false);
            _securityQuestion.setVisible(false);
            grid.add(_securityQuestion);

            _answerLbl = new BaseLabel(MessageAdministration.PLEASE_SELECT_A_SECURITY_ANSWER.append(":"));
            _answerLbl.setFont(BaseFont.LABEL_BOLD);
            GridLayoutData answerLayoutData = new GridLayoutData();
            answerLayoutData.setAlignment(BaseAlignment.WEST);
            answerLayoutData.setInsets(new Insets(0, 5, 0, 0));
            _answerLbl.setLayoutData(answerLayoutData);
            _answerLbl.setVisible(false);
            grid.add(_answerLbl);

            _securityAnswer = new BaseTextField();
            _securityAnswer.setRenderId("securityAnswer");
            _securityAnswer.setWidth(new Extent(150));
            gridLayoutData = new GridLayoutData();
            gridLayoutData.setAlignment(BaseAlignment.WEST);
            gridLayoutData.setInsets(new Insets(10, 5, 0, 0));
            _securityAnswer.setLayoutData(gridLayoutData);
            _securityAnswer.setVisible(false);
            grid.add(_securityAnswer);

        }
    }

    /**
     * The doLayout method that renders the controls in the dialog
     */

    private void doLayoutForgotUserName(Grid grid) {
        BaseLabel label = new BaseLabel(Message.EMAIL_ADDRESS.append(":"));
        label.setFont(BaseFont.LABEL_BOLD);
        GridLayoutData gridLayoutData = new GridLayoutData();
        gridLayoutData.setAlignment(BaseAlignment.WEST);
        gridLayoutData.setInsets(new Insets(0, 5, 0, 0));
        label.setLayoutData(gridLayoutData);
        grid.add(label);

        // doForgetUserName validates this field's text as an email address before any lookup.
        _emailAddress = new BaseTextField();
        _emailAddress.setRenderId("username");
        _emailAddress.setWidth(new Extent(150));
        gridLayoutData = new GridLayoutData();
        gridLayoutData.setAlignment(BaseAlignment.WEST);
        gridLayoutData.setInsets(new Insets(10, 5, 0, 0));
        _emailAddress.setLayoutData(gridLayoutData);
        grid.add(_emailAddress);
    }

    /**
     * The sendEmail method sends an email from the admin user to emailTo.
     * Returns false if the admin user has no email address.
     */
    private boolean sendEmail(String emailSubject, String emailBody, String emailTo) throws RMException {

        // Get the admin user first, and use the application account for admin
        // user to set the application instance
        ApplicationUser adminUser = AdminUser.getInstance().getUser();
        // Without an admin address there is no sender, so nothing is built or sent; callers turn
        // false into the admin-has-no-email message.
        if (adminUser.getEmail() == null) {
            return false;
        }

        // Records whether the admin's account was borrowed, so the finally block clears only an
        // account this method set and leaves an existing one in place.
        boolean clearApplicationInstance = false;
        try {
            if (ApplicationAccount.getInstance() == null) {
                ApplicationAccount.setInstance(adminUser.getApplicationAccount());
                clearApplicationInstance = true;
            }

            // build and send the email
            Email email = Email.DEFINITION.newInstance();
            EmailAddress emailAddressTo = EmailAddress.DEFINITION.newInstance();
            EmailAddress emailAddressFrom = EmailAddress.DEFINITION.newInstance();
            email.setBody(emailBody);
            emailAddressTo.setAddress(emailTo);
            emailAddressTo.setType("to");
            email.addToAddresse(emailAddressTo);
            email.setUser(adminUser);
            // Email from is the admin
            emailAddressFrom.setAddress(adminUser.getEmail());
            emailAddressFrom.setType("from");
            email.setFrom(emailAddressFrom);
            email.setSubject(emailSubject);
            // commit runs before send; if either throws, the exception reaches the caller after
            // the finally block has cleared any borrowed account.
            email.commit();
            email.send();
        } finally {
            if (clearApplicationInstance) {
                // clean up and get out
                ApplicationAccount.clearInstance();
            }
        }
        return true;
    }

    private static boolean isUserActive(ApplicationUser user) {
        // Calls equals on the constant, so a user with a null status counts as inactive instead of
        // throwing.
        return (ApplicationUser.ACTIVE.equals(user.getUserStatus()));
    }

    private Message doForgetUserName() {
        // user must enter the email address if not so display an error message
        if (!StringUtil.isValidEmailAddress(_emailAddress.getText())) {
            return Message.PLEASE_ENTER_A_VALID_EMAIL_ADDRESS;
        }

        // look for the email in the database
        ObjectList<ApplicationUser> users = ApplicationUser.select()
                .where(ApplicationUser.contact().email().isEqualTo(_emailAddress.getText())).execute();

        _user = null;
        // Zero matches and several matches both leave _user null, so an address shared by two
        // accounts gets no email.
        if ((users != null) && (users.size() == 1)) {
            _user = users.get(0);
        }

        // if a user with this email address is found then send an email
        // containing the user name if not do nothing
        if ((_user == null) || !isUserActive(_user)) {
            // No match, several matches and an inactive account all return the same DONE message,
            // which doOK shows while keeping the dialog open.
            return Message.DONE;
        }

        try {
            // the product's text for the user, as the REST sign-in help writes it
            String emailBody = LoginWorkflowUtility.prepareEmailBody(Collections.singletonList(_user)).toString();
            boolean emailSent = false;
            // The recipient is the typed address, which the query has already matched to the
            // account's contact email.
            emailSent = sendEmail(Message.CURRENT_USER_USERNAME.getTranslatedText(_user), emailBody,
                    _emailAddress.getText());
            if (emailSent) {
                // A null return is the success signal doOK checks for.
                return null;
            } else {
                return MessageAdministration.ADMIN_DOES_NOT_HAVE_EMAIL_ADDRESS_NO_EMAIL_SENT;
            }

        } catch (RMException e) {
            // Only RMException is caught here; it is logged and turned into the generic send
            // error.
            s_log.error(e);
            return MessageAdministration.ERROR_OCCURED_WHILE_SENDING_EMAIL;
        }
    }

    // picks one of the five questions from the hash of the entered user name
    private String getPreselectedSecurityQuestion() {
        String userNameInput = _userName.getText();
        // For the user name "ab", the hash is 97*31+98 = 3105, and 3105 % 5 = 0, so index 0 is
        // used. The same text always gives the same question, whether or not an account exists.
        int userHash = userNameInput.hashCode();
        if (userHash < 0) {
            userHash *= -1;
        }
        int index = userHash % 5;
        return _securityQuestion.getOption(index).toString();
    }

    /**
     * Passing true restores the first step, with the user name editable and the question rows
     * hidden; passing false locks the user name and shows them. Call it only when security
     * questions are enabled, because these controls are null otherwise.
     */
    private void toggleControls(boolean firstPass) {
        _userName.setEnabled(firstPass);
        _questionLbl.setVisible(!firstPass);
        _securityQuestion.setVisible(!firstPass);
        _answerLbl.setVisible(!firstPass);
        _securityAnswer.setVisible(!firstPass);
    }

    /**
     * With checkUserNameOnly true, this runs the first step and only prepares the question. With
     * false, it runs the full check, resets the password and mails it.
     */
    private Message doForgetPassword(boolean checkUserNameOnly) {
        // look for the user name in the database
        if (StringUtil.isEmptyString(_userName.getText())) {
            return MessageAdministration.PLEASE_ENTER_A_VALID_USERNAME;
        }

        ObjectList<ApplicationUser> users = ApplicationUser.select()
                .where(ApplicationUser.USERNAME.isEqualTo(_userName.getText())).execute();

        _user = null;
        if ((users != null) && (users.size() == 1)) {
            _user = users.get(0);
        }

        String theSecurityQuestion = null;
        String theSecurityAnswer = null;

        // Any failure while reading preferences is logged at debug level and treated as no stored
        // question, which later falls back to the hashed question.
        if (_isUserSecurityQuestionAnswerEnabled) {
            if(_user != null) {
                try {
                    UserPreferences userPref = UserPreferences.getInstance(_user);
                    theSecurityQuestion = userPref.getString(ApplicationUser.SECURITY_QUESTION);
                    theSecurityAnswer = userPref.getString(ApplicationUser.SECURITY_ANSWER);
                } catch (Exception e) {
                    s_log.debug(e);
                    theSecurityQuestion = null;
                    theSecurityAnswer = null;
                }
            }

            // This first step returns null without checking whether the account exists or is
            // active, so every non-empty user name reaches the question step.
            if (checkUserNameOnly) {
                if (StringUtil.isEmptyString(theSecurityQuestion)) {
                    theSecurityQuestion = getPreselectedSecurityQuestion();
                }
                _securityQuestion.setValue(theSecurityQuestion);
                toggleControls(false);
                return null;
            }
        }

        // if a user with this user name is found then send an email
        // containing reset password if not do nothing
        if ((_user == null) || !isUserActive(_user) || !_user.isResetPasswordApplicable()) {
            return Message.DONE;
        }

        // Both the selected question and the answer must match the stored values. The answer check
        // ignores case, so a stored "Paris" accepts "PARIS".
        if (_user.isSecurityQuestionAndAnswerApplicable()) {
            if (!_securityQuestion.getValue().toString().equals(theSecurityQuestion)) {
                return Message.DONE;
            }
            if (!_securityAnswer.getText().equalsIgnoreCase(theSecurityAnswer)) {
                return Message.DONE;
            }
        }

        try {
            // Checked before the reset, so the password is not changed when no sender address
            // exists; sendEmail repeats the same check.
            if (AdminUser.getInstance().getUser().getEmail() == null) {
                return MessageAdministration.ADMIN_DOES_NOT_HAVE_EMAIL_ADDRESS_NO_EMAIL_SENT;
            }
            String newPassword = _user.resetPasswordForUser();

            // sending email to the known user to tell him the new password
            Message body = MessageAdministration.FORGOT_PASSWORD_BODY.args(newPassword);
            // The message is translated for the found user, with the new password passed in as its
            // argument.
            String translatedBody = body.getTranslatedText(_user);
            String emailBody = StringUtil.replaceParameters(translatedBody, _user);
            boolean emailSent = false;
            emailSent = sendEmail(MessageAdministration.FORGOT_PASSWORD.getTranslatedText(_user), emailBody,
                    _user.getEmail());
            if (emailSent) {
                return null;
            } else {
                return MessageAdministration.ADMIN_DOES_NOT_HAVE_EMAIL_ADDRESS_NO_EMAIL_SENT;
            }

        } catch (Exception e) {
            s_log.error(e);
            return MessageAdministration.ERROR_OCCURED_WHILE_SENDING_EMAIL;
        }
    }

    /**
     * The doOK method here is overridden because when the user press OK button,
     * we have to check whether the email exists in the database or not
     */
    @Override
    public void doOK() {
        Message error = null;
        MessageDialog dialog = null;
        if (_mode.equals(ForgetUserNamePasswordEnum.FORGET_USERNAME)) {
            error = doForgetUserName();
            if (error == null) {
                dialog = new MessageDialog(Message.INFO,
                        MessageAdministration.YOUR_USER_NAME_HAS_BEEN_SENT_TO_THE_PROVIDED_EMAIL_ADDRESS, Buttons.OK);
            }
        }
        else {
            // With the flag off, this is a one-step form. With it on, a visible question label
            // marks the second step, and short-circuiting keeps the null label from being read
            // when the flag is off.
            if (!_isUserSecurityQuestionAnswerEnabled || _questionLbl.isVisible()) {
                error = doForgetPassword(false);
                if (error != null) {
                    // Any non-null result in the final step, including DONE, clears the inputs;
                    // with questions on, it also returns to the first step so the user starts
                    // over.
                    _userName.setText("");
                    if (_isUserSecurityQuestionAnswerEnabled) {
                        _securityAnswer.setText("");
                        toggleControls(true);
                    }
                }
            } else {
                // On success the dialog stays open with the question shown and no message. The
                // only non-null result here is the empty user name error.
                error = doForgetPassword(true);
                if (error == null) {
                    return;
                }
            }
            if (error == null) {
                dialog = new MessageDialog(Message.INFO, MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_AND_SENT_TO_THE_EXISTING_EMAIL_IN_YOUR_PROFILE,
                        Buttons.OK);
            }
        }
        // Every non-null result, including DONE, is shown in an INFO dialog while this dialog
        // stays open for another try.
        if (error != null) {
            new MessageDialog(Message.INFO, error, Buttons.OK).setVisible(true);
            return;
        }
        // Captured in a local because this, inside the anonymous listener, would refer to the
        // listener rather than the dialog.
        BaseDialog parentDialog = this;
        // Closing the confirmation also closes the recovery dialog, so it only goes away after a
        // success.
        dialog.addListener(new DialogListener() {
            @Override
            public void dialogClosed(BaseDialog dialog) {
                parentDialog.close();
            }
        });

        dialog.setVisible(true);

    }

};
