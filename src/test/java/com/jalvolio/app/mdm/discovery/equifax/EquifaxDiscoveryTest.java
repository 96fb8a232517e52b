package com.jalvolio.app.mdm.discovery.equifax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.discovery.DiscoveryServiceProvider;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.util.TEA;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.EquifaxServer;

/**
 * The Equifax discovery of the program (EquifaxDiscoveryServiceProvider, its settings and the
 * search the Equifax search form runs) against the Equifax stand-in on a free localhost port,
 * answering from its companies file.
 */
public class EquifaxDiscoveryTest {

    private static final String[] PROPERTIES = {"LOTS.mdm.discovery.equifax.URL", "LOTS.mdm.discovery.equifax.USERNAME",
        "LOTS.mdm.discovery.equifax.PASSWORD", "LOTS.mdm.discovery.equifax.ENABLED"};

    private static EquifaxServer s_server;
    private static boolean s_systemWasStarted;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("ssm.db.url", "jdbc:h2:mem:equifax;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1");
        ConnectionPoolFactory.getInstance().reset();
        SchemaManager.getInstance().synchronizeSchema(true, true);
        // saved objects sync only once the system runs (RegionSyncTest covers that); a system
        // started by earlier tests in this JVM is set back to not started meanwhile
        s_systemWasStarted = SystemInitializer.isInitialized();
        SystemInitializer.stop();

        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String path = "/Melnenix/webservices/WebServices.asmx";
        s_server = new EquifaxServer(port, path);
        s_server.start();
        // the program's own settings (system properties override the stored values)
        System.setProperty("LOTS.mdm.discovery.equifax.URL", "http://localhost:" + port + path);
        System.setProperty("LOTS.mdm.discovery.equifax.USERNAME", "user");
        System.setProperty("LOTS.mdm.discovery.equifax.PASSWORD", TEA.getInstance().encrypt("secret"));
        System.setProperty("LOTS.mdm.discovery.equifax.ENABLED", "true");
    }

    @AfterClass
    public static void stop() {
        if (s_systemWasStarted) {
            SystemInitializer.start(Object.class.getName());
        }
        for (String p : PROPERTIES) {
            System.clearProperty(p);
        }
        if (s_server != null) {
            s_server.stop();
        }
    }

    @Before
    public void bind() {
        PersistenceService.setInstance(new PersistenceService());
    }

    @After
    public void close() {
        PersistenceService.closeInstance();
    }

    private static DataSource dataSource(DiscoveryServiceProvider provider) {
        // what the provider hands its search form
        return DataSource.getOrCreateDataSource(provider.getName(), Supplier.DEFINITION, provider.getTrustedAttributes());
    }

    /** The search as the Equifax search form runs it: the settings' credentials and URL, the prompts' values. */
    private static List<String> search(String companyName, Integer annualSalesMin, Integer annualSalesMax, Integer employeesMin)
        throws Exception {
        DiscoveryServiceProvider provider = EquifaxDiscoveryServiceProvider.getInstance();
        ObjectList<Supplier> found = Search.execute(dataSource(provider), GatewayProperties.getEquifaxDiscoveryUsername(),
            GatewayProperties.getEquifaxDiscoveryPassword(), GatewayProperties.getEquifaxDiscoveryURL(), companyName, null, null,
            null, null, false, false, null, null, null, null, null, null, null, null, null, null, null, annualSalesMin, annualSalesMax,
            employeesMin, null, null, null, null, null, null, false, false, null);
        List<String> names = new ArrayList<String>();
        for (Supplier s : found) {
            names.add(s.getCompanyName() + "#" + s.getEquifaxNumber());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void searchReturnsTheMatchingCompaniesAsDiscoveredSuppliers() throws Exception {
        assertTrue(EquifaxDiscoveryServiceProvider.getInstance().isEnabled());
        assertEquals(Collections.singletonList("Contoso Pharmaceuticals#100202"), search("contoso pharm", null, null, null));
        assertEquals(Collections.singletonList("Wide World Importers#100206"), search("World Importers", null, null, null));
        assertEquals(Collections.emptyList(), search("no such company", null, null, null));

        ObjectQuery<Supplier> discovered = Supplier.select().where(Supplier.EQUIFAX_NUMBER.isEqualTo("100202"));
        // a discovered supplier (record state 4) is not among the active ones
        discovered.setShowLogicalDeletes(true);
        Supplier stored = discovered.execute().get(0);
        assertEquals("Discovery", stored.getStatus());
        assertEquals("Equifax", stored.getDataSource().getName());
        com.jalvolio.model.mdm.Address legal = stored.getLegalAddress();
        assertEquals("45 Research Park Drive", legal.getStreet1());
        assertEquals("Princeton", legal.getCity());
        assertEquals("08540", legal.getPostalCode());
        assertEquals("US", legal.getCountry().getCountryCode());
        assertEquals("NJ", legal.getState().getShortName());
    }

    /**
     * The suppliers a search stores (Discovery) are no local copy a master is enriched from:
     * searched twice, the company is asked of the provider again instead of "more than one".
     */
    @Test
    public void suppliersTheSearchesStoredAreNoLocalCopyToEnrichFrom() throws Exception {
        search("contoso pharm", null, null, null);
        search("contoso pharm", null, null, null);
        Supplier master = Supplier.DEFINITION.newInstance();
        master.setEquifaxNumber("100202");
        DataSource equifax = dataSource(EquifaxDiscoveryServiceProvider.getInstance());
        assertNull(SupplierManager.getInstance().getSupplier(master, equifax, equifax.getTrustedAttributes(Supplier.DEFINITION)));
    }

    @Test
    public void searchLimitsHonourTheFormsDollarAndHeadcountOptions() throws Exception {
        // the form offers sales limits of $1,000,000 to $10,000,000 and head counts from 1,000;
        // of the US companies only Coho Winery sells less than $10 million ($9.8 million) and only
        // Blue Yonder Airlines employs more than 5,000 (5,200)
        assertEquals(Collections.singletonList("Coho Winery#100210"), search(null, null, Integer.valueOf(10000000), null));
        assertEquals(Collections.emptyList(), search("coho", Integer.valueOf(10000000), null, null));
        assertEquals(Collections.singletonList("Blue Yonder Airlines#100209"), search(null, null, null, Integer.valueOf(5000)));
    }
}
