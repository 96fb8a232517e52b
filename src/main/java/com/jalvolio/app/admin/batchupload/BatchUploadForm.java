package com.jalvolio.app.admin.batchupload;

import com.jalvolio.app.admin.batchupload.action.StartBatchUploadAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.file.FileManager;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.form.control.FileSelectControl;
import com.jalvolio.ui.form.control.FormControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import nextapp.echo2.app.filetransfer.UploadEvent;
import nextapp.echo2.app.filetransfer.UploadListener;

/**
 * The form of a batch upload: the definition it uses and the file to load (uploaded to the
 * server's home folder), its status and, when the processor reports them, its errors. After a
 * new upload is saved the user is asked whether to start it now.
 */
public class BatchUploadForm extends BaseForm {

    private static final long serialVersionUID = 1L;

    private static final Logger s_log = Logger.getLogger(BatchUploadForm.class);

    /** The folder below the home folder where uploaded files are kept. */
    public static final String UPLOAD_DIRECTORY = "batchupload";

    private final FileSelectControl _file;
    private final FormControl _errors;
    private String _uploadedFileName;
    private boolean _showRelatedObjectActions = true;

    public BatchUploadForm() {
        super(BatchUpload.DEFINITION);
        addGroup(Message.DETAILS, 2);
        addControl(BatchUpload.UPLOAD_DEFINITION);
        _file = new FileSelectControl(BatchUpload.FILE_NAME.getFormLabel(), true, false);
        _file.addUploadListener(new UploadListener() {
            private static final long serialVersionUID = 1L;

            public void fileUpload(UploadEvent e) {
                storeUploadedFile(e);
            }

            public void invalidFileUpload(UploadEvent e) {
                new MessageDialog(Message.ERROR, new Message("INVALID_FILE"), Buttons.OK).setVisible(true);
            }
        });
        addControl(_file);
        FormControl status = addControl(BatchUpload.STATUS);
        status.setEditable(false);
        addAdditionalControls();
        addGroup(Message.ERROR, 1);
        _errors = addControl(BatchUpload.ERROR_MESSAGE);
        _errors.setEditable(false);
        addDataAction(BatchUpload.DEFINITION.createDataAction(StartBatchUploadAction.class));
    }

    /** Controls subclasses add to the details; none here. */
    protected void addAdditionalControls() {
    }

    /** Whether the tabs of related objects offer their data actions. */
    public void setShowReleatedObjectActions(boolean showRelatedObjectActions) {
        _showRelatedObjectActions = showRelatedObjectActions;
    }

    public void addRelatedTab(RelatedTab tab) {
        if (tab instanceof BatchUploadObjectsTab) {
            ((BatchUploadObjectsTab) tab).setShowDataActions(_showRelatedObjectActions);
        }
        super.addRelatedTab(tab);
    }

    /** Whether the errors of the upload are shown; not by default. */
    public boolean shouldDisplayErrorsGroup() {
        return false;
    }

    public void setObject(Persistent object) {
        super.setObject(object);
        _uploadedFileName = null;
        _file.setVisible(object != null && !object.isSaved());
        _errors.setVisible(object != null && object.isSaved() && shouldDisplayErrorsGroup());
    }

    private void storeUploadedFile(UploadEvent e) {
        File directory = new File(FileManager.getJalvolioHome(), UPLOAD_DIRECTORY);
        directory.mkdirs();
        String name = UUID.randomUUID() + "-" + new File(e.getFileName()).getName();
        try {
            InputStream in = e.getInputStream();
            OutputStream out;
            try {
                out = new FileOutputStream(new File(directory, name));
            } catch (IOException ex) {
                in.close();
                throw ex;
            }
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            _uploadedFileName = UPLOAD_DIRECTORY + "/" + name;
        } catch (IOException ex) {
            s_log.error("Cannot store the uploaded file " + e.getFileName(), ex);
            new ErrorDialog(ex).setVisible(true);
        }
    }

    /** A new upload takes the uploaded file. */
    public void applyChanges() throws ValidationException {
        super.applyChanges();
        BatchUpload batchUpload = (BatchUpload) getObject();
        if (!batchUpload.isSaved()) {
            if (_uploadedFileName == null) {
                throw new ValidationException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(BatchUpload.FILE_NAME.getFormLabel()));
            }
            batchUpload.setFileName(_uploadedFileName);
        }
    }

    /** After a new upload is saved the user is asked whether to start it now. */
    protected void doPostSaveChanges(boolean updating) throws RMException {
        super.doPostSaveChanges(updating);
        if (!updating) {
            handlePostActionPrompt(Message.START_BATCH_UPLOAD_NOW);
        }
    }

    /**
     * Asks the question; for "start now", yes submits the upload as a job and closes the form, no
     * closes the form.
     */
    protected void handlePostActionPrompt(Message prompt) throws RMException {
        MessageDialog dialog = new MessageDialog(Message.CONFIRMATION, prompt, Buttons.YES_NO);
        if (Message.START_BATCH_UPLOAD_NOW.equals(prompt)) {
            dialog.addListener(new DialogListener() {
                public void dialogClosed(BaseDialog d) {
                    if (d.isCanceled()) {
                        close();
                        return;
                    }
                    try {
                        ((BatchUpload) getObject()).submitBatchUpload();
                        close();
                        new MessageDialog(Message.INFORMATION,
                                Message.BATCH_UPLOAD_HAS_BEEN_SUBMITTED_AS_A_JOB_EMAIL_NOTIFICATION_WILL_BE_SENT_AFTER_THE_UPLOAD_IS_COMPLETED,
                                Buttons.OK).setVisible(true);
                    } catch (PersistenceException e) {
                        new ErrorDialog(e).setVisible(true);
                    }
                }
            });
        }
        dialog.setVisible(true);
    }
}
