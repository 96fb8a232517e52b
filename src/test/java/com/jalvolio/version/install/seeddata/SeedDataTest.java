package com.jalvolio.version.install.seeddata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.app.gateway.seeddata.VSMSeedData;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.model.Reference;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.install.SynchronizeSeedDataTask;
import com.jalvolio.version.install.seeddata.reference.ReferenceSeedData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Seed data as the upgrade handlers load it (SynchronizeSeedDataTask): loaded once, and not again
 * when several handlers of one upgrade name it or a later run synchronizes it anew.
 */
public class SeedDataTest {

    @BeforeClass
    public static void createSchema() throws Exception {
        System.setProperty("ssm.db.url", "jdbc:h2:mem:seeddata-test;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1");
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

    private static int csvRows(String resource) throws Exception {
        BufferedReader r = new BufferedReader(new InputStreamReader(SeedDataTest.class.getClassLoader().getResourceAsStream(resource), "UTF-8"));
        int n = -1;
        for (String line = r.readLine(); line != null; line = r.readLine()) {
            if (line.trim().length() > 0)
                n++;
        }
        r.close();
        return n;
    }

    @Test
    public void tableSeedDataIsLoadedOnceAndNotTwice() throws Exception {
        int rows = csvRows("com/jalvolio/version/install/seeddata/LANGUAGE.csv");
        assertTrue(rows > 0);
        // three handlers of one upgrade name the same seed data (as SeedDataRegistry.TABLE_LANGUAGE;
        // an instance of its own here, which no other test of this run has synchronized)
        SeedData language = new TableSeedData("LANGUAGE");
        for (int i = 0; i < 3; i++)
            new SynchronizeSeedDataTask(language).doTask();
        assertTrue(SeedDataRegistry.isSynchronized(language));
        assertEquals(rows, JDBCUtil.executeCount("SELECT COUNT(*) FROM LANGUAGE"));

        // a later run synchronizes the table again: the keys present are left alone
        new TableSeedData("LANGUAGE").synchronize();
        assertEquals(rows, JDBCUtil.executeCount("SELECT COUNT(*) FROM LANGUAGE"));
    }

    @Test
    public void codedSeedDataIsLoadedOnceAndNotTwice() throws Exception {
        // as GatewaySeedData.VSM_SEED_DATA
        SeedData vsm = new VSMSeedData();
        new SynchronizeSeedDataTask(vsm).doTask();
        assertEquals(3, JDBCUtil.executeCount("SELECT COUNT(*) FROM IMPLEMENTATION"));
        new SynchronizeSeedDataTask(vsm).doTask();
        // a later run
        new VSMSeedData().synchronize();
        assertEquals(3, JDBCUtil.executeCount("SELECT COUNT(*) FROM IMPLEMENTATION"));
    }

    /**
     * Every table and reference file of the gateway's seed data is on the class path and its rows
     * are stored once: a later run adds none.
     */
    @Test
    public void gatewaySeedFilesAreReadAndStoredOnce() throws Exception {
        List<SeedData> files = new ArrayList<SeedData>();
        for (Field field : GatewaySeedData.class.getFields()) {
            Object data = field.get(null);
            if (data instanceof TableSeedData || data instanceof ReferenceSeedData)
                files.add((SeedData) data);
        }
        files.remove(GatewaySeedData.APPLICATION_ACCOUNT);
        files.add(0, GatewaySeedData.APPLICATION_ACCOUNT);
        files.add(SeedDataRegistry.TABLE_CURRENCY);
        files.add(SeedDataRegistry.TABLE_COUNTRY);
        for (int run = 0; run < 2; run++) {
            for (SeedData data : files) {
                data.synchronize();
                String resource, count;
                if (data instanceof TableSeedData) {
                    resource = ((TableSeedData) data).getResourcePath();
                    count = "SELECT COUNT(*) FROM " + ((TableSeedData) data).getTable();
                } else {
                    resource = "com/jalvolio/version/install/seeddata/reference/" + ((ReferenceSeedData) data).getCategory() + ".csv";
                    count = "SELECT COUNT(*) FROM REFERENCE WHERE CATEGORY = '" + ((ReferenceSeedData) data).getCategory() + "'";
                }
                int rows = csvRows(resource);
                assertTrue(resource, rows > 0);
                assertEquals(resource, rows, JDBCUtil.executeCount(count));
            }
        }
    }

    /**
     * A reference value the administrator deleted (logically) is still present: synchronizing
     * its category again does not add it anew.
     */
    @Test
    public void referenceSeedDataDoesNotReAddDeletedValues() throws Exception {
        // the category's file, on the class path of the tests
        File dir = new File(new File(SeedDataTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
            "com/jalvolio/version/install/seeddata/reference");
        dir.mkdirs();
        File csv = new File(dir, "seed_test.csv");
        Writer w = new OutputStreamWriter(new FileOutputStream(csv), "UTF-8");
        w.write("subcategory,text\nred,Red\nblue,Blue\n");
        w.close();
        try {
            new SynchronizeSeedDataTask(new ReferenceSeedData("seed_test")).doTask();
            assertEquals(2, JDBCUtil.executeCount("SELECT COUNT(*) FROM REFERENCE WHERE CATEGORY = 'seed_test'"));

            Reference red = Reference.select().where(Reference.CATEGORY.isEqualTo("seed_test").and(Reference.SUBCATEGORY.isEqualTo("red"))).execute().get(0);
            red.delete();
            PersistenceService.getInstance().commit();

            // a later run
            new ReferenceSeedData("seed_test").synchronize();
            assertEquals(2, JDBCUtil.executeCount("SELECT COUNT(*) FROM REFERENCE WHERE CATEGORY = 'seed_test'"));
            assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM REFERENCE WHERE CATEGORY = 'seed_test' AND SUBCATEGORY = 'red'"));
        } finally {
            csv.delete();
        }
    }
}
