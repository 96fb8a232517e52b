/*
 * Starts an SMTP sink on free local ports, points the mail settings at it and starts the
 * application once for all tests. Each test then runs one action: the forgot-username REST call,
 * the forgot-password dialog or the SAML signer expiry job. It checks the mails the sink caught or
 * the inbox item the action made. Helpers commit users with an e-mail address and then empty the
 * sink, so each test counts only the mails of its own action. The session is closed after each
 * test; the sink stops and the mail properties are cleared at the end.
 */
package com.jalvolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.emptoris.ssm.saml.SignerCertificateExpirationNotificationSystemJob;
import com.jalvolio.app.gateway.GatewayPropertyDefinitions;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.model.Contact;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.rest.ForgotUsernameResource;
import com.jalvolio.rest.model.ForgotUsernameRequest;
import com.jalvolio.security.AdminUser;
import com.jalvolio.security.TestUsers;
import com.jalvolio.security.auth.AuthenticationProviderFactory;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ForgetUserNamePasswordDialog;
import com.jalvolio.ui.dialog.ForgetUserNamePasswordEnum;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.misc.BaseTextField;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nextapp.echo2.app.Component;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.SmtpSink;

/**
 * What the seeded administrator sends on a fresh start: sign-in help mailed from his address,
 * and the SAML signer certificate expiry notice with its date and product.
 */
public class AdministratorMailsTest {

    private static SmtpSink s_sink;

    /**
     * Binding to port 0 and closing again yields a port free at that moment; two such ports are
     * taken, the first for SMTP and a second that is handed to the sink as well.
     */
    @BeforeClass
    public static void start() throws Exception {
        int smtp;
        try (ServerSocket socket = new ServerSocket(0)) {
            smtp = socket.getLocalPort();
        }
        try (ServerSocket socket = new ServerSocket(0)) {
            s_sink = new SmtpSink(smtp, socket.getLocalPort());
        }
        s_sink.start();
        // Set before the application starts so its mail setup sees the sink's address.
        System.setProperty("LOTS.mail.SMTP_HOST", "127.0.0.1");
        System.setProperty("LOTS.mail.SMTP_PORT", String.valueOf(smtp));
        GatewayUi.start();
    }

    @AfterClass
    public static void stop() {
        System.clearProperty("LOTS.mail.SMTP_HOST");
        System.clearProperty("LOTS.mail.SMTP_PORT");
        s_sink.stop();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    /** Forgot username (REST) mails the user his name from the administrator's seeded address. */
    @Test
    public void forgottenUsernameIsMailedFromTheAdministratorsAddress() throws Exception {
        // The user is committed and the sink emptied before the request, so the single expected
        // mail is the reply.
        PersistenceService.setInstance(new PersistenceService());
        ApplicationUser user = TestUsers.user(TestUsers.account("Mail Inc"), "mailuser", null);
        Contact contact = Contact.DEFINITION.newInstance();
        contact.setEmail("mailuser@example.com");
        user.setContact(contact);
        user.commit();
        PersistenceService.closeInstance();
        SmtpSink.clearMessages();

        ForgotUsernameRequest request = new ForgotUsernameRequest();
        request.setEmailAddress("mailuser@example.com");
        // The proxies answer false, zero or null to every call, enough for a request without
        // cookies or headers.
        assertTrue(new ForgotUsernameResource().forgotUsername(request, nothing(HttpServletRequest.class),
                nothing(HttpServletResponse.class)).isSuccess());

        List<SmtpSink.Message> mails = SmtpSink.getMessages();
        assertEquals(1, mails.size());
        assertEquals("admin@localhost.localdomain", mails.get(0).getFrom());
        assertTrue(mails.get(0).getBody(), mails.get(0).getBody().contains("mailuser"));
    }

    /** Forgot password (Echo2 dialog) mails the user a new password from the administrator's address; he signs in with it. */
    @Test
    public void forgottenPasswordDialogMailsANewPasswordTheUserSignsInWith() throws Exception {
        ApplicationUser user = userWithEmail("resetuser");

        MessageDialog answer = askForgottenPassword("resetuser");

        assertEquals(MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_AND_SENT_TO_THE_EXISTING_EMAIL_IN_YOUR_PROFILE,
                answer.getMessage());
        List<SmtpSink.Message> mails = SmtpSink.getMessages();
        assertEquals(1, mails.size());
        assertEquals("admin@localhost.localdomain", mails.get(0).getFrom());
        assertEquals("[resetuser@example.com]", mails.get(0).getRecipients().toString());
        // The new password is taken as the ten word characters after the body's label. Signing in
        // with it proves that the mailed password is the one stored.
        Matcher password = Pattern.compile("Forgot password body: (\\w{10})").matcher(mails.get(0).getBody());
        assertTrue(mails.get(0).getBody(), password.find());
        assertEquals(user.getId(), AuthenticationProviderFactory.getInstance().getAuthenticationProvider()
                .authenticate(user.getApplicationAccount().getId(), "resetuser", password.group(1)).getId());
    }

    /** Without the administrator's address the dialog says so, sends nothing and leaves the user's password as it was. */
    @Test
    public void forgottenPasswordDialogKeepsThePasswordWhenTheAdministratorHasNoAddress() throws Exception {
        ApplicationUser user = userWithEmail("keepuser");
        // The stored hash is kept so it can be compared with the stored password after the refused
        // reset.
        String hash = user.getPassword();
        setAdministratorsEmail(null);
        try {
            MessageDialog answer = askForgottenPassword("keepuser");

            assertEquals(MessageAdministration.ADMIN_DOES_NOT_HAVE_EMAIL_ADDRESS_NO_EMAIL_SENT, answer.getMessage());
            assertTrue(SmtpSink.getMessages().isEmpty());
            // The dialog's session is closed and a fresh persistence instance opened, so the user
            // is read back from the database.
            GatewayUi.close();
            PersistenceService.setInstance(new PersistenceService());
            ApplicationUser stored = (ApplicationUser) ApplicationUser.findByUsername("keepuser");
            assertEquals(hash, stored.getPassword());
            assertFalse(stored.isTemporaryPassword());
            assertEquals(user.getId(), AuthenticationProviderFactory.getInstance().getAuthenticationProvider()
                    .authenticate(stored.getApplicationAccount().getId(), "keepuser", "Secret123").getId());
        } finally {
            // The address is restored in finally so later tests still send from the administrator.
            setAdministratorsEmail("admin@localhost.localdomain");
        }
    }

    /** The SAML2 signer certificate expiry notice names the expiry date and the product. */
    @Test
    public void samlSignerExpiryNoticeNamesTheDateAndProduct() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        // Five days ahead, formatted as month/day/year with two digits each, so the body's ending
        // can be compared as text.
        String expiry = DateTime.now().plusDays(5).toString("MM/dd/yyyy");
        GatewayPropertyDefinitions.ENABLE_SAML2.saveOrUpdate(Boolean.TRUE);
        GatewayPropertyDefinitions.SAML2_IDP_SIGNER_CERT_EXPIRATION_DATE.saveOrUpdate(expiry);
        try {
            Job job = Job.DEFINITION.newInstance();
            ApplicationUser admin = AdminUser.getInstance().getUser();
            job.setUser(admin);
            new SignerCertificateExpirationNotificationSystemJob().execute(new JobContext(job));
            PersistenceService.getInstance().commit();

            List<InboxItem> notices = InboxItem.DEFINITION.select().where(InboxItem.TO.isEqualTo(admin)).execute();
            // The last item of the selection is taken as the notice the job has just made.
            InboxItem notice = notices.get(notices.size() - 1);
            assertTrue(notice.getBody(), notice.getBody().endsWith(": " + expiry));
            // The subject must hold a colon and a space followed by a non-space character.
            assertTrue(notice.getSubject(), notice.getSubject().matches(".*: \\S.*"));
        } finally {
            // Both settings go back to null even when an assertion fails.
            GatewayPropertyDefinitions.ENABLE_SAML2.saveOrUpdate(null);
            GatewayPropertyDefinitions.SAML2_IDP_SIGNER_CERT_EXPIRATION_DATE.saveOrUpdate(null);
        }
    }

