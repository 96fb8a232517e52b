/*
 * Exports the current objects of a definition's business object as a CSV file in that definition's
 * layout. Only the first selected definition is used. Its processor supplies the business object
 * definition and, from that object's default table after its default query runs, the download
 * data. The data's column labels form the header row and each data row follows. Missing processors
 * and other RMExceptions end in an error dialog.
 */
package com.jalvolio.app.admin.batchupload.action;

import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.file.download.DownloadColumn;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.file.download.DownloadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Downloads a CSV file in the layout of the selected batch upload definition, filled with the
 * current objects of its business object (that the user may see): a file that can be changed
 * and uploaded again.
 */
public class DownloadFileFromBatchUploadDefinitionAction extends DataAction {

    private static final long serialVersionUID = 1L;

    public static final Message DOWNLOAD_FILE = new Message("DOWNLOAD_FILE");

    public DownloadFileFromBatchUploadDefinitionAction() {
        super(BatchUploadDefinition.DEFINITION, DOWNLOAD_FILE, DOWNLOAD_FILE,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "download"), false, true);
    }

    @SuppressWarnings("rawtypes")
    public void actionPerformed(ActionEvent e) {
        List<Persistent> selected = getSelectedObjects();
        // With nothing selected the action returns silently.
        if (selected.isEmpty()) {
            return;
        }
        BatchUploadDefinition definition = (BatchUploadDefinition) selected.get(0);
        try {
            BatchProcessor processor = definition.getProcessor();
            // Without a processor there is no business object to read. The "must supply a value"
            // message names the processor field and reaches the user through the catch below.
            if (processor == null) {
                throw new RMException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(BatchUploadDefinition.PROCESSOR_CLASS_NAME.getFormLabel()));
            }
            BusinessObjectDefinition bod = processor.getBusinessObjectDefinition();
            // The default table and its default query determine which objects the processor
            // receives.
            BaseTable table = bod.createDefaultTable();
            table.setPageSize(0);
            table.executeDefaultQuery();
            DownloadData data = processor.download(definition, table);
            BatchUploadCsv csv = new BatchUploadCsv();
            List<String> header = new ArrayList<String>();
            // The header row is built from the download columns' labels, so it matches the order
            // of the values in each data row.
            for (DownloadColumn column : data.getHeader()) {
                header.add(column.getLabel());
            }
            csv.addRow(header);
            for (Iterator<DownloadRow> rows = data.iterator(true); rows.hasNext();) {
                csv.addRow(rows.next().getValues());
            }
            // The file is named after the definition, for example "Suppliers.csv" for a definition
            // named "Suppliers".
            csv.download(definition.getName() + ".csv");
        } catch (RMException ex) {
            new ErrorDialog(ex).setVisible(true);
        }
    }
}
