// Stand-in for the data-sync library's server manager: a small working replacement written from its callers.
package com.melnenix.sync.server;

import com.melnenix.sync.common.HttpPost;
import com.melnenix.sync.common.MessageSerializer;
import com.melnenix.sync.common.SyncAction;
import com.melnenix.sync.common.config.HttpSyncClientConfig;
import com.melnenix.sync.server.dataAccess.ClientConfigDao;
import com.melnenix.sync.server.dataAccess.SyncRecordDao;
import com.melnenix.sync.server.monitor.jmx.SyncRecordTableView;
import com.melnenix.sync.server.monitor.jmx.registry.DsfJmxRegistry;
import com.melnenix.sync.server.monitor.jmx.registry.DsfJmxRegistryFactory;
import com.melnenix.sync.service.ConfigurableDtoBuilder;
import com.melnenix.sync.service.InitialSyncIdGenerator;
import com.melnenix.sync.service.SynchronizationRecoveryService;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * The sync server: queues sync records for the clients that take an entity's DTO class, and runs
 * the transmitter thread that delivers pending records -- to an in-process client
 * ({@link LocalClientConfig}) by a direct call, to a registered remote client by an HTTP POST of
 * the DTO (XML) to protocol://address:port/servlet-path. Delivered records move to the audit
 * table; failed ones stay with status FAILED, the error and a retry count until recovered.
 * {@link #init()} registers the JMX views "SyncRecordTableView" (active records),
 * "SyncRecordAuditView" (delivered records) and the recovery service, and starts the transmitter.
 */
public class SyncServerManager {

    private static final Logger LOG = Logger.getLogger(SyncServerManager.class);

    private static final long IDLE_WAIT_MS = 10000L;
    private static final long AUDIT_KEEP_MS = 30L * 24 * 60 * 60 * 1000;

    private SyncRecordDao syncRecordDao;
    private ClientConfigDao clientConfigDao;
    private Set<LocalClientConfig> serverSideClients = Collections.emptySet();
    private Map<String, InitialSyncIdGenerator> initialSyncIdGenerators = Collections.emptyMap();
    private final Map<String, ConfigurableDtoBuilder<?>> dtoBuilders = new ConcurrentHashMap<String, ConfigurableDtoBuilder<?>>();
    private String sourceApplication = "VSM";
    private File syncServerHome;
    private URL transmitterNotificationURL;
    private boolean cleanupThreadEnabled = true;

    private final Object lock = new Object();
    private Thread transmitter;
    private volatile boolean running;
    private boolean wakeUp;

    public void setSyncRecordDao(SyncRecordDao syncRecordDao) {
        this.syncRecordDao = syncRecordDao;
    }

    public void setClientConfigDao(ClientConfigDao clientConfigDao) {
        this.clientConfigDao = clientConfigDao;
    }

    public void setServerSideClientConfig(Set<LocalClientConfig> clients) {
        this.serverSideClients = clients == null ? Collections.<LocalClientConfig> emptySet() : clients;
    }

    /** DTO class name -> source of all ids for the initial sync of a newly registered client. */
    public void setInitialSyncIdGenerators(Map<String, InitialSyncIdGenerator> generators) {
        this.initialSyncIdGenerators = generators == null ? Collections.<String, InitialSyncIdGenerator> emptyMap() : generators;
    }

    /** DTO class name -> builder; also registered by each SynchronizationService on use. */
    public void setDtoBuilders(Map<String, ConfigurableDtoBuilder<?>> builders) {
        if (builders != null) {
            dtoBuilders.putAll(builders);
        }
    }

    public void registerDtoBuilder(String entityType, ConfigurableDtoBuilder<?> builder) {
        dtoBuilders.put(entityType, builder);
    }

    /** Name written as the source application of every record. */
    public void setSourceApplication(String sourceApplication) {
        this.sourceApplication = sourceApplication;
    }

    /** Folder of the server's working files; failed deliveries leave their last DTO there. */
    public void setSyncServerHome(File home) {
        this.syncServerHome = home;
    }

    /** URL called (GET) whenever records are queued, to wake a transmitter running elsewhere. */
    public void setTransmitterNotificationURL(URL notifLocation) {
        this.transmitterNotificationURL = notifLocation;
    }

    /** When enabled the transmitter also drops audit records older than 30 days. */
    public void setCleanupThreadEnabled(boolean cleanupEnabled) {
        this.cleanupThreadEnabled = cleanupEnabled;
    }

    public void init() throws Exception {
        DsfJmxRegistry reg = DsfJmxRegistryFactory.getInstance();
        reg.register(new SyncRecordTableView(syncRecordDao, false), SyncRecordTableView.class, "SyncRecordTableView");
        reg.register(new SyncRecordTableView(syncRecordDao, true), SyncRecordTableView.class, "SyncRecordAuditView");
        reg.register(new SynchronizationRecoveryService(this), SynchronizationRecoveryService.class, "SynchronizationRecoveryService");
        // records whose sending a stop cut short are sent again
        for (SyncRecord r : syncRecordDao.findByStatus(SyncRecord.STATUS_SENDING)) {
            r.setStatus(SyncRecord.STATUS_PENDING);
            syncRecordDao.update(r);
        }
        initTransmitter();
    }

    public void destroy() {
        shutdownTransmitter();
    }

    public void initTransmitter() {
        synchronized (lock) {
            if (running) {
                return;
            }
            running = true;
            transmitter = new Thread(new Runnable() {
                public void run() {
                    transmitLoop();
                }
            }, "dsf-transmitter");
            transmitter.setDaemon(true);
            transmitter.start();
        }
    }

    public void shutdownTransmitter() {
        Thread t;
        synchronized (lock) {
            running = false;
            lock.notifyAll();
            t = transmitter;
            transmitter = null;
        }
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(30000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Queues one entity for every client taking its DTO class (of the channel, when given). */
    public void queue(String entityType, String entityId, String channel, SyncAction action) {
        for (String client : targetClients(entityType, channel)) {
            SyncRecord r = new SyncRecord();
            r.setEntityType(entityType);
            r.setEntityId(entityId);
            r.setSourceApp(sourceApplication);
            r.setTargetClient(client);
            r.setTargetChannel(channel);
            r.setAction(action == null ? SyncAction.UPDATE.name() : action.name());
            r.setStatus(SyncRecord.STATUS_PENDING);
            syncRecordDao.insertIfNotPending(r);
        }
        notifyTransmitter();
    }

    /**
     * Stores a remote client's registration, then queues the initial sync of each of its DTO
     * classes not yet synced to it (when an id generator for that class is configured).
     */
    public void registerClient(HttpSyncClientConfig config) {
        clientConfigDao.save(config);
        for (String entityType : clientConfigDao.findPendingInitialSyncs(config.getClientId())) {
            InitialSyncIdGenerator gen = initialSyncIdGenerators.get(entityType);
            if (gen == null) {
                continue;
            }
            String channel = config.getChannelSelection().get(entityType);
            try {
                ResultSet rs = gen.getIds(channel);
                List<String> ids = new ArrayList<String>();
                while (rs.next()) {
                    ids.add(rs.getString("eid"));
                }
                rs.close();
                for (String id : ids) {
                    SyncRecord r = new SyncRecord();
                    r.setEntityType(entityType);
                    r.setEntityId(id);
                    r.setSourceApp(sourceApplication);
                    r.setTargetClient(config.getClientId());
                    r.setTargetChannel(channel);
                    r.setAction(SyncAction.CREATE.name());
                    syncRecordDao.insertIfNotPending(r);
                }
                clientConfigDao.setInitialSyncDone(config.getClientId(), entityType);
            } catch (Exception e) {
                LOG.error("Initial sync of " + entityType + " for " + config.getClientId() + " failed", e);
            } finally {
                gen.close();
            }
        }
        notifyTransmitter();
    }

    /** Puts failed records back to pending (null arguments match all) and wakes the transmitter. */
    public void recover(String targetClient, String entityId, String entityType) {
        int n = syncRecordDao.resetFailed(targetClient, entityId, entityType);
        LOG.info("Recovering " + n + " sync record(s)");
        notifyTransmitter();
    }

    /** Wakes this JVM's transmitter. */
    public void wakeTransmitter() {
        synchronized (lock) {
            wakeUp = true;
            lock.notifyAll();
        }
    }

    /** Wakes the transmitter now (and the one behind the notification URL, if set). */
    public void notifyTransmitter() {
        wakeTransmitter();
        URL url = transmitterNotificationURL;
        if (url != null) {
            try {
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(5000);
                con.setReadTimeout(5000);
                try (InputStream in = con.getInputStream()) {
                    while (in.read() >= 0) {
                        // drain
                    }
                }
                con.disconnect();
            } catch (Exception e) {
                LOG.debug("Transmitter notification to " + url + " failed: " + e.getMessage());
            }
        }
    }

    /** Delivers every pending record once; returns how many were delivered. */
    public int deliverPending() {
        int delivered = 0;
        for (SyncRecord r : syncRecordDao.findByStatus(SyncRecord.STATUS_PENDING)) {
            if (deliver(r)) {
                delivered++;
            }
        }
        return delivered;
    }

    private void transmitLoop() {
        while (running) {
            try {
                deliverPending();
                if (cleanupThreadEnabled) {
                    syncRecordDao.deleteAuditBefore(new Date(System.currentTimeMillis() - AUDIT_KEEP_MS));
                }
            } catch (Throwable t) {
                LOG.error("Sync transmitter pass failed", t);
            }
            synchronized (lock) {
                if (!wakeUp && running) {
                    try {
                        lock.wait(IDLE_WAIT_MS);
                    } catch (InterruptedException e) {
                        running = false;
                    }
                }
                wakeUp = false;
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean deliver(SyncRecord r) {
        Object dto = null;
        try {
            // no longer pending: a change queued while this one's DTO is built and sent gets a record of its own
            r.setStatus(SyncRecord.STATUS_SENDING);
            syncRecordDao.update(r);
            ConfigurableDtoBuilder<?> builder = dtoBuilders.get(r.getEntityType());
            if (builder == null) {
                throw new IllegalStateException("No DTO builder for " + r.getEntityType());
            }
            LocalClientConfig local = localClient(r.getTargetClient(), r.getEntityType());
            if (local != null) {
                dto = builder.getDTO(r.getEntityId(), Collections.<String, String> emptyMap());
                if (dto == null) {
                    throw new IllegalStateException("No " + r.getEntityType() + " with id " + r.getEntityId());
                }
                ((AbstractServerSideClient) local.getClient()).sync(dto);
            } else {
                ClientConfig cc = remoteClient(r.getTargetClient(), r.getEntityType());
                if (cc == null) {
                    throw new IllegalStateException("Client " + r.getTargetClient() + " is not registered for " + r.getEntityType());
                }
                dto = builder.getDTO(r.getEntityId(), cc.getBuilderParameters(r.getEntityType()));
                if (dto == null) {
                    throw new IllegalStateException("No " + r.getEntityType() + " with id " + r.getEntityId());
                }
                String path = cc.getServletPath(r.getEntityType());
                String url = cc.getProtocol() + "://" + cc.getAddress() + (cc.getPort() == null ? "" : ":" + cc.getPort())
                        + (path.startsWith("/") ? path : "/" + path);
                HttpPost.post(url, MessageSerializer.toXml(dto));
            }
            r.setStatus(SyncRecord.STATUS_DELIVERED);
            r.setMessage(null);
            syncRecordDao.moveToAudit(r);
            return true;
        } catch (Throwable t) {
            LOG.warn("Delivery of " + r + " failed: " + t);
            r.setStatus(SyncRecord.STATUS_FAILED);
            r.setRetries(r.getRetries() + 1);
            r.setMessage(t.toString());
            syncRecordDao.update(r);
            keepFailedDto(r, dto);
            return false;
        }
    }

    private void keepFailedDto(SyncRecord r, Object dto) {
        if (syncServerHome == null || dto == null) {
            return;
        }
        try {
            File dir = new File(syncServerHome, "failed");
            dir.mkdirs();
            java.nio.file.Files.write(new File(dir, r.getId() + ".xml").toPath(),
                    MessageSerializer.toXml(dto).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (Exception e) {
            LOG.debug("Cannot keep failed DTO of " + r + ": " + e.getMessage());
        }
    }

    private List<String> targetClients(String entityType, String channel) {
        List<String> clients = new ArrayList<String>();
        for (LocalClientConfig local : serverSideClients) {
            if (local.getEntityTypes().contains(entityType) && (channel == null || channel.equals(local.getClientId()))
                    && !clients.contains(local.getClientId())) {
                clients.add(local.getClientId());
            }
        }
        if (clientConfigDao != null) {
            for (ClientConfig cc : clientConfigDao.findAll()) {
                if (cc.getServletPath(entityType) == null || clients.contains(cc.getClientId())) {
                    continue;
                }
                String selected = cc.getChannel(entityType);
                if (channel == null || channel.equals(selected) || (selected == null && channel.equals(cc.getClientId()))) {
                    clients.add(cc.getClientId());
                }
            }
        }
        return clients;
    }

    private LocalClientConfig localClient(String clientId, String entityType) {
        for (LocalClientConfig local : serverSideClients) {
            if (local.getClientId().equals(clientId) && local.getEntityTypes().contains(entityType)) {
                return local;
            }
        }
        return null;
    }

    private ClientConfig remoteClient(String clientId, String entityType) {
        if (clientConfigDao == null) {
            return null;
        }
        for (ClientConfig cc : clientConfigDao.findByClientId(clientId)) {
            if (cc.getServletPath(entityType) != null) {
                return cc;
            }
        }
        return null;
    }
}
