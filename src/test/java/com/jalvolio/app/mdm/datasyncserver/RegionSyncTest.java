/*
 * Loads the program's Spring context against an in-memory database and registers a sync client, a
 * loopback HTTP server that receives RegionDTO posts at the client's servlet path. Each test gets
 * a fresh PersistenceService, commits regions in transactions, and reads deliveries from a queue
 * that the HTTP handler fills only when it answers 200. By setting the answer to 500, a test makes
 * deliveries fail; it then checks the FAILED records through the DAO and through the monitor's
 * JMX-backed persistence service, and triggers redelivery by invoking the recovery service's MBean
 * operations. Rolled-back and failed commits must leave no sync record. Teardown stops only what
 * the class started and puts back the earlier application context.
 */
package com.jalvolio.app.mdm.datasyncserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.app.mdm.datasyncserver.monitor.jmx.DsfJmxPersistenceService;
import com.jalvolio.model.mdm.DataSyncRecord;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.util.ContextProvider;
import com.melnenix.sync.common.HttpPost;
import com.melnenix.sync.common.MessageSerializer;
import com.melnenix.sync.common.config.HttpSyncClientConfig;
import com.melnenix.sync.server.SyncRecord;
import com.melnenix.sync.server.SyncServerManager;
import com.melnenix.sync.server.dataAccess.SyncRecordDao;
import com.melnenix.sync.server.monitor.jmx.registry.DsfJmxRegistry;
import com.melnenix.sync.server.monitor.jmx.registry.DsfJmxRegistryFactory;
import com.melnenix.sync.service.SynchronizationRecoveryService;
import com.melnenix.vsm.sync.dto.RegionDTO;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.management.ObjectName;

/**
 * A Region committed through the program's own model code reaches a sync client over HTTP, as
 * the Spring wiring of WEB-INF/applicationContext.xml joins Region, VSMDataSyncHelper, the
 * RegionSyncService and the sync server; a delivery the client refuses is kept as FAILED, shows
 * in the Data Sync monitor's JMX view and is delivered again once recovered through the recovery
 * service's JMX operations, which is how the monitor calls them. A region whose transaction rolls
 * back is never synced.
 */
public class RegionSyncTest {

    /**
     * Used as the client id, as the prefix of the node id, and as the target client that a failed
     * record must name.
     */
    private static final String CLIENT_ID = "CLIENT";
    /**
     * The same path is served by the HTTP handler and mapped to RegionDTO in the client config, so
     * region posts arrive at that handler.
     */
    private static final String SERVLET = "/client/RegionHttpSyncClientListener";

    private static FileSystemXmlApplicationContext s_ctx;
    private static HttpServer s_client;
    /**
     * Filled on the HTTP server's thread and read by the test thread, which is why a blocking
     * queue is used; only bodies answered with 200 are queued.
     */
    private static final BlockingQueue<String> s_received = new LinkedBlockingQueue<String>();
    /**
     * The status code the handler answers with; 200 by default, and set to 500 when a test wants
     * deliveries refused.
     */
    private static final AtomicInteger s_answer = new AtomicInteger(200);
    /**
     * Records whether this class started the system, so that stop only shuts down what was started
     * here.
     */
    private static boolean s_startedSystem;
    private static ApplicationContext s_previousContext;

    @BeforeClass
    public static void start() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections; the pool
        // is reset after the URL is set, so its next connections use that URL, and the schema is
        // created on it.
        System.setProperty("ssm.db.url", "jdbc:h2:mem:regionsync;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1");
        ConnectionPoolFactory.getInstance().reset();
        SchemaManager.getInstance().synchronizeSchema(true, true);

        // the sync client: takes RegionDTO posts, answers with the status the test sets
        s_client = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s_client.createContext(SERVLET, ex -> {
            String body = HttpPost.read(ex.getRequestBody());
            int status = s_answer.get();
            if (status == 200) {
                s_received.add(body);
            }
            // A length of -1 sends the status with no body; refused posts are answered but not
            // queued.
            ex.sendResponseHeaders(status, -1);
            ex.close();
        });
        s_client.start();

