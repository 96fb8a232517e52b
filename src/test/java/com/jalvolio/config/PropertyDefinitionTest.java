/*
 * Tests settings against an in-memory H2 database in Oracle mode. Values saved through a property
 * class land in table PROPERTY and are read back after a reload, a system property overrides only
 * an overridable setting, and invalid saves are rejected. Each test binds a persistence service
 * and reloads the properties. Afterwards the two system properties used are cleared, the service
 * closed, the two stored rows deleted with plain SQL and the properties reloaded, so those two
 * settings start from their defaults in each test. Values are checked through the property objects
 * and directly in the table.
 */
package com.jalvolio.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.jalvolio.config.property.server.BrandingCacheMaxAgeProperty;
import com.jalvolio.config.property.mdm.VSMIdentifierLengthProperty;
import com.jalvolio.config.property.programmanagement.TaskStartedBodyForPartyProperty;
import com.jalvolio.config.property.system.InactivityTimeoutCountdownProperty;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Settings (first-commit property classes on PropertyDefinition): a saved value is stored in
 * table PROPERTY and read back, a JVM system property overrides an overridable setting only,
 * invalid values are rejected and leave the stored value alone.
 */
public class PropertyDefinitionTest {

    /**
     * The names under which these settings are stored in PROPERTY and read as JVM system
     * properties.
     */
    private static final String COUNTDOWN = "LOTS.client.INACTIVITY_TIMEOUT_COUNTDOWN";
    private static final String BRANDING = "LOTS.server.BRANDING_CACHE_MAX_AGE";

    @BeforeClass
    public static void createSchema() throws Exception {
        // A database name of its own, so these rows are not shared with other tests' in-memory
        // databases in the same JVM.
        System.setProperty("ssm.db.url", "jdbc:h2:mem:config;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1");
        ConnectionPoolFactory.getInstance().reset();
        SchemaManager.getInstance().synchronizeSchema(true, true);
    }

    @Before
    public void bind() throws Exception {
        PersistenceService.setInstance(new PersistenceService());
        // Reloaded so each test reads the properties as stored at its start.
        ApplicationProperties.reload();
    }

    @After
    public void close() throws Exception {
        // System properties are cleared first; the rows are then deleted through JDBC, as the
        // service is closed by then, and the reload drops the deleted values.
        System.clearProperty(COUNTDOWN);
        System.clearProperty(BRANDING);
        PersistenceService.closeInstance();
        JDBCUtil.executeUpdate("DELETE FROM PROPERTY WHERE PROP_NAME IN (?, ?)", COUNTDOWN, BRANDING);
        ApplicationProperties.reload();
    }

    /**
     * The value as stored in PROPERTY, read with plain SQL; null when no row exists.
     */
    private static String stored(String name) {
        ResultSet rs = JDBCUtil.executeQuery("SELECT CURRENT_VALUE FROM PROPERTY WHERE PROP_NAME = ?", name);
        return rs.getRowCount() == 0 ? null : rs.getRow(0).getString(0);
    }

    /**
     * The countdown's change records with new value 45, counted to show that saving the same value
     * again adds none.
     */
    private static List<ConfigurationTracking> tracking() {
        return ConfigurationTracking.DEFINITION.select().where(ConfigurationTracking.PROPERTY_NAME.isEqualTo(COUNTDOWN)
                .and(ConfigurationTracking.NEW_VALUE.isEqualTo("45"))).execute();
    }

