/*
 * Stands up a loopback HTTP server that acts as a data-sync client, registered with the sync
 * server for category messages, and collects every message posted to it in a shared static queue.
 * Category tests then drain that queue until they see their own message. The other tests call the
 * v10 service classes directly with admin credentials, check the status at the head of the XML
 * answer, and bind a new persistence service to read back what was stored. The server and queue
 * live for the whole class: they are made in start and the server is stopped in stop.
 */
package com.jalvolio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceObject;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.service.applicationuser.ApplicationUserService10;
import com.jalvolio.service.category.CategoryService10;
import com.jalvolio.service.project.ProjectService10;
import com.jalvolio.service.request.RequestService10;
import com.jalvolio.service.task.TaskService10;
import com.jalvolio.util.ContextProvider;
import com.melnenix.sync.common.HttpPost;
import com.melnenix.sync.common.MessageSerializer;
import com.melnenix.sync.common.config.HttpSyncClientConfig;
import com.melnenix.sync.server.SyncServerManager;
import com.melnenix.vsm.sync.dto.CategoryDTO;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The v10 SOAP services run their values through the form they name, as a user's OK does: the
 * form's checks refuse what the screen refuses, and the form's steps after a save run (a master
 * category goes to the data-sync clients), and delete as its delete does (a project's state is
 * checked); a task without a start date passes the task checks.
 */
public class WebServiceFormsTest {

    /**
     * Used both as the server's context path and as the servlet the sync client config maps
     * CategoryDTO to, so the category messages land in the handler below.
     */
    private static final String SERVLET = "/client/CategoryListener";

    private static HttpServer s_client;
    /**
     * Holds every request body in arrival order. It is shared by all tests, so one test can find
     * messages left by another, which is why the tests skip messages that are not theirs.
     */
    private static final BlockingQueue<String> s_received = new LinkedBlockingQueue<String>();

