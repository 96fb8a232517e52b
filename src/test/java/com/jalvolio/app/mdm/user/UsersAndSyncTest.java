/*
 * Starts an HTTP server on the loopback address, registers it with the SyncServerManager as a sync
 * client, and queues every message it receives. Tests change users and groups through the HR batch
 * upload, the SOAP user service and the admin forms, then read what reached the client. All tests
 * share one queue: next drops deliveries until one matches a key, and deliveries drains the queue
 * until it stays quiet for four seconds. A later test can therefore still see deliveries an
 * earlier one left unread. The class setup must run first because the server's port goes into the
 * client config, and the server is stopped after the class.
 */
package com.jalvolio.app.mdm.user;

import static com.jalvolio.batch.generic.BatchUploads.columns;
import static com.jalvolio.batch.generic.BatchUploads.defaultColumns;
import static com.jalvolio.batch.generic.BatchUploads.definition;
import static com.jalvolio.batch.generic.BatchUploads.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.admin.group.GroupSubModule;
import com.jalvolio.app.mdm.group.GroupBatchProcessor;
import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.app.user.ApplicationUserSubModule;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.auth.SSMAuthenticationProvider;
import com.jalvolio.service.applicationuser.ApplicationUserService10;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ContextProvider;
import com.melnenix.sync.common.HttpPost;
import com.melnenix.sync.common.MessageSerializer;
import com.melnenix.sync.common.config.HttpSyncClientConfig;
import com.melnenix.sync.server.SyncServerManager;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.melnenix.vsm.sync.dto.UserGroupDTO;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Users made by the HR upload get what the user form gives a new user (a uuid, a contact that uuid
 * as username, a status), so their reset password signs them in; users created over SOAP reach a
 * data-sync client, and users deleted over SOAP as deletes, as the screen sends them; a user saved on
 * its form or over SOAP reaches the client once; a group sends its description, also when edited on
 * its form.
 */
public class UsersAndSyncTest {