        // The current context is saved before the new one is loaded, so stop can restore it.
        s_previousContext = ContextProvider.getApplicationContext();
        s_ctx = new FileSystemXmlApplicationContext("file:src/main/webapp/WEB-INF/applicationContext.xml");

        // the client registers with this application's sync server for regions
        HttpSyncClientConfig config = new HttpSyncClientConfig();
        config.setClientId(CLIENT_ID);
        config.setClientNodeId(CLIENT_ID + "-1");
        config.setApplicationName("Regions");
        config.setProtocol("http");
        config.setClientAddress("localhost");
        config.setPort(s_client.getAddress().getPort());
        config.setMessageSerializerClassName(MessageSerializer.class.getName());
        config.getClassToServlet().put(RegionDTO.class.getName(), SERVLET);
        // Registers the client with the sync server from the loaded context, so committed regions
        // are sent to the loopback port.
        s_ctx.getBean(SyncServerManager.class).registerClient(config);

        // The system is started only when nothing has started it yet, so a running system is left
        // alone.
        if (!SystemInitializer.isInitialized()) {
            // Region syncs only once the system runs; no registry work is needed here
            SystemInitializer.start(Object.class.getName());
            s_startedSystem = true;
        }
    }

    @AfterClass
    public static void stop() {
        if (s_startedSystem) {
            SystemInitializer.stop();
        }
        if (s_ctx != null) {
            s_ctx.close();
            // no closed context for code running after this test
            new ContextProvider().setApplicationContext(s_previousContext);
        }
        if (s_client != null) {
            s_client.stop(0);
        }
    }

    @Before
    public void bind() {
        // Each test starts with an empty queue, status 200 and its own PersistenceService, so a
        // 500 or leftover deliveries from an earlier test do not leak into the next.
        s_received.clear();
        s_answer.set(200);
        PersistenceService.setInstance(new PersistenceService());
    }

    @After
    public void close() {
        PersistenceService.closeInstance();
    }

    /**
     * Saves a new region in a transaction of the program's transaction manager (as the
     * @Transactional code does, e.g. the region seed data), rolled back when asked.
     */
    private static Region saveRegion(final String code, final String name, final boolean rollback) {
        // Runs the commit inside a TransactionTemplate of the context's transaction manager. A
        // checked exception from commit is wrapped so that it escapes the lambda, and
        // setRollbackOnly makes the template roll back at the end instead of committing. The
        // region is returned in both cases, so its id can be read even after a rollback.
        TransactionTemplate tx = new TransactionTemplate(s_ctx.getBean(PlatformTransactionManager.class));
        return tx.execute(status -> {
            Region r = (Region) com.jalvolio.model.Region.DEFINITION.newInstance();
            r.setCode(code);
            r.setName(name);
            try {
                r.commit();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            if (rollback) {
                status.setRollbackOnly();
            }
            return r;
        });
    }

    private static Region commitRegion(String code, String name) {
        return saveRegion(code, name, false);
    }

    /** The next delivery of one of the given regions (deliveries of other regions are skipped). */
    private static RegionDTO nextDelivery(Region... regions) throws InterruptedException {
        // Consumes deliveries until one matches a given region's id, discarding the rest, such as
        // regions from earlier tests; the loop only ends through the AssertionError raised when
        // nothing arrives for 15 seconds.
        while (true) {
            RegionDTO dto = nextDelivery();
            for (Region region : regions) {
                if (region.getId().equals(dto.getId())) {
                    return dto;
                }
            }
        }
    }

    private static RegionDTO nextDelivery() throws InterruptedException {
        // Waits up to 15 seconds; on timeout, the failure message lists the records that the DAO's
        // fetch returns, along with their messages, to show what was queued but not delivered.
        String xml = s_received.poll(15, TimeUnit.SECONDS);
        if (xml == null) {
            StringBuilder sb = new StringBuilder("nothing reached the sync client; queued:");
            for (SyncRecord r : s_ctx.getBean(SyncRecordDao.class).fetch(false, null, null, null, null, 1, 100)) {
                sb.append("\n").append(r).append(" ").append(r.getMessage());
            }
            throw new AssertionError(sb.toString());
        }
        return (RegionDTO) MessageSerializer.fromXml(xml);
    }

    /**
     * Polls every 100 ms, for up to 15 seconds, for a FAILED record with this entity id whose
     * target is this test's client.
     */
    private static SyncRecord awaitFailed(String entityId) throws InterruptedException {
        SyncRecordDao dao = s_ctx.getBean(SyncRecordDao.class);
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (SyncRecord r : dao.findByStatus(SyncRecord.STATUS_FAILED)) {
                if (entityId.equals(r.getEntityId()) && CLIENT_ID.equals(r.getTargetClient())) {
                    return r;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no failed sync record for region " + entityId);
    }

    private static void invokeRecovery(String operation, Object[] args, String[] signature) throws Exception {
        DsfJmxRegistry reg = DsfJmxRegistryFactory.getInstance();
        // Copies the registry's lookup result, and every registered recovery service receives the
        // operation; at least one must exist. Null args and signature are passed for an operation
        // with no parameters.
        List<ObjectName> names = new java.util.ArrayList<ObjectName>(reg.lookupByType(SynchronizationRecoveryService.class));
        assertFalse("no recovery service registered", names.isEmpty());
        for (ObjectName name : names) {
            reg.getMBeanServer().invoke(name, operation, args, signature);
        }
    }

    @Test
    public void committedRegionReachesTheClient() throws Exception {
        Region r = commitRegion("EUR", "Europe");
        RegionDTO dto = nextDelivery(r);
        assertEquals(r.getId(), dto.getId());
        assertEquals("EUR", dto.getCode());
        assertEquals("Europe", dto.getName());
        assertEquals(r.getVsmId(), dto.getVsmId());
    }

    /** The active sync records of an entity as the Data Sync monitor's table reads them (over JMX). */
    private static List<DataSyncRecord> monitorRecords(String entityId) throws Exception {
        // Temporarily swaps the global persistence service for one backed by the
        // "SyncRecordTableView" MBean, runs a query with a page size of 20, and copies the results
        // before the finally block restores the real service, even when the query throws.
        PersistenceService real = PersistenceService.getInstance();
        PersistenceService.clearInstance();
        PersistenceService.setInstance(new DsfJmxPersistenceService(DsfJmxRegistryFactory.getInstance().getMBeanServer(),
            "SyncRecordTableView"));
        try {
            // a page of the monitor's table
            ObjectQuery<DataSyncRecord> page = DataSyncRecord.select().where(DataSyncRecord._ENTITY__ID.isEqualTo(entityId));
            page.setPageSize(20);
            return new java.util.ArrayList<DataSyncRecord>(page.execute());
        } finally {
            PersistenceService.clearInstance();
            PersistenceService.setInstance(real);
        }
    }

    /**
     * A logical delete is an update of the region (record state 1), which RegionDTOBuilder sends
     * as action "delete".
     */
    @Test
    public void deletedRegionReachesTheClientAsADelete() throws Exception {
        final Region r = commitRegion("AN", "Antarctica");
        // The first delivery, the insert, is consumed so that the next delivery of r is the
        // delete.
        nextDelivery(r);
        new TransactionTemplate(s_ctx.getBean(PlatformTransactionManager.class)).execute(status -> {
            try {
                r.delete();
                PersistenceService.getInstance().commit();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return null;
        });
        assertEquals("delete", nextDelivery(r).getAction());
    }

    @Test
    public void refusedDeliveryShowsInTheMonitorAndIsRecoveredForItsRecord() throws Exception {
        // With 500, the handler queues nothing, so once the record shows as FAILED the queue must
        // still be empty.
        s_answer.set(500);
        Region r = commitRegion("AS", "Asia");
        awaitFailed(r.getId().toString());
        assertTrue(s_received.isEmpty());

        List<DataSyncRecord> shown = monitorRecords(r.getId().toString());
        assertEquals(1, shown.size());
        DataSyncRecord dsr = shown.get(0);
        assertEquals(SyncRecord.STATUS_FAILED, dsr.getSTATUS());
        assertEquals(CLIENT_ID, dsr.getTARGET_CLIENT());
        assertEquals(RegionDTO.class.getName(), dsr.getENTITY_TYPE());
        assertTrue(dsr.getMESSAGE(), dsr.getMESSAGE().contains("500"));
        assertTrue(dsr.getRETRIES().intValue() >= 1);

        // the monitor's "recover" on the selected record
        s_answer.set(200);
        // The recover operation's signature is three String parameters, passed in the order target
        // client, entity id, entity type, taken from the record the monitor shows.
        String s = String.class.getCanonicalName();
        invokeRecovery("recover", new Object[] {dsr.getTARGET_CLIENT(), dsr.getENTITY_ID(), dsr.getENTITY_TYPE()},
                new String[] {s, s, s});
        assertEquals("AS", nextDelivery(r).getCode());
    }

    @Test
    public void recoverAllRedeliversEveryFailedRecord() throws Exception {
        s_answer.set(500);
        Region a = commitRegion("AF", "Africa");
        Region b = commitRegion("OC", "Oceania");
        awaitFailed(a.getId().toString());
        awaitFailed(b.getId().toString());

        s_answer.set(200);
        invokeRecovery("recoverAll", null, null);
        java.util.Set<Long> delivered = new java.util.HashSet<Long>();
        // Order is not fixed, so the two deliveries are collected in a set and compared with both
        // ids.
        delivered.add(nextDelivery(a, b).getId());
        delivered.add(nextDelivery(a, b).getId());
        assertEquals(new java.util.HashSet<Long>(java.util.Arrays.asList(a.getId(), b.getId())), delivered);
    }

    private static int recordsFor(String entityId) {
        SyncRecordDao dao = s_ctx.getBean(SyncRecordDao.class);
        Object[] id = new Object[] {entityId};
        // Adds the DAO's counts for both values of its first argument, so a record for the entity
        // counts whichever way that flag is set.
        return dao.count(false, "ENTITY_ID = ?", id) + dao.count(true, "ENTITY_ID = ?", id);
    }

    @Test
    public void regionOfARolledBackTransactionIsNotSynced() throws Exception {
        // The id is read from the returned region even though its transaction was rolled back.
        String rolledBackId = saveRegion("XX", "Never", true).getId().toString();

        // a later committed region is delivered; by then the rolled back one would have been too
        assertEquals("NAM", nextDelivery(commitRegion("NAM", "North America")).getCode());
        assertEquals(0, recordsFor(rolledBackId));
    }

    /**
     * A plain commit (no surrounding transaction) queues the sync only once the commit
     * succeeded: a commit that fails leaves no sync record.
     */
    @Test
    public void regionWhoseCommitFailsIsNotSynced() throws Exception {
        Region r = (Region) com.jalvolio.model.Region.DEFINITION.newInstance();
        r.setCode("YY");
        r.setName("Never either");
        // No surrounding transaction here: the region is saved and the service is marked
        // rollback-only, so commit must throw PersistenceException.
        PersistenceService.getInstance().saveOrUpdate(r);
        PersistenceService.getInstance().setRollbackOnly();
        try {
            PersistenceService.getInstance().commit();
            fail("a rollback-only commit must fail");
        } catch (PersistenceException expected) {
        }
        String rolledBackId = r.getId().toString();

        // By the time this later region is delivered, a sync for YY would have been queued too, so
        // zero records for YY shows that none was made.
        assertEquals("SA", nextDelivery(commitRegion("SA", "South America")).getCode());
        assertEquals(0, recordsFor(rolledBackId));
    }
}
