/*
 * Checks that a signer certificate left in the BlueID archive folder reaches the trust store
 * through a restart. The test makes a temporary home with an empty PKCS12 trust store and points
 * the system properties at both before the first start. It stores the BlueID properties and copies
 * a PEM file into a timestamped folder under data/blueid-metadata/cert. It then stops and restarts
 * the system, reads the store from disk, and expects the alias "blueidsigner" and the update-error
 * property hidden again.
 */
package com.ibm.melnenix.ssm.blueid;

import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.gateway.GatewayPropertyDefinitions;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.util.JDBCUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import org.junit.Test;

/**
 * A BlueID signer certificate archived (as the upload dialog keeps it under
 * data/blueid-metadata/cert) before a restart is put into the trust store by the start.
 */
public class BlueIDCertRestartTest {

    /**
     * Deletes before inserting so the property has exactly one row, whatever an earlier run or
     * start left behind.
     */
    private static void store(String name, String value) {
        JDBCUtil.executeUpdate("DELETE FROM PROPERTY WHERE PROP_NAME = ?", new Object[] { name });
        JDBCUtil.executeUpdate("INSERT INTO PROPERTY (PROP_NAME, CURRENT_VALUE) VALUES (?, ?)", new Object[] { name, value });
    }

    @Test
    public void archivedCertificateIsInTheTrustStoreAfterARestart() throws Exception {
        File home = Files.createTempDirectory("blueid-home").toFile();
        File store = new File(home, "truststore.p12");
        System.setProperty("jalvolio.home", home.getPath());
        System.setProperty("ssm.saml.truststore.path", store.getPath());
        // the application server's trust store, empty
        KeyStore empty = KeyStore.getInstance("PKCS12");
        // Loading with a null stream makes an empty key store that can then be written.
        empty.load(null, null);
        try (FileOutputStream out = new FileOutputStream(store)) {
            // The same password "changeit" must be used to read the file back after the restart.
            empty.store(out, "changeit".toCharArray());
        }
        GatewayUi.start();

        PersistenceService.setInstance(new PersistenceService());
        try {
            // as the administrator's settings and the upload dialog store them
            store(GatewayPropertyDefinitions.ENABLE_BLUEID.getName(), "true");
            store(BlueIDUploadCertificateProperty.NAME, "blueidsigner");
            PersistenceService.getInstance().commit();
        } finally {
            PersistenceService.closeInstance();
        }
        // The current time in milliseconds names the archive subfolder; mkdirs creates the whole
        // chain below home.
        File archived = new File(home, "data/blueid-metadata/cert/" + System.currentTimeMillis());
        archived.mkdirs();
        Files.copy(Paths.get("src/test/resources/com/ibm/melnenix/ssm/blueid/blueid-signer.pem"),
                new File(archived, "blueid-signer.pem").toPath());
        // Made visible here so the last assertion shows that the restart hid it.
        GatewayPropertyDefinitions.BLUEID_SIGNER_CERTIFICATE_UPDATE_ERROR.setHidden(false);

        // The restart is the step under test; the trust store is read only after it.
        SystemInitializer.stop();
        SystemInitializer.start(SystemInitializer.DEFAULT_REGISTRY);

        KeyStore trusted = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            trusted.load(in, "changeit".toCharArray());
        }
        assertTrue(trusted.containsAlias("blueidsigner"));
        assertTrue(GatewayPropertyDefinitions.BLUEID_SIGNER_CERTIFICATE_UPDATE_ERROR.isHidden());
    }
}