    @BeforeClass
    public static void start() throws Exception {
        GatewayUi.start();
        // Port 0 lets the system pick a free port, and a backlog of 0 asks for the system default.
        // The chosen port is read back into the client config.
        s_client = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s_client.createContext(SERVLET, ex -> {
            // Queues the raw body first, then answers 200 with a length of -1, meaning no response
            // body, and closes the exchange.
            s_received.add(HttpPost.read(ex.getRequestBody()));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        s_client.start();
        HttpSyncClientConfig config = new HttpSyncClientConfig();
        config.setClientId("CLIENT");
        config.setClientNodeId("CLIENT-1");
        config.setApplicationName("Categories");
        config.setProtocol("http");
        config.setClientAddress("localhost");
        config.setPort(s_client.getAddress().getPort());
        config.setMessageSerializerClassName(MessageSerializer.class.getName());
        // Without this mapping the sync server would have no servlet path to post CategoryDTO
        // messages to on this client.
        config.getClassToServlet().put(CategoryDTO.class.getName(), SERVLET);
        // From here on, messages for client "CLIENT" go over http to localhost at the server's
        // port.
        ContextProvider.getApplicationContext().getBean(SyncServerManager.class).registerClient(config);
    }

    @AfterClass
    public static void stop() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        s_client.stop(0);
    }

    @Test
    public void categoryCreatedOverSoapReachesTheSyncClient() throws Exception {
        String answer = new CategoryService10().createCategory("admin", "admin", "WS-CREATED", null, "made over SOAP", null, null,
                "Soap Category", null, null, null);
        assertTrue(answer, answer.startsWith("<response status=\"success\">"));
        // Loops because the queue may hold messages for other categories. Each poll waits up to 15
        // seconds, and a null result fails the test.
        while (true) {
            String xml = s_received.poll(15, TimeUnit.SECONDS);
            assertNotNull("the category did not reach the sync client", xml);
            CategoryDTO dto = (CategoryDTO) MessageSerializer.fromXml(xml);
            if ("WS-CREATED".equals(dto.getCode())) {
                assertEquals("Soap Category", dto.getName());
                // The vsm id is not sent in the call, so it must have been filled in on the server
                // side before sending.
                assertNotNull(dto.getVsmId());
                return;
            }
        }
    }

    /** A master category deleted over SOAP is deleted in its copies and sent, as the list's delete does. */
    @Test
    public void masterCategoryDeletedOverSoapIsDeletedInItsCopiesAndSent() throws Exception {
        // Binds a persistence service only for the setup and closes it in finally, so the service
        // calls below run without it.
        PersistenceService.setInstance(new PersistenceService());
        try {
            // a source taking the master's categories
            DataSourceObject subscription = DataSource.getOrCreateDataSource("Soap Sourcing", Category.DEFINITION).getObject(Category.DEFINITION);
            subscription.setSubscriptionOption(Integer.valueOf(2));
            subscription.commit();
        } finally {
            PersistenceService.closeInstance();
        }
        // Takes the first id="digits" in the create answer, which is the new category's id.
        Matcher id = Pattern.compile("id=\"(\\d+)\"").matcher(new CategoryService10().createCategory("admin", "admin", "WS-DELETED", null,
                null, null, null, "Soap Gone", null, null, null));
        assertTrue(id.find());
        String answer = new CategoryService10().deleteCategory("admin", "admin", id.group(1));
        assertTrue(answer, answer.startsWith("<response status=\"success\">"));
        // Binds a new persistence service so the checks below read what the delete committed.
        PersistenceService.clearInstance();
        PersistenceService.setInstance(new PersistenceService());
        try {
            ObjectQuery<Category> all = Category.select().where(Category.CODE.isEqualTo("WS-DELETED"));
            // Logically deleted records are hidden by default, but record state 1 is exactly what
            // is checked here. A size above 1 means the master plus at least one copy.
            all.setShowLogicalDeletes(true);
            assertTrue(all.execute().size() > 1);
            for (Category category : all.execute())
                assertEquals(Integer.valueOf(1), category.getRecordState());
        } finally {
            PersistenceService.closeInstance();
        }
        // Same drain as above, but matching both the code and the delete action, since the create
        // of WS-DELETED may also have been sent.
        while (true) {
            String xml = s_received.poll(15, TimeUnit.SECONDS);
            assertNotNull("the deleted category did not reach the sync client", xml);
            CategoryDTO dto = (CategoryDTO) MessageSerializer.fromXml(xml);
            if ("WS-DELETED".equals(dto.getCode()) && "delete".equals(dto.getAction()))
                return;
        }
    }

    /** The user form refuses a system user name (as another record's value). */
    @Test
    public void userFormChecksRunOverSoap() throws Exception {
        // Asks for an Active Internal_User whose user name is "system". The answer must be an
        // error.
        String answer = new ApplicationUserService10().createUser("admin", "admin", null, null, null, null, null, null, null,
                "ws@example.com", null, "Web", "Refused", null, null, null, null, null, null, null, null, null, null, null,
                "Web Refused", null, null, null, null, null, null, null, null, null, "Internal_User", null, "Active", "system", null);
        assertTrue(answer, answer.startsWith("<response status=\"error\">"));
        PersistenceService.clearInstance();
        PersistenceService.setInstance(new PersistenceService());
        try {
            // A count of 0 confirms that the refused user was not stored.
            assertEquals(0, ApplicationUser.select().where(ApplicationUser.DISPLAY_NAME.isEqualTo("Web Refused")).execute().size());
        } finally {
            PersistenceService.closeInstance();
        }
    }

    /** A web service call leaves the caller's persistence service bound to the thread, not its own. */
    @Test
    public void callersPersistenceServiceIsBoundAgainAfterACall() throws Exception {
        PersistenceService own = new PersistenceService();
        PersistenceService.setInstance(own);
        try {
            String read = new ProjectService10().readProjects("admin", "admin", "name=WS No Such Project", null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, "status");
            assertTrue(read, read.startsWith("<response status=\"success\">"));
            // Checks reference identity, not equality: the very instance bound before the call
            // must be bound again.
            assertTrue(own == PersistenceService.getInstance());
        } finally {
            // Rebinds this test's own instance before closing, so closeInstance closes it even if
            // the identity check failed.
            PersistenceService.setInstance(own);
            PersistenceService.closeInstance();
        }
    }

    /** A project given the status Closed over SOAP is stored Closed (its form builds without New task). */
    @Test
    public void projectClosedOverSoapIsStoredClosed() throws Exception {
        String answer = new ProjectService10().createProject("admin", "admin", null, null, null, null, null, null, null, null,
                "WS Closed Project", null, null, null, null, null, null, null, null, null, null, "Closed", null, null);
        assertTrue(answer, answer.startsWith("<response status=\"success\">"));
        String read = new ProjectService10().readProjects("admin", "admin", "name=WS Closed Project", null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, "status");
        // Reading the project back with the status field shows the stored status, not just the
        // success of the create call.
        assertTrue(read, read.contains("<field name=\"status\">Closed</field>"));
    }

    /** A project is deleted over SOAP only in a state its form deletes it in (as on the screen). */
    @Test
    public void projectDeletedOverSoapOnlyInAStateItsFormDeletes() throws Exception {
        // Each row holds a name, a start date, a status, and the status expected when the delete
        // is refused (null when the delete must succeed). WS Started has a start date in the past
        // and stays On Track. WS Later starts far ahead and stays Scheduled. WS Done is Closed and
        // is deleted, so its read has no object.
        String[][] projects = {{"WS Started", "2020-01-05 00:00:00", null, "On Track"}, {"WS Later", "2099-01-05 00:00:00", null, "Scheduled"},
            {"WS Done", null, "Closed", null}};
        for (String[] p : projects) {
            new ProjectService10().createProject("admin", "admin", null, null, null, null, null, null, null, null, p[0], null, null,
                    null, null, null, null, null, null, null, p[1], p[2], null, null);
            String answer = new ProjectService10().deleteProject("admin", "admin", "name=" + p[0]);
            String read = new ProjectService10().readProjects("admin", "admin", "name=" + p[0], null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, "status");
            if (p[3] == null)
                assertTrue(answer + read, answer.startsWith("<response status=\"success\">") && !read.contains("<object"));
            else
                assertTrue(answer + read, answer.contains("Can only delete projects") && read.contains(">" + p[3] + "</field>"));
        }
    }

    /** A user without a project role (no New task to disable on a Closed project's form) deletes it too. */
    @Test
    public void closedProjectDeletedOverSoapByAUserWithoutAProjectRole() throws Exception {
        // Makes an Internal_User, wsuser, with no status and no project role, as the caller of the
        // delete.
        new ApplicationUserService10().createUser("admin", "admin", null, null, null, null, null, null, null, "wsuser@example.com", null,
                "Web", "Deleter", null, null, null, null, null, null, null, null, null, null, null, "Web Deleter", null, null, null, null,
                null, null, null, null, null, "Internal_User", null, null, "wsuser", null);
        new ProjectService10().createProject("admin", "admin", null, null, null, null, null, null, null, null, "WS Closed Gone", null,
                null, null, null, null, null, null, null, null, null, "Closed", null, null);
        PersistenceService.setInstance(new PersistenceService());
        String password;
        try {
            // resetPasswordForUser gives back the new password, which lets the delete below be
            // called as wsuser instead of admin.
            password = ApplicationUser.select().where(ApplicationUser.USERNAME.isEqualTo("wsuser")).execute().get(0).resetPasswordForUser();
        } finally {
            PersistenceService.closeInstance();
        }
        String answer = new ProjectService10().deleteProject("wsuser", password, "name=WS Closed Gone");
        assertTrue(answer, answer.startsWith("<response status=\"success\">"));
    }

    /** A task without a start date (Unscheduled) is not in the past: the task checks let it pass. */
    @Test
    public void unscheduledTaskWithoutStartDateIsCreated() throws Exception {
        // The project is created Unscheduled, and its id is taken from the answer for the task.
        String project = new ProjectService10().createProject("admin", "admin", null, null, null, null, null, null, null, null,
                "WS Project", null, null, null, null, null, null, null, null, null, null, "Unscheduled", null, null);
        Matcher id = Pattern.compile("id=\"(\\d+)\"").matcher(project);
        assertTrue(project, id.find());
        // The task passes no start date, only the project id and the status Unscheduled.
        String answer = new TaskService10().createTask("admin", "admin", null, null, null, null, null, null, null, "WS Task", null,
                null, id.group(1), null, null, null, null, "Unscheduled", null, null);
        assertTrue(answer, answer.startsWith("<response status=\"success\">"));
    }

    /** A request naming a supplier is checked against the supplier list the form offers, then stored. */
    @Test
    public void requestNamingASupplierIsCreated() throws Exception {
        // The supplier belongs to the master data source and is committed before the call, so the
        // form's supplier list can offer it.
        PersistenceService.setInstance(new PersistenceService());
        Supplier supplier = Supplier.DEFINITION.newInstance();
        try {
            supplier.setCompanyName("Soap Paper Mills");
            supplier.setValue(Supplier.DATA_SOURCE, DataSource.getMaster(), false);
            PersistenceService.getInstance().saveOrUpdate(supplier);
            PersistenceService.getInstance().commit();
        } finally {
            PersistenceService.closeInstance();
        }
        String answer = new RequestService10().createRequest("admin", "admin", null, null, null, null, null, null, null,
                "Paper contract", null, null, null, null, String.valueOf(supplier.getId()), null, "Contract", null);
        assertTrue(answer, answer.startsWith("<response status=\"success\">"));
    }
}
