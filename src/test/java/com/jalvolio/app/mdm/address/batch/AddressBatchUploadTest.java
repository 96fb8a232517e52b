/*
 * Uploads supplier addresses through AddressBatchProcessor and checks the outcome. A supplier is
 * first saved in an existing data source, and a batch upload definition for Address objects is
 * tied to that same data source. Three CSV rows in the definition's default column order are then
 * uploaded, the second with an unknown address type. The upload must complete with two created,
 * one error naming the bad value, and two addresses stored for the supplier.
 */
package com.jalvolio.app.mdm.address.batch;

import static com.jalvolio.batch.generic.BatchUploads.defaultColumns;
import static com.jalvolio.batch.generic.BatchUploads.save;
import static com.jalvolio.batch.generic.BatchUploads.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.batch.generic.GenericBatchProcessor;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A CSV of supplier addresses through the first-commit AddressBatchProcessor (an object-based
 * processor): rows find their supplier within the definition's data source, and a row whose
 * address type is not a known one is reported.
 */
public class AddressBatchUploadTest {

    @BeforeClass
    public static void start() {
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    @Test
    public void uploadAddsAddressesToTheSupplierOfTheDataSourceAndReportsTheBadRow() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        // Takes the first data source with that name; get(0) fails if none exists.
        DataSource dnb = (DataSource) DataSource.select().where(DataSource.NAME.isEqualTo("D&B")).execute().get(0);
        Supplier supplier = Supplier.DEFINITION.newInstance();
        supplier.setValue(Supplier.COMPANY_NAME, "Upload Test Tools", false);
        supplier.setValue(Supplier.DATA_SOURCE, dnb, false);
        supplier.setValue(Supplier.RECORD_STATE, Integer.valueOf(0), false);
        save(supplier);

        BatchUploadDefinition definition = BatchUploadDefinition.DEFINITION.newInstance();
        definition.setName("Addresses");
        definition.setProcessorClassName(AddressBatchProcessor.class.getName());
        definition.setObjectClassName(Address.DEFINITION.getClassName());
        // The definition's data source is the supplier's one, which is how each row finds "Upload
        // Test Tools".
        definition.setValue(BatchUploadDefinition.DATA_SOURCE, dnb, false);
        save(definition);
        // Rows 1 and 3 have valid address types and produce two addresses; row 2's "no-such-type"
        // is the error, reported with the prefix "Row 3: ".
        BatchUpload done = upload(definition, defaultColumns(definition),
            "Upload Test Tools,legal,1 Main Street,,Springfield,,US,12345,UT-1",
            "Upload Test Tools,no-such-type,2 Side Street,,Springfield,,US,12345,UT-2",
            "Upload Test Tools,pobox,PO Box 9,,Springfield,,US,12346,UT-3");
        assertEquals(GenericBatchProcessor.STATUS_COMPLETED, done.getStatus());
        assertEquals(Integer.valueOf(2), done.getValue(BatchUpload.DEFINITION.getAttribute("createdCount"), false));
        assertEquals(Integer.valueOf(1), done.getValue(BatchUpload.DEFINITION.getAttribute("errorCount"), false));
        assertTrue(done.getErrorMessage(), done.getErrorMessage().startsWith("Row 3: ") && done.getErrorMessage().contains("no-such-type"));
        // Counts only the addresses linked to this supplier, so addresses stored by other code do
        // not affect the expected 2.
        List<Address> addresses = Address.select().where(Address.supplier().companyName().isEqualTo("Upload Test Tools")).execute();
        assertEquals(2, addresses.size());
    }
}
