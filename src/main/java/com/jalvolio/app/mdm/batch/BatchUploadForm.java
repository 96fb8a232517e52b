/*
 * Extends the admin batch upload form with a replacement Start action, mastered and duplicate
 * count controls, and, for saved Supplier uploads, two related tabs listing objects by upload
 * status. setObject recomputes what is shown each time an object is loaded, copying the hidden
 * base Start action's enabled state onto the replacement. cancelChanges keeps the base action
 * hidden. handlePostActionPrompt intercepts START_BATCH_UPLOAD_NOW to ask for confirmation when a
 * conflicting job is already running, and shouldDisplayErrorsGroup limits the errors group to HR
 * processors.
 */
package com.jalvolio.app.mdm.batch;

import com.jalvolio.app.admin.batchupload.BatchUploadObjectsTab;
import com.jalvolio.app.mdm.user.HrBatchProcessor;
import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.mdm.BatchUpload;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.FormControl;

import java.util.ArrayList;
import java.util.List;

public class BatchUploadForm extends com.jalvolio.app.admin.batchupload.BatchUploadForm {

    /**
     * Both tabs are created on the first setObject call for a saved Supplier upload and reused on
     * later calls, so they are added to the form only once.
     */
    private BatchUploadObjectsTab _masteredObjectsTab = null;
    private BatchUploadObjectsTab _duplicateObjectsTab = null;
    /**
     * Filled by addAdditionalControls; setObject calls setVisible on both, so they must be set
     * before setObject runs or a NullPointerException follows.
     */
    private FormControl _masteredCount;
    private FormControl _duplicatesCount;
    
    private StartBatchUploadAction _startAction;    // Used instead of the base class's start action so that
                                                    // control is gained when "Start" is clicked.
                                                    // Its enabled state follows the base class's action, which is hidden.
    
    
    private static final Logger s_log = Logger.getLogger(BatchUploadForm.class.getName());
    
    public BatchUploadForm() {
        // turn off related object actions
        setShowReleatedObjectActions(false);
        // Registered in the constructor so the action exists before setObject toggles its
        // visibility.
        _startAction = new StartBatchUploadAction();
        addDataAction(_startAction);
    }
    
    protected void addAdditionalControls(){
        _masteredCount = addControl(BatchUpload.MASTERED_COUNT);
        _duplicatesCount = addControl(BatchUpload.DUPLICATES_COUNT);
    }
    
    @Override
    public void setObject(Persistent object){
        // The base class runs first so the base Start action's enabled state reflects the new
        // object before it is copied below.
        super.setObject(object);
        com.jalvolio.model.BatchUpload batchUpload = (com.jalvolio.model.BatchUpload) object;
        // get batch upload definition
        BatchUploadDefinition uploadDefinition = batchUpload.getUploadDefinition();
        //Decide whether to show Start Batch Action
        if (batchUpload.isSaved()){
            DataAction startActionFromBase = getDataAction(com.jalvolio.app.admin.batchupload.action.StartBatchUploadAction.class);
            // Only one Start button is ever visible: ours takes the base action's place when that
            // action is enabled, and otherwise both stay out of view.
            if (startActionFromBase != null && startActionFromBase.isEnabled()){
                _startAction.setEnabled(startActionFromBase.isEnabled());
                _startAction.setVisible(true);
                startActionFromBase.setVisible(false);
            } else {
                _startAction.setVisible(false);
            }
        } else {
            _startAction.setVisible(false);
        }
        
        // Counts and tabs apply only when the upload is saved and its definition's object class
        // name equals Supplier's class name; in every other case the count controls are hidden.
        if (batchUpload.isSaved() && Supplier.DEFINITION.getClassName().equals(uploadDefinition.getObjectClassName())) {
            // tabs listing the objects mastered and the duplicates found by this upload batch
            BusinessObjectDefinition BOD = BusinessObjectDefinition.getInstance(uploadDefinition.getObjectClassName());
            // search criteria
            List<String> statusList = new ArrayList<String>();
            // The status list is filled only when the tab is built, because it is passed to the
            // tab as its search criteria.
            if (_masteredObjectsTab == null) {
                statusList.add("master_created");
                _masteredObjectsTab = new BatchUploadObjectsTab(BOD, batchUpload, statusList, MessageVSM.MASTERED);
                _masteredObjectsTab.setShowDataActions(false);
                addRelatedTab(_masteredObjectsTab);
            }
            // Refreshed on every call, even for a reused tab, so the count follows the object just
            // loaded.
            _masteredObjectsTab.displayCount(object);
            // A fresh list keeps "duplicate" out of the list already given to the mastered tab.
            statusList = new ArrayList<String>();
            if (_duplicateObjectsTab == null) {
                statusList.add("duplicate");
                _duplicateObjectsTab = new BatchUploadObjectsTab(BOD, batchUpload, statusList, MessageVSM.DUPLICATES);
                _duplicateObjectsTab.setShowDataActions(false);
                addRelatedTab(_duplicateObjectsTab);
            }
            _duplicateObjectsTab.displayCount(object);
            
            _masteredCount.setVisible(true);
            _duplicatesCount.setVisible(true);
        } else {
            _masteredCount.setVisible(false);
            _duplicatesCount.setVisible(false);
        }
    }
    
