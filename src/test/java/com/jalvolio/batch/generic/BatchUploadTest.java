/*
 * Tests the country batch upload end to end against an in-memory H2 database in Oracle mode. Class
 * setup stops any started system, builds the schema and stores one currency (USD) and one region
 * (EU) for the CSV rows to refer to. Each test runs with its own PersistenceService, bound before
 * and closed after. Helpers write CSV temp files, store a country upload definition with the
 * processor's default columns, and either run the processor on the calling thread or submit the
 * upload so the job scheduler runs it, which the tests poll under a time limit. After a run the
 * service is replaced before the upload is read back, so stored status, counts, error text and
 * countries are checked.
 */
package com.jalvolio.batch.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvolio.app.mdm.country.CountryBatchProcessor;
import com.jalvolio.app.mdm.datarule.DataSourceRuleProcessorJob;
import com.jalvolio.app.mdm.user.HrBatchProcessor;
import com.jalvolio.exception.UploadException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobScheduler;
import com.jalvolio.job.JobStatus;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.Country;
import com.jalvolio.model.Currency;
import com.jalvolio.model.Region;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.util.JDBCUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A CSV upload through the first-commit CountryBatchProcessor, submitted as the program submits it
 * (BatchUpload.submitBatchUpload, the job scheduler, the upload job).
 */
public class BatchUploadTest {

    /**
     * Whether the system was started before this class ran; restoreSystem starts it again only in
     * that case.
     */
    private static boolean s_systemWasStarted;

    @BeforeClass
    public static void createSchema() throws Exception {
        // uploads here run without the data-sync partners that a started system tells about new
        // countries and regions (a test before may have left the system started)
        s_systemWasStarted = SystemInitializer.isInitialized();
        SystemInitializer.stop();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so the
        // schema and the USD and EU rows outlive connections closed between tests.
        System.setProperty("ssm.db.url", "jdbc:h2:mem:batch-test;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1");
        ConnectionPoolFactory.getInstance().reset();
        SchemaManager.getInstance().synchronizeSchema(true, true);
        // A service bound only for the seed rows and closed at the end of this method; each test
        // binds its own in bind().
        PersistenceService.setInstance(new PersistenceService());
        // USD and EU are the codes the test rows name in their currency and region columns; a row
        // naming any other region, as NO-SUCH-REGION, is expected to fail.
        Currency usd = Currency.DEFINITION.newInstance();
        usd.setValue(Currency.CURRENCY_CODE, "USD", false);
        save(usd);
        Region europe = Region.DEFINITION.newInstance();
        europe.setValue(Region.CODE, "EU", false);
        europe.setValue(Region.DEFINITION.getAttribute("name"), "Europe", false);
        save(europe);
        PersistenceService.closeInstance();
    }

    @AfterClass
    public static void restoreSystem() {
        // Leaves the system as the previous test class left it: started again only if createSchema
        // found it started.
        if (s_systemWasStarted)
            SystemInitializer.start(Object.class.getName());
    }

    @Before
    public void bind() {
        // A fresh service for each test, closed in close() even when the test fails, so no session
        // state carries into the next test.
        PersistenceService.setInstance(new PersistenceService());
    }

    @After
    public void close() {
        PersistenceService.closeInstance();
    }

    /**
     * Saves and commits at once, so each object is in the database before the next step, such as
     * the definition before the columns that point at it.
     */
    private static void save(Persistent p) throws Exception {
        PersistenceService.getInstance().saveOrUpdate(p);
        PersistenceService.getInstance().commit();
    }

    /**
     * Writes each line plus a newline in UTF-8 to a temp file deleted when the JVM exits; quoting
     * is left to the caller, as in the row whose name holds a comma.
     */
    private static File csv(String... lines) throws Exception {
        File f = File.createTempFile("upload", ".csv");
        f.deleteOnExit();
        Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
        for (String line : lines)
            w.write(line + "\n");
        w.close();
        return f;
    }

    /**
     * The definition is saved before its default columns, so each column refers to a stored
     * definition; the columns come from the processor itself.
     */
    private static BatchUploadDefinition countryDefinition() throws Exception {
        BatchUploadDefinition definition = BatchUploadDefinition.DEFINITION.newInstance();
        definition.setName("Countries");
        definition.setProcessorClassName(CountryBatchProcessor.class.getName());
        save(definition);
        List<BatchUploadColumnDefinition> columns = definition.getProcessor().getDefaultColumns();
        for (BatchUploadColumnDefinition column : columns) {
            column.setBatchUploadDefinition(definition);
            save(column);
        }
        return definition;
    }

