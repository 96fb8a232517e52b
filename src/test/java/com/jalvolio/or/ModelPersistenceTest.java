/*
 * Runs the program's model classes against an in-memory H2 database in Oracle mode, which
 * createSchema builds once. Each test gets a new PersistenceService bound before it; after each
 * test, that service is closed and the signed-in Application is cleared, so no unit of work or
 * session carries over to the next test. Helpers create and commit organizations and users, and
 * sign one in through a window-less Application subclass. The tests cover queries resolved at run
 * time, re-reads that see another service's commits, model hooks, rollback of a failed commit,
 * attribute queries, and raw SQL through JDBCUtil sharing the open unit of work.
 */
package com.jalvolio.or;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.gateway.tou.TOUContentUtil;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;

import nextapp.echo2.app.Window;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * First-commit model classes (Region, Country, ApplicationUser) written and read through the
 * persistence layer: their hooks, queries with runtime parameters, paging, rollback and the given
 * SQL run through JDBCUtil.
 */
public class ModelPersistenceTest {

    /** A signed-in session as the UI has one (no window is opened). */
    private static class Session extends Application {
        private static final long serialVersionUID = 1L;

        public Window init() {
            return null;
        }
    }

    /**
     * Uses a database named or-model-test, separate from the schema test's database. Rows
     * committed by one test stay for the others while the JVM runs, and the tests use distinct
     * codes and usernames.
     */
    @BeforeClass
    public static void createSchema() throws Exception {
        System.setProperty("ssm.db.url", "jdbc:h2:mem:or-model-test;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1");
        ConnectionPoolFactory.getInstance().reset();
        SchemaManager.getInstance().synchronizeSchema(true, true);
    }

    /**
     * Each test starts with a new PersistenceService, so work queued by one test is not seen by
     * the next.
     */
    @Before
    public void bind() {
        PersistenceService.setInstance(new PersistenceService());
    }

    /**
     * Closes the test's service and clears any session that signIn installed, so the next test
     * starts signed out.
     */
    @After
    public void close() {
        PersistenceService.closeInstance();
        Application.setInstance(null);
    }

    /**
     * Commits the organization at once, so callers get a saved object that queries and later
     * children can refer to. The code is set equal to the name, which lets a test look up an
     * organization by CODE using its name; updateParentInfo comes after setParent so it works from
     * the new parent.
     */
    private static Organization newOrganization(String name, Organization parent) throws Exception {
        Organization org = Organization.DEFINITION.newInstance();
        org.setName(name);
        org.setCode(name);
        org.setParent(parent);
        org.updateParentInfo();
        org.commit();
        return org;
    }

    private static ApplicationUser newUser(String username, Organization org) throws Exception {
        ApplicationUser user = (ApplicationUser) ApplicationUser.DEFINITION.newInstance();
        user.setUsername(username);
        user.setDisplayName(username);
        user.setType(ApplicationUser.UserType.Internal_User.name());
        user.setUserStatus(com.jalvolio.model.ApplicationUser.ACTIVE);
        user.setOrganization(org);
        user.commit();
        return user;
    }

    /**
     * Installs a window-less session as the current Application before marking the user signed in;
     * a later call replaces it.
     */
    private static void signIn(ApplicationUser user) {
        Session session = new Session();
        Application.setInstance(session);
        session.setLoggedIn(user.getId(), false);
    }

    /**
     * Keeps the order of the given list, so assertions on the result also check the order the
     * query returned.
     */
    private static List<String> usernames(List<? extends com.jalvolio.model.ApplicationUser> users) {
        List<String> names = new ArrayList<String>();
        for (com.jalvolio.model.ApplicationUser u : users) {
            names.add(u.getUsername());
        }
        return names;
    }

