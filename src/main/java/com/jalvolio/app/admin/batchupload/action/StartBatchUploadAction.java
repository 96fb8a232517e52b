package com.jalvolio.app.admin.batchupload.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Starts a saved batch upload that has not been started: it is submitted as a job, the form
 * closes and the user is told that a mail follows when the upload ends.
 */
public class StartBatchUploadAction extends DataAction {

    private static final long serialVersionUID = 1L;

    private boolean _displayInAdministrationModule = true;

    public StartBatchUploadAction() {
        super(BatchUpload.DEFINITION, Message.START, Message.START_BATCH_UPLOAD_NOW,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "start"), false, true);
        setShowOnTable(false);
    }

    public boolean shouldDisplayInAdministrationModule() {
        return _displayInAdministrationModule;
    }

    public void setDisplayInAdministrationModule(boolean displayInAdministrationModule) {
        _displayInAdministrationModule = displayInAdministrationModule;
    }

    /** Only a saved upload that was never started. */
    public boolean isEnabledFor(Persistent object) {
        return object != null && object.isSaved() && ((BatchUpload) object).getStatus() == null && super.isEnabledFor(object);
    }

    public void actionPerformed(ActionEvent e) {
        BatchUpload batchUpload = (BatchUpload) getForm().getObject();
        try {
            batchUpload.submitBatchUpload();
            getForm().close();
            new MessageDialog(Message.INFORMATION,
                    Message.BATCH_UPLOAD_HAS_BEEN_SUBMITTED_AS_A_JOB_EMAIL_NOTIFICATION_WILL_BE_SENT_AFTER_THE_UPLOAD_IS_COMPLETED,
                    Buttons.OK).setVisible(true);
        } catch (PersistenceException ex) {
            new ErrorDialog(ex).setVisible(true);
        }
    }
}