    /**
     * Runs the processor on the calling thread, without the scheduler; the service is then
     * replaced so findByKey reads the status and counts the processor stored.
     */
    private static BatchUpload upload(BatchUploadDefinition definition, File file) throws Exception {
        BatchUpload upload = BatchUpload.DEFINITION.newInstance();
        upload.setUploadDefinition(definition);
        upload.setFileName(file.getAbsolutePath());
        save(upload);
        definition.getProcessor().upload(upload);
        PersistenceService.closeInstance();
        PersistenceService.setInstance(new PersistenceService());
        return BatchUpload.findByKey(upload.getId());
    }

    /**
     * Reads one stored counter of the upload by attribute name, such as "createdCount", for
     * comparison with an Integer.
     */
    private static Object count(BatchUpload upload, String name) {
        return upload.getValue(BatchUpload.DEFINITION.getAttribute(name), false);
    }

    private static void newCountry(String code, String name) throws Exception {
        Country c = Country.DEFINITION.newInstance();
        c.setValue(Country.COUNTRY_CODE, code, false);
        c.setValue(Country.NAME, name, false);
        save(c);
    }

    /**
     * The header uses the translated column texts, in the order code, name, ISO3 code, region
     * code, country code, currency code; the data rows in the tests follow that order.
     */
    private static String header() {
        return MessageVSM.CODE.getTranslatedText() + "," + MessageVSM.NAME.getTranslatedText() + ","
            + MessageVSM.ISO3_CODE.getTranslatedText() + "," + MessageVSM.REGION_CODE.getTranslatedText() + ","
            + MessageVSM.COUNTRY_CODE_BATCH.getTranslatedText() + "," + MessageVSM.CURRENCY_CODE.getTranslatedText();
    }

