/*
 * Uploads three task rows through TaskBatchProcessor under a project made in the test, and checks
 * how the Reminder Days value is read. A plain number and a label both give the stored number,
 * while any other text makes the row an error. The UI is opened as admin in the PGM application
 * and closed after each test.
 */
package com.jalvolio.app.pm.batch;

import static com.jalvolio.batch.generic.BatchUploads.defaultColumns;
import static com.jalvolio.batch.generic.BatchUploads.definition;
import static com.jalvolio.batch.generic.BatchUploads.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.PGMApplication;
import com.jalvolio.batch.generic.GenericBatchProcessor;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A CSV of tasks through the task uploader: Reminder Days is taken as one of the values the task
 * form offers (its number or its label), and any other value refuses the row.
 */
public class TaskBatchUploadTest {

    @BeforeClass
    public static void start() {
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    @Test
    public void reminderDaysAreTakenFromTheOfferedValues() throws Exception {
        GatewayUi.openAsAdmin(new PGMApplication());
        // The project is created first because each task row names it in its third column.
        Project project = Project.DEFINITION.newInstance();
        project.setName("Upload Reminder Project");
        project.setStatus("On Track");
        project.commit();
        BatchUploadDefinition definition = definition("Tasks", TaskBatchProcessor.class, Task.DEFINITION.getClassName());
        // Reminder Days is the eighth value: "2", then the label "3 days", then "soon", which is
        // not one of the offered values.
        BatchUpload done = upload(definition, defaultColumns(definition),
            "Default,Collect quotes,Upload Reminder Project,,,,,2,,5,days,01/11/2027,",
            "Default,Pick supplier,Upload Reminder Project,,,,,3 days,,3,days,01/18/2027,",
            "Default,Sign contract,Upload Reminder Project,,,,,soon,,1,days,01/25/2027,");
        assertEquals(GenericBatchProcessor.STATUS_COMPLETED, done.getStatus());
        // Two tasks are created, and the error message is shown when the count is wrong.
        assertEquals(done.getErrorMessage(), Integer.valueOf(2), done.getValue(BatchUpload.DEFINITION.getAttribute("createdCount"), false));
        // The rejected third CSV line is reported as Row 4.
        assertTrue(done.getErrorMessage(), done.getErrorMessage().startsWith("Row 4: ") && done.getErrorMessage().contains("soon"));
        Task pick = Task.select().where(Task.NAME.isEqualTo("Pick supplier")).execute().get(0);
        // The label "3 days" is stored as the number 3.
        assertEquals(Integer.valueOf(3), pick.getReminderDays());
    }
}
