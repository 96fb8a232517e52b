/*
 * Opens the real Virtual Supplier Master and Program Management applications headless on the
 * shared gateway database and checks what a signed-in administrator sees, plus where an anonymous
 * visitor is sent. The gateway is started once for the class, and each test opens a fresh
 * application on the current thread. After every test, that binding is removed again. The helpers
 * walk the window's component tree to find the visible tab buttons. They also list the classes of
 * a module's allowed sub-modules, so the checks hold whatever the order or extra entries.
 */
package com.jalvolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.mdm.category.CategorySubModule;
import com.jalvolio.app.mdm.request.RequestSubModule;
import com.jalvolio.app.mdm.supplier.SupplierSubModule;
import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.app.module.ProgramManagementModule;
import com.jalvolio.app.module.RequestManagementModule;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.app.pm.project.ProjectSubModule;
import com.jalvolio.app.pm.task.TaskSubModule;
import com.jalvolio.app.region.RegionSubModule;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Command;
import nextapp.echo2.app.Component;
import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The real applications after a gateway start on an empty database: the Virtual Supplier Master
 * and Program Management applications open headless for the administrator and show their
 * modules and sub-modules; without a signed-in user the browser goes to the login page.
 */
public class ApplicationsTest {

    @BeforeClass
    public static void start() {
        // GatewayUi.start sets up the database and the administrator only on its first call, so
        // later test classes in the same JVM reuse the started gateway.
        GatewayUi.start();
    }

    @After
    public void close() {
        // Unbinding the application, persistence service and request here keeps one test's thread
        // state out of the next test's open.
        GatewayUi.close();
    }

    /** The texts of the buttons in the window (the module tabs among them). */
    private static List<String> buttonTexts(Component c, List<String> texts) {
        // Buttons with no text are skipped; the walk is depth-first from the window, so tab
        // buttons nested anywhere are collected.
        if (c instanceof Button && ((Button) c).getText() != null) {
            texts.add(((Button) c).getText());
        }
        for (Component child : c.getComponents()) {
            buttonTexts(child, texts);
        }
        return texts;
    }

    /** The window shows one tab per allowed module, with the module's label. */
    private static void assertTabs(Application app, List<Module> modules) {
        List<String> tabs = buttonTexts(app.getDefaultWindow(), new ArrayList<String>());
        for (Module module : modules) {
            // Tabs show the translated label, so the label's translated text is what must appear
            // among the collected button texts.
            assertTrue(module.getLabel() + " not in " + tabs, tabs.contains(module.getLabel().getTranslatedText()));
        }
    }

    private static List<Class<?>> subModuleClasses(ModuleWithSubModules module) {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (SubModule subModule : module.getAllowedSubModules()) {
            classes.add(subModule.getClass());
        }
        return classes;
    }

    @Test
    public void vsmApplicationShowsItsModulesAndSubModules() {
        assertTrue(SystemInitializer.isInitialized());
        // The administrator holds the Data Steward, Program Manager and Request Manager roles and
        // the PGM suite application, given by GatewayUi.setUpAdmin at start.
        VSMApplication app = GatewayUi.openAsAdmin(new VSMApplication());
        assertEquals("admin", app.getUsername());
        assertFalse(app.isSystemUser());
        assertEquals(VSMApplication.CODE, app.getCode());

        List<Module> modules = app.getAllowedModules();
        // Exactly two modules must be allowed: gateway administration and the supplier master,
        // which are looked up below.
        assertEquals(2, modules.size());
        assertTabs(app, modules);
        GatewayAdministrationModule admin = GatewayUi.module(modules, GatewayAdministrationModule.class);
        assertFalse(admin.getAllowedSubModules().isEmpty());
        List<Class<?>> vsm = subModuleClasses(GatewayUi.module(modules, VirtualSupplierMasterModule.class));
        assertTrue(vsm.toString(), vsm.contains(SupplierSubModule.class));
        assertTrue(vsm.toString(), vsm.contains(CategorySubModule.class));
        assertTrue(vsm.toString(), vsm.contains(RegionSubModule.class));
    }

    @Test
    public void pgmApplicationShowsItsModulesAndSubModules() {
        PGMApplication app = GatewayUi.openAsAdmin(new PGMApplication());
        assertEquals(PGMApplication.CODE, app.getCode());

        List<Module> modules = app.getAllowedModules();
        assertTabs(app, modules);
        // The returned module is not used; module itself fails with an AssertionError when no
        // allowed module has that class.
        GatewayUi.module(modules, GatewayAdministrationModule.class);
        List<Class<?>> pm = subModuleClasses(GatewayUi.module(modules, ProgramManagementModule.class));
        assertTrue(pm.toString(), pm.contains(ProjectSubModule.class));
        assertTrue(pm.toString(), pm.contains(TaskSubModule.class));
        List<Class<?>> rm = subModuleClasses(GatewayUi.module(modules, RequestManagementModule.class));
        assertTrue(rm.toString(), rm.contains(RequestSubModule.class));
    }

    @Test
    public void withoutSignedInUserTheApplicationSendsToLogin() {
        // A null username gives the request a null principal, so the application starts with no
        // signed-in user.
        VSMApplication app = GatewayUi.open(new VSMApplication(), null);
        assertNotNull(app.getDefaultWindow());
        assertNull(app.getApplicationUser());
        assertNull(Application.getInstance().getUserId());
        // The commands queued for the browser must be exactly one redirect to the login page; any
        // other command type would fail the cast.
        Command[] commands = app.getUpdateManager().getServerUpdateManager().getCommands();
        assertEquals(1, commands.length);
        assertEquals("login.jsp", ((BrowserRedirectCommand) commands[0]).getUri());
    }
}
