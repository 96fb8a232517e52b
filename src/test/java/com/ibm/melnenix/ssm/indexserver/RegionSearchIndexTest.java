package com.ibm.melnenix.ssm.indexserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.config.property.mdm.SupplierCommonNameProperty;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.util.JDBCUtil;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.common.SolrDocumentList;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.ServerSocket;

import standin.SearchServer;

/**
 * The program's own indexing (EnterpriseSolrSearchServer with the RegionIndexBuilder) sends a
 * committed region to the search stand-in over SolrJ; the program's search finds it by a word
 * of its name or description, or by a common name mapped to one, and no longer once the document
 * is deleted.
 */
public class RegionSearchIndexTest {

    private static SearchServer s_server;
    private static String s_previousUrl;
    private static boolean s_systemWasStarted;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("ssm.db.url", "jdbc:h2:mem:searchindex;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1");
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
        String url = "http://localhost:" + port + "/solr";
        s_server = new SearchServer(port, "/solr");
        s_server.start();
        // the program's setting names the search server ...
        if (System.getProperty("index.server.url") == null) {
            System.setProperty("index.server.url", url);
        }
        if (!url.equals(GatewayProperties.INDEX_SERVER_URL)) {
            // ... but it is read once per JVM: when earlier code read it, the program's client is
            // pointed at this server instead
            s_previousUrl = EnterpriseSolrSearchServer.getInstance().getServer().getBaseURL();
            EnterpriseSolrSearchServer.getInstance().getServer().setBaseURL(url);
        }
        // as the administrator's "enable search index" does
        EnterpriseSolrSearchServer.enableSearchIndex(Region.DEFINITION, true);
        EnterpriseSolrSearchServer.enableSearchIndex(Category.DEFINITION, true);
    }

    @AfterClass
    public static void stop() {
        if (s_systemWasStarted) {
            SystemInitializer.start(Object.class.getName());
        }
        EnterpriseSolrSearchServer.enableSearchIndex(Region.DEFINITION, false);
        EnterpriseSolrSearchServer.enableSearchIndex(Category.DEFINITION, false);
        if (s_previousUrl != null) {
            EnterpriseSolrSearchServer.getInstance().getServer().setBaseURL(s_previousUrl);
        }
        if (s_server != null) {
            s_server.stop();
        }
    }

    private static SolrDocumentList find(String words) throws Exception {
        return EnterpriseSolrSearchServer.getInstance().search(new SolrQuery("contents:(" + words + ")"), 0, 10, "region")
            .getResults();
    }

    @Test
    public void indexedRegionIsFoundByAWordInItAndGoneOnceDeleted() throws Exception {
        PersistenceService.setInstance(new PersistenceService());
        try {
            Region region = (Region) com.jalvolio.model.Region.DEFINITION.newInstance();
            region.setCode("SCAN");
            region.setName("Scandinavia");
            region.setDescription("Fjords and lakes of the north");
            region.commit();

            EnterpriseSolrSearchServer server = EnterpriseSolrSearchServer.getInstance();
            server.addOrUpdateDocument(region);

            SolrDocumentList byName = find("scandinavia");
            assertEquals(1, byName.getNumFound());
            assertEquals("region_" + region.getId(), byName.get(0).getFieldValue("id"));
            assertEquals("Scandinavia", byName.get(0).getFieldValue("name"));
            assertEquals(1, find("fjords").getNumFound());
            assertEquals(0, find("desert").getNumFound());

            // the delete issues no commit of its own: the search server commits it by itself
            server.deleteDocument(region);
            assertEquals(0, find("scandinavia").getNumFound());
        } finally {
            PersistenceService.closeInstance();
        }
    }

    /**
     * Region, Task, ApplicationUser and Request each implement the protected hook
     * createIndexBuilderJob(boolean delete) that nothing in the tree calls: the framework's
     * Persistent is expected to call it once an object is committed. Fails while Persistent does
     * not.
     */
    @Test
    public void committedRegionIsIndexedByItsOwnHook() throws Exception {
        PersistenceService.setInstance(new PersistenceService());
        try {
            Region region = (Region) com.jalvolio.model.Region.DEFINITION.newInstance();
            region.setCode("BALT");
            region.setName("Baltics");
            region.commit();
            assertEquals(1, find("baltics").getNumFound());
        } finally {
            PersistenceService.closeInstance();
        }
    }

    /**
     * The common name mappings saved in the properties ("target=name, name;...") reach the search
     * server: a mapped name finds what holds another name of its entry.
     */
    @Test
    public void commonNameMappingSavedInThePropertiesFindsByAMappedName() throws Exception {
        PersistenceService.setInstance(new PersistenceService());
        try {
            Region region = (Region) com.jalvolio.model.Region.DEFINITION.newInstance();
            region.setCode("HOLM");
            region.setName("Holmwood Incorporated");
            region.commit();
            assertEquals(0, find("firm").getNumFound());

            new SupplierCommonNameProperty().saveOrUpdate("company=company, inc, incorporated, firm;technology=tech");
            assertEquals(1, find("firm").getNumFound());
        } finally {
            PersistenceService.closeInstance();
        }
    }

    /** A committed category is indexed by its own hook too, as the first-commit models are. */
    @Test
    public void committedCategoryIsIndexedByItsOwnHook() throws Exception {
        PersistenceService.setInstance(new PersistenceService());
        try {
            Category category = Category.DEFINITION.newInstance();
            category.setCode("FRUIT");
            category.setName("Kumquats");
            category.commit();
            assertEquals(1, EnterpriseSolrSearchServer.getInstance()
                .search(new SolrQuery("contents:(kumquats)"), 0, 10, "category").getResults().getNumFound());
        } finally {
            PersistenceService.closeInstance();
        }
    }

    /** A full build of the users' index puts a user's name in the searched text, never his password. */
    @Test
    public void usersFullBuildIndexesNoPassword() throws Exception {
        PersistenceService.setInstance(new PersistenceService());
        try {
            JDBCUtil.executeUpdate("INSERT INTO APPLICATION_USER (AU_ID, USERNAME, DISPLAY_NAME, PASSWORD, TEMPORARY_PASSWORD) VALUES (?, ?, ?, ?, ?)",
                new Object[] { "QUILL", "quill", "Quillon Tarvey", "ZixKHwHashed", Boolean.TRUE });
            PersistenceService.getInstance().commit();
            Job job = Job.DEFINITION.newInstance();
            job.setId(Long.valueOf(-1));
            JobContext context = new JobContext(job);
            context.setProperty(SSMIndexBuilderJob.ENTITY, "user");
            new SSMIndexBuilderJob().execute(context);

            SolrDocumentList found = EnterpriseSolrSearchServer.getInstance()
                .search(new SolrQuery("contents:(quillon)"), 0, 10, "user").getResults();
            assertEquals(1, found.getNumFound());
            assertFalse(found.get(0).toString(), found.get(0).toString().contains("Password"));
            assertFalse(found.get(0).toString().contains("ZixKHw"));
        } finally {
            PersistenceService.closeInstance();
        }
    }

    /**
     * A region deleted (record state 1) while its index update failed is listed for recovery; the
     * recovery run takes it out of the index, so it is no longer found.
     */
    @Test
    public void recoveryTakesARegionDeletedMeanwhileOutOfTheIndex() throws Exception {
        PersistenceService.setInstance(new PersistenceService());
        try {
            Region region = (Region) com.jalvolio.model.Region.DEFINITION.newInstance();
            region.setCode("GONE");
            region.setName("Zanzibarrow");
            region.commit();
            EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(region);
            assertEquals(1, find("zanzibarrow").getNumFound());

            JDBCUtil.executeUpdate("UPDATE HIERARCHY SET RECORD_STATE = 1 WHERE HIERARCHY_ID = ?", new Object[] { region.getId() });
            JDBCUtil.executeUpdate("INSERT INTO SEARCH_INDEX_RECOVERY (SEARCH_INDEX_RECOVERY_ID, ENTITY_TYPE, ENTITY_KEY_VALUE, CREATION_DATE) VALUES (?, ?, ?, ?)",
                new Object[] { Long.valueOf(94001), "region", region.getId(), new java.sql.Timestamp(System.currentTimeMillis()) });
            PersistenceService.getInstance().commit();
            Job job = Job.DEFINITION.newInstance();
            job.setId(Long.valueOf(-1));
            new SSMIndexBuilderRecoveryJob().execute(new JobContext(job));

            assertEquals(0, find("zanzibarrow").getNumFound());
        } finally {
            PersistenceService.closeInstance();
        }
    }

    /** An index read for one account keeps to its rows also when the account column is not searched. */
    @Test
    public void accountReadKeepsToItsAccountWhenTheAccountColumnIsNotSearched() throws Exception {
        Attribute account = Job.DEFINITION.getAttribute("applicationAccount");
        boolean searchable = account.isSearchable();
        account.setSearchable(false);
        try {
            assertTrue(Job.DEFINITION.getQuery("ACME").contains(" WHERE AA_ID = 'ACME'"));
        } finally {
            account.setSearchable(searchable);
        }
    }
}