    private static HttpServer s_client;
    /**
     * Every message the client receives, parsed from XML, in arrival order; it is shared by all
     * tests and never cleared.
     */
    private static final BlockingQueue<Object> s_received = new LinkedBlockingQueue<Object>();

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("suite.apps", "SLM");
        GatewayUi.start();
        // Port 0 lets the system choose a free port, read back below for the config; a backlog of
        // 0 takes the system default.
        s_client = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The /client context also handles the /client/users and /client/groups paths mapped
        // below. Each body is parsed and queued, and the reply is a 200 with no body, which is
        // what the -1 length means.
        s_client.createContext("/client", ex -> {
            s_received.add(MessageSerializer.fromXml(HttpPost.read(ex.getRequestBody())));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        s_client.start();
        HttpSyncClientConfig config = new HttpSyncClientConfig();
        config.setClientId("CLIENT");
        config.setClientNodeId("CLIENT-1");
        config.setApplicationName("Users");
        config.setProtocol("http");
        config.setClientAddress("localhost");
        config.setPort(s_client.getAddress().getPort());
        config.setMessageSerializerClassName(MessageSerializer.class.getName());
        // UserDTO deliveries go to /client/users and UserGroupDTO deliveries to /client/groups;
        // only the group DTO gets a channel, SLM, the one code set in suite.apps.
        config.getClassToServlet().put(UserDTO.class.getName(), "/client/users");
        config.getClassToServlet().put(UserGroupDTO.class.getName(), "/client/groups");
        config.getChannelSelection().put(UserGroupDTO.class.getName(), "SLM");
        ContextProvider.getApplicationContext().getBean(SyncServerManager.class).registerClient(config);
    }

    @AfterClass
    public static void stop() {
        s_client.stop(0);
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    /**
     * The first user with this display name; get(0) throws if there is none.
     */
    private static ApplicationUser user(String displayName) {
        return (ApplicationUser) ApplicationUser.select().where(ApplicationUser.DISPLAY_NAME.isEqualTo(displayName)).execute().get(0);
    }

    /** The next delivery of the type whose key is one of the keys (other deliveries are skipped). */
    private static <T> T next(Class<T> type, Function<T, String> key, String... keys) throws InterruptedException {
        // Loops until a delivery of the given type has its key among keys; every other delivery
        // taken from the queue is dropped for good. Each wait lasts up to 15 seconds, and an empty
        // wait fails the test.
        while (true) {
            Object dto = s_received.poll(15, TimeUnit.SECONDS);
            assertNotNull("nothing more reached the sync client", dto);
            if (type.isInstance(dto) && Arrays.asList(keys).contains(key.apply(type.cast(dto))))
                return type.cast(dto);
        }
    }

    @Test
    public void hrUploadedUsersGetAUuidAndAStatusAndSignInWithTheirResetPassword() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        // Upload definition named HR, run by HrBatchProcessor on the ApplicationUser class of the
        // com.jalvolio.model package.
        BatchUploadDefinition definition = definition("HR", HrBatchProcessor.class, com.jalvolio.model.ApplicationUser.DEFINITION.getClassName());
        // Each entry is a column header, the attribute it fills and an option; only Username is
        // marked lookup.
        Object[][] columns = {{"Username", ApplicationUser.USERNAME, "lookup"}, {"Type", ApplicationUser.TYPE, null},
            {"Given name", ApplicationUser.contact().firstName(), null}, {"Surname", ApplicationUser.contact().lastName(), null},
            {"Display name", ApplicationUser.DISPLAY_NAME, null}, {"Email", ApplicationUser.contact().email(), null}};
        columns(definition, columns);
        // Four data rows: three carry the types Internal_User or Internal_Contact, while lea's
        // type Plutonian is refused.
        BatchUpload done = upload(definition, "Username,Type,Given name,Surname,Display name,Email",
            "ida,Internal_User,Ida,Isaksen,Ida Isaksen,ida@example.com",
            "jon,Internal_User,Jon,Jensen,Jon Jensen,jon@example.com",
            "kim,Internal_Contact,Kim,Karlsen,Kim Karlsen,kim@example.com",
            "lea,Plutonian,Lea,Lund,Lea Lund,lea@example.com");
        // ida, jon and kim make the count of 3. The header is row 1, so lea's line, the fourth
        // data row, is reported as Row 5.
        assertEquals(Integer.valueOf(3), done.getValue(BatchUpload.DEFINITION.getAttribute("createdCount"), false));
        assertTrue(done.getErrorMessage(), done.getErrorMessage().startsWith("Row 5: "));

        // Each internal user needs a uuid and ACTIVE status, and the password from a fresh reset
        // must authenticate as that user against its application account id.
        for (String name : new String[] {"Ida Isaksen", "Jon Jensen"}) {
            ApplicationUser user = user(name);
            assertNotNull(user.getUuId());
            assertEquals(ApplicationUser.ACTIVE, user.getUserStatus());
            String password = user.resetPasswordForUser();
            String aaId = String.valueOf(user.getApplicationAccount().getId());
            assertEquals(user, new SSMAuthenticationProvider().authenticate(aaId, user.getUsername(), password));
        }
        ApplicationUser contact = user("Kim Karlsen");
        // The contact's username is its uuid, and its status is NONE, not ACTIVE.
        assertEquals(contact.getUuId(), contact.getUsername());
        assertEquals(ApplicationUser.NONE, contact.getUserStatus());
    }

    @Test
    public void aUserCreatedOverSoapReachesTheClient() throws Exception {
        // Arguments are positional; every one not written out here is null.
        String answer = new ApplicationUserService10().createUser("admin", "admin", null, null, null, null, null, null, null,
                "ola@example.com", null, "Ola", "Olsen", null, null, null, null, null, null, null, null, null, null, null,
                "Ola Olsen", null, null, null, null, null, null, null, null, null, "Internal_User", null, null, "ola", null);
        // Success is judged only by the prefix of the XML answer.
        assertTrue(answer, answer.startsWith("<response status=\"success\">"));
        // Waits for the UserDTO named ola, skipping any other deliveries, and compares its e-mail.
        assertEquals("ola@example.com", next(UserDTO.class, UserDTO::getUserName, "ola").getEmailAddress());
    }

    @Test
    public void usersDeletedOverSoapReachTheClientAsDeletes() throws Exception {
        // Maps each created user's uuid to its username, so each delete delivery can be checked
        // against the user it names.
        Map<String, String> ids = new HashMap<String, String>();
        for (String username : new String[] {"max", "noa"}) {
            String answer = new ApplicationUserService10().createUser("admin", "admin", null, null, null, null, null, null, null,
                    username + "@example.com", null, "Max", username, null, null, null, null, null, null, null, null, null, null, null,
                    "Max " + username, null, null, null, null, null, null, null, null, null, "Internal_User", null, null, username, null);
            assertTrue(answer, answer.startsWith("<response status=\"success\">"));
        }
        // The created users are read through a fresh persistence service, closed again before the
        // deletes.
        PersistenceService.setInstance(new PersistenceService());
        for (String username : new String[] {"max", "noa"}) {
            ApplicationUser user = (ApplicationUser) ApplicationUser.select().where(ApplicationUser.USERNAME.isEqualTo(username)).execute().get(0);
            assertNotNull(user.getUuId());
            ids.put(user.getUuId(), username);
        }
        PersistenceService.closeInstance();
        // nobody was never created, so its delete must answer with error while max and noa
        // succeed; the failure sits between two good deletes.
        for (String username : new String[] {"max", "nobody", "noa"}) {
            String answer = new ApplicationUserService10().deleteUser("admin", "admin", "username=" + username);
            assertTrue(answer, answer.startsWith("<response status=\"" + (username.equals("nobody") ? "error" : "success")));
        }
        // the users' updates on create are skipped
        String[] deletes = ids.keySet().stream().map(uuid -> "delete " + uuid).toArray(String[]::new);
        // Waits for two deliveries keyed "delete <uuid>". Each match removes its uuid from ids, so
        // a second delete of the same user would find nothing left and fail the comparison.
        for (int i = 0; i < 2; i++) {
            UserDTO dto = next(UserDTO.class, d -> d.getAction() + " " + d.getUuId(), deletes);
            assertEquals(ids.remove(dto.getUuId()), dto.getUserName());
        }
    }

    /** A user made over SOAP, once its create has reached the client. */
    private static void soapUser(String username) throws Exception {
        String answer = new ApplicationUserService10().createUser("admin", "admin", null, null, null, null, null, null, null,
                username + "@example.com", null, "Una", username, null, null, null, null, null, null, null, null, null, null, null,
                "Una " + username, null, null, null, null, null, null, null, null, null, "Internal_User", null, null, username, null);
        assertTrue(answer, answer.startsWith("<response status=\"success\">"));
        // Draining here lets the create's deliveries pass, so a later count sees only the
        // deliveries of the next change.
        deliveries(username);
    }

    /** The deliveries of the user that reach the client until it has had none for a few seconds. */
    private static List<UserDTO> deliveries(String username) throws InterruptedException {
        List<UserDTO> dtos = new ArrayList<UserDTO>();
        // Polls in four-second waits until one comes back empty, so every call takes at least four
        // seconds. Deliveries of other users, and any that are not UserDTOs, are dropped.
        for (Object dto; (dto = s_received.poll(4, TimeUnit.SECONDS)) != null;)
            if (dto instanceof UserDTO && username.equals(((UserDTO) dto).getUserName()))
                dtos.add((UserDTO) dto);
        return dtos;
    }

    /** Edit → Ok on the user's form, with the title entered (null: untouched). */
    private static void saveOnForm(BaseTable table, String username, String title) {
        // Rows are walked from 0 until the username matches, so the user must be in the default
        // query's result.
        table.executeDefaultQuery();
        int row = 0;
        while (!username.equals(((ApplicationUser) table.getObject(row)).getUsername()))
            row++;
        BaseForm form = table.showForm(row);
        // The form is put into editing before a value is entered; with title null, Ok saves the
        // form unchanged.
        form.getEditAction().actionPerformed((nextapp.echo2.app.event.ActionEvent) null);
        if (title != null)
            GatewayUi.enter(form, ApplicationUser.contact().title(), title);
        GatewayUi.pressOk(form);
    }

    @Test
    public void aUserSavedOnItsFormReachesTheClientOnce() throws Exception {
        // Both users are created over SOAP and their create deliveries drained first, so the
        // counts below cover only the form saves.
        soapUser("una");
        soapUser("ulf");
        VSMApplication app = GatewayUi.openAsAdmin(new VSMApplication());
        BaseTable table = GatewayUi.openSubModule(GatewayUi.module(app.getAllowedModules(), AdministrationModule.class),
                ApplicationUserSubModule.class).getTable();
        saveOnForm(table, "una", null);
        // Even a save with nothing changed must send exactly one delivery.
        assertEquals(1, deliveries("una").size());
        saveOnForm(table, "ulf", "Buyer");
        List<UserDTO> edited = deliveries("ulf");
        assertEquals(1, edited.size());
        // The title entered on the form arrives as the business title.
        assertEquals("Buyer", edited.get(0).getBusinessTitle());
    }

    @Test
    public void aUserUpdatedOverSoapReachesTheClientOnce() throws Exception {
        soapUser("uma");
        // Besides the credentials and the username=uma selector, Clerk is the only value given.
        String answer = new ApplicationUserService10().updateUser("admin", "admin", "username=uma", null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, "Clerk", null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null);
        assertTrue(answer, answer.startsWith("<response status=\"success\">"));
        // The update must reach the client exactly once; soapUser already drained the create.
        assertEquals(1, deliveries("uma").size());
    }

    @Test
    public void groupSendsItsDescription() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        BatchUploadDefinition definition = definition("Groups", GroupBatchProcessor.class, AdfGroup.DEFINITION.getClassName());
        // The row is laid out in the definition's default column order; its first two values come
        // back as the group's name and description.
        upload(definition, defaultColumns(definition), "Planners 8,Plans the work,Internal,SLM,");
        UserGroupDTO dto = next(UserGroupDTO.class, UserGroupDTO::getName, "Planners 8");
        assertEquals("Plans the work", dto.getDescription());
    }

