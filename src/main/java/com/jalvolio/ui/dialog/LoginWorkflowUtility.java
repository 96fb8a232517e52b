package com.jalvolio.ui.dialog;

import com.jalvolio.config.property.notification.ForgotUsernameNotificationProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.mail.Email;
import com.jalvolio.mail.EmailAddress;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * What the sign-in help (forgotten user name or password) needs: finding the users, writing and
 * sending the mails. Mails are sent from the administrator's address.
 */
public class LoginWorkflowUtility {

    private LoginWorkflowUtility() {
    }

    public static boolean isUserActive(ApplicationUser user) {
        return user != null && ApplicationUser.ACTIVE.equals(user.getUserStatus());
    }

    /** The active users whose contact has the e-mail address. */
    public static List<ApplicationUser> getMatchingActiveUsers(String emailAddress) {
        List<ApplicationUser> active = new ArrayList<ApplicationUser>();
        List<ApplicationUser> users = ApplicationUser.select()
                .where(ApplicationUser.contact().email().isEqualTo(emailAddress)).execute();
        for (ApplicationUser user : users) {
            if (isUserActive(user)) {
                active.add(user);
            }
        }
        return active;
    }

    /** The first user with the user name; null when there is none. */
    public static ApplicationUser getFirstMatchingUserFromUsername(String username) {
        List<ApplicationUser> users = ApplicationUser.select().where(ApplicationUser.USERNAME.isEqualTo(username)).execute();
        return users.isEmpty() ? null : users.get(0);
    }

    /** The subject in the language of the (first) user. */
    public static String prepareEmailSubject(List<ApplicationUser> users, Message subject) {
        return users.isEmpty() ? subject.getTranslatedText() : subject.getTranslatedText(users.get(0));
    }

    /**
     * One paragraph per user naming his user name: the product's forgotten-username text for him
     * (as the administrator wrote it, else in his language), its parameters filled from him.
     */
    public static StringBuilder prepareEmailBody(List<ApplicationUser> users) {
        StringBuilder body = new StringBuilder();
        ForgotUsernameNotificationProperty texts = ComponentFactory.getInstance().getForgotUsernameNotificationProperty();
        for (ApplicationUser user : users) {
            if (body.length() > 0) {
                body.append("\n\n");
            }
            body.append(StringUtil.replaceParameters(texts.getBody(user).getText(user), user));
        }
        return body;
    }

    /**
     * Sends the mail from the administrator's address (and stores it).
     * @throws RMException when the administrator has no e-mail address or the mail cannot be sent
     */
    public static void sendEmail(String emailSubject, String emailBody, String emailTo) throws RMException {
        ApplicationUser adminUser = AdminUser.getInstance().getUser();
        if (adminUser.getEmail() == null) {
            throw new RMException(MessageAdministration.ADMIN_DOES_NOT_HAVE_EMAIL_ADDRESS_NO_EMAIL_SENT);
        }
        boolean clearAccount = false;
        try {
            if (ApplicationAccount.getInstance() == null) {
                ApplicationAccount.setInstance(adminUser.getApplicationAccount());
                clearAccount = true;
            }
            Email email = Email.DEFINITION.newInstance();
            email.setSubject(emailSubject);
            email.setBody(emailBody);
            email.setUser(adminUser);
            EmailAddress to = EmailAddress.DEFINITION.newInstance();
            to.setAddress(emailTo);
            to.setType(EmailAddress.TO);
            email.addToAddresse(to);
            EmailAddress from = EmailAddress.DEFINITION.newInstance();
            from.setAddress(adminUser.getEmail());
            email.setFrom(from);
            email.commit();
            email.send();
        } finally {
            if (clearAccount) {
                ApplicationAccount.clearInstance();
            }
        }
    }
}
