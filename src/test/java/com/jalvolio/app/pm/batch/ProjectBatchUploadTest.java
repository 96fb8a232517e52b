/*
 * Uploads CSV rows through the project and milestone batch processors using the BatchUploads
 * helpers, then checks the upload's status, its created and error counts, its error message and
 * the created objects. Each test opens VSM as admin, and @After closes the UI. Every test names
 * its rows with its own prefix, so the queries count only that test's objects. In every test the
 * second CSV line is the bad one, and its error message names Row 3.
 */
package com.jalvolio.app.pm.batch;

import static com.jalvolio.batch.generic.BatchUploads.defaultColumns;
import static com.jalvolio.batch.generic.BatchUploads.definition;
import static com.jalvolio.batch.generic.BatchUploads.save;
import static com.jalvolio.batch.generic.BatchUploads.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.pm.Status;
import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.batch.BatchProcessorManager;
import com.jalvolio.batch.generic.GenericBatchProcessor;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Project;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A CSV of projects through the project batch processor that the start registers (a program
 * management processor): the good rows become projects, the row with a bad start date is
 * reported.
 */
public class ProjectBatchUploadTest {

    @BeforeClass
    public static void start() {
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    @Test
    public void registeredProjectProcessorCreatesProjectsAndReportsTheBadRow() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        BatchProcessor processor = null;
        // Scans all registered processors; if several are ProjectBatchProcessor, the last one
        // found is used.
        for (BatchProcessor p : BatchProcessorManager.getInstance().getProcessors()) {
            if (p instanceof ProjectBatchProcessor)
                processor = p;
        }
        assertNotNull("project batch processor not registered", processor);

        BatchUploadDefinition definition = definition("Projects", processor.getClass(), Project.DEFINITION.getClassName());
        // Values follow defaultColumns' order. The second row has "not-a-date" in the start date
        // position, while the other two rows are valid.
        BatchUpload done = upload(definition, defaultColumns(definition),
            "Sourcing,Upload Test Refresh,,admin,12/20/2026,03/31/2027,USD,10000,Web site",
            "Sourcing,Upload Test Bad Date,,admin,not-a-date,,USD,1,Bad start",
            "Contracting,Upload Test Lease,,admin,01/05/2027,,USD,5000,Lease");
        assertEquals(GenericBatchProcessor.STATUS_COMPLETED, done.getStatus());
        // Two projects are created and one row fails, and the upload as a whole still ends as
        // completed.
        assertEquals(Integer.valueOf(2), done.getValue(BatchUpload.DEFINITION.getAttribute("createdCount"), false));
        assertEquals(Integer.valueOf(1), done.getValue(BatchUpload.DEFINITION.getAttribute("errorCount"), false));
        assertTrue(done.getErrorMessage(), done.getErrorMessage().startsWith("Row 3: ") && done.getErrorMessage().contains("not-a-date"));
        assertEquals(2, Project.select().where(Project.NAME.startsWith("Upload Test ")).execute().size());
    }

    /** A date that is not in the calendar, in the definition's date format, is a bad row, not a rolled-over date. */
    @Test
    public void impossibleDateInTheDefinitionsFormatIsReported() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        BatchUploadDefinition definition = definition("Project dates", ProjectBatchProcessor.class, Project.DEFINITION.getClassName());
        // The date format is set on the definition and saved before the upload so that it applies
        // to these rows.
        definition.setValue(BatchUploadDefinition.DEFINITION.getAttribute("dateFormat"), "MM/DD/YYYY", false);
        save(definition);
        // 02/30/2027 is not a calendar date. It must be refused, not rolled over to 03/02/2027, so
        // only "Date Test Good" is created.
        BatchUpload done = upload(definition, defaultColumns(definition),
            "Sourcing,Date Test Good,,admin,01/05/2027,,USD,1,Good",
            "Sourcing,Date Test Rolled,,admin,02/30/2027,,USD,1,Rolled");
        assertEquals(Integer.valueOf(1), done.getValue(BatchUpload.DEFINITION.getAttribute("errorCount"), false));
        assertTrue(done.getErrorMessage(), done.getErrorMessage().startsWith("Row 3: ") && done.getErrorMessage().contains("02/30/2027"));
        assertEquals(1, Project.select().where(Project.NAME.startsWith("Date Test ")).execute().size());
    }

    @Test
    public void uploadedProjectGetsTheStatusItsFormGives() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        BatchUploadDefinition definition = definition("Project statuses", ProjectBatchProcessor.class, Project.DEFINITION.getClassName());
        // A start date in the past, 2020, gives ON_TRACK, and one in the future, 2099, gives
        // SCHEDULED.
        upload(definition, defaultColumns(definition),
            "Sourcing,Status Test Started,,admin,01/05/2020,,USD,1,Started",
            "Sourcing,Status Test Later,,admin,01/05/2099,,USD,1,Later");
        assertEquals(Status.ON_TRACK, Project.select().where(Project.NAME.isEqualTo("Status Test Started")).execute().get(0).getStatus());
        assertEquals(Status.SCHEDULED, Project.select().where(Project.NAME.isEqualTo("Status Test Later")).execute().get(0).getStatus());
    }

    @Test
    public void uploadedMilestonesGetTheStatusTheirFormGives() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        BatchUploadDefinition projects = definition("Milestone projects", ProjectBatchProcessor.class, Project.DEFINITION.getClassName());
        // The project is uploaded first because every milestone row names it in its third column.
        upload(projects, defaultColumns(projects), "Sourcing,Milestone Test Project,,admin,01/05/2020,,USD,1,Gates");
        BatchUploadDefinition definition = definition("Milestones", MilestoneBatchProcessor.class, Milestone.DEFINITION.getClassName());
        BatchUpload done = upload(definition, defaultColumns(definition),
            "Gate,Gate Past,Milestone Test Project,admin,01/05/2020,Past",
            "Gate,Gate Bad,Milestone Test Project,admin,not-a-date,Bad",
            "Gate,Gate Future,Milestone Test Project,admin,01/05/2099,Future");
        assertTrue(done.getErrorMessage(), done.getErrorMessage().startsWith("Row 3: ") && done.getErrorMessage().contains("not-a-date"));
        // Both valid milestones get UNSCHEDULED, whether their date is past or future.
        for (String name : new String[] {"Gate Past", "Gate Future"})
            assertEquals(Status.UNSCHEDULED, Milestone.select().where(Milestone.NAME.isEqualTo(name)).execute().get(0).getStatus());
    }
}
