/*
 * Builds the first window for a security request in place of the normal application screen. init
 * makes sure a persistence service and an application account exist and applies any "language"
 * parameter. It then reads the "target" parameter together with the logged-in principal to pick
 * one dialog. Anonymous users get a forgot-username or forgot-password dialog; logged-in users
 * whose target is passwordExpired or resetPassword get a change-password dialog. A chosen dialog
 * is wrapped in a SecurityApplicationWindow; with no dialog the browser is sent to login.jsp and
 * the application is marked disposed. initUI adds the confirmation step that follows a password
 * change.
 */
package com.jalvolio.app;

import com.jalvolio.app.drill.SecurityApplicationWindow;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ChangePasswordDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ForgetUserNamePasswordDialog;
import com.jalvolio.ui.dialog.ForgetUserNamePasswordEnum;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.servlet.RequestContext;

import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import nextapp.echo2.app.Window;
import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;

public class SecurityApplication extends DrillApplication {

   private static final Logger s_log = Logger.getLogger(SecurityApplication.class.getName());

    public Window init(){
        setServerDelayMessage("Please wait...");

        // The persistence service is installed before initApplicationAccount runs, and an instance
        // that is already set is kept.
        if (PersistenceService.getInstance() == null){
            PersistenceService.setInstance(getPersistenceService());
        }
        initApplicationAccount();

        // When initApplicationAccount leaves no account, the admin user's account is used instead.
        if (getApplicationAccount() == null){
            setApplicationAccount(AdminUser.getInstance().getUser().getApplicationAccount(), false);
        }

        Map parameterMap = getContext().getInitialRequestParameterMap();
        HttpServletRequest request = RequestContext.getInstance().getRequest();

        // Holds the raw language parameter, or an empty string when it is absent, and is later
        // handed to the security window.
        String lang = setLocaleCookie(parameterMap);


        String username = null;

        // A principal is present only for a container-authenticated request, and its name is the
        // key used to look up the ApplicationUser below.
        if (request.getUserPrincipal() != null){
            username = request.getUserPrincipal().getName();
        }

        String target = null;
        BaseDialog dialog = null;

        if (parameterMap.containsKey("target")){
            // Only the first value of a repeated parameter is used, so
            // target=forgotPassword&target=x gives forgotPassword.
            target = ((String[])parameterMap.get("target"))[0];

            if (username == null){
                Message titleMsg = null;
                ForgetUserNamePasswordEnum option = null;

                if ("forgotUsername".equals(target)){
                    titleMsg = MessageAdministration.FORGOT_USERNAME;
                    option = ForgetUserNamePasswordEnum.FORGET_USERNAME;
                }

                else if ("forgotPassword".equals(target)){
                    titleMsg = MessageAdministration.FORGOT_PASSWORD;
                    option = ForgetUserNamePasswordEnum.FORGET_PASSWORD;
                }

                if (option == null){
                    // Unrecognised target: no dialog is built, and the request falls through to
                    // the login redirect.
                }

                else if (AdminUser.getInstance().getUser().getEmail() == null){
                    dialog = new MessageDialog(titleMsg, MessageAdministration.FEATURE_NOT_AVAILABLE, Buttons.OK);
                }

                else {
                    dialog = new ForgetUserNamePasswordDialog(titleMsg, option);
                }
            }

            else { //user is logged in
                // 1 = password expired, 2 = reset password
                int mode = 0;

                if ("passwordExpired".equals(target)){
                    mode = 1;
                }

                else if ("resetPassword".equals(target)){
                    mode = 2;
                }

                if (mode > 0){
                    try {
                        // The user's stored language replaces any locale set from the language
                        // parameter, so the change-password dialog follows the account setting.
                        ApplicationUser user = ApplicationUser.findByUsername(username);
                        Language userLanguage = user.getLanguage();
                        setLocale(new Locale(userLanguage.getLanguageCode(), userLanguage.getCountryCode()));

                        dialog = new ChangePasswordDialog(user, Message.CHANGE_YOUR_PASSWORD, mode);

                        setUserId(user.getId());
                    }
                    catch (RMException e){
                       s_log.error(e);
                    }
                }
            }
        }

        if (dialog != null){
            _win = new SecurityApplicationWindow(dialog, target, lang);
        }

        else {
            // A plain application window is still returned, while the login.jsp redirect is queued
            // on the application and the application is then marked disposed.
            _win = createApplicationWindow();
            BrowserRedirectCommand redirect = new BrowserRedirectCommand("login.jsp");
            Application.getInstance().enqueueCommand(redirect);
            Application.getInstance().setDisposed(true);
        }

       return _win;
    }

    /**
     * Reads the first "language" value, turns it into a Locale with Language.getLocaleFromString
     * and applies it with setLocale(..., false). An absent or empty parameter leaves the locale
     * unchanged, and the value read is returned.
     */
    protected String setLocaleCookie(Map parameterMap){
        String lang = "";

        //Set locale
        if (parameterMap.containsKey("language")){
            String[] values = (String[])parameterMap.get("language");
            lang = values[0];
        }

        if (lang.length() > 0){
            Locale newLocale = Language.getLocaleFromString(lang);
            setLocale(newLocale, false);
        }

        return lang;
    }

    /**
     * Returns true for every dialog. Only a ChangePasswordDialog gets extra handling: a
     * password-changed message is shown, and closing that message marks the change dialog
     * successful and closes it.
     */
    public boolean initUI(Window win, final BaseDialog dialog){
        if (!(dialog instanceof ChangePasswordDialog)){
            return true;
        }

        MessageDialog messageDialog = new MessageDialog(Message.PASSWORD_CHANGED, Message.YOUR_PASSWORD_HAS_BEEN_SUCCESSFULLY_CHANGED, Buttons.OK);
        messageDialog.addListener(new DialogListener(){
            // The success flag is set before close is called, so it is already in place when the
            // change-password dialog closes.
            public void dialogClosed(BaseDialog closedDialog){
                ((ChangePasswordDialog)dialog).setSuccess(true);
                dialog.close();
            }
        });

        messageDialog.setVisible(true);

        return true;
    }
}