    /**
     * The users of the signed-in user's organizations, as AssignTaskAction asks for them
     * (organization id IN @allowed.org.ids), sorted and read page by page; the parameter is
     * resolved when the query runs, so the same query follows the signed-in user.
     */
    @Test
    public void runtimeParameterQueryIsPagedAndResolvedPerRun() throws Exception {
        Organization root = newOrganization("QRoot", null);
        Organization child = newOrganization("QChild", root);
        Organization other = newOrganization("QOther", null);
        ApplicationUser boss = newUser("q-boss", root);
        newUser("q-anna", child);
        newUser("q-carl", root);
        newUser("q-dora", child);
        ApplicationUser stranger = newUser("q-zed", other);

        // The query runs on a new service, separate from the one that committed the users.
        PersistenceService.closeInstance();
        PersistenceService.setInstance(new PersistenceService());
        signIn(boss);

        // the gateway's parameters are registered when its class is loaded (GatewayRegistry does so at start)
        assertEquals(GatewayRuntimeParameter.ALLOWED_ORG_IDS, RuntimeParameter.getParameter("@allowed.org.ids"));
        // The IN condition compares each user's organization id with the parameter's value, which
        // is not fixed here but looked up each time the query runs.
        Expression parameter = Expression.fromXML(com.jalvolio.model.ApplicationUser.DEFINITION,
            "<expression operator=\"" + com.jalvolio.or.expression.Operator.IN.getName() + "\">"
            + "<attribute path=\"organization.id\"/><parameter name=\"@allowed.org.ids\"/></expression>");
        ObjectQuery<com.jalvolio.model.ApplicationUser> query = ApplicationUser.select()
            .where(parameter.and(com.jalvolio.model.ApplicationUser.USERNAME.startsWith("q-")))
            .orderBy(com.jalvolio.model.ApplicationUser.USERNAME, SortDirection.DESCENDING);
        query.setPageSize(2);

        ObjectList<com.jalvolio.model.ApplicationUser> page = query.execute();
        // Four rows with a page size of two, so the list spans both pages. Boss, signed in at the
        // root, sees the users of the root and its child; descending username order gives q-dora,
        // q-carl, q-boss, q-anna, and q-zed's organization is outside the allowed set.
        assertEquals(4, page.size());
        assertEquals(java.util.Arrays.asList("q-dora", "q-carl", "q-boss", "q-anna"), usernames(page));

        // The same query object runs again; the parameter now resolves for the stranger's
        // organization, so only q-zed matches.
        signIn(stranger);
        assertEquals(java.util.Arrays.asList("q-zed"), usernames(query.execute()));
    }

    /** A user read again reaches his organization as another service committed it since. */
    @Test
    public void objectReadAgainReachesWhatAnotherServiceCommitted() throws Exception {
        ApplicationUser user = newUser("reread-user", newOrganization("Reread Org", null));
        assertEquals("Reread Org", user.getOrganization().getName());
        // The current service is set aside while a second service commits a change to the same
        // organization, then put back.
        PersistenceService ui = PersistenceService.getInstance();
        PersistenceService.setInstance(new PersistenceService());
        Organization org = Organization.select().where(Organization.CODE.isEqualTo("Reread Org")).execute().get(0);
        org.setName("Renamed Org");
        org.commit();
        PersistenceService.closeInstance();
        PersistenceService.setInstance(ui);
        // This query runs in the original service after the other service's commit; the check
        // below then reads the organization through the user object created at the start.
        ApplicationUser.select().where(ApplicationUser.USERNAME.isEqualTo("reread-user")).execute();
        assertEquals("Renamed Org", user.getOrganization().getName());
    }

