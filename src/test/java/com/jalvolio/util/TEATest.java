package com.jalvolio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.PropertyManager;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.TestUsers;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * TEA as the program uses it for stored secrets: the discovery-service passwords are saved
 * encrypted (table PROPERTY) and read back in plain text by the settings and the settings pane.
 */
public class TEATest {

    private static final String DNB = "LOTS.mdm.discovery.dnb.PASSWORD";
    private static final String EQUIFAX = "LOTS.mdm.discovery.equifax.PASSWORD";

    @BeforeClass
    public static void createDatabase() throws Exception {
        TestUsers.createDatabase("tea");
    }

    @Before
    public void bind() {
        PersistenceService.setInstance(new PersistenceService());
        ApplicationProperties.reload();
    }

    @After
    public void close() {
        PersistenceService.closeInstance();
        JDBCUtil.executeUpdate("DELETE FROM PROPERTY WHERE PROP_NAME IN (?, ?)", DNB, EQUIFAX);
        ApplicationProperties.reload();
    }

    /** The program's definition of the setting, as the settings pane finds it. */
    private static PropertyDefinition setting(String name) {
        GatewayProperties.getDNBDiscoveryURL();
        return PropertyManager.getInstance().getProperty(name);
    }

    @Test
    public void storedPasswordIsEncryptedAndReadBackInPlainText() throws Exception {
        String password = "Gr\u00fc\u00dfe s3cret \u5bc6\u7801";
        setting(DNB).saveOrUpdate("  " + password + " ");

        ResultSet rs = JDBCUtil.executeQuery("SELECT CURRENT_VALUE FROM PROPERTY WHERE PROP_NAME = ?", DNB);
        String stored = rs.getRow(0).getString(0);
        assertFalse(stored.contains("s3cret"));
        assertTrue(stored, stored.matches("([0-9a-f]{16})+"));

        ApplicationProperties.reload();
        assertEquals(password, GatewayProperties.getDNBDiscoveryPassword());
        assertEquals(password, setting(DNB).createControl().getValue());
    }

    /** Before any password is saved the settings pane shows an empty field. */
    @Test
    public void unsetPasswordShowsEmpty() {
        assertEquals("", GatewayProperties.getEquifaxDiscoveryPassword());
        Object shown = setting(EQUIFAX).createControl().getValue();
        assertTrue(String.valueOf(shown), shown == null || "".equals(shown));
    }
}
