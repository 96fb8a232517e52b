package com.jalvolio.app.pm.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.auth.ExternalAuthServlet;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.BusinessProcessEngine;
import com.jalvolio.bpm.step.NextStep;
import com.jalvolio.bpm.step.Step;
import com.jalvolio.model.Contact;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.app.Application;
import com.jalvolio.app.GatewayApplication;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.SmtpSink;

/**
 * A request's workflow reaches a step with an approver: the approver gets a mail whose approve
 * link, taken by the servlet web.xml maps (ExternalAuthServlet with ExternalApprovalProcessor),
 * approves the request and ends the step; the used link is no longer active.
 */
public class ExternalApprovalTest {

    private static SmtpSink s_sink;
    private static Server s_server;

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
            return socket.getLocalPort();
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        int smtp = freePort();
        s_sink = new SmtpSink(smtp, freePort());
        s_sink.start();
        System.setProperty("LOTS.mail.SMTP_HOST", "127.0.0.1");
        System.setProperty("LOTS.mail.SMTP_PORT", String.valueOf(smtp));
        int port = freePort();
        System.setProperty("ssm.web.url", "http://localhost:" + port + "/suitehub");
        s_server = new Server();
        ServerConnector connector = new ServerConnector(s_server);
        connector.setHost("localhost");
        connector.setPort(port);
        s_server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(s_server, "/suitehub");
        ServletHolder servlet = context.addServlet(ExternalAuthServlet.class, ExternalApprovalMail.URL_PATTERN);
        servlet.setInitParameter("processor", ExternalApprovalProcessor.class.getName());
        s_server.start();
        GatewayUi.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        s_server.stop();
        s_sink.stop();
    }

    private static String get(String url) throws Exception {
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode());
        return response.body();
    }

    @Test
    public void approveLinkFromTheMailApprovesTheRequest() throws Exception {
        String requestId;
        GatewayApplication.createAuthenticatedInstance(AdminUser.getInstance());
        try {
            Contact contact = (Contact) Contact.DEFINITION.newInstance();
            contact.setFirstName("Ada");
            contact.setLastName("Approver");
            contact.setEmail("ada@example.com");
            contact.commit();
            ApplicationUser approver = (ApplicationUser) ApplicationUser.DEFINITION.newInstance();
            approver.setUsername("ada");
            approver.setDisplayName("Ada Approver");
            approver.setType(ApplicationUser.UserType.Internal_User.name());
            approver.setUserStatus(com.jalvolio.model.ApplicationUser.ACTIVE);
            approver.setApplicationAccount(AdminUser.getInstance().getUser().getApplicationAccount());
            approver.setContact(contact);
            approver.commit();

            BusinessProcess template = BusinessProcess.DEFINITION.newInstance();
            template.setName("Request approval");
            template.setType(BusinessProcess.TYPE_WORKFLOW);
            template.setStatus(BusinessProcess.STATUS_ACTIVE);
            template.setObjectClassName(Request.DEFINITION.getClassName());
            template.commit();
            Step first = Step.DEFINITION.newInstance();
            first.setName("Start");
            first.setBusinessProcess(template);
            first.commit();
            Step approval = Step.DEFINITION.newInstance();
            approval.setName("Manager approval");
            approval.setBusinessProcess(template);
            approval.setParentStep(first);
            approval.setApprover(approver);
            approval.commit();
            NextStep link = NextStep.DEFINITION.newInstance();
            link.setFromStep(first);
            link.setStep(approval);
            link.commit();

            Request request = (Request) Request.DEFINITION.newInstance();
            request.setName("Laptops for the new team");
            request.setDescription("Forty laptops");
            request.commit();
            requestId = String.valueOf(request.getId());
            SmtpSink.clearMessages();
            BusinessProcessEngine.getInstance().executeWorkflowsForUpdated(request);
        } finally {
            Application.setInstance(null);
            PersistenceService.closeInstance();
        }

        List<SmtpSink.Message> mails = SmtpSink.getMessages();
        assertEquals(1, mails.size());
        assertEquals("ada@example.com", mails.get(0).getRecipients().get(0));
        Matcher approve = Pattern.compile("href=\"([^\"]+)\">Approve").matcher(mails.get(0).getBody());
        assertTrue(mails.get(0).getBody(), approve.find());

        assertTrue(get(approve.group(1)).contains("is recorded"));
        GatewayApplication.createAuthenticatedInstance(AdminUser.getInstance());
        try {
            assertEquals(Request.STATUS_APPROVED, ((Request) Request.DEFINITION.findByKey(Long.valueOf(requestId))).getStatus());
        } finally {
            Application.setInstance(null);
            PersistenceService.closeInstance();
        }
        // the step is answered: its links, the used one or the other, no longer act
        assertTrue(get(approve.group(1)).contains("no longer valid"));
        assertTrue(get(approve.group(1).replaceAll("token=.*", "token=nonsense")).contains("no longer valid"));
    }
}