    /**
     * A Region saved with its country: onInsert gives it a VSM id and points the country back at
     * it; the region is found, changed and deleted (logically) again.
     */
    @Test
    public void regionHooksRunOnInsertUpdateAndDelete() throws Exception {
        Country country = (Country) Country.DEFINITION.newInstance();
        country.setCountryCode("QX");
        country.setName("Quuxland");
        Region region = (Region) com.jalvolio.model.Region.DEFINITION.newInstance();
        region.setCode("Q-EU");
        region.setName("Quux Europe");
        region.setRegionType(Region.REGION_TYPE_COUNTRY);
        // Record state 0 is the live state; the logical delete below changes it to 1.
        region.setRecordState(Integer.valueOf(0));
        region.setCountry(country);
        // The country is never committed on its own, yet the query below finds it written and
        // joined to the region's row, so committing the region also saved it.
        region.commit();

        assertNotNull("onInsert sets the VSM id", region.getVsmId());
        // The join checks both sides: the region's row lies in hierarchy with type region, and the
        // country's region_id points at it. Row indexes here start at 0, unlike JDBC column
        // numbers.
        ResultSet rs = JDBCUtil.executeQuery("SELECT h.hierarchy_type, h.vsm_id, c.country_code FROM hierarchy h, country c "
            + "WHERE c.region_id = h.hierarchy_id AND h.code = ?", "Q-EU");
        assertEquals(1, rs.getRowCount());
        Row row = rs.getRow(0);
        assertEquals("region", row.getString(0));
        assertEquals(region.getVsmId(), row.getString(1));
        assertEquals("QX", row.getString(2));

        PersistenceService.closeInstance();
        // The region is read back through a fresh service, not taken from the one that saved it.
        PersistenceService.setInstance(new PersistenceService());
        Region found = (Region) com.jalvolio.model.Region.select()
            .where(com.jalvolio.model.Region.CODE.isEqualTo("Q-EU")).execute().get(0);
        assertEquals("QX", found.getCountry().getCountryCode());
        found.setName("Quux West");
        found.commit();
        assertEquals("Quux West", JDBCUtil.executeQuery("SELECT name FROM hierarchy WHERE code = ?", "Q-EU").getRow(0).getString(0));

        found.delete();
        // The delete takes effect only with this commit of the service.
        PersistenceService.getInstance().commit();
        assertTrue(com.jalvolio.model.Region.select().where(com.jalvolio.model.Region.CODE.isEqualTo("Q-EU")).execute().isEmpty());
        // The row is still there with record_state 1, so the delete only marks it.
        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM hierarchy WHERE code = ? AND record_state = 1", "Q-EU"));
    }

    /**
     * A commit that fails part way writes nothing, and the objects can be saved again once the
     * fault is mended.
     */
    @Test
    public void failedCommitIsRolledBackAndCanBeRetried() throws Exception {
        Country old = (Country) Country.DEFINITION.newInstance();
        old.setCountryCode("QO");
        old.setName("Old name");
        // Committed first, so QO exists with its old name; the rename below stays pending until
        // the shared commit.
        old.commit();
        old.setName("New name");
        Country good = (Country) Country.DEFINITION.newInstance();
        good.setCountryCode("QA");
        good.setName("Good");
        Country bad = (Country) Country.DEFINITION.newInstance();
        bad.setCountryCode("QB");
        StringBuilder tooLong = new StringBuilder();
        // 5000 characters, more than the name column holds, so writing bad makes the commit fail.
        for (int i = 0; i < 5000; i++) {
            tooLong.append('x');
        }
        bad.setName(tooLong.toString());
        PersistenceService.getInstance().saveOrUpdate(old);
        PersistenceService.getInstance().saveOrUpdate(good);
        PersistenceService.getInstance().saveOrUpdate(bad);
        try {
            PersistenceService.getInstance().commit();
            fail("a name longer than its column must fail the commit");
        } catch (PersistenceException expected) {
        }
        // Neither new country was written, and QO still has its old name, so the failed commit
        // undid the pending update as well as the inserts.
        assertEquals(0, JDBCUtil.executeCount("SELECT COUNT(*) FROM country WHERE country_code IN (?, ?)", "QA", "QB"));
        assertEquals("Old name", JDBCUtil.executeQuery("SELECT name FROM country WHERE country_code = ?", "QO").getRow(0).getString(0));

        bad.setName("Bad no more");
        // The same three objects are queued again before the retry. With the name shortened, the
        // commit goes through: both new rows exist and QO has its new name.
        PersistenceService.getInstance().saveOrUpdate(old);
        PersistenceService.getInstance().saveOrUpdate(good);
        PersistenceService.getInstance().saveOrUpdate(bad);
        PersistenceService.getInstance().commit();
        assertEquals(2, JDBCUtil.executeCount("SELECT COUNT(*) FROM country WHERE country_code IN (?, ?)", "QA", "QB"));
        assertEquals("New name", JDBCUtil.executeQuery("SELECT name FROM country WHERE country_code = ?", "QO").getRow(0).getString(0));
    }

