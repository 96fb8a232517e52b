package com.jalvolio.version.install.seeddata;

import com.jalvolio.exception.RMException;
import com.jalvolio.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Knows every seed data instance and which of them were already synchronized in this run, so that
 * the install and the upgrade handlers load each one once.
 */
public class SeedDataRegistry {

    private static final Logger s_log = Logger.getLogger(SeedDataRegistry.class.getName());

    private static final List<SeedData> s_all = new ArrayList<SeedData>();
    private static final Map<SeedData, Boolean> s_synchronized = new IdentityHashMap<SeedData, Boolean>();

    public static final SeedData TABLE_LANGUAGE = new TableSeedData("LANGUAGE");
    public static final SeedData TABLE_CURRENCY = new TableSeedData("CURRENCY");
    public static final SeedData TABLE_CURRENCY_DISPLAY_FORMAT = new TableSeedData("CURRENCY_DISPLAY_FORMAT");
    public static final SeedData TABLE_COUNTRY = new TableSeedData("COUNTRY");

    private SeedDataRegistry() {
    }

    static synchronized void register(SeedData data) {
        s_all.add(data);
    }

    public static synchronized List<SeedData> getSeedData() {
        return Collections.unmodifiableList(new ArrayList<SeedData>(s_all));
    }

    /**
     * Synchronizes the seed data unless that was already done in this run.
     */
    public static void synchronize(SeedData data) throws RMException {
        synchronized (SeedDataRegistry.class) {
            if (s_synchronized.containsKey(data)) {
                s_log.debug("Seed data " + data + " already synchronized");
                return;
            }
        }
        s_log.info("Synchronizing seed data " + data);
        data.synchronize();
        synchronized (SeedDataRegistry.class) {
            s_synchronized.put(data, Boolean.TRUE);
        }
    }

    /**
     * Synchronizes every registered seed data once, in registration order.
     */
    public static void synchronizeAll() throws RMException {
        for (SeedData data : getSeedData()) {
            synchronize(data);
        }
    }

    public static synchronized boolean isSynchronized(SeedData data) {
        return s_synchronized.containsKey(data);
    }
}
