/*
 * Starts the web application once for the class in an embedded Jetty server on a free localhost
 * port, backed by an in-memory H2 database, and signs in through the form login as the
 * administrator. That signed-in client, s_admin, is shared by the tests that use it, so they share
 * one server session; other tests build their own clients to act as separate browser sessions.
 * echoPage loads an Echo2 page, then posts the initial synchronisation, so tests can check the
 * text of the rendered components. The port and the database and web properties must be set before
 * the server starts, and the sign-in must succeed before any test runs.
 */
package com.jalvolio.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.rest.DoAction;
import com.jalvolio.security.TestUsers;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.control.FileSelectControl;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Window;
import nextapp.echo2.app.filetransfer.UploadEvent;
import nextapp.echo2.app.filetransfer.UploadListener;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.listener.ContainerInitializer;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start: the web application (web.xml, Spring context, system start on a new database, form
 * sign-in through the program's user registry, post-login workflow) in Jetty on a free localhost
 * port, signed in as the seeded administrator. The Echo2 pages are read the way their browser
 * client reads them: the page, then the first synchronisation (the rendered components).
 */
public class WebApplicationStartTest {

    /**
     * Minimal initialize message (transaction id 0) that the Echo2 browser client sends after
     * loading a page. Its client-analyzer part carries a user-agent property; the server answers
     * with the rendered component tree.
     */
    private static final String INITIAL_SYNC = "<client-message xmlns=\"http://www.nextapp.com/products/echo2/climsg\""
            + " type=\"initialize\" trans-id=\"0\"><message-part processor=\"EchoClientAnalyzer\">"
            + "<property type=\"text\" name=\"navigatorUserAgent\" value=\"Mozilla/5.0 Chrome/150.0\"/>"
            + "</message-part></client-message>";

    /**
     * Set once in start and read by every helper; s_base is the context root that request paths
     * are appended to.
     */
    private static Server s_server;
    private static String s_base;
    private static HttpClient s_admin;

    @BeforeClass
    public static void start() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive for the whole JVM, even while no
        // connection is open.
        System.setProperty("ssm.db.url", "jdbc:h2:mem:webapp-start;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1");
        // The pgm and navigation tests expect Program management to be offered, which rests on
        // this application list.
        System.setProperty("suite.apps", "PGM");
        ConnectionPoolFactory.getInstance().reset();
        // the program's redirects name its own address (ssm.web.url), so the port is chosen first
        int port;
        // Port 0 lets the OS pick a free port; try-with-resources closes the socket again so Jetty
        // can bind the same port.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
            port = socket.getLocalPort();
        }
        s_base = "http://localhost:" + port + "/suitehub";
        System.setProperty("ssm.web.url", s_base);

        s_server = new Server();
        ServerConnector connector = new ServerConnector(s_server);
        connector.setHost("localhost");
        connector.setPort(port);
        s_server.addConnector(connector);
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/suitehub");
        // Jasper looks up an InstanceManager in the context attributes to create the servlets that
        // compiled JSPs such as login.jsp need.
        webapp.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        webapp.addEventListener(ContainerInitializer.asContextListener(new JettyJasperInitializer()));
        // A failure during web application startup then makes s_server.start() throw, so setup
        // fails at once instead of the tests running against an unavailable context.
        webapp.setThrowUnavailableOnStartupException(true);
        s_server.setHandler(webapp);
        s_server.start();

        s_admin = client();
        // Asking for a protected page without a session is redirected to the login form; following
        // that redirect also gives the client the session cookie that the form login needs.
        HttpResponse<String> login = get(s_admin, "/vsm");
        assertTrue(login.uri().getPath().startsWith("/suitehub/login.jsp"));
        assertTrue(login.body().contains("j_security_check"));
        // The password is URL-encoded because the body is form-urlencoded; the client follows the
        // redirects after sign-in.
        HttpResponse<String> signedIn = send(s_admin, HttpRequest.newBuilder(URI.create(s_base + "/j_security_check"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("j_username=admin&j_password=" + URLEncoder.encode("admin", "UTF-8"))));
        // through the post-login workflow back to the page first asked for
        assertEquals(200, signedIn.statusCode());
        assertEquals("/suitehub/vsm", signedIn.uri().getPath());
    }

    @AfterClass
    public static void stop() throws Exception {
        // Null when start failed before the server was created, so the cleanup does not hide the
        // original error.
        if (s_server != null) {
            s_server.stop();
        }
    }

    private static HttpClient client() {
        // Each call creates its own CookieManager, so each client is a separate browser session
        // with its own JSESSIONID.
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL)
                .connectTimeout(Duration.ofSeconds(10)).build();
    }

    private static HttpResponse<String> send(HttpClient client, HttpRequest.Builder request) throws Exception {
        // A 60-second limit per request keeps a stuck server from hanging the suite; bodies are
        // decoded as UTF-8.
        return client.send(request.timeout(Duration.ofSeconds(60)).build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
    }

    private static HttpResponse<String> get(HttpClient client, String path) throws Exception {
        return send(client, HttpRequest.newBuilder(URI.create(s_base + path)));
    }

    /** Opens the Echo2 page and answers what its first synchronisation renders. */
    private static String echoPage(HttpClient client, String path) throws Exception {
        HttpResponse<String> page = get(client, path);
        assertEquals(200, page.statusCode());
        // Checks that no redirect, such as to the login page, took place. For
        // "/security?target=forgotUsername" the query is stripped to "/security", and the final
        // URI path "/suitehub/security" minus the 9-character context root gives the same value.
        assertEquals(path.replaceAll("\\?.*", ""), page.uri().getPath().substring("/suitehub".length()));
        // Confirms the body is an Echo2 page, which loads the client engine script.
        assertTrue(page.body().contains("EchoClientEngine"));
        String servlet = path.replaceAll("\\?.*", "");
        // Posts to the same servlet without the query: the page load created the Echo2 application
        // in this client's session, and the synchronize service renders it from there.
        HttpResponse<String> sync = send(client, HttpRequest.newBuilder(URI.create(s_base + servlet + "?serviceId=Echo.Synchronize"))
                .header("Content-Type", "text/xml").POST(HttpRequest.BodyPublishers.ofString(INITIAL_SYNC)));
        assertEquals(200, sync.statusCode());
        return sync.body();
    }

    @Test
    public void vsmShowsTheAdministrationAndVirtualSupplierMasterModules() throws Exception {
        // The module and sub-module names come back inside the synchronize response's XML.
        String vsm = echoPage(s_admin, "/vsm");
        assertTrue(vsm, vsm.contains("Administration"));
        assertTrue(vsm, vsm.contains("Virtual supplier master"));
        // the open module's sub-modules
        assertTrue(vsm, vsm.contains("Application Users"));
        // the gateway's administrator roles swap the accounts for the organizations
        assertTrue(vsm, vsm.contains("Organizations"));
        assertFalse(vsm, vsm.contains("Application Accounts"));
    }

    @Test
    public void pgmShowsProgramAndRequestManagement() throws Exception {
        String pgm = echoPage(s_admin, "/pgm");
        assertTrue(pgm, pgm.contains("Program management"));
        assertTrue(pgm, pgm.contains("Request management"));
    }

    @Test
    public void sessionTimeoutConfigAnswersASignedInUser() throws Exception {
        // A REST endpoint behind the same sign-in; it answers with JSON that holds the configured
        // timeout.
        HttpResponse<String> config = get(s_admin, "/jaxrs/session-timeout-config");
        assertEquals(200, config.statusCode());
        assertTrue(config.body(), config.body().contains("\"timeout\":1800"));
    }

    /** Each sign-in help link shows its own dialog, one after the other in one browser session. */
    @Test
    public void signInHelpLinksShowTheirDialogsWithoutSignInInOneSession() throws Exception {
        // A fresh, unsigned client: the security pages must render without sign-in.
        HttpClient browser = client();
        String forgot = echoPage(browser, "/security?target=forgotUsername");
        assertTrue(forgot, forgot.contains("Forgot username"));
        forgot = echoPage(browser, "/security?target=forgotPassword");
        assertTrue(forgot, forgot.contains("Forgot password"));
        // Going back to the first target in the same session must replace the dialog, not keep the
        // one shown before.
        forgot = echoPage(browser, "/security?target=forgotUsername");
        assertTrue(forgot, forgot.contains("Forgot username") && !forgot.contains("Forgot password"));
    }

    /** The suite navigation offers Program management to a user it is enabled for, and not to one without it. */
    @Test
    public void navigationOffersTheApplicationsEnabledForTheUser() throws Exception {
        String admin = get(s_admin, "/navigation.jsp?app=VSM").body();
        assertTrue(admin, admin.contains("Virtual supplier master") && admin.contains("Program management"));
        // The user is created through a server-side application instance; cleanupApplication sits
        // in finally so the instance is released even when creation fails.
        Application app = DoAction.createApplicationInstance("admin");
        try {
            TestUsers.user(app.getApplicationAccount(), "navuser", "Nav-user-7");
        } finally {
            DoAction.cleanupApplication(app);
        }
        HttpClient user = client();
        get(user, "/vsm");
        // The GET just before gives this client a session and a remembered protected page, which
        // the form login needs; the password needs no encoding because it has no reserved
        // characters.
        send(user, HttpRequest.newBuilder(URI.create(s_base + "/j_security_check"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("j_username=navuser&j_password=Nav-user-7")));
        String nav = get(user, "/navigation.jsp?app=VSM").body();
        assertTrue(nav, nav.contains("Virtual supplier master") && nav.contains("navuser"));
        // navuser is created without Program management, so the navigation must omit it while
        // still showing the enabled application and the user's name.
        assertFalse(nav, nav.contains("Program management"));
    }

    /** A user signing in where an earlier session ended without sign-out still goes through his own post-login workflow. */
    @Test
    public void aSignInAfterAnEndedSessionGoesThroughItsPostLoginWorkflow() throws Exception {
        Application app = DoAction.createApplicationInstance("admin");
        try {
            ApplicationUser user = TestUsers.user(app.getApplicationAccount(), "resetuser", "Reset-user-7");
            // A pending reset hash is what sends resetuser through a post-login workflow that ends
            // at /security instead of at the page asked for.
            user.setResetHash("pending");
            user.commit();
        } finally {
            DoAction.cleanupApplication(app);
        }
        // Kept in a variable so the loop can remove the session cookie directly.
        CookieManager cookies = new CookieManager();
        HttpClient browser = HttpClient.newBuilder().cookieHandler(cookies).followRedirects(HttpClient.Redirect.NORMAL).build();
        String[][] users = { { "admin", "admin" }, { "resetuser", "Reset-user-7" } };
        for (String[] user : users) {
            // Iterates over a copy so removing from the store does not disturb the loop. Dropping
            // only JSESSIONID makes the next request look like a browser whose earlier session
            // ended without sign-out.
            for (HttpCookie c : new ArrayList<HttpCookie>(cookies.getCookieStore().getCookies())) {
                if (c.getName().equals("JSESSIONID")) {
                    cookies.getCookieStore().remove(null, c);
                }
            }
            get(browser, "/vsm");
            HttpResponse<String> signedIn = send(browser, HttpRequest.newBuilder(URI.create(s_base + "/j_security_check"))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString("j_username=" + user[0] + "&j_password=" + user[1])));
            // admin returns to /suitehub/vsm, while resetuser is taken to /suitehub/security.
            assertEquals(user[0].equals("admin") ? "/suitehub/vsm" : "/suitehub/security", signedIn.uri().getPath());
        }
    }

    @Test
    public void anUploadedFileReachesItsFileChooser() throws Exception {
        // a chooser shown by an application of this JVM, which the web application shares
        ApplicationInstance app = new ApplicationInstance() {
            public Window init() {
                return new Window();
            }
        };
        // Made active before doInit and before the chooser is built, so that components created
        // below belong to this instance; finally clears it again.
        ApplicationInstance.setActive(app);
        app.doInit();
        FileSelectControl chooser = new FileSelectControl(Message.BLANK, true, false);
        final List<String> received = new ArrayList<String>();
        chooser.addUploadListener(new UploadListener() {
            public void fileUpload(UploadEvent e) {
                try {
                    // Records "name: content" so the final assertion checks both the file name and
                    // the UTF-8 body.
                    received.add(e.getFileName() + ": " + new String(e.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                } catch (java.io.IOException x) {
                    throw new IllegalStateException(x);
                }
            }

            public void invalidFileUpload(UploadEvent e) {
            }
        });
        // Adding the chooser to the window registers it with the application, which the upload
        // request needs to reach it.
        app.getDefaultWindow().getContent().add(chooser);
        try {
            // The control's first child is a Label whose text holds an HTML frame; its src
            // attribute begins with "?" and names the upload service.
            String frame = ((Label) chooser.getControl().getComponent(0)).getText();
            // Takes the text after src="? (6 characters) up to the next quote and unescapes &amp;,
            // so src="?a=1&amp;b=2" gives a=1&b=2.
            String src = frame.substring(frame.indexOf("src=\"?") + 6, frame.indexOf('"', frame.indexOf("src=\"?") + 6)).replace("&amp;", "&");
            // A single multipart part named file, delimited by the boundary XyZ given in the
            // Content-Type header below.
            String body = "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"idp.pem\"\r\n"
                    + "Content-Type: application/x-pem-file\r\n\r\n-----BEGIN CERTIFICATE-----\r\n--XyZ--\r\n";
            // Sent with the signed-in administrator session, because the servlet sits behind the
            // login.
            HttpResponse<String> posted = send(s_admin, HttpRequest.newBuilder(URI.create(s_base + "/vsm?" + src))
                    .header("Content-Type", "multipart/form-data; boundary=XyZ").POST(HttpRequest.BodyPublishers.ofString(body)));
            assertEquals(posted.body(), 200, posted.statusCode());
            assertTrue(posted.body(), posted.body().contains("idp.pem"));
            // The upload is queued on the application instance; the listener fills received only
            // when the queued tasks are processed.
            app.processQueuedTasks();
            assertEquals("[idp.pem: -----BEGIN CERTIFICATE-----]", received.toString());
        } finally {
            ApplicationInstance.setActive(null);
        }
    }
}
