package com.jalvolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.admin.group.GroupSubModule;
import com.jalvolio.app.admin.system.GatewaySystemSubModule;
import com.jalvolio.app.gateway.org.OrganizationSubModule;
import com.jalvolio.app.mdm.datasyncserver.monitor.DsfMonitorSubModule;
import com.jalvolio.app.mdm.user.EditProfileSubModule;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.inbox.InboxSubModule;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.service.WSSecurityCertificateUploadDialog;
import com.jalvolio.app.mdm.group.AddUsersToGroupAction;
import com.jalvolio.app.gateway.role.AdministratorRole;
import com.jalvolio.app.gateway.role.InternalUserAdministratorRole;
import com.jalvolio.app.mdm.supplier.SupplierSubModule;
import com.jalvolio.app.mdm.supplier.action.DiscontinueSupplierAction;
import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.app.pm.contract.ContractTermProperty;
import com.jalvolio.app.security.role.ClarityUserRole;
import com.jalvolio.app.security.role.DataObserverRole;
import com.jalvolio.app.security.role.DataStewardRole;
import com.jalvolio.app.security.role.ProgramManagerRole;
import com.jalvolio.app.user.EnableShowLoginAction;
import com.jalvolio.app.user.ApplicationUserSubModule;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.Group;
import com.jalvolio.security.TestUsers;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.WindowPane;
import nextapp.echo2.app.button.AbstractButton;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What roles put on the screens: granted data actions on their object's tables, what the
 * administrator roles give, and the Groups sub-module where groups are made and users added.
 */
public class GrantsAndGroupsTest {

