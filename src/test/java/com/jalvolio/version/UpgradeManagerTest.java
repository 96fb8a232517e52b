package com.jalvolio.version;

import static org.junit.Assert.assertEquals;

import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.handler65.UpgradeFrom650028to650029;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Upgrades an H2 database whose stored version is older than the code through the chain of the
 * first-commit upgrade handlers.
 */
public class UpgradeManagerTest {

    @BeforeClass
    public static void createSchema() throws Exception {
        System.setProperty("ssm.db.url", "jdbc:h2:mem:upgrade-test;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1");
        ConnectionPoolFactory.getInstance().reset();
        SchemaManager.getInstance().synchronizeSchema(true, true);
    }

    @Before
    public void bind() {
        PersistenceService.setInstance(new PersistenceService());
    }

    @After
    public void close() {
        PersistenceService.closeInstance();
    }

    @Test
    public void upgradeRunsThePendingHandlersAndStoresTheNewVersion() throws Exception {
        // handler 10.1.0.0.13 -> 10.1.0.0.14 deletes this value: below the stored version, it ran long ago
        insertReference(9001, "contract_management_landing_page", "1");
        // handler 10.1.2.0.5 -> 10.1.2.0.6 (pending) deletes this value
        insertReference(9002, "sourcing_homepage", "SimpleHomePage");
        // handler 10.1.3.7.x -> 10.1.3.8.0 (pending) rewrites this property
        JDBCUtil.executeUpdate("INSERT INTO ADF_CONFIGURED_PROPERTY (ADF_CONFIGURED_PROPERTY_ID, PROP_NAME, CURRENT_VALUE) VALUES (?, ?, ?)",
            Long.valueOf(9003), "baseRuleExpression", "user = ecmSystemUser");
        PersistenceService.getInstance().commit();

        UpgradeManager manager = UpgradeManager.getInstance();
        manager.setDatabaseVersion(new Version(10, 1, 1, 0, 0));
        manager.upgrade();

        // 10.1.1.x -> 10.1.2.0.0 (keys) -> ... (schema, SQL, seed data, reporting
        // views) -> 10.1.3.19.0: the newest version is stored
        assertEquals(new Version(10, 1, 3, 19, 0), manager.getLatestVersion());
        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM VERSION"));
        assertEquals("10.1.3.19.0", JDBCUtil.executeQuery("SELECT VERSION FROM VERSION").getRow(0).getString(0));
        assertEquals(manager.getLatestVersion(), manager.getDatabaseVersion());
        assertEquals(0, JDBCUtil.executeCount("SELECT COUNT(*) FROM REFERENCE WHERE CATEGORY = 'sourcing_homepage'"));
        assertEquals("user = suiteSystemUser",
            JDBCUtil.executeQuery("SELECT CURRENT_VALUE FROM ADF_CONFIGURED_PROPERTY WHERE PROP_NAME = ?", "baseRuleExpression").getRow(0).getString(0));
        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM REFERENCE WHERE CATEGORY = 'contract_management_landing_page'"));
    }

    private static void insertReference(long id, String category, String subcategory) {
        JDBCUtil.executeUpdate("INSERT INTO REFERENCE (REFERENCE_ID, CATEGORY, SUBCATEGORY, TEXT, RECORD_STATE) VALUES (?, ?, ?, ?, ?)",
            Long.valueOf(id), category, subcategory, subcategory, Integer.valueOf(0));
    }

    /**
     * Each start upgrades the database; an up-to-date one is left as it is. Seed data that adds
     * rows whenever it runs (TrustedAttributeRuleSeedData adds a rule per SLM data source) is
     * loaded by the installer and the handlers that name it, not again at every start.
     */
    @Test
    public void upgradeOfAnUpToDateDatabaseLoadsNoSeedDataAgain() throws Exception {
        JDBCUtil.executeUpdate("INSERT INTO DATA_SOURCE (DATA_SOURCE_ID, NAME, RECORD_STATE) VALUES (?, ?, ?)",
            Long.valueOf(9101), "SLM", Integer.valueOf(0));
        PersistenceService.getInstance().commit();
        UpgradeManager manager = UpgradeManager.getInstance();
        manager.setDatabaseVersion(manager.getLatestVersion());
        int rules = JDBCUtil.executeCount("SELECT COUNT(*) FROM TRUSTED_ATTRIBUTE_RULE");

        manager.upgrade();

        assertEquals(manager.getLatestVersion(), manager.getDatabaseVersion());
        assertEquals(rules, JDBCUtil.executeCount("SELECT COUNT(*) FROM TRUSTED_ATTRIBUTE_RULE"));
    }

    /**
     * The version row is the one the first-commit handlers know: handler 6.5.0.0.28 -> 6.5.0.0.29
     * renames its subsystem in table VERSION.
     */
    @Test
    public void versionRowIsTheOneTheHandlersUpdate() throws Exception {
        UpgradeManager manager = UpgradeManager.getInstance();
        manager.setDatabaseVersion(new Version(6, 5, 0, 0, 28));
        JDBCUtil.executeUpdate("UPDATE VERSION SET SUBSYSTEM = ?", "Jalvolio");
        PersistenceService.getInstance().commit();

        new UpgradeFrom650028to650029().doUpgrade();

        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM VERSION WHERE SUBSYSTEM = 'Melnenix'"));
        assertEquals(new Version(6, 5, 0, 0, 28), manager.getDatabaseVersion());
    }
}