    @Test
    public void groupsEditedOnTheirFormReachTheClient() throws Exception {
        VSMApplication app = GatewayUi.openAsAdmin(new VSMApplication());
        BatchUploadDefinition definition = definition("Groups to edit", GroupBatchProcessor.class, AdfGroup.DEFINITION.getClassName());
        // Each uploaded group sends its own delivery; those keep their first names and
        // descriptions.
        upload(definition, defaultColumns(definition), "Packers 8,Packs,Internal,SLM,", "Movers 8,Moves,Internal,SLM,");
        BaseTable table = GatewayUi.openSubModule(
                GatewayUi.module(app.getAllowedModules(), GatewayAdministrationModule.class), GroupSubModule.class).getTable();
        table.executeDefaultQuery();
        // Each edit is {current name, new name, new description}: Packers is renamed and keeps its
        // description, while Movers keeps its name and gets a new one.
        for (String[] edit : new String[][] {{"Packers 8", "Packers 9", "Packs"}, {"Movers 8", "Movers 8", "Moves goods"}}) {
            int row = 0;
            while (!edit[0].equals(((AdfGroup) table.getObject(row)).getName()))
                row++;
            BaseForm form = table.showForm(row);
            form.getEditAction().actionPerformed((nextapp.echo2.app.event.ActionEvent) null);
            GatewayUi.enter(form, AdfGroup.NAME, edit[1]);
            // The description is set through the third control by position, so this depends on the
            // form's control order.
            form.getControls().get(2).setValue(edit[2]);
            GatewayUi.pressOk(form);
        }
        // Keys join name and description, so only deliveries carrying the edited values match: the
        // upload's Packers 8/Packs and Movers 8/Moves are skipped. The two matches are compared as
        // a set because they may arrive in either order.
        Function<UserGroupDTO, String> key = d -> d.getName() + "/" + d.getDescription();
        String[] edited = {"Packers 9/Packs", "Movers 8/Moves goods"};
        assertEquals(new HashSet<String>(Arrays.asList(edited)), new HashSet<String>(Arrays.asList(
                key.apply(next(UserGroupDTO.class, key, edited)), key.apply(next(UserGroupDTO.class, key, edited)))));
    }
}
