package com.jalvolio.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.or.PersistenceService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The version rules the upgrade rests on: five-part numeric ordering, the stored text read back,
 * and which of the first-commit handlers run from a stored version.
 */
public class VersionTest {

    @BeforeClass
    public static void database() throws Exception {
        // a few handler constructors read the catalog
        System.setProperty("ssm.db.url", "jdbc:h2:mem:version-test;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1");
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

    private static Version v(int a, int b, int c, int d, int e) {
        return new Version(a, b, c, d, e);
    }

    @Test
    public void versionsOrderPartByPartAsNumbersAndReadBackAsStored() {
        assertTrue(v(10, 1, 3, 10, 0).compareTo(v(10, 1, 3, 9, 0)) > 0);
        assertTrue(v(9, 5, 0, 1, 3).compareTo(v(10, 0, 0, 0, 0)) < 0);
        // "any x" handlers start after every version of their line and before the next line
        Version any1012 = v(10, 1, 2, Integer.MAX_VALUE, Integer.MAX_VALUE);
        assertTrue(any1012.compareTo(v(10, 1, 2, 0, 8)) > 0);
        assertTrue(any1012.compareTo(v(10, 1, 3, 0, 0)) < 0);
        for (Version x : new Version[] { v(10, 1, 3, 19, 0), any1012, v(6, 5, 0, 0, 43) }) {
            assertEquals(x, Version.parse(x.toString()));
            assertEquals(x.hashCode(), Version.parse(x.toString()).hashCode());
        }
        assertEquals(v(10, 1, 3, 0, 0), Version.parse(" 10.1.3 "));
    }

    /** The handlers that run from the stored version, by the rule of UpgradeManager. */
    private static List<MultiTaskUpgradeHandler> pending(List<MultiTaskUpgradeHandler> handlers, Version stored) {
        List<MultiTaskUpgradeHandler> run = new ArrayList<MultiTaskUpgradeHandler>();
        Version current = stored;
        for (MultiTaskUpgradeHandler h : handlers) {
            if (h.getFromVersion().compareTo(current) >= 0) {
                run.add(h);
                current = h.getToVersion();
            }
        }
        return run;
    }

    @Test
    public void handlersChainFromTheStoredVersionToTheLatest() {
        List<MultiTaskUpgradeHandler> handlers = UpgradeManager.getInstance().getHandlers();
        // all 227 UpgradeFrom* classes, none left out
        assertEquals(227, handlers.size());
        for (MultiTaskUpgradeHandler h : handlers)
            assertTrue(h.toString(), h.getToVersion().compareTo(h.getFromVersion()) > 0);

        // from the oldest supported version every handler runs, none is passed over
        List<MultiTaskUpgradeHandler> all = pending(handlers, handlers.get(0).getFromVersion());
        List<String> skipped = new ArrayList<String>();
        for (MultiTaskUpgradeHandler h : handlers) {
            if (!all.contains(h))
                skipped.add(h.toString());
        }
        assertEquals("handlers passed over", new ArrayList<String>(), skipped);
        assertEquals(UpgradeManager.getInstance().getLatestVersion(), all.get(all.size() - 1).getToVersion());

        // a database between two lines continues with the "any x" handler of its line
        List<MultiTaskUpgradeHandler> from1012 = pending(handlers, v(10, 1, 2, 0, 8));
        assertEquals("com.jalvolio.version.handler10130.UpgradeFrom1012xxto101300", from1012.get(0).getClass().getName());
        // the 10.1.1.x handlers are part of the chain
        List<MultiTaskUpgradeHandler> from10111 = pending(handlers, v(10, 1, 1, 20, 0));
        assertEquals(v(10, 1, 1, 20, Integer.MAX_VALUE), from10111.get(0).getFromVersion());
    }
}
