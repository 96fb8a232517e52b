package com.jalvolio.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.admin.group.GroupSubModule;
import com.jalvolio.app.gateway.role.AdministratorRole;
import com.jalvolio.app.gateway.role.InternalUserAdministratorRole;
import com.jalvolio.app.mdm.supplier.SupplierSubModule;
import com.jalvolio.app.mdm.supplier.action.DiscontinueSupplierAction;
import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.app.security.role.DataStewardRole;
import com.jalvolio.app.user.EnableShowLoginAction;
import com.jalvolio.app.user.ApplicationUserSubModule;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.Group;
import com.jalvolio.security.TestUsers;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

import nextapp.echo2.app.WindowPane;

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
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    /** A user of the account who holds only the role. */
    private static void user(String username, String roleRef) throws Exception {
        PersistenceService.setInstance(new PersistenceService());
        try {
            ApplicationUser user = TestUsers.user(TestUsers.account(username + " Inc"), username, null);
            ApplicationUserGroup role = (ApplicationUserGroup) ApplicationUserGroup.DEFINITION.newInstance();
            role.setGroupRef(roleRef);
            role.setUser(user);
            role.commit();
        } finally {
            PersistenceService.closeInstance();
        }
    }

    /** The suppliers table the user sees, as shown on the screen. */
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
        user("steward15", DataStewardRole.ROLE_REF);
        user("useradmin15", InternalUserAdministratorRole.ROLE_REF);
        DataAction discontinue = suppliers("steward15").getDataAction(DiscontinueSupplierAction.class);
        assertNotNull(discontinue);
        assertTrue(discontinue.isAllowed());
        GatewayUi.close();
        assertNull(suppliers("useradmin15").getDataAction(DiscontinueSupplierAction.class));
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
        assertTrue(administrator.isGranted(new com.jalvolio.app.mdm.group.AddUsersToGroupAction(), Group.ALLOWED));
        assertFalse(administrator.isGranted(new EnableShowLoginAction(), Group.ALLOWED));
        assertFalse(administrator.isGranted(new DiscontinueSupplierAction(), Group.ALLOWED));
    }
}