    /**
     * An AttributeQuery over a many-to-one path answers one value per row.
     */
    @Test
    public void attributeQueryAnswersRows() throws Exception {
        Organization parent = newOrganization("AParent", null);
        newOrganization("AKid1", parent);
        newOrganization("AKid2", parent);
        // Selects only the NAME attribute, so each row is one name and the list compares equal to
        // a plain list of strings. The path parent().name() keeps only the children of AParent,
        // ordered by name.
        AttributeList names = Organization.select(Organization.NAME)
            .where(Organization.parent().name().isEqualTo("AParent"))
            .orderBy(Organization.NAME).execute();
        assertEquals(java.util.Arrays.asList("AKid1", "AKid2"), names);
        assertFalse(names.contains("AParent"));
        // The root was created without a parent and stays without one.
        assertNull(parent.getParent());
    }

    /**
     * The terms-of-use acceptance of a user, kept by TOUContentUtil's given SQL through JDBCUtil
     * (insert, update, and the query whose ResultSet rows decide).
     */
    @Test
    public void givenSqlKeepsTheTermsOfUseAcceptance() throws Exception {
        String auId = "tou-user";
        // No user_tou row exists yet for this user and term, so reacceptance is required.
        assertTrue("no record yet", TOUContentUtil.isReacceptTouRequired(auId, 7));
        TOUContentUtil.createOrUpdateUserTou(auId, 7);
        assertFalse(TOUContentUtil.isReacceptTouRequired(auId, 7));
        // A row for term 7 says nothing about term 8.
        assertTrue("another term", TOUContentUtil.isReacceptTouRequired(auId, 8));
        // Flags term 7 for reacceptance, so the user's existing row now counts as needing it
        // again.
        TOUContentUtil.setReacceptTou(7);
        assertTrue(TOUContentUtil.isReacceptTouRequired(auId, 7));
        TOUContentUtil.createOrUpdateUserTou(auId, 7);
        assertFalse(TOUContentUtil.isReacceptTouRequired(auId, 7));
        // The second create-or-update changed the existing row instead of adding one, so a single
        // row remains.
        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM user_tou WHERE au_id = ?", auId));
    }

    /**
     * Given SQL run while objects wait to be written sees them, and its own writes end with the
     * unit of work (here rolled back with it).
     */
    @Test
    public void givenSqlJoinsTheOpenUnitOfWork() throws Exception {
        Country country = (Country) Country.DEFINITION.newInstance();
        country.setCountryCode("QJ");
        country.setName("Joined");
        PersistenceService.getInstance().saveOrUpdate(country);
        // The country was only queued, yet this count finds it, so SQL run through JDBCUtil sees
        // the unit of work's pending writes.
        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM country WHERE country_code = ?", "QJ"));
        // Returns the number of rows changed, here the one queued country.
        assertEquals(1, JDBCUtil.executeUpdate("UPDATE country SET name = ? WHERE country_code = ?", "Renamed", "QJ"));
        // Rolling back the service undoes both the queued insert and the raw update, so no QJ row
        // is left.
        PersistenceService.rollbackInstance();
        assertEquals(0, JDBCUtil.executeCount("SELECT COUNT(*) FROM country WHERE country_code = ?", "QJ"));
    }
}