    /*
     * If the user cancels out without saving or submitting the batch, the base class's
     * start data action is kept hidden.
     */
    @Override
    public void cancelChanges() {
        super.cancelChanges();
        DataAction startActionFromBase = getDataAction(com.jalvolio.app.admin.batchupload.action.StartBatchUploadAction.class);
        if (startActionFromBase != null) {
            startActionFromBase.setVisible(false);
        }      
      }
    
    @Override
    protected void handlePostActionPrompt(Message prompt) throws RMException {
        // Every other prompt goes straight to the base handler.
        if (prompt.equals(Message.START_BATCH_UPLOAD_NOW)){
            com.jalvolio.model.BatchUpload batchUpload = (com.jalvolio.model.BatchUpload) getObject();            
            // get batch upload definition
            BatchUploadDefinition uploadDefinition = batchUpload.getUploadDefinition();            
            String bodName  = uploadDefinition.getObjectClassName();
            
            Message promptMessage = null;
            // The running-upload check comes first, so if both jobs are running the user sees
            // BATCHUPLOAD_JOB_SUBMIT_CONFIRM; the data-source rules check is made only for
            // supplier-related classes.
            if (BatchJobUtil.IsBatchUploadJobRunning(bodName)) {
                promptMessage = MessageVSM.BATCHUPLOAD_JOB_SUBMIT_CONFIRM;
            }
            else if (BatchJobUtil.isSupplierRelatedObject(bodName) && BatchJobUtil.isDataSourceRulesJobRunning()) {
                promptMessage = MessageVSM.BATCHUPLOAD_DATASOURCE_RULE_JOB_CONFIRM;
            }

            // With no conflicting job, control falls through to the base handler below.
            if (promptMessage != null) {
                MessageDialog dialog = new MessageDialog(Message.CONFIRMATION, promptMessage, Buttons.YES_NO);
                dialog.addListener(new DialogListener() {

                    @Override
                    public void dialogClosed(BaseDialog d) {
                        // Yes submits, closes the form and confirms by message; No closes the form
                        // without submitting.
                        if (!d.isCanceled()) {
                            try {
                                // The object is read again at close time rather than captured
                                // earlier.
                                com.jalvolio.model.BatchUpload batchUpload = (com.jalvolio.model.BatchUpload) getObject();
                                batchUpload.submitBatchUpload();
                                close();
                                MessageDialog md = new MessageDialog(Message.INFORMATION,
                                        Message.BATCH_UPLOAD_HAS_BEEN_SUBMITTED_AS_A_JOB_EMAIL_NOTIFICATION_WILL_BE_SENT_AFTER_THE_UPLOAD_IS_COMPLETED,
                                        Buttons.OK);
                                md.setVisible(true);
                            } catch (PersistenceException ex) {
                                ErrorDialog ed =  new ErrorDialog(ex);
                                ed.setVisible(true);
                            }
                        }
                        else {
                            close();
                        }
                    }
                    
                });
                
                dialog.setVisible(true);
                // Returning here keeps the base handler from also acting on the prompt; submission
                // happens only in the listener.
                return;
            }    
        }   
        super.handlePostActionPrompt(prompt);
    }
    
    /**
     * Returns true only when the definition's processor has the same simple class name as
     * HrBatchProcessor, compared case-insensitively, so package is ignored; a missing definition
     * or processor gives false.
     */
    public boolean shouldDisplayErrorsGroup(){
        try {
            com.jalvolio.model.BatchUpload batchUpload = (com.jalvolio.model.BatchUpload) getObject();
            if (batchUpload.getUploadDefinition() == null ||
                    batchUpload.getUploadDefinition().getProcessor() == null)
                return false;
            
            BatchProcessor processor = ((com.jalvolio.model.BatchUpload) getObject()).getUploadDefinition().getProcessor();
            if (!processor.getClass().getSimpleName().equalsIgnoreCase(HrBatchProcessor.class.getSimpleName()))
                return false;
        } catch (RMException e) {
            // An RMException from reading the definition or processor is logged and treated as "do
            // not display".
            s_log.error(e);
            return false;
        }
        
        return true;
        
    }

}
