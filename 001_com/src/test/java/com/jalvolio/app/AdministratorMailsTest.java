package com.jalvolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.emptoris.ssm.saml.SignerCertificateExpirationNotificationSystemJob;
import com.jalvolio.app.gateway.GatewayPropertyDefinitions;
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

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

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
        PersistenceService.setInstance(new PersistenceService());
        ApplicationUser user = TestUsers.user(TestUsers.account("Mail 24 Inc"), "mailuser24", null);
        Contact contact = (Contact) Contact.DEFINITION.newInstance();
        contact.setEmail("mailuser24@example.com");
        user.setContact(contact);
        user.commit();
        PersistenceService.closeInstance();
        SmtpSink.clearMessages();

        ForgotUsernameRequest request = new ForgotUsernameRequest();
        request.setEmailAddress("mailuser24@example.com");
        assertTrue(new ForgotUsernameResource().forgotUsername(request, nothing(HttpServletRequest.class),
                nothing(HttpServletResponse.class)).isSuccess());

        List<SmtpSink.Message> mails = SmtpSink.getMessages();
        assertEquals(1, mails.size());
        assertEquals("admin@localhost.localdomain", mails.get(0).getFrom());
        assertTrue(mails.get(0).getBody(), mails.get(0).getBody().contains("mailuser24"));
    }

    /** The SAML2 signer certificate expiry notice names the expiry date and the product. */
    @Test
    public void samlSignerExpiryNoticeNamesTheDateAndProduct() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        String expiry = DateTime.now().plusDays(5).toString("MM/dd/yyyy");
        GatewayPropertyDefinitions.ENABLE_SAML2.saveOrUpdate(Boolean.TRUE);
        GatewayPropertyDefinitions.SAML2_IDP_SIGNER_CERT_EXPIRATION_DATE.saveOrUpdate(expiry);
        try {
            Job job = (Job) Job.DEFINITION.newInstance();
            ApplicationUser admin = AdminUser.getInstance().getUser();
            job.setUser(admin);
            new SignerCertificateExpirationNotificationSystemJob().execute(new JobContext(job));
            PersistenceService.getInstance().commit();

            List<InboxItem> notices = InboxItem.DEFINITION.select().where(InboxItem.TO.isEqualTo(admin)).execute();
            InboxItem notice = notices.get(notices.size() - 1);
            assertTrue(notice.getBody(), notice.getBody().endsWith(": " + expiry));
            assertTrue(notice.getSubject(), notice.getSubject().matches(".*: \\S.*"));
        } finally {
            GatewayPropertyDefinitions.ENABLE_SAML2.saveOrUpdate(null);
            GatewayPropertyDefinitions.SAML2_IDP_SIGNER_CERT_EXPIRATION_DATE.saveOrUpdate(null);
        }
    }

    /** A request or response that answers nothing (no cookies, headers ignored). */
    private static <T> T nothing(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(AdministratorMailsTest.class.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> method.getReturnType() == boolean.class ? (Object) Boolean.FALSE
                        : method.getReturnType() == int.class ? (Object) Integer.valueOf(0) : null));
    }
}