    @Test
    public void storesReadsAndTakesTheSystemPropertyOverride() throws Exception {
        InactivityTimeoutCountdownProperty countdown = new InactivityTimeoutCountdownProperty();
        // 20 is the default while nothing is stored.
        assertEquals("20", countdown.getValue());
        final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
        countdown.addListener(new PropertyChangeListener() {
            public void propertyChanged(PropertyChangeEvent event) {
                events.add(event);
            }
        });

        // Returns the value stored before: null, as no row existed, though the default was 20.
        assertNull(countdown.saveOrUpdate(Integer.valueOf(45)));
        // The value reaches the table only with the commit.
        PersistenceService.getInstance().commit();
        assertEquals("45", stored(COUNTDOWN));
        ApplicationProperties.reload();
        assertEquals("45", countdown.getValue());
        assertEquals("45", PropertyManager.getInstance().getProperty(COUNTDOWN).getValue());
        // One event for the change from 20 to 45.
        assertEquals(1, events.size());
        assertEquals("45", events.get(0).getNewValue());
        List<ConfigurationTracking> tracked = tracking();
        assertEquals(1, tracked.size());
        // The tracked old value is the default 20, though no row was stored before.
        assertEquals("20", tracked.get(0).getValue(ConfigurationTracking.OLD_VALUE, false));
        assertEquals("45", tracked.get(0).getValue(ConfigurationTracking.NEW_VALUE, false));

        // saving the same value again is no change: nobody is told, nothing is tracked
        countdown.saveOrUpdate("45");
        PersistenceService.getInstance().commit();
        assertEquals(1, events.size());
        assertEquals(1, tracking().size());

        // Overridable: a system property of the same name wins while set, and clearing it brings
        // back the stored 45 with no reload.
        System.setProperty(COUNTDOWN, "90");
        assertEquals("90", countdown.getValue());
        System.clearProperty(COUNTDOWN);
        assertEquals("45", countdown.getValue());
    }

    @Test
    public void rejectsInvalidValuesAndKeepsTheStoredOne() throws Exception {
        InactivityTimeoutCountdownProperty countdown = new InactivityTimeoutCountdownProperty();
        countdown.saveOrUpdate("30");
        // Below 5, above 180, not a number, not whole, and empty are rejected; the bounds 5 and
        // 180 themselves are accepted below.
        for (Object invalid : new Object[] { "4", "181", "ten", "12.5", "" }) {
            try {
                countdown.saveOrUpdate(invalid);
                fail("accepted " + invalid);
            } catch (ValidationException expected) {
                // rejected
            }
        }
        // The rejected saves leave the stored 30 in place.
        assertEquals("30", stored(COUNTDOWN));
        assertEquals("30", countdown.getValue());
        countdown.saveOrUpdate("5");
        countdown.saveOrUpdate("180");
        assertEquals("180", countdown.getValue());
    }

    /** A whole-number setting without bounds (the VSM id length) refuses text that is no whole number. */
    @Test
    public void wholeNumberSettingWithoutBoundsRefusesText() throws Exception {
        // Text is refused though this setting sets no bounds; 8 is accepted.
        VSMIdentifierLengthProperty length = new VSMIdentifierLengthProperty();
        try {
            length.saveOrUpdate("x");
            fail("accepted x");
        } catch (ValidationException expected) {
            // rejected
        }
        length.saveOrUpdate("8");
        assertEquals("8", length.getValue());
    }

    /** A setting made without "overridable" keeps its stored value whatever the JVM says. */
    @Test
    public void systemPropertyDoesNotOverrideASettingThatIsNotOverridable() throws Exception {
        BrandingCacheMaxAgeProperty branding = new BrandingCacheMaxAgeProperty();
        branding.saveOrUpdate("600");
        System.setProperty(BRANDING, "5");
        // Not overridable, so the system property 5 is ignored and the stored 600 stays.
        assertEquals("600", branding.getValue());
    }

    /** Clearing a setting that is not required removes the stored value: the default applies. */
    @Test
    public void clearingASettingRestoresItsDefault() throws Exception {
        BrandingCacheMaxAgeProperty branding = new BrandingCacheMaxAgeProperty();
        branding.saveOrUpdate("600");
        // Saving null removes the row and returns the value removed; the default 28800 then
        // applies.
        assertEquals("600", branding.saveOrUpdate(null));
        assertNull(stored(BRANDING));
        assertEquals("28800", branding.getValue());
    }

    /** The party's task-started body is cleaned of HTML outside the safe list, as the other bodies are. */
    @Test
    public void partyTaskStartedBodyIsCleanedOnSave() throws Exception {
        TaskStartedBodyForPartyProperty body = new TaskStartedBodyForPartyProperty();
        // b is kept and blink dropped, with its text kept.
        body.saveOrUpdate("<b>Task</b> <blink>started</blink>");
        assertEquals("<b>Task</b> started", body.getValue());
        // Saving null brings back the default.
        body.saveOrUpdate(null);
        assertEquals(body.getDefault(), body.getValue());
    }
}
