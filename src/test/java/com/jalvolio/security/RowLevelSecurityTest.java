/*
 * Checks row-level security on an in-memory database named rls, prepared once for the class. The
 * setup stores three Reference rows with SUBCATEGORY RLS and CATEGORY EU, US and ASIA. It also
 * registers three groups with GroupManager and links users to them through ApplicationUserGroup
 * rows. Each test signs a user in on a headless Application, then checks whether Reference may be
 * read and which categories its row-level query returns. The After method unbinds the application,
 * the account and the service so that no sign-in carries over into the next test.
 */
package com.jalvolio.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.mdm.category.CategoryDatasetSecurityManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.Reference;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Row-level security: the signed-in user's groups (GroupManager's access policy) narrow the
 * queries of a business object to the rows their row-level security selects, and a dataset
 * security manager keeps each account's rows apart.
 */
public class RowLevelSecurityTest {

    /**
     * Filled once by createData and only read by the tests.
     */
    private static ApplicationAccount s_account;
    private static ApplicationAccount s_otherAccount;
    private static ApplicationUser s_euUser;
    private static ApplicationUser s_euUsUser;
    private static ApplicationUser s_noReadUser;

    @BeforeClass
    public static void createData() throws Exception {
        TestUsers.createDatabase("rls");
        GroupManager groups = GroupManager.getInstance();
        // The EU and US groups grant read on Reference with a filter on their region, while the No
        // Read group grants nothing.
        groups.register(readGroup("RLS EU", "EU"));
        groups.register(readGroup("RLS US", "US"));
        groups.register(new Group("RLS No Read"));
        // A service is bound only for the setup, and the finally block closes it even when the
        // setup throws.
        PersistenceService.setInstance(new PersistenceService());
        try {
            s_account = TestUsers.account("RLS Account");
            s_otherAccount = TestUsers.account("RLS Other Account");
            // ASIA matches neither group's filter, so only a system user should see it.
            for (String region : new String[] { "EU", "US", "ASIA" }) {
                Reference r = Reference.DEFINITION.newInstance();
                r.setCategory(region);
                r.setSubcategory("RLS");
                r.setText(region + " row");
                r.setRecordState(Integer.valueOf(0));
                r.commit();
            }
            // Each group is referenced as Default.Root. followed by the name it was registered
            // under.
            s_euUser = userIn("rls.eu", "Default.Root.RLS EU");
            s_euUsUser = userIn("rls.euus", "Default.Root.RLS EU", "Default.Root.RLS US");
            s_noReadUser = userIn("rls.noread", "Default.Root.RLS No Read");
        } finally {
            PersistenceService.closeInstance();
        }
    }

    private static Group readGroup(String name, String region) {
        Group group = new Group(name);
        group.grantRead(Reference.DEFINITION);
        // The group's row filter is a query for CATEGORY equal to the region, e.g. EU.
        group.setRowLevelSecurity(Reference.select().where(Reference.CATEGORY.isEqualTo(region)));
        return group;
    }

    /**
     * Each user gets password Secret123 in s_account and one ApplicationUserGroup row per group
     * reference given; with no references the user would belong to no group.
     */
    private static ApplicationUser userIn(String username, String... groupRefs) throws Exception {
        ApplicationUser user = TestUsers.user(s_account, username, "Secret123");
        for (String ref : groupRefs) {
            ApplicationUserGroup row = ApplicationUserGroup.DEFINITION.newInstance();
            row.setGroupRef(ref);
            row.setUser(user);
            row.commit();
        }
        return user;
    }

    @Before
    public void bind() {
        PersistenceService.setInstance(new PersistenceService());
    }

    @After
    public void close() {
        // Clears the application and account bound by a test as well as the service, so a later
        // test starts signed out.
        Application.setInstance(null);
        ApplicationAccount.clearInstance();
        PersistenceService.closeInstance();
    }

    /** Signs the user in on a headless application bound to the thread. */
    /** The regions of the RLS rows the signed-in user's query of Reference answers. */
    private static List<String> visibleRegions() {
        List<String> regions = new ArrayList<String>();
        // getRowLevelSecurity yields a query already narrowed for the signed-in user; adding
        // SUBCATEGORY RLS keeps only the three setup rows, and sorting makes the comparison
        // independent of row order.
        for (Reference r : Reference.DEFINITION.getRowLevelSecurity().where(Reference.SUBCATEGORY.isEqualTo("RLS")).execute()) {
            regions.add(r.getCategory());
        }
        Collections.sort(regions);
        return regions;
    }

    @Test
    public void groupNarrowsTheQueryToItsRows() {
        TestUsers.signIn(s_euUser, false);
        // The EU group grants read, so the user is allowed, and its filter leaves only the EU row.
        assertTrue(Reference.DEFINITION.isAllowed());
        assertEquals(Collections.singletonList("EU"), visibleRegions());
    }

    @Test
    public void userInTwoGroupsSeesTheRowsOfBoth() {
        TestUsers.signIn(s_euUsUser, false);
        // The two groups' filters combine, so the user sees EU and US but not ASIA.
        assertEquals(java.util.Arrays.asList("EU", "US"), visibleRegions());
    }

    @Test
    public void groupWithoutReadGrantSeesNothingAndSystemUserSeesAll() {
        TestUsers.signIn(s_noReadUser, false);
        assertFalse(Reference.DEFINITION.isAllowed());

        // Signing the same user in again with the system flag set allows Reference despite the
        // missing grant and lets all three rows through, ASIA included.
        TestUsers.signIn(s_noReadUser, true);
        assertTrue(Reference.DEFINITION.isAllowed());
        assertEquals(java.util.Arrays.asList("ASIA", "EU", "US"), visibleRegions());
    }

    /** The category dataset manager: an account sees and creates only its own categories. */
    @Test
    public void datasetManagerKeepsAccountsApart() throws Exception {
        CategoryDatasetSecurityManager manager = new CategoryDatasetSecurityManager();
        ApplicationAccount.setInstance(s_otherAccount);
        Category other = Category.DEFINITION.newInstance();
        other.setName("Other account's category");
        // setDefaults is expected to make the current account, here s_otherAccount, the category's
        // owner; the assertSame below checks this for the own category.
        manager.setDefaults(other);
        other.commit();

        ApplicationAccount.setInstance(s_account);
        Category own = Category.DEFINITION.newInstance();
        own.setName("Own category");
        manager.setDefaults(own);
        own.commit();
        assertSame(s_account, own.getOwnerAccount());

        // The dataset expression for the current account, s_account, hides the other account's
        // category, leaving exactly one.
        List<Category> visible = Category.select().where(manager.getDatasetExpression(null)).execute();
        assertEquals(1, visible.size());
        assertEquals("Own category", visible.get(0).getName());
    }
}