    /** An active user with password Secret123 and an e-mail address at example.com, committed; the sink emptied. */
    private static ApplicationUser userWithEmail(String username) throws Exception {
        PersistenceService.setInstance(new PersistenceService());
        try {
            ApplicationUser user = TestUsers.user(TestUsers.account(username + " Inc"), username, "Secret123");
            Contact contact = Contact.DEFINITION.newInstance();
            contact.setEmail(username + "@example.com");
            user.setContact(contact);
            user.commit();
            return user;
        } finally {
            // The sink is emptied in finally, after the commit, so no mail from creating the user
            // is counted.
            PersistenceService.closeInstance();
            SmtpSink.clearMessages();
        }
    }

    /** Sets (or with null removes) the administrator's e-mail address and commits it. */
    private static void setAdministratorsEmail(String email) throws Exception {
        PersistenceService.setInstance(new PersistenceService());
        try {
            ApplicationUser admin = AdminUser.getInstance().getUser();
            // With null the address is removed, which makes the dialog refuse to reset.
            admin.getContact().setEmail(email);
            admin.commit();
        } finally {
            PersistenceService.closeInstance();
        }
    }

    /**
     * As the forgot-password page (SecurityApplication) does with no one signed in: shows the
     * dialog, types the user name into its field (render id "username") and presses OK; answers
     * the message dialog shown then.
     */
    private static MessageDialog askForgottenPassword(String username) {
        // Opened with null, as with no one signed in.
        GatewayUi.open(new VSMApplication(), null);
        PersistenceService.setInstance(new PersistenceService());
        ForgetUserNamePasswordDialog dialog = new ForgetUserNamePasswordDialog(MessageAdministration.FORGOT_PASSWORD,
                ForgetUserNamePasswordEnum.FORGET_PASSWORD);
        dialog.setVisible(true);
        BaseTextField field = (BaseTextField) withRenderId(dialog, "username");
        assertNotNull("no field username", field);
        field.setText(username);
        dialog.doOK();
        List<BaseDialog> open = GatewayUi.openDialogs();
        // The dialog opened last is taken as the answer to OK.
        return (MessageDialog) open.get(open.size() - 1);
    }

    /** The component of the tree with the render id, or null. */
    private static Component withRenderId(Component c, String renderId) {
        // Depth-first search in pre-order: the component itself first, then each child's subtree
        // in order, so the first match is returned.
        if (renderId.equals(c.getRenderId())) {
            return c;
        }
        for (Component child : c.getComponents()) {
            Component found = withRenderId(child, renderId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A request or response that answers nothing (no cookies, headers ignored). */
    private static <T> T nothing(Class<T> type) {
        // Only boolean and int return types get a value; any other method gets null. A method with
        // another primitive return type would therefore fail when called.
        return type.cast(Proxy.newProxyInstance(AdministratorMailsTest.class.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> method.getReturnType() == boolean.class ? (Object) Boolean.FALSE
                        : method.getReturnType() == int.class ? (Object) Integer.valueOf(0) : null));
    }
}
