/*
 * Exports the first selected batch upload definition as a CSV file. The first row holds the
 * definition's field names and the second row their values. A third row holds the column fields'
 * names, followed by one row per column definition, sorted by position. Rows are written through
 * BatchUploadCsv, which quotes special characters and writes null as an empty cell.
 */
package com.jalvolio.app.admin.batchupload.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Exports the selected batch upload definition to a CSV file: its name, processor and business
 * object, then one line per column (position, label, attribute, usage, default value).
 */
public class ExportBatchUploadDefinitionAction extends DataAction {

    private static final long serialVersionUID = 1L;

    public static final Message EXPORT_DEFINITION = new Message("EXPORT_DEFINITION");

    public ExportBatchUploadDefinitionAction() {
        super(BatchUploadDefinition.DEFINITION, EXPORT_DEFINITION, EXPORT_DEFINITION,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "export"), false, true);
    }

    public void actionPerformed(ActionEvent e) {
        List<Persistent> selected = getSelectedObjects();
        // With nothing selected the action does nothing.
        if (selected.isEmpty()) {
            return;
        }
        BatchUploadDefinition definition = (BatchUploadDefinition) selected.get(0);
        BatchUploadCsv csv = new BatchUploadCsv();
        csv.addRow(Arrays.asList(BatchUploadDefinition.NAME.getName(), BatchUploadDefinition.PROCESSOR_CLASS_NAME.getName(),
                BatchUploadDefinition.OBJECT_CLASS_NAME.getName()));
        csv.addRow(Arrays.asList(definition.getName(), definition.getProcessorClassName(), definition.getObjectClassName()));
        csv.addRow(Arrays.asList(BatchUploadColumnDefinition.COLUMN_POSITION.getName(), BatchUploadColumnDefinition.COLUMN_LABEL.getName(),
                BatchUploadColumnDefinition.ATTRIBUTE_NAME.getName(), BatchUploadColumnDefinition.COLUMN_USAGE.getName(),
                BatchUploadColumnDefinition.DEFAULT_VALUE.getName()));
        // The columns are copied into a new list, so sorting does not reorder the definition's own
        // collection.
        List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>(definition.getColumnDefinitions());
        Collections.sort(columns, new Comparator<BatchUploadColumnDefinition>() {
            public int compare(BatchUploadColumnDefinition a, BatchUploadColumnDefinition b) {
                // A column without a position counts as Integer.MAX_VALUE, so it sorts last. For
                // example, positions 2, null, 1 come out as 1, 2, null. Integer.compare keeps that
                // large value from overflowing the way a subtraction could.
                int pa = a.getColumnPosition() == null ? Integer.MAX_VALUE : a.getColumnPosition().intValue();
                int pb = b.getColumnPosition() == null ? Integer.MAX_VALUE : b.getColumnPosition().intValue();
                return Integer.compare(pa, pb);
            }
        });
        for (BatchUploadColumnDefinition column : columns) {
            // Each row follows the order of the headings written above. A missing position or
            // default value becomes an empty cell.
            csv.addRow(Arrays.asList(column.getColumnPosition(), column.getColumnLabel(), column.getAttributeName(),
                    column.getColumnUsage(), column.getValue(BatchUploadColumnDefinition.DEFAULT_VALUE, false)));
        }
        // The file is named after the definition, like the data download.
        csv.download(definition.getName() + ".csv");
    }
}
