/*
 * Checks that the start turns on search indexes a finished build left enabled. It starts the
 * application with the search server GatewayUi gives, saves a region and finds no hit. It then
 * marks the region index enabled and 100 percent complete in SEARCH_INDEX and restarts the system.
 * A region saved after that is found.
 */
package com.ibm.melnenix.ssm.indexserver;

import static org.junit.Assert.assertEquals;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.util.JDBCUtil;


import org.apache.solr.client.solrj.SolrQuery;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.SearchServer;

/**
 * The start turns on the search indexes that a finished build left enabled: before that a saved
 * region reaches no index; after a restart it reaches the search server.
 */
public class SearchIndexStartTest {

    private static SearchServer s_server;

    @BeforeClass
    public static void start() throws Exception {
        // The server is taken before the application starts and is stopped once all tests have
        // run.
        s_server = GatewayUi.searchServer();
        GatewayUi.start();
    }

    @AfterClass
    public static void stop() {
        s_server.stop();
    }

    /**
     * Commits a new region in its own persistence instance, closed in finally, and returns the hit
     * count for its name in the "region" index. The name goes into the query as it is, so the
     * callers pass single words.
     */
    private static long saveAndFind(String code, String name) throws Exception {
        PersistenceService.setInstance(new PersistenceService());
        try {
            Region region = (Region) com.jalvolio.model.Region.DEFINITION.newInstance();
            region.setCode(code);
            region.setName(name);
            region.commit();
            return EnterpriseSolrSearchServer.getInstance().search(new SolrQuery("contents:(" + name + ")"), 0, 10, "region")
                .getResults().getNumFound();
        } finally {
            PersistenceService.closeInstance();
        }
    }

    @Test
    public void indexLeftEnabledIsOnAfterARestart() throws Exception {
        assertEquals(0, saveAndFind("PAT", "Patagonia"));

        // as a finished index build leaves the region index's record
        PersistenceService.setInstance(new PersistenceService());
        try {
            // One row per entity type; only the "region" row is changed, to the values a finished
            // build leaves.
            JDBCUtil.executeUpdate("UPDATE SEARCH_INDEX SET STATUS = ?, PCT_COMPLETE = ? WHERE ENTITY_TYPE = ?",
                    new Object[] { "enabled", Integer.valueOf(100), "region" });
            PersistenceService.getInstance().commit();
        } finally {
            PersistenceService.closeInstance();
        }
        // Only the new start reads the changed status, so the record must be committed before it.
        SystemInitializer.stop();
        SystemInitializer.start(SystemInitializer.DEFAULT_REGISTRY);

        // A name other than the first one's, so the one hit can only be the region saved after the
        // restart.
        assertEquals(1, saveAndFind("TIE", "Tierradelfuego"));
    }
}
