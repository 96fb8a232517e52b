/*
 * Replaces the admin Start action on the batch upload form: on click it reads the upload
 * definition's object class name and checks for a running upload job for that class, or, for
 * supplier-related classes, a running data-source rules job. If either is found, a yes/no dialog
 * decides whether to submit the upload directly and close the form; otherwise the base action's
 * behaviour runs unchanged.
 */
package com.jalvolio.app.mdm.batch;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

/**
 * Asks the user for confirmation before submitting when a batch upload job or a
 * DataSource Rules job is already running.
 */
public class StartBatchUploadAction extends com.jalvolio.app.admin.batchupload.action.StartBatchUploadAction {

    public StartBatchUploadAction()
    {
        setDisplayInAdministrationModule(false);
    }

    @Override
    @Transactional(rollbackFor = {Throwable.class})   
    public void actionPerformed(ActionEvent e) {
        BatchUpload batchUpload = (BatchUpload) getForm().getObject();
        // get batch upload definition
        BatchUploadDefinition uploadDefinition = batchUpload.getUploadDefinition();
        String bodName = uploadDefinition.getObjectClassName();
        Message promptMessage = null;
        // Checked in the same order as the form's prompt handler, so with both jobs running the
        // upload-job message wins.
        if (BatchJobUtil.IsBatchUploadJobRunning(bodName)) {
            promptMessage = MessageVSM.BATCHUPLOAD_JOB_SUBMIT_CONFIRM;
        }
        else if (BatchJobUtil.isSupplierRelatedObject(bodName) && BatchJobUtil.isDataSourceRulesJobRunning()) {
            promptMessage = MessageVSM.BATCHUPLOAD_DATASOURCE_RULE_JOB_CONFIRM;
        }
        if (promptMessage != null) {
            MessageDialog dialog = new MessageDialog(Message.CONFIRMATION, promptMessage, Buttons.YES_NO);
            dialog.addListener(new DialogListener() {
                @Override
                public void dialogClosed(BaseDialog d) {
                    // Yes submits and closes the form before the information dialog is shown; No
                    // just closes the form.
                    if (!d.isCanceled()) {
                        try {
                            BatchUpload batchUpload = (BatchUpload) getForm().getObject();  
                            batchUpload.submitBatchUpload();
                            getForm().close();
                            MessageDialog md = new MessageDialog(Message.INFORMATION, Message.BATCH_UPLOAD_HAS_BEEN_SUBMITTED_AS_A_JOB_EMAIL_NOTIFICATION_WILL_BE_SENT_AFTER_THE_UPLOAD_IS_COMPLETED,
                                    Buttons.OK);
                            md.setVisible(true);
                        } catch (PersistenceException ex) {
                            ErrorDialog ed =  new ErrorDialog(ex);
                            ed.setVisible(true);
                        }                                
                    }
                    else {
                        getForm().close();
                    }
                }
            });    
            dialog.setVisible(true);          
        }
        else {
            // No conflicting job, so the base action performs the normal start.
            super.actionPerformed(e); 
        } 
    }
}
