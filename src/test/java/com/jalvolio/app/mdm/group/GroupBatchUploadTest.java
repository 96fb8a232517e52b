/*
 * Sets suite.apps to SLM and starts the gateway UI once for the class. Each test opens the
 * application as admin, builds a batch upload definition for GroupBatchProcessor over AdfGroup,
 * makes the CSV header from the definition's default columns and uploads rows. It then checks the
 * created or updated count, the error message and the stored groups. The UI is closed after each
 * test.
 */
package com.jalvolio.app.mdm.group;

import static com.jalvolio.batch.generic.BatchUploads.defaultColumns;
import static com.jalvolio.batch.generic.BatchUploads.definition;
import static com.jalvolio.batch.generic.BatchUploads.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.metadata.AdfGroup;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A CSV of groups through the first-commit GroupBatchProcessor, with the definition's default
 * columns: each names an attribute of the group, the groups are stored with their description
 * and type, a group of an application is not generic, and a row of an unknown type is reported.
 */
public class GroupBatchUploadTest {

    @BeforeClass
    public static void start() {
        System.setProperty("suite.apps", "SLM");
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    private static AdfGroup group(String name) {
        // Returns the first group with that name; if none exists, get(0) throws
        // IndexOutOfBoundsException.
        return AdfGroup.select().where(AdfGroup.NAME.isEqualTo(name)).execute().get(0);
    }

    @Test
    public void uploadStoresGroupsWithTheirDefaultColumnsAndReportsTheBadRow() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        BatchUploadDefinition definition = definition("Groups", GroupBatchProcessor.class, AdfGroup.DEFINITION.getClassName());
        // The result of getAttribute is thrown away; only the lookup of each default column name
        // matters here.
        for (BatchUploadColumnDefinition column : definition.getProcessor().getDefaultColumns()) {
            // as the definition's Column Definitions tab reads them
            AdfGroup.DEFINITION.getAttribute(column.getAttributeName());
        }
        String header = defaultColumns(definition);

        // The header is row 1, so Planners is row 2, Visitors 25 with the type Sideways is row 3,
        // and Helpers is row 4. Only Planners and Helpers are stored, which gives the created
        // count of 2 and the error starting with "Row 3: ".
        BatchUpload done = upload(definition, header,
            "Planners,Plans the work,Internal,SLM,",
            "Visitors 25,Guests,Sideways,,",
            "Helpers,Helps,External,,");
        assertEquals(Integer.valueOf(2), done.getValue(BatchUpload.DEFINITION.getAttribute("createdCount"), false));
        assertTrue(done.getErrorMessage(), done.getErrorMessage().startsWith("Row 3: ") && done.getErrorMessage().contains("Sideways"));
        AdfGroup planners = group("Planners");
        assertEquals("Plans the work", planners.getCustomValue(GroupConstants.DESCRIPTION_COLUMN));
        assertEquals("Default.Root.Planners", planners.getRef());
        // Planners names the application SLM, so it is not generic; Helpers leaves that column
        // empty and is generic.
        assertFalse(planners.isGeneric());
        // The type External is stored as "Y" in the external column.
        assertEquals("Y", group("Helpers").getCustomValue(GroupConstants.EXTERNAL_COLUMN));
        assertTrue(group("Helpers").isGeneric());
    }

    @Test
    public void secondUploadOfAGroupUpdatesIt() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        BatchUploadDefinition definition = definition("Groups again", GroupBatchProcessor.class, AdfGroup.DEFINITION.getClassName());
        String header = defaultColumns(definition);

        upload(definition, header, "Procurement,Buys,Internal,SLM,");
        BatchUpload done = upload(definition, header, "Procurement,Buys everything,Internal,SLM,");
        // The upload's error message is the assertion message, so a failure shows what the upload
        // reported. The second row for Procurement counts as one update rather than a new group.
        assertEquals(done.getErrorMessage(), Integer.valueOf(1), done.getValue(BatchUpload.DEFINITION.getAttribute("updatedCount"), false));
        assertEquals("Buys everything", group("Procurement").getCustomValue(GroupConstants.DESCRIPTION_COLUMN));
    }
}
