/*
 * Builds a batch upload definition from an uploaded sample CSV file. actionPerformed opens a
 * dialog holding a file selector. When the upload completes, the listener closes the dialog and
 * hands the event to createDefinition. createDefinition reads only the header, saves the
 * definition and one column per heading through the shared persistence service, commits once,
 * refreshes the table if there is one and drills into the new definition. Any failure is logged,
 * rolled back and shown in an error dialog.
 */
package com.jalvolio.app.admin.batchupload.action;

import com.jalvolio.file.csv.CsvIterator;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FileSelectControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.io.File;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.filetransfer.UploadEvent;
import nextapp.echo2.app.filetransfer.UploadListener;

/**
 * Creates a batch upload definition from a sample CSV file: the definition is named after the
 * file and gets one column per heading of its first line (in that order). It is then opened so
 * the processor and the attributes of the columns can be chosen.
 */
public class CreateBatchUploadDefinitionFromFileAction extends DataAction {

    private static final long serialVersionUID = 1L;

    private static final Logger s_log = Logger.getLogger(CreateBatchUploadDefinitionFromFileAction.class);

    public static final Message CREATE_FROM_FILE = new Message("CREATE_FROM_FILE");

    public CreateBatchUploadDefinitionFromFileAction() {
        super(BatchUploadDefinition.DEFINITION, CREATE_FROM_FILE, CREATE_FROM_FILE,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "upload"), false, false);
    }

    /** Enabled whenever the user may use it (it works on no selected object). */
    public void resetState() {
        // The action is enabled whatever the selection is, because it creates a new object instead
        // of acting on a selected one.
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        final BaseDialog dialog = new BaseDialog(CREATE_FROM_FILE, 450, 150, true, Buttons.OK_CANCEL);
        FileSelectControl file = new FileSelectControl(Message.BLANK, true, false);
        file.setMode(FormMode.EDIT);
        file.addUploadListener(new UploadListener() {
            private static final long serialVersionUID = 1L;

            public void fileUpload(UploadEvent event) {
                // The dialog is closed before the definition is built, so any error dialog from
                // createDefinition is not hidden behind it.
                dialog.close();
                createDefinition(event);
            }

            // A rejected upload does nothing: the dialog stays open and the user can pick another
            // file.
            public void invalidFileUpload(UploadEvent event) {
            }
        });
        dialog.setContent(file);
        dialog.setVisible(true);
    }

    private void createDefinition(UploadEvent event) {
        try {
            CsvIterator rows = new CsvIterator(event.getInputStream(), true, ',');
            List<String> header;
            // Only the header line is read. The iterator is closed in finally, even when reading
            // the header fails.
            try {
                header = rows.getHeader();
            } finally {
                rows.close();
            }
            // The name drops any folder and the last extension. For example,
            // "data/suppliers.v2.csv" becomes "suppliers.v2". A name such as ".csv" has its only
            // dot at index 0, which is not greater than 0, so it is kept whole.
            String name = new File(event.getFileName()).getName();
            if (name.lastIndexOf('.') > 0) {
                name = name.substring(0, name.lastIndexOf('.'));
            }
            BatchUploadDefinition definition = BatchUploadDefinition.DEFINITION.newInstance();
            definition.setName(name);
            definition.setFixedWidth(Boolean.FALSE);
            PersistenceService ps = PersistenceService.getInstance();
            // The definition is saved before its columns, and each column is linked to it below.
            ps.saveOrUpdate(definition);
            // Positions start at 1 and follow the header order. A header of Name, City gives Name
            // at 1 and City at 2.
            int position = 1;
            for (String label : header) {
                BatchUploadColumnDefinition column = BatchUploadColumnDefinition.DEFINITION.newInstance();
                column.setBatchUploadDefinition(definition);
                column.setColumnPosition(Integer.valueOf(position++));
                column.setColumnLabel(label);
                ps.saveOrUpdate(column);
            }
            // A single commit covers the definition and all its columns. If anything fails first,
            // the catch rolls back the uncommitted saves.
            ps.commit();
            // The action may run without a table, in which case there is nothing to refresh.
            if (getTable() != null) {
                getTable().refresh();
            }
            Application.getInstance().drillTo(definition);
        } catch (Exception ex) {
            s_log.error("Cannot create a batch upload definition from " + event.getFileName(), ex);
            PersistenceService.rollbackInstance();
            new ErrorDialog(ex).setVisible(true);
        }
    }
}