    /**
     * Looks a country up by its country code: null when none is stored, else the first match.
     */
    private static Country country(String code) {
        ObjectList<Country> found = Country.select().where(Country.COUNTRY_CODE.isEqualTo(code)).execute();
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void submittedUploadCreatesAndUpdatesCountriesAndReportsTheBadRow() throws Exception {
        // YY exists before the upload, so row 902 updates it while row 901 creates ZZ.
        Country old = Country.DEFINITION.newInstance();
        old.setValue(Country.COUNTRY_CODE, "YY", false);
        old.setValue(Country.NAME, "Old name", false);
        save(old);

        File file = csv(header(),
            "901,\"Zedland, Republic of\",ZZZ,EU,ZZ,",
            "902,Yland,YYY,EU,YY,USD",
            "903,Nowhere,XXX,NO-SUCH-REGION,XX,USD");
        BatchUpload upload = BatchUpload.DEFINITION.newInstance();
        upload.setUploadDefinition(countryDefinition());
        upload.setFileName(file.getAbsolutePath());
        // Submitting, rather than calling the processor, schedules a job that the scheduler below
        // runs on its own.
        upload.submitBatchUpload();

        // The test takes the first job in SCHEDULED status as the upload's job.
        Job job = Job.select().where(Job.STATUS.isEqualTo(Integer.valueOf(JobStatus.SCHEDULED.getCode()))).execute().get(0);
        assertTrue(JobScheduler.getInstance().startDueJobs() >= 1);
        // Polls every 20 ms until the job stops running or 20 seconds pass; the assertions then
        // show whether it finished.
        long end = System.currentTimeMillis() + 20000;
        while (JobScheduler.getInstance().isRunning(job.getId()) && System.currentTimeMillis() < end)
            Thread.sleep(20);
        // A new service, so the upload, the countries and the job are read as the job stored them.
        PersistenceService.closeInstance();
        PersistenceService.setInstance(new PersistenceService());

        BatchUpload done = BatchUpload.findByKey(upload.getId());
        assertEquals(GenericBatchProcessor.STATUS_COMPLETED, done.getStatus());
        // rowCount counts the 3 data rows, not the header: 1 created (ZZ), 1 updated (YY), 1 error
        // (903).
        assertEquals(Integer.valueOf(3), done.getValue(BatchUpload.DEFINITION.getAttribute("rowCount"), false));
        assertEquals(Integer.valueOf(1), done.getValue(BatchUpload.DEFINITION.getAttribute("createdCount"), false));
        assertEquals(Integer.valueOf(1), done.getValue(BatchUpload.DEFINITION.getAttribute("updatedCount"), false));
        assertEquals(Integer.valueOf(1), done.getValue(BatchUpload.DEFINITION.getAttribute("errorCount"), false));
        assertNotNull(done.getErrorMessage());
        // rows are numbered by their line in the file, the header being line 1
        assertTrue(done.getErrorMessage(), done.getErrorMessage().startsWith("Row 4: "));
        // The message names the region code that was not found.
        assertTrue(done.getErrorMessage(), done.getErrorMessage().contains("NO-SUCH-REGION"));

        Country created = country("ZZ");
        assertNotNull(created);
        // The quotes are dropped and the comma inside them kept, so the name is a single field.
        assertEquals("Zedland, Republic of", created.getValue(Country.NAME, false));
        assertEquals("EU", ((Region) created.getValue(Country.REGION, false)).getValue(Region.CODE, false));
        // Row 901's currency column is empty, yet the created country is expected to carry USD.
        assertEquals("USD", ((Currency) created.getValue(Country.CURRENCY, false)).getValue(Currency.CURRENCY_CODE, false));
        assertEquals("Yland", country("YY").getValue(Country.NAME, false));
        // Row 903 failed, so no XX was created.
        assertEquals(null, country("XX"));
        // A row error does not fail the job: it still completes successfully.
        assertEquals(JobStatus.COMPLETED_SUCCESSFULLY.getCode(), Job.findByKey(job.getId()).getStatus());
    }

    /**
     * An insert-only upload skips the rows of existing objects (counted and reported as skipped,
     * the object unchanged), unlike a bad row, which is an error.
     */
    @Test
    public void insertOnlyUploadSkipsExistingObjectsAndStillReportsBadRows() throws Exception {
        // S1 exists before the upload, so under insert-only its row is skipped rather than
        // updated.
        newCountry("S1", "Kept");
        BatchUploadDefinition definition = countryDefinition();
        // Insert-only is switched on and saved again before the upload runs.
        definition.setValue(BatchUploadDefinition.DEFINITION.getAttribute("insertOnly"), Boolean.TRUE, false);
        save(definition);

        // Rows 2 to 4: S1 exists, S2 has a bad region, S3 is new; an empty region column is
        // accepted.
        BatchUpload done = upload(definition, csv(header(),
            "911,Replaced,SSS,,S1,",
            "912,Bad,BBB,NO-SUCH-REGION,S2,",
            "913,New,NNN,,S3,"));

        assertEquals(GenericBatchProcessor.STATUS_COMPLETED, done.getStatus());
        assertEquals(Integer.valueOf(1), count(done, "skippedCount"));
        assertEquals(Integer.valueOf(1), count(done, "errorCount"));
        assertEquals(Integer.valueOf(1), count(done, "createdCount"));
        assertEquals(Integer.valueOf(0), count(done, "updatedCount"));
        // A skip is reported in the message as "Row 2 skipped", while errors use "Row N: ".
        assertTrue(done.getErrorMessage(), done.getErrorMessage().contains("Row 2 skipped"));
        assertTrue(done.getErrorMessage(), done.getErrorMessage().contains("Row 3: "));
        // S1 keeps its name though its row said Replaced.
        assertEquals("Kept", country("S1").getValue(Country.NAME, false));
        assertEquals(null, country("S2"));
        assertNotNull(country("S3"));
    }

    /**
     * Each row is its own transaction: what a failing row changed before it failed is not stored,
     * not even by the commit of the next row.
     */
    @Test
    public void failedRowLeavesNoPartialChangeBehind() throws Exception {
        newCountry("P1", "Before");
        // Row 921 renames P1 but names a bad region; row 922 then commits P2, which must not carry
        // that rename along.
        BatchUpload done = upload(countryDefinition(), csv(header(),
            "921,After,PPP,NO-SUCH-REGION,P1,",
            "922,Next,QQQ,,P2,"));

        assertEquals(Integer.valueOf(1), count(done, "errorCount"));
        assertEquals(Integer.valueOf(1), count(done, "createdCount"));
        assertEquals("Before", country("P1").getValue(Country.NAME, false));
        // Checked again with plain SQL, past the persistence service, so the stored row itself is
        // read.
        assertEquals("Before", JDBCUtil.executeQuery("SELECT NAME FROM COUNTRY WHERE COUNTRY_CODE = ?", "P1").getRow(0).getString(0));
    }

    /**
     * The scheduler runs due jobs side by side: two uploads of the same processor at once each
     * keep their own rows, counts and status.
     */
    @Test
    public void uploadsRunningAtOnceKeepTheirOwnCounts() throws Exception {
        // One definition shared by both uploads, so both run the same processor.
        BatchUploadDefinition definition = countryDefinition();
        BatchUpload[] uploads = new BatchUpload[2];
        for (int u = 0; u < 2; u++) {
            // Upload 0 has 40 data rows and upload 1 has 60, one line more each for the header, so
            // swapped counts would show.
            String[] lines = new String[1 + 40 + u * 20];
            lines[0] = header();
            for (int i = 1; i < lines.length; i++)
                lines[i] = "9" + u + i + ",Country " + u + "-" + i + ",,EU,C" + u + i + ",";
            uploads[u] = BatchUpload.DEFINITION.newInstance();
            uploads[u].setUploadDefinition(definition);
            uploads[u].setFileName(csv(lines).getAbsolutePath());
            uploads[u].submitBatchUpload();
        }
        // Both jobs must start in one call, so they run side by side.
        assertEquals(2, JobScheduler.getInstance().startDueJobs());
        long end = System.currentTimeMillis() + 30000;
        // One 30-second deadline shared by all jobs, not 30 seconds each.
        for (Job job : Job.select().execute()) {
            while (JobScheduler.getInstance().isRunning(job.getId()) && System.currentTimeMillis() < end)
                Thread.sleep(20);
        }
        PersistenceService.closeInstance();
        PersistenceService.setInstance(new PersistenceService());

        for (int u = 0; u < 2; u++) {
            BatchUpload done = BatchUpload.findByKey(uploads[u].getId());
            assertEquals(GenericBatchProcessor.STATUS_COMPLETED, done.getStatus());
            assertEquals(Integer.valueOf(40 + u * 20), count(done, "rowCount"));
            assertEquals(Integer.valueOf(40 + u * 20), count(done, "createdCount"));
            assertEquals(Integer.valueOf(0), count(done, "errorCount"));
        }
        // 40 + 60 = 100 distinct codes starting with C; no other test here stores a code starting
        // with C.
        assertEquals(100, JDBCUtil.executeCount("SELECT COUNT(*) FROM COUNTRY WHERE COUNTRY_CODE LIKE 'C%'"));
    }

    @Test
    public void uploadWhoseFileIsGoneIsStoredAsFailed() throws Exception {
        BatchUpload upload = BatchUpload.DEFINITION.newInstance();
        upload.setUploadDefinition(countryDefinition());
        // A path in the temp directory that none of the helpers here writes.
        upload.setFileName(new File(System.getProperty("java.io.tmpdir"), "no-such-upload.csv").getAbsolutePath());
        // Saved first so the failed status can be stored on it and read back by id.
        save(upload);
        try {
            // Called directly, so the UploadException reaches the test instead of the job.
            upload.getUploadDefinition().getProcessor().upload(upload);
            fail("the upload of a missing file went through");
        } catch (UploadException expected) {
            // reported to the job that runs the upload
        }
        PersistenceService.closeInstance();
        PersistenceService.setInstance(new PersistenceService());
        BatchUpload done = BatchUpload.findByKey(upload.getId());
        // Though the call threw, the upload is stored as failed with the file name in its message.
        assertEquals(GenericBatchProcessor.STATUS_FAILED, done.getStatus());
        assertTrue(done.getErrorMessage(), done.getErrorMessage().contains("no-such-upload.csv"));
    }

    /** An upload that its processor refuses to start (HR while a data-source rule job runs) is stored as failed, with why. */
    @Test
    public void refusedUploadIsStoredAsFailedWithWhy() throws Exception {
        // A data-source rule job stored as running makes the HR processor refuse; it is deleted
        // after the run so later tests see no running job.
        Job rules = Job.createJob(DataSourceRuleProcessorJob.class.getName());
        rules.setStatus(JobStatus.RUNNING.getCode());
        save(rules);
        BatchUpload upload = BatchUpload.DEFINITION.newInstance();
        // An HR upload of ApplicationUser objects, defined through BatchUploads with no columns
        // stored.
        upload.setUploadDefinition(BatchUploads.definition("HR", HrBatchProcessor.class, ApplicationUser.DEFINITION.getClassName()));
        // A one-column file: header Username and one row.
        upload.setFileName(csv("Username", "ann").getAbsolutePath());
        upload.submitBatchUpload();
        // The rules job is already running, so only the upload's job is expected to start.
        assertEquals(1, JobScheduler.getInstance().startDueJobs());
        long end = System.currentTimeMillis() + 20000;
        for (Job job : Job.select().execute())
            while (JobScheduler.getInstance().isRunning(job.getId()) && System.currentTimeMillis() < end)
                Thread.sleep(20);
        // Deleted and committed so the rules job leaves the database.
        rules.delete(true);
        PersistenceService.getInstance().commit();
        PersistenceService.closeInstance();
        PersistenceService.setInstance(new PersistenceService());

        BatchUpload done = BatchUpload.findByKey(upload.getId());
        assertEquals(GenericBatchProcessor.STATUS_FAILED, done.getStatus());
        // The stored message is exactly the translated refusal text, with no row prefix.
        assertEquals(MessageVSM.BATCHUPLOAD_DATASOURCE_RULE_JOB_SUBMIT_ERROR.getTranslatedText(), done.getErrorMessage());
    }
}