    @BeforeClass
    public static void start() {
        System.setProperty("suite.apps", "SLM");
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    /** A user of the account who holds only the role (none when null). */
    private static void user(String username, String roleRef) throws Exception {
        PersistenceService.setInstance(new PersistenceService());
        try {
            ApplicationUser user = TestUsers.user(TestUsers.account(username + " Inc"), username, null);
            if (roleRef == null) {
                return;
            }
            ApplicationUserGroup role = ApplicationUserGroup.DEFINITION.newInstance();
            role.setGroupRef(roleRef);
            role.setUser(user);
            role.commit();
        } finally {
            PersistenceService.closeInstance();
        }
    }

    /** The suppliers table the user sees, shown on the window as the module's content shows it. */
    private static BaseTable suppliers(String username) {
        VSMApplication app = GatewayUi.open(new VSMApplication(), username);
        TableSubModule subModule = GatewayUi.openSubModule(
                GatewayUi.module(app.getAllowedModules(), VirtualSupplierMasterModule.class), SupplierSubModule.class);
        BaseTable table = subModule.getTable();
        if (!table.isRegistered()) {
            WindowPane window = new WindowPane();
            window.add(table);
            app.getDefaultWindow().getContent().add(window);
        }
        return table;
    }

    /** No screen adds Discontinue; the Data Steward role grants it, so it is on the suppliers table. */
    @Test
    public void grantedActionIsOnItsObjectsTableForHoldersOfTheRole() throws Exception {
        user("steward", DataStewardRole.ROLE_REF);
        user("observer", DataObserverRole.ROLE_REF);
        DataAction discontinue = suppliers("steward").getDataAction(DiscontinueSupplierAction.class);
        assertNotNull(discontinue);
        assertTrue(discontinue.isAllowed());
        GatewayUi.close();
        assertNull(suppliers("observer").getDataAction(DiscontinueSupplierAction.class));
    }

    /**
     * The administrator gets the module's sub-modules, their objects and the data actions on
     * them, but not the one the gateway role refuses.
     */
    @Test
    public void administratorGetsTheModulesSubModulesAndActionsButTheRefusedOne() {
        AdministratorRole administrator = new AdministratorRole();
        AdministrationModule module = new AdministrationModule();
        assertTrue(administrator.isGranted(new ApplicationUserSubModule(module), Group.VISIBLE));
        assertTrue(administrator.isGranted(SearchIndex.DEFINITION, Group.READ));
        assertTrue(administrator.isGranted(AdfGroup.DEFINITION, Group.READ));
        assertTrue(administrator.isGranted(new AddUsersToGroupAction(), Group.ALLOWED));
        assertFalse(administrator.isGranted(new EnableShowLoginAction(), Group.ALLOWED));
        assertFalse(administrator.isGranted(new DiscontinueSupplierAction(), Group.ALLOWED));
    }

    /**
     * A sub-module shows only where one of the user's roles grants it: an internal user without a
     * role has his inbox and profile but not the users, organizations, data sync or system; an
     * internal user administrator has the users and organizations, still not the system.
     */
    @Test
    public void subModulesShowOnlyWhereARoleGrantsThem() throws Exception {
        user("norole", null);
        user("useradmin", InternalUserAdministratorRole.ROLE_REF);
        List<Class<?>> none = administrationSubModules("norole");
        assertTrue(none.containsAll(Arrays.asList(InboxSubModule.class, EditProfileSubModule.class)));
        for (Class<?> hidden : Arrays.asList(ApplicationUserSubModule.class, OrganizationSubModule.class,
                DsfMonitorSubModule.class, GatewaySystemSubModule.class)) {
            assertFalse(hidden.getSimpleName(), none.contains(hidden));
        }
        GatewayUi.close();
        List<Class<?>> userAdmin = administrationSubModules("useradmin");
        assertTrue(userAdmin.containsAll(Arrays.asList(ApplicationUserSubModule.class, OrganizationSubModule.class)));
        assertFalse(userAdmin.contains(GatewaySystemSubModule.class));
    }

    /**
     * A module none of whose sub-modules the user may see is not offered: a Program Manager, whose
     * role only reads suppliers, has no Virtual supplier master tab; a Data Steward has it.
     */
    @Test
    public void moduleWithoutAnAllowedSubModuleIsNotShown() throws Exception {
        user("pgmmgr", ProgramManagerRole.ROLE_REF);
        user("modulesteward", DataStewardRole.ROLE_REF);
        for (Module module : GatewayUi.open(new VSMApplication(), "pgmmgr").getAllowedModules()) {
            assertFalse(module instanceof VirtualSupplierMasterModule);
        }
        GatewayUi.close();
        GatewayUi.module(GatewayUi.open(new VSMApplication(), "modulesteward").getAllowedModules(), VirtualSupplierMasterModule.class);
    }

    /** A Data Steward's inbox lists the notice sent to him, not the one sent to another user. */
    @Test
    public void inboxListsOnlyTheItemsSentToTheSignedInUser() throws Exception {
        user("inboxsteward", DataStewardRole.ROLE_REF);
        user("other", null);
        PersistenceService.setInstance(new PersistenceService());
        try {
            for (String username : Arrays.asList("inboxsteward", "other")) {
                ApplicationUser to = (ApplicationUser) ApplicationUser.select()
                        .where(ApplicationUser.DEFINITION.getAttribute("username").isEqualTo(username)).execute().get(0);
                NotificationManager.getInstance().notifyUser(to, "Upload done for " + username, "", "notify");
            }
        } finally {
            PersistenceService.closeInstance();
        }
        BaseTable inbox = GatewayUi.openSubModule(GatewayUi.module(GatewayUi.open(new VSMApplication(), "inboxsteward")
                .getAllowedModules(), GatewayAdministrationModule.class), InboxSubModule.class).getTable();
        inbox.executeDefaultQuery();
        List<String> subjects = new ArrayList<String>();
        for (Object item : inbox.getObjects()) {
            subjects.add(((InboxItem) item).getSubject());
        }
        assertEquals(Arrays.asList("Upload done for inboxsteward"), subjects);
    }

    private static List<Class<?>> administrationSubModules(String username) {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (SubModule subModule : GatewayUi.module(GatewayUi.open(new VSMApplication(), username).getAllowedModules(),
                GatewayAdministrationModule.class).getAllowedSubModules()) {
            classes.add(subModule.getClass());
        }
        return classes;
    }

    /**
     * The administrator clicks Web service catalog: it offers the WS-Security certificate import,
     * which opens its dialog.
     */
    @Test
    public void administratorImportsAWSSecurityCertificateFromTheWebServiceCatalog() {
        VSMApplication app = GatewayUi.openAsAdmin(new VSMApplication());
        Component window = app.getDefaultWindow().getContent();
        button(window, MessageAdministration.WEB_SERVICE_CATALOG.getTranslatedText()).doAction();
        AbstractButton importButton = button(window, MessageVSM.WS_SECURITY_CERTIFICATE_IMPORT_FILE.getTranslatedText());
        assertNotNull("No import button", importButton);
        importButton.doAction();
        List<BaseDialog> dialogs = GatewayUi.openDialogs();
        assertTrue(dialogs.get(dialogs.size() - 1) instanceof WSSecurityCertificateUploadDialog);
    }

    /** The first button with the text in c. */
    private static AbstractButton button(Component c, String text) {
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
            return (AbstractButton) c;
        }
        for (Component child : c.getComponents()) {
            AbstractButton found = button(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A value an attribute form stores for a group is a row of ADF_CONFIGURED_PROPERTY under the
     * attribute's object and column, as the upgrade steps name them, and the group reads it back.
     */
    @Test
    public void attributePropertyIsStoredForTheGroupUnderObjectAndColumn() throws Exception {
        AttributeDefinition attribute = (AttributeDefinition) Contract.DEFINITION.getAttribute("note");
        ContractTermProperty term = new ContractTermProperty();
        PersistenceService.setInstance(new PersistenceService());
        try {
            Group group = new Group("Contract Editors");
            group.setValue(attribute, term, "Payment terms");
            group.commit();
            assertEquals("Payment terms", group.getAdfGroup().getProperty("Contract.NOTE", term.getName()).getCurrentValue());
            assertEquals("Payment terms", new Group("Contract Editors").getValue(attribute, term));
        } finally {
            PersistenceService.closeInstance();
        }
    }

    /** The group creation form to fill in, from the Groups sub-module's insert action. */
    private static BaseForm newGroupForm() {
        VSMApplication app = GatewayUi.openAsAdmin(new VSMApplication());
        GroupSubModule groups = GatewayUi.openSubModule(
                GatewayUi.module(app.getAllowedModules(), GatewayAdministrationModule.class), GroupSubModule.class);
        BaseTable table = groups.getTable();
        table.getInsertDataAction().actionPerformed((nextapp.echo2.app.event.ActionEvent) null);
        return table.getOpenForms().get(table.getOpenForms().size() - 1);
    }

    /** A group made on the screen for an application is that application's, not generic (so it is synced). */
    @Test
    public void groupMadeForAnApplicationIsNotGeneric() throws Exception {
        BaseForm form = newGroupForm();
        GatewayUi.enter(form, AdfGroup.NAME, "Buyers");
        form.getControls().get(1).setValue("N");
        form.getControls().get(3).setValue("SLM");
        GatewayUi.pressOk(form);
        AdfGroup group = (AdfGroup) form.getObject();
        assertEquals("SLM", group.getApplications());
        assertFalse(group.isGeneric());
    }

    /**
     * The administrator creates a group on the Groups sub-module and adds two users to it with
     * the members tab's Add users action.
     */
    /** The Roles dialog starts from the roles the user holds, also one that no one has used yet. */
    @Test
    public void rolesDialogListsARoleNotUsedBefore() throws Exception {
        user("cid", ClarityUserRole.ROLE_REF);
        PersistenceService.setInstance(new PersistenceService());
        try {
            ApplicationUser cid = (ApplicationUser) ApplicationUser.select()
                    .where(ApplicationUser.DEFINITION.getAttribute("username").isEqualTo("cid")).execute().get(0);
            List<String> refs = new ArrayList<String>();
            for (AdfGroup role : new com.jalvolio.services.mdm.ApplicationUserService(cid).getRelatedGroups(Group.GroupType.ROLE)) {
                refs.add(role.getRef());
            }
            assertEquals(Arrays.asList(ClarityUserRole.ROLE_REF), refs);
        } finally {
            PersistenceService.closeInstance();
        }
    }

    @Test
    public void administratorCreatesGroupAndAddsTwoUsers() throws Exception {
        user("ann", InternalUserAdministratorRole.ROLE_REF);
        user("bob", InternalUserAdministratorRole.ROLE_REF);
        BaseForm form = newGroupForm();
        GatewayUi.enter(form, AdfGroup.NAME, "Purchasers");
        form.getControls().get(1).setValue("N");
        GatewayUi.pressOk(form);
        AdfGroup group = (AdfGroup) form.getObject();
        assertEquals("Default.Root.Purchasers", group.getRef());

        AddUsersToGroupAction add = ComponentFactory.getInstance().createAddUsersToGroupAction();
        add.setGroup(group);
        add.actionPerformed((nextapp.echo2.app.event.ActionEvent) null);
        List<BaseDialog> dialogs = GatewayUi.openDialogs();
        BaseDialog dialog = dialogs.get(dialogs.size() - 1);
        BaseTable users = (BaseTable) dialog.getContent();
        for (int row = 0; row < users.getRowCount(); row++) {
            String username = ((ApplicationUser) users.getObject(row)).getUsername();
            if ("ann".equals(username) || "bob".equals(username)) {
                users.selectRow(row);
            }
        }
        dialog.doOK();
        GatewayUi.assertNoErrorDialog();
        List<String> members = new ArrayList<String>();
        for (ApplicationUserGroup membership : ApplicationUserGroup.select()
                .where(ApplicationUserGroup.GROUP_REF.isEqualTo(group.getRef())).execute()) {
            members.add(membership.getUser().getUsername());
        }
        Collections.sort(members);
        assertEquals(Arrays.asList("ann", "bob"), members);
    }
}
