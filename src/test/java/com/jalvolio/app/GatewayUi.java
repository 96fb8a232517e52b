package com.jalvolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalvolio.app.security.role.DataStewardRole;
import com.jalvolio.app.security.role.ProgramManagerRole;
import com.jalvolio.app.security.role.RequestManagerRole;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.ContextProvider;

import java.lang.reflect.InvocationHandler;
import java.net.ServerSocket;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Component;

import org.springframework.context.support.FileSystemXmlApplicationContext;

import standin.SearchServer;

/**
 * Test support (no tests): starts the gateway once per test JVM on an in-memory H2 database and
 * runs real applications headless, signed in through a request whose principal is a user, as
 * the Echo2 servlet would.
 */
public final class GatewayUi {

    static final String DB_URL = "jdbc:h2:mem:gateway-ui;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1";

    private static boolean s_started;

    private GatewayUi() {
    }

    /** A search server stand-in started on a free port, which the program's index.server.url names (set before {@link #start()}). */
    public static SearchServer searchServer() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        SearchServer server = new SearchServer(port, "/solr");
        server.start();
        System.setProperty("index.server.url", "http://localhost:" + port + "/solr");
        return server;
    }

    /** Starts the gateway (schema, seed data, roles, system users) on its own database, once. */
    public static synchronized void start() {
        if (!DB_URL.equals(System.getProperty("ssm.db.url"))) {
            System.setProperty("ssm.db.url", DB_URL);
            ConnectionPoolFactory.getInstance().reset();
        }
        if (!s_started) {
            // as web.xml does: the Spring context (data-sync services, transactions), then the start
            if (ContextProvider.getApplicationContext() == null) {
                new FileSystemXmlApplicationContext("file:src/main/webapp/WEB-INF/applicationContext.xml");
            }
            SystemInitializer.stop();
            SystemInitializer.start(SystemInitializer.DEFAULT_REGISTRY);
            setUpAdmin();
            s_started = true;
        }
    }

    /**
     * Sets the administrator up as the screens' user: the Program Management suite application
     * (as the user form does) and the Data Steward, Program Manager and Request Manager roles.
     */
    private static void setUpAdmin() {
        PersistenceService.setInstance(new PersistenceService());
        try {
            ApplicationUser admin = AdminUser.getInstance().getUser();
            SuiteApplication pgm = admin.getSuiteApplication("PGM");
            if (pgm == null) {
                pgm = SuiteApplication.DEFINITION.newInstance();
                pgm.setName("PGM");
                pgm.setUser(admin);
                admin.addApplication(pgm);
            }
            pgm.setEnabled(Boolean.TRUE);
            pgm.saveOrUpdate();

            for (String ref : Arrays.asList(DataStewardRole.ROLE_REF, ProgramManagerRole.ROLE_REF, RequestManagerRole.ROLE_REF)) {
                ApplicationUserGroup membership = ApplicationUserGroup.DEFINITION.newInstance();
                membership.setGroupRef(ref);
                membership.setUser(admin);
                PersistenceService.getInstance().saveOrUpdate(membership);
            }
            PersistenceService.getInstance().commit();
        } catch (PersistenceException e) {
            throw new IllegalStateException(e);
        } finally {
            PersistenceService.closeInstance();
        }
    }

    /**
     * Binds the application to the thread and initialises it as the Echo2 container does for a
     * request whose principal is the given user (null: no one signed in).
     */
    public static <T extends Application> T open(T app, final String username) {
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                if ("getUserPrincipal".equals(method.getName())) {
                    return username == null ? null : new Principal() {
                        public String getName() {
                            return username;
                        }
                    };
                }
                Class<?> type = method.getReturnType();
                if (type == boolean.class) {
                    return Boolean.FALSE;
                }
                if (type == int.class || type == long.class) {
                    return type == int.class ? (Object) Integer.valueOf(0) : (Object) Long.valueOf(0L);
                }
                return null;
            }
        };
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(GatewayUi.class.getClassLoader(),
                new Class<?>[] { HttpServletRequest.class }, handler);
        RequestContext.createInstance(null, "test", request);
        ApplicationInstance.setActive(app);
        app.doInit();
        return app;
    }

    /** Opens the application signed in as the administrator. */
    public static <T extends Application> T openAsAdmin(T app) {
        PersistenceService.setInstance(new PersistenceService());
        String admin = AdminUser.getInstance().getUser().getUsername();
        PersistenceService.closeInstance();
        return open(app, admin);
    }

    /** Unbinds the application, its persistence service and the request from the thread. */
    public static void close() {
        Application.setInstance(null);
        PersistenceService.closeInstance();
        RequestContext.clearInstance();
    }

    /** The allowed module of the application with the given class. */
    @SuppressWarnings("unchecked")
    public static <M extends Module> M module(List<Module> modules, Class<M> moduleClass) {
        for (Module module : modules) {
            if (moduleClass.isInstance(module)) {
                return (M) module;
            }
        }
        throw new AssertionError("No module " + moduleClass.getSimpleName() + " in " + modules);
    }

    /**
     * Shows the module's content (its tree) and clicks the root node of its allowed sub-module of
     * the given class, as the user does.
     */
    @SuppressWarnings("unchecked")
    public static <S extends SubModule> S openSubModule(ModuleWithSubModules module, Class<S> subModuleClass) {
        module.getContent();
        for (SubModule subModule : module.getAllowedSubModules()) {
            if (subModuleClass.isInstance(subModule)) {
                assertNotNull(subModule.getSubModuleRoot());
                subModule.getSubModuleRoot().doTreeNodeClicked();
                assertEquals(subModule, module.getSelectedSubModule());
                return (S) subModule;
            }
        }
        throw new AssertionError("No sub-module " + subModuleClass.getSimpleName());
    }

    /** The dialogs open on the active application's window, oldest first. */
    public static List<BaseDialog> openDialogs() {
        List<BaseDialog> dialogs = new ArrayList<BaseDialog>();
        for (Component c : Application.getInstance().getDefaultWindow().getContent().getComponents()) {
            if (c instanceof BaseDialog) {
                dialogs.add((BaseDialog) c);
            }
        }
        return dialogs;
    }

    /** Whether the dialog reports an error (an error dialog, or a message titled Error). */
    private static boolean isError(BaseDialog dialog) {
        return dialog instanceof ErrorDialog || (dialog instanceof MessageDialog
                && Message.ERROR.getTranslatedText().equals(dialog.getTitle()));
    }

    /** Fails with the text of an error dialog that is open. */
    public static void assertNoErrorDialog() {
        for (BaseDialog dialog : openDialogs()) {
            if (isError(dialog)) {
                Throwable t = dialog instanceof ErrorDialog ? ((ErrorDialog) dialog).getThrowable() : null;
                throw new AssertionError("Error dialog: " + ((MessageDialog) dialog).getMessage(), t);
            }
        }
    }

    /** The open form dialog showing the form. */
    public static FormDialog dialogOf(BaseForm form) {
        for (BaseDialog dialog : openDialogs()) {
            if (dialog instanceof FormDialog && ((FormDialog) dialog).getForm() == form) {
                return (FormDialog) dialog;
            }
        }
        throw new AssertionError("The form is not shown in a dialog");
    }

    /** Types the value into the form's control of the attribute. */
    public static void enter(BaseForm form, Attribute attribute, Object value) {
        FormControl control = form.getControl(attribute);
        assertNotNull("No control for " + attribute.getName(), control);
        control.setValue(value);
    }

    /**
     * Presses OK on the form's dialog (the form saves), answers OK to the confirmations the save
     * asks for, and checks that no error showed.
     */
    public static void pressOk(BaseForm form) {
        FormDialog dialog = dialogOf(form);
        List<BaseDialog> before = openDialogs();
        dialog.doOK();
        for (int i = 0; i < 5; i++) {
            assertNoErrorDialog();
            List<BaseDialog> added = openDialogs();
            added.removeAll(before);
            if (added.isEmpty()) {
                return;
            }
            added.get(added.size() - 1).doOK();
        }
        throw new AssertionError("The save keeps asking: " + openDialogs());
    }
}
